package com.renmeno.gui;

import android.content.Intent;
import android.view.View;

import java.io.File;

/**
 * Ready window: switches IPS patches on or off once the pack is in the data folder's .ips; without
 * it the pack is fetched first, and its IPSCOUNT result ticks the box.
 */
class IpsButtonListener implements View.OnClickListener
{
	final MainMenu menu;
	final String romName;
	IpsButtonListener(MainMenu menu_in,String rom)
	{
		menu=menu_in;
		romName=rom;
	}
	public void onClick(View v)
	{
		if(new File(StoragePaths.path+File.separator+".ips").isDirectory())
		{
			menu.ipsEnabled=!menu.ipsEnabled;
			menu.ipsCheckBox.setChecked(menu.ipsEnabled);
		}
		else
		{
			menu.ipsResultBox=menu.ipsCheckBox;
			menu.startActivityForResult(new Intent(menu, DownloadIPS.class), MainMenu.REQUEST_IPS);
		}
	}
}
