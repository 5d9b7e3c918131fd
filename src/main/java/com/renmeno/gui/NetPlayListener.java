/*
 * Dismisses the ready window, then shows the net window for the same game map, using the context
 * given at construction.
 */
package com.renmeno.gui;

import android.content.Context;
import android.view.View;

import java.util.Map;

/** Ready window: swaps it for the net-play window. */
class NetPlayListener implements View.OnClickListener
{
	final MainMenu menu;
	final Context context;
	final Map game;
	NetPlayListener(MainMenu menu_in,Context c,Map map)
	{
		menu=menu_in;
		context=c;
		game=map;
	}
	public void onClick(View v)
	{
		menu.readyWindow.dismiss();
		menu.showNetWindow(context, game);
	}
}
