/*
 * Pop-menu click handler: closes the menu window, then sends an ACTION_SEND text intent.
 */
package com.renmeno.gui;

import android.content.Intent;
import android.view.View;

import com.mango.renmeno.R;

/** Pop menu: shares the app's name through the system chooser. */
class ShareGameListener implements View.OnClickListener
{
	final MainMenu menu;
	ShareGameListener(MainMenu menu_in)
	{
		menu=menu_in;
	}
	public void onClick(View v)
	{
		menu.popMenuWindow.dismiss();
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, menu.getString(R.string.app_name));
		// createChooser shows the picker every time, titled with the app name, rather than opening
		// a default app.
		menu.startActivity(Intent.createChooser(intent, menu.getString(R.string.app_name)));
	}
}
