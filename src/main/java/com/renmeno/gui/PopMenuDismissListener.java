package com.renmeno.gui;

import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.PopupWindow;

/** Pop menu closed: saves PREF_CORE, 1 (FBA first) when the box is ticked, else 0. */
class PopMenuDismissListener implements PopupWindow.OnDismissListener
{
	final MainMenu menu;
	final SharedPreferences.Editor editor;
	final CheckBox box;
	PopMenuDismissListener(MainMenu menu_in,SharedPreferences.Editor e,CheckBox b)
	{
		menu=menu_in;
		editor=e;
		box=b;
	}
	public void onDismiss()
	{
		editor.putInt("PREF_CORE", box.isChecked()?1:0);
		editor.commit();
	}
}
