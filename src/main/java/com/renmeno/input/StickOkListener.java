/*
 * Builds a SettingListener for the activity with fixed arguments 2 and 2.
 */
package com.renmeno.input;

import android.app.Activity;

class StickOkListener extends SettingListener {
	StickOkListener(Activity activity) {
		super(activity, 2, 2);
	}
}
