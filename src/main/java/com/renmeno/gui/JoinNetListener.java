package com.renmeno.gui;

import java.util.Map;

/** Net window: starts the chosen connection as the one who joins (player 1). */
class JoinNetListener extends CreateServerListener
{
	JoinNetListener(MainMenu menu_in,Map map)
	{
		super(menu_in, map, 1);
	}
}
