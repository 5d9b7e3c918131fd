/*
 * Button size seek: SettingListener with kind 1, action 0.
 */
package com.renmeno.input;

import android.app.Activity;

class SizeSeekListener extends SettingListener {
	SizeSeekListener(Activity activity) {
		super(activity, 1, 0);
	}
}
