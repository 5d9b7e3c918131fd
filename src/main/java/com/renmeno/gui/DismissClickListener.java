/*
 * Dialog listener that cancels its dialog on any click and ignores which item was chosen.
 */
package com.renmeno.gui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
	final MainMenu menu;
	DismissClickListener(MainMenu menu_in)
	{
		menu=menu_in;		
	}

	public void onClick(DialogInterface dialog,int item)
	{
		dialog.cancel();
	}
}
