/*
 * Click handler for one of three net-type buttons. It stores its type (0, 1 or 2) in
 * MainMenu.netType, shows the matching image, and highlights its own button while clearing the
 * other two.
 */
package com.renmeno.gui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mango.renmeno.R;

/** Net window: chooses Bluetooth (net type 0) and highlights its button. */
class BluetoothTypeListener implements View.OnClickListener
{
	final MainMenu menu;
	final ImageView image;
	final Button[] buttons;
	private final int type;
	BluetoothTypeListener(MainMenu menu_in,ImageView i,Button bluetooth,Button wifiap,Button wifiwlan)
	{
		// The five-argument form is the Bluetooth button, type 0.
		this(menu_in, i, bluetooth, wifiap, wifiwlan, 0);
	}
	BluetoothTypeListener(MainMenu menu_in,ImageView i,Button bluetooth,Button wifiap,Button wifiwlan,int t)
	{
		menu=menu_in;
		image=i;
		// The order bluetooth, wifiap, wifiwlan matches the type index and the images array.
		buttons=new Button[] {bluetooth, wifiap, wifiwlan};
		type=t;
	}
	public void onClick(View v)
	{
		menu.netType=type;
		int[] images={R.drawable.bluetooth, R.drawable.ap, R.drawable.wifi};
		// type indexes images, so a value outside 0-2 throws ArrayIndexOutOfBoundsException.
		image.setBackgroundDrawable(menu.getResources().getDrawable(images[type]));
		for(int i=0;i<buttons.length;i++)
		{
			// Only the chosen button gets the net background and black text; the others lose their
			// background and get white text.
			if(i==type)
			{
				buttons[i].setBackgroundDrawable(menu.getResources().getDrawable(R.drawable.button_net));
				buttons[i].setTextColor(menu.getResources().getColor(R.color.black));
			}
			else
			{
				buttons[i].setBackgroundDrawable(null);
				buttons[i].setTextColor(menu.getResources().getColor(R.color.white));
			}
		}
	}
}
