/*
 * Button size default: SettingListener with kind 1, action 4.
 */
package com.renmeno.input;

import android.app.Activity;

class SizeDefaultListener extends SettingListener {
	SizeDefaultListener(Activity activity) {
		super(activity, 1, 4);
	}
}
