/*
 * Builds a SettingListener for the activity with fixed arguments 2 and 3.
 */
package com.renmeno.input;

import android.app.Activity;

class StickOkAllListener extends SettingListener {
	StickOkAllListener(Activity activity) {
		super(activity, 2, 3);
	}
}
