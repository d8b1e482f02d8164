package com.lanvelor.fnsdk.platform;

/**
 * The fnsdk ids of the running game, set from FNConfigPPS by FNAdapterPPS.
 */
public class FNConfig {
	public static String fn_gameId = "";
	public static String fn_platformId = "";
	public static String fn_platformTag = "";
}
