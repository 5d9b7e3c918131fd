/*
 * Each click sets the menu's list type, ticks only the matching one of the three boxes, saves the
 * choice and rebuilds the list. The subclasses differ only in the type they pass.
 */
package com.renmeno.gui;

import android.view.View;

/** Pop menu: lists all games (list type 0), saved as LIST_TYPE. */
class DisplayAllListener implements View.OnClickListener
{
	final MainMenu menu;
	private final int listType;
	DisplayAllListener(MainMenu menu_in)
	{
		this(menu_in, 0);
	}
	DisplayAllListener(MainMenu menu_in,int type)
	{
		menu=menu_in;
		listType=type;
	}
	public void onClick(View v)
	{
		menu.listType=listType;
		menu.displayAllBox.setChecked(listType==0);
		menu.displayExistBox.setChecked(listType==1);
		menu.displayNonexistBox.setChecked(listType==2);
		menu.prefs.edit().putInt("LIST_TYPE", listType).commit();
		menu.refreshGameList(false);
		menu.popMenuWindow.dismiss();
	}
}
