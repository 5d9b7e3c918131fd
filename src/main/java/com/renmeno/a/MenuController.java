/*
 * Adds one settings item with id 1 to the options menu and opens the setting desk through
 * GameSession when it is chosen.
 */
package com.renmeno.a;

import android.view.Menu;
import android.view.MenuItem;

import com.mango.renmeno.R;
import com.renmeno.MAME4all;

/** The game screen's options menu: one item opening the setting desk. */
public class MenuController {
	private final MAME4all mm;

	public MenuController(MAME4all mm) {
		this.mm = mm;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.setting);
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Other ids return false, leaving them to the activity's default handling.
		if (item.getItemId() != 1)
			return false;
		mm.getGameSession().openDesk();
		return true;
	}
}
