/*
 * Combo frequency cancel button: SettingListener kind 3, action 1, finishes canceled.
 */
package com.renmeno.input;

import android.app.Activity;

class ComboCancelListener extends SettingListener {
	ComboCancelListener(Activity activity) {
		super(activity, 3, 1);
	}
}
