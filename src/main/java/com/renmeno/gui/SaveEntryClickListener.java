package com.renmeno.gui;

import android.content.DialogInterface;

import java.io.FileNotFoundException;
import java.util.Map;

/**
 * Closes the dialog, then adds the game to the collected games from the map's "name" and "info"
 * entries, both read as Strings.
 */
class SaveEntryClickListener implements DialogInterface.OnClickListener
{
	private final Map params;
	final MainMenu menu;
	SaveEntryClickListener(MainMenu menu_in,Map in)
	{
		menu=menu_in;
		params=in;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
		String gamename=(String)params.get("name");
		String gamezip=(String)params.get("info");
		try{
			menu.collectGame(gamename, gamezip);
		} catch (FileNotFoundException e)	{
			e.printStackTrace();
		}

	}
}
