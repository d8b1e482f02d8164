package com.lanvelor.fnsdk.core;

import android.app.Activity;

/**
 * Stand-in for the aggregator SDK that loads FNAdapterPPS: its splash screen, which records the activity it was shown on.
 */
public class SsjjFNSplashManager {
	public static Activity shownOn;

	public static void showSplash(Activity activity) {
		shownOn = activity;
		LogUtil.i("showSplash");
	}
}
