package com.renmeno.gui;

/** Pop menu: lists only games whose zip is present (list type 1). */
class DisplayExistListener extends DisplayAllListener
{
	DisplayExistListener(MainMenu menu_in)
	{
		super(menu_in, 1);
	}
}
