package com.renmeno.gui;

import android.view.View;
import android.widget.TextView;

/** Notice window: shows the newer notice; page 1 is the newest. */
class LastPageListener implements View.OnClickListener
{
	final MainMenu menu;
	final TextView text;
	LastPageListener(MainMenu menu_in,TextView t)
	{
		menu=menu_in;
		text=t;
	}
	public void onClick(View v)
	{
		if(menu.noticePage>1)
		{
			menu.noticePage--;
			text.setText(menu.readNoticePage(menu.noticePage));
		}
	}
}
