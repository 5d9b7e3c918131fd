/*
 * Dialog listener that starts the KeyConsume activity from the menu on any click, without
 * cancelling the dialog itself.
 */
package com.renmeno.gui;

import android.content.DialogInterface;
import android.content.Intent;

import com.renmeno.input.KeyConsume;

class OpenKeyConfigClickListener implements DialogInterface.OnClickListener
{
	final MainMenu menu;
	OpenKeyConfigClickListener(MainMenu menu_in)
	{
		menu=menu_in;		
	}

	public void onClick(DialogInterface dialog,int item)
	{
		Intent optionsIntent = new Intent(menu, KeyConsume.class);
		menu.startActivity(optionsIntent);
	}
}
