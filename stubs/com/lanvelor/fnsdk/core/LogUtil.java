package com.lanvelor.fnsdk.core;

import android.util.Log;

/**
 * Stand-in for the aggregator SDK that loads FNAdapterPPS: its log.
 */
public class LogUtil {
	public static void i(String msg) {
		Log.i("fnsdk", msg);
	}
}
