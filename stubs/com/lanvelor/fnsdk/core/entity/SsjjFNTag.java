package com.lanvelor.fnsdk.core.entity;

/**
 * Stand-in for the aggregator SDK that loads FNAdapterPPS: the names of the functions an adapter may support.
 */
public class SsjjFNTag {
	public static final String FUNC_switchUser = "switchUser";
	public static final String FUNC_showPlatformExitDialog = "showPlatformExitDialog";
}
