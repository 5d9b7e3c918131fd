package com.renmeno.gui;

import android.content.DialogInterface;

/** "No" in GameRomPath's snapshot dialog: applies the folder without snapshots. */
class CreateSnapNoListener implements DialogInterface.OnClickListener
{
	final GameRomPath romPath;
	CreateSnapNoListener(GameRomPath romPath_in)
	{
		romPath=romPath_in;
	}

	public void onClick(DialogInterface dialog,int item)
	{
		dialog.dismiss();
		romPath.applyRomPath();
	}
}
