package com.renmeno.gui;

import android.view.View;
import android.widget.TextView;

/** Notice window: shows the older notice, staying on the last one. */
class NextPageListener extends LastPageListener
{
	NextPageListener(MainMenu menu_in,TextView t)
	{
		super(menu_in, t);
	}
	public void onClick(View v)
	{
		String page=menu.readNoticePage(menu.noticePage+1);
		if(page.length()>0)
		{
			menu.noticePage++;
			text.setText(page);
		}
	}
}
