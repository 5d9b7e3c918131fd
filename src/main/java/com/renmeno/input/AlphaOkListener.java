/*
 * Alpha screen's OK button: saves alpha, returns it with applyall false.
 */
package com.renmeno.input;

import android.app.Activity;

class AlphaOkListener extends SettingListener {
	AlphaOkListener(Activity activity) {
		super(activity, 0, 2);
	}
}
