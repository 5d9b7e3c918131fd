package com.renmeno.gui;

import android.content.Intent;
import android.view.View;

/** Pop menu: picks another ROM folder; a RESULT_OK return rebuilds the list. */
class ChangeRomPathListener implements View.OnClickListener
{
	final MainMenu menu;
	ChangeRomPathListener(MainMenu menu_in)
	{
		menu=menu_in;
	}
	public void onClick(View v)
	{
		menu.popMenuWindow.dismiss();
		menu.startActivityForResult(new Intent(menu, GameRomPath.class), 1);
	}
}
