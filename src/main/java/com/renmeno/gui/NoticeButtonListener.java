/*
 * A click shows the notice window, passing the menu itself.
 */
package com.renmeno.gui;

import android.view.View;

/** Opens the notice window. */
class NoticeButtonListener implements View.OnClickListener
{
	final MainMenu menu;
	NoticeButtonListener(MainMenu menu_in)
	{
		menu=menu_in;
	}
	public void onClick(View v)
	{
		menu.showNoticeWindow(menu);
	}
}
