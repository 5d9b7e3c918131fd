/*
 * Builds a SettingListener for the activity with fixed arguments 2 and 4.
 */
package com.renmeno.input;

import android.app.Activity;

class StickDefaultListener extends SettingListener {
	StickDefaultListener(Activity activity) {
		super(activity, 2, 4);
	}
}
