/*
 * Static wrappers over android.util.Log: every one-argument method logs under the fixed tag, and
 * every two-argument method logs under the caller's tag, at debug, info, verbose or error level.
 * Several differently named methods map to the same level and behave alike.
 */
package com.renmeno;

import android.util.Log;

/** Log output under one tag; the two-argument forms take their own tag. */
public class DebugLog {
	/**
	 * Tag used by every one-argument method.
	 */
	private static final String TAG = "Renmeno";

	public static void log(String msg) { Log.d(TAG, msg); }
	public static void log(String tag, String msg) { Log.d(tag, String.valueOf(msg)); } // Log needs a message: e.getMessage() may be null
	public static void debug(String msg) { Log.d(TAG, msg); }
	/**
	 * Unlike log(tag, msg), this passes msg unchanged to Log.d.
	 */
	public static void debug(String tag, String msg) { Log.d(tag, msg); }
	public static void debugTagged(String tag, String msg) { Log.d(tag, msg); }
	public static void logDebug(String msg) { Log.d(TAG, msg); }
	public static void info(String msg) { Log.i(TAG, msg); }
	public static void info(String tag, String msg) { Log.i(tag, msg); }
	public static void logInfo(String msg) { Log.i(TAG, msg); }
	public static void logInfo(String tag, String msg) { Log.i(tag, msg); }
	public static void verbose(String msg) { Log.v(TAG, msg); }
	public static void verbose(String tag, String msg) { Log.v(tag, msg); }
	public static void error(String msg) { Log.e(TAG, msg); }
	public static void error(String tag, String msg) { Log.e(tag, msg); }
	public static void logError(String msg) { Log.e(TAG, msg); }
	public static void logError(String tag, String msg) { Log.e(tag, msg); }
}
