package com.renmeno.gui;

/** Pop menu: lists only games whose zip is missing (list type 2). */
class DisplayNonexistListener extends DisplayAllListener
{
	DisplayNonexistListener(MainMenu menu_in)
	{
		super(menu_in, 2);
	}
}
