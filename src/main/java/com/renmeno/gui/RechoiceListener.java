package com.renmeno.gui;

import android.view.View;

/** Ready window: closes it to choose another game. */
class RechoiceListener implements View.OnClickListener
{
	final MainMenu menu;
	RechoiceListener(MainMenu menu_in)
	{
		menu=menu_in;
	}
	public void onClick(View v)
	{
		menu.readyWindow.dismiss();
	}
}
