package com.iqiyi.sdk.platform;

public class GamePlatformConstans {

	public enum Country {
		China
	}

	public static Country defaultCountry;

	/**
	 * The plugin's version, set when the plugin is loaded; empty before that.
	 */
	public static String SDKVERSION = "";
}
