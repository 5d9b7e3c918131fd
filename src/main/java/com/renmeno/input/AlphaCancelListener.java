/*
 * Alpha screen's cancel button: SettingListener kind 0, action 1, finishes canceled.
 */
package com.renmeno.input;

import android.app.Activity;

class AlphaCancelListener extends SettingListener {
	AlphaCancelListener(Activity activity) {
		super(activity, 0, 1);
	}
}
