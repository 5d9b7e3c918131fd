/*
 * Builds a SettingListener for the activity with fixed arguments 2 and 0.
 */
package com.renmeno.input;

import android.app.Activity;

class StickSeekListener extends SettingListener {
	StickSeekListener(Activity activity) {
		super(activity, 2, 0);
	}
}
