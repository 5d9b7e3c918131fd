/*
 * Alpha screen's seek bar listener: shows progress as a percentage of 255.
 */
package com.renmeno.input;

import android.app.Activity;

class AlphaSeekListener extends SettingListener {
	AlphaSeekListener(Activity activity) {
		super(activity, 0, 0);
	}
}
