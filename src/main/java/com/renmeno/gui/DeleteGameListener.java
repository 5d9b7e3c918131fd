package com.renmeno.gui;

import android.content.DialogInterface;

import java.util.Map;

/** Game action dialog: asks to confirm deleting the game's zip. */
class DeleteGameListener implements DialogInterface.OnClickListener
{
	final MainMenu menu;
	final Map game;
	DeleteGameListener(MainMenu menu_in,Map map)
	{
		menu=menu_in;
		game=map;
	}
	public void onClick(DialogInterface dialog,int which)
	{
		dialog.cancel();
		menu.showDeleteConfirm((String)game.get("file"));
	}
}
