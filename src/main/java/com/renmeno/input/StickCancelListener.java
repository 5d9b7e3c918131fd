/*
 * Builds a SettingListener for the activity with fixed arguments 2 and 1.
 */
package com.renmeno.input;

import android.app.Activity;

class StickCancelListener extends SettingListener {
	StickCancelListener(Activity activity) {
		super(activity, 2, 1);
	}
}
