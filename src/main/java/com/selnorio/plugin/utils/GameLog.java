/*
 * Writes info and debug messages under the single tag GameSDK, which tests search by.
 */
package com.selnorio.plugin.utils;

import android.util.Log;

public class GameLog {
	private static final String TAG = "GameSDK";

	public static void log_i(String msg) {
		Log.i(TAG, msg);
	}

	public static void log_d(String msg) {
		Log.d(TAG, msg);
	}
}
