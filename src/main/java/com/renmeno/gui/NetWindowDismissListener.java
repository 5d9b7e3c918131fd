package com.renmeno.gui;

import android.widget.PopupWindow;

/** Net window closed: keeps the chosen net type as PREF_NETTYPE. */
class NetWindowDismissListener implements PopupWindow.OnDismissListener
{
	final MainMenu menu;
	NetWindowDismissListener(MainMenu menu_in)
	{
		menu=menu_in;
	}
	public void onDismiss()
	{
		menu.prefs.edit().putInt("PREF_NETTYPE", menu.netType).commit();
	}
}
