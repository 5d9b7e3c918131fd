/*
 * Button size cancel: SettingListener with kind 1, action 1.
 */
package com.renmeno.input;

import android.app.Activity;

class SizeCancelListener extends SettingListener {
	SizeCancelListener(Activity activity) {
		super(activity, 1, 1);
	}
}
