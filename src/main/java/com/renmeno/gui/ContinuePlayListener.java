/*
 * Dismisses the ready window and launches the game map's "file" with a save path in the ROM's
 * folder, passing mode 1.
 */
package com.renmeno.gui;

import android.view.View;

import java.io.File;
import java.util.Map;

/** Ready window: continues from the game's save, <rom folder>/save/<rom>.sav. */
class ContinuePlayListener implements View.OnClickListener
{
	final MainMenu menu;
	final String romName;
	final Map game;
	ContinuePlayListener(MainMenu menu_in,String rom,Map map)
	{
		menu=menu_in;
		romName=rom;
		game=map;
	}
	public void onClick(View v)
	{
		menu.readyWindow.dismiss();
		String file=(String)game.get("file");
		// Example: file /roms/kof.zip with romName kof gives /roms/save/kof.sav.
		menu.launchGame(file, new File(file).getParent()+File.separator+"save"+File.separator+romName+".sav", 1);
	}
}
