/*
 * Combo frequency default: bar goes to progress 2, shown as 3.
 */
package com.renmeno.input;

import android.app.Activity;

class ComboDefaultListener extends SettingListener {
	ComboDefaultListener(Activity activity) {
		super(activity, 3, 4);
	}
}
