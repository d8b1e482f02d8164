package com.selnorio.plugin.utils;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class GameConfigs {
	public static String GAMEID = "";
	public static String PLUGIN_FILE_NAME = "";

	// game info, fetched from the game-info server
	public static String GAME_NAME = "";
	public static String QIPU_ID = "";
	public static String GAME_TYPE = "";
	public static String OP_WAY = "";

	/**
	 * This device's id.
	 */
	public static String getQiYiID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The url with the params URL-encoded as its query; a null value is sent empty.
	 */
	public static String getUrlWithParams(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		char separator = '?';
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(value, "UTF-8"));
				separator = '&';
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
