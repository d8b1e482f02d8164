/*
 * Supplies the device model, the OS release, and a source id read from the app's manifest
 * meta-data.
 */
package com.selnorio.plugin.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class GameUtils {
	private static final String SOURCE_ID_KEY = "qd_source";

	public static String getDeviceType() {
		return Build.MODEL;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The app's channel source id from the manifest's meta-data; empty when there is none.
	 */
	public static String getSourceId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(SOURCE_ID_KEY) != null) {
				// String.valueOf also accepts non-text meta-data, so an integer value 12 comes
				// back as "12".
				return String.valueOf(info.metaData.get(SOURCE_ID_KEY));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is only logged, then falls through to the empty result.
			GameLog.log_d("no package info: " + e.getMessage());
		}
		return "";
	}
}
