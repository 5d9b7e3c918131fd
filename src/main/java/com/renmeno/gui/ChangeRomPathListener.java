package com.renmeno.gui;

import android.content.Intent;
import android.view.View;

/** Pop menu: picks another ROM folder; a RESULT_OK return rebuilds the list. */
class ChangeRomPathListener implements View.OnClickListener
{
	final MainMenu menu;
	private final Class screen;
	private final int requestCode;
	ChangeRomPathListener(MainMenu menu_in)
	{
		this(menu_in, GameRomPath.class, MainMenu.REQUEST_ROM_PATH);
	}
	/** Closes the pop menu and opens screen for a result under requestCode. */
	ChangeRomPathListener(MainMenu menu_in,Class screen_in,int code)
	{
		menu=menu_in;
		screen=screen_in;
		requestCode=code;
	}
	public void onClick(View v)
	{
		menu.popMenuWindow.dismiss();
		menu.startActivityForResult(new Intent(menu, screen), requestCode);
	}
}
