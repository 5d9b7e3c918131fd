/*
 * Dialog listener that closes the dialog, then asks the menu to delete the game named in the map's
 * "name" entry.
 */
package com.renmeno.gui;

import android.content.DialogInterface;

import java.util.Map;

class DeleteItemClickListener implements DialogInterface.OnClickListener 
{
	private final Map params;
	final MainMenu menu;
	DeleteItemClickListener(MainMenu menu_in,Map in)
	{
		menu=menu_in;
		params=in;
	}

	public void onClick(DialogInterface dialog,int which)
	{
		dialog.cancel();
		// The entry must hold a String, or this cast throws.
		String gamename=(String)params.get("name");
		menu.deleteGame(gamename);
	}
}
