package com.renmeno.gui;

import android.view.View;
import android.widget.CheckBox;

/** Pop menu: toggles the FBA-first box; the choice is saved when the menu closes. */
class LoadFbaFirstListener implements View.OnClickListener
{
	final MainMenu menu;
	final CheckBox box;
	LoadFbaFirstListener(MainMenu menu_in,CheckBox b)
	{
		menu=menu_in;
		box=b;
	}
	public void onClick(View v)
	{
		box.setChecked(!box.isChecked());
	}
}
