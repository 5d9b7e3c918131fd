package com.renmeno.gui;

import android.view.View;

/** Pop menu: closes it and opens the notice window. */
class MessageBoxListener extends NoticeButtonListener
{
	MessageBoxListener(MainMenu menu_in)
	{
		super(menu_in);
	}
	public void onClick(View v)
	{
		menu.popMenuWindow.dismiss();
		super.onClick(v);
	}
}
