/*
 * Holds the mutable static settings that FNAdapterPPS reads: the platform game id, the extra login
 * app ids, and the fn values copied into FNConfig.
 */
package com.lanvelor.fnsdk.platform;

/**
 * 配置文件，保存游戏的fnpid, fngid...
 * 
 */
public class FNConfigPPS {

	public static String GAME_ID = "YOUR_GAME_ID";
	public static String qqAppId = "YOUR_QQ_APP_ID";
	public static String qqUnionAppId = "YOUR_QQ_UNION_APP_ID";

	public static String fn_gameId = "YOUR_FN_GAME_ID";
	public static String fn_platformId = "25";
	public static String fn_platformTag = "pps";

}
