/*
 * Alpha screen's default button: resets the bar to 180 without saving.
 */
package com.renmeno.input;

import android.app.Activity;

class AlphaDefaultListener extends SettingListener {
	AlphaDefaultListener(Activity activity) {
		super(activity, 0, 4);
	}
}
