// Stand-in for an outside launch-ad SDK hook that the splash screen attaches to at start-up.
// It shows no ad: it only notes which activity attached, so nothing is started or shown.
package com.ysy.gg.pbhb;

import android.app.Activity;
import android.util.Log;

public class StartupHook {
	private static String attached;

	public static void attach(Activity activity) {
		attached = activity.getClass().getName();
		Log.i("StartupHook", "attached to " + attached + " (no launch ad)");
	}
}
