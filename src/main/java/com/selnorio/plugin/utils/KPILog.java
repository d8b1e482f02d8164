package com.selnorio.plugin.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs how long a named step took, from beginLog to endLog.
 */
public class KPILog {
	private static final Map<String, Long> begins = new HashMap<String, Long>();

	public static synchronized void beginLog(String name) {
		begins.put(name, SystemClock.elapsedRealtime());
	}

	public static synchronized void endLog(String name) {
		Long begin = begins.remove(name);
		if (begin != null) {
			GameLog.log_i(name + " : " + (SystemClock.elapsedRealtime() - begin) + " ms");
		}
	}
}
