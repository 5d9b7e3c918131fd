package com.renmeno.gui;

import android.widget.Button;
import android.widget.ImageView;

/** Net window: chooses Wi-Fi access point (net type 1). */
class WifiApTypeListener extends BluetoothTypeListener
{
	WifiApTypeListener(MainMenu menu_in,ImageView i,Button bluetooth,Button wifiap,Button wifiwlan)
	{
		super(menu_in, i, bluetooth, wifiap, wifiwlan, 1);
	}
}
