/*
 * Button size OK: SettingListener with kind 1, action 2.
 */
package com.renmeno.input;

import android.app.Activity;

class SizeOkListener extends SettingListener {
	SizeOkListener(Activity activity) {
		super(activity, 1, 2);
	}
}
