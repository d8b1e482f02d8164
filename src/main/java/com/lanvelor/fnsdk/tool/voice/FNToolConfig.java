/*
 * Holds mutable public static string settings: an OAuth key, a game tag and id, and a plugin tag
 * and id.
 */
package com.lanvelor.fnsdk.tool.voice;

public class FNToolConfig {
	public static String oauthKey = "YOUR_OAUTH_KEY";
	public static String gameTag = "YOUR_GAME_TAG";
	public static String gameId = "";
	public static String fn_pluginTag = "voice";
	public static String fn_pluginId = "20";
}
