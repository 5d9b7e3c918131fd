package com.renmeno.gui;

/** Cancels the delete dialog. */
class DeleteCancelListener extends CancelClickListener
{
	DeleteCancelListener(MainMenu menu_in)
	{
		super(menu_in);
	}
}
