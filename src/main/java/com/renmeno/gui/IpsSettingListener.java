package com.renmeno.gui;

/** Pop menu: fetches the IPS patch pack. */
class IpsSettingListener extends ChangeRomPathListener
{
	IpsSettingListener(MainMenu menu_in)
	{
		super(menu_in, DownloadIPS.class, MainMenu.REQUEST_IPS);
	}
}
