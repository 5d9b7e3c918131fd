/*
 * Button size OK-for-all: SettingListener with kind 1, action 3.
 */
package com.renmeno.input;

import android.app.Activity;

class SizeOkAllListener extends SettingListener {
	SizeOkAllListener(Activity activity) {
		super(activity, 1, 3);
	}
}
