/*
 * Alpha screen's "OK for all": saves alpha, returns it with applyall true.
 */
package com.renmeno.input;

import android.app.Activity;

class AlphaOkAllListener extends SettingListener {
	AlphaOkAllListener(Activity activity) {
		super(activity, 0, 3);
	}
}
