/*
 * A click dismisses the pop menu before finishing the menu activity, which leaves the app.
 */
package com.renmeno.gui;

import android.view.View;

/** Pop menu: leaves the app. */
class ExitGameListener implements View.OnClickListener
{
	final MainMenu menu;
	ExitGameListener(MainMenu menu_in)
	{
		menu=menu_in;
	}
	public void onClick(View v)
	{
		menu.popMenuWindow.dismiss();
		menu.finish();
	}
}
