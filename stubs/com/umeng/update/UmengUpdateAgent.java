// Stand-in for an outside app-update service. There is no update server behind it: every check
// finds no newer version, so nothing is downloaded or shown.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	private static boolean updateOnlyWifi = true;

	/** Checks for a newer version: none is ever found. */
	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "update check (wifi only: " + updateOnlyWifi + "): no update");
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}
}
