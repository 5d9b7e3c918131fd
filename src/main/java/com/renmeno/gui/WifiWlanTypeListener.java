package com.renmeno.gui;

import android.widget.Button;
import android.widget.ImageView;

/** Net window: chooses the Wi-Fi network (WLAN) (net type 2). */
class WifiWlanTypeListener extends BluetoothTypeListener
{
	WifiWlanTypeListener(MainMenu menu_in,ImageView i,Button bluetooth,Button wifiap,Button wifiwlan)
	{
		super(menu_in, i, bluetooth, wifiap, wifiwlan, 2);
	}
}
