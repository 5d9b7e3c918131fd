/*
 * Replays a recorded game, reusing StartPlayListener's menu, rom and file fields.
 */
package com.renmeno.gui;

import android.view.View;

import java.io.File;

/** Ready window: replays the game's record, <rom folder>/save/<rom>.rec. */
class ReplayListener extends StartPlayListener
{
	ReplayListener(MainMenu menu_in,String rom,String file)
	{
		super(menu_in, rom, file);
	}
	public void onClick(View v)
	{
		menu.readyWindow.dismiss();
		// Mode 2 with the record path; file /roms/sf2.zip and rom sf2 give /roms/save/sf2.rec.
		menu.launchGame(fileName, new File(fileName).getParent()+File.separator+"save"+File.separator+romName+".rec", 2);
	}
}
