/*
 * Ready-window click handler that closes the window and launches the chosen file from the start.
 */
package com.renmeno.gui;

import android.view.View;

/** Ready window: starts the game anew. */
class StartPlayListener implements View.OnClickListener
{
	final MainMenu menu;
	final String romName;
	final String fileName;
	StartPlayListener(MainMenu menu_in,String rom,String file)
	{
		menu=menu_in;
		romName=rom;
		fileName=file;
	}
	public void onClick(View v)
	{
		menu.readyWindow.dismiss();
		// An empty record path and mode 0 mean a plain start; ReplayListener passes mode 2 with a
		// record.
		menu.launchGame(fileName, "", 0);
	}
}
