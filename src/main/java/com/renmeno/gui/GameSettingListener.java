/*
 * Starts the settings desk for a result under REQUEST_SETTINGS, passing playstate 0 and isnetplay
 * 0.
 */
package com.renmeno.gui;

import android.content.Intent;
import android.view.View;

/** Pop menu: opens the settings desk outside a game. */
class GameSettingListener implements View.OnClickListener
{
	final MainMenu menu;
	GameSettingListener(MainMenu menu_in)
	{
		menu=menu_in;
	}
	public void onClick(View v)
	{
		menu.popMenuWindow.dismiss();
		Intent intent=new Intent(menu, SettingDesk.class);
		intent.putExtra("playstate", 0);
		intent.putExtra("isnetplay", 0);
		menu.startActivityForResult(intent, MainMenu.REQUEST_SETTINGS);
	}
}
