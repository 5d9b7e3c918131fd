package com.renmeno.gui;

import android.content.Intent;
import android.view.View;

/** Pop menu: fetches the IPS patch pack. */
class IpsSettingListener implements View.OnClickListener
{
	final MainMenu menu;
	IpsSettingListener(MainMenu menu_in)
	{
		menu=menu_in;
	}
	public void onClick(View v)
	{
		menu.popMenuWindow.dismiss();
		menu.startActivityForResult(new Intent(menu, DownloadIPS.class), 2);
	}
}
