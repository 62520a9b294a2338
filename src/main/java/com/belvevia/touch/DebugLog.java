package com.belvevia.touch;

import android.util.Log;

/**
 * The app's log: each level hands the message to android.util.Log under the given tag.
 */
public class DebugLog {

	/**
	 * Each method only forwards to android.util.Log, so levels and tags follow its rules.
	 */
	public static void verbose(String tag, String message) {
		Log.v(tag, message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	/**
	 * Same level as debug.
	 */
	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}
}
