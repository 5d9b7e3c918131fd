package com.renmeno.gui;

import android.widget.PopupWindow;

/** Notice window closed: the next opening starts again at the newest notice. */
class NoticeDismissListener implements PopupWindow.OnDismissListener
{
	final MainMenu menu;
	NoticeDismissListener(MainMenu menu_in)
	{
		menu=menu_in;
	}
	public void onDismiss()
	{
		menu.noticePage=1;
	}
}
