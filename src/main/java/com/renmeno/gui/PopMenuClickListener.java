/*
 * Click handler that opens the main menu's pop menu, passing the menu itself.
 */
package com.renmeno.gui;

import android.view.View;

/** Opens the pop menu. */
class PopMenuClickListener implements View.OnClickListener
{
	final MainMenu menu;
	PopMenuClickListener(MainMenu menu_in)
	{
		menu=menu_in;
	}
	public void onClick(View v)
	{
		menu.showPopMenu(menu);
	}
}
