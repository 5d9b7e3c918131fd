package com.renmeno.gui;

import android.view.View;

import java.util.Map;

/** Net window: starts the chosen connection as the one who creates the game (player 0). */
class CreateServerListener implements View.OnClickListener
{
	final MainMenu menu;
	final Map game;
	private final int player;
	CreateServerListener(MainMenu menu_in,Map map)
	{
		this(menu_in, map, 0);
	}
	CreateServerListener(MainMenu menu_in,Map map,int p)
	{
		menu=menu_in;
		game=map;
		player=p;
	}
	public void onClick(View v)
	{
		menu.netWindow.dismiss();
		menu.startNetActivity(menu.netType, player, game);
	}
}
