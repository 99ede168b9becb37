/*
 * Wraps android.util.Log so every level is written only while the compile-time DEBUG flag is true.
 * Setting it to false silences all four methods.
 */
package com.telsafen.pregnancyassistant.utils;

import android.util.Log;

public class Logcat {

	public static final boolean DEBUG = true;

	public static void LogDebug(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void LogInfo(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void LogWarning(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, msg);
		}
	}

	public static void LogError(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}
	
}
