package com.iqiyi.iflex;

import android.app.Activity;
import android.content.Context;

import com.ppsgame.sdk.controller.OpenController;

import java.io.File;

/**
 * Stand-in for the plugin framework that hosts the platform plugin. The plugin's classes are the
 * stand-in OpenController on this class path, so its class loader is the one that loaded iFlex.
 */
public class iFlex {
	public static Context hostContext;

	public static void init(Context context) {
		hostContext = context;
	}

	/**
	 * Whether the folder is there, made if need be.
	 */
	public static boolean setPluginApkDir(String dir) {
		File folder = new File(dir);
		return folder.isDirectory() || folder.mkdirs();
	}

	public static void setUseHostOrientation(boolean use) {
	}

	public static void setAutoExtractPluginFromAssets(boolean auto) {
	}

	public static void setOrientation(Activity activity) {
	}

	/** The plugin's classes are already on this class path. */
	public static void loadPlugin() {
	}

	public static String getPluginVersionName(String pkg) {
		return "v" + OpenController.VERSION;
	}

	public static ClassLoader getPluginClassLoader(String pkg) {
		return iFlex.class.getClassLoader();
	}
}
