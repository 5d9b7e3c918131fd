package com.renmeno.prefs;

import android.content.Context;

import com.mango.renmeno.R;

/**
 * Shared helpers for the control settings screens.
 */
public class PrefsHelper {
	public static String getApplyAllText(Context context) {
		return context.getString(R.string.applyall);
	}
}
