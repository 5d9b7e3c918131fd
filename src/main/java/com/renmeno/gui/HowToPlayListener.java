/*
 * Closes the pop menu and shows the help text in a dialog whose confirm button uses a
 * CancelClickListener built with the menu.
 */
package com.renmeno.gui;

import android.app.AlertDialog;
import android.view.View;

import com.mango.renmeno.R;

/** Pop menu: shows how to play. */
class HowToPlayListener implements View.OnClickListener
{
	final MainMenu menu;
	HowToPlayListener(MainMenu menu_in)
	{
		menu=menu_in;
	}
	public void onClick(View v)
	{
		menu.popMenuWindow.dismiss();
		new AlertDialog.Builder(menu).setMessage(R.string.howtoplay)
				.setPositiveButton(R.string.confirm, new CancelClickListener(menu)).show();
	}
}
