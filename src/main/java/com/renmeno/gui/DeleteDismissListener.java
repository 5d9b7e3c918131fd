package com.renmeno.gui;

/** Cancels the delete dialog. */
class DeleteDismissListener extends CancelClickListener
{
	DeleteDismissListener(MainMenu menu_in)
	{
		super(menu_in);
	}
}
