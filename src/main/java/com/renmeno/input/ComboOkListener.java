/*
 * Combo frequency OK: saves progress plus 1, returns it under "combofrq".
 */
package com.renmeno.input;

import android.app.Activity;

class ComboOkListener extends SettingListener {
	ComboOkListener(Activity activity) {
		super(activity, 3, 2);
	}
}
