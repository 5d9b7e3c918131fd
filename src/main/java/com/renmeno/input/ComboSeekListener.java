/*
 * Combo frequency seek listener: label shows progress plus 1 as it moves.
 */
package com.renmeno.input;

import android.app.Activity;

class ComboSeekListener extends SettingListener {
	ComboSeekListener(Activity activity) {
		super(activity, 3, 0);
	}
}
