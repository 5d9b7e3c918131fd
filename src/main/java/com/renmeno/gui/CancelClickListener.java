/*
 * Dialog button listener that closes its dialog by cancelling it, whatever button was pressed.
 */
package com.renmeno.gui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener 
{
	final MainMenu menu;
	CancelClickListener(MainMenu menu_in)
	{
		menu=menu_in;		
	}
	public void onClick(DialogInterface dialog,int which)
	{
		dialog.cancel();
	}
}
