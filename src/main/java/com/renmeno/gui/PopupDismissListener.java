/*
 * When the popup window is dismissed, empties the menu's preview image list, which leaves the
 * gallery adapter with no tiles.
 */
package com.renmeno.gui;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener
{
	final MainMenu menu;
	PopupDismissListener(MainMenu menu_in)
	{
		menu=menu_in;		
	}

	public void onDismiss()
	{
		menu.previewImages.clear();
	}
}
