// Stand-in for the analytics SDK (outside code): it records nothing and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/** No online parameters exist, so the listener is never called. */
	public static void setOnlineConfigureListener(Object listener) {
	}
}
