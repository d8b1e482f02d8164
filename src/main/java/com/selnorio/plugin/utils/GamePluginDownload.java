package com.selnorio.plugin.utils;

import android.os.Environment;

import java.io.File;

public class GamePluginDownload {
	private static final String PLUGIN_DIR = "gamesdk/plugin";

	/**
	 * The folder on external storage that keeps the plugin.
	 */
	public static String getPluginPath() {
		return new File(Environment.getExternalStorageDirectory(), PLUGIN_DIR).getAbsolutePath();
	}
}
