package com.lanvelor.fnsdk.core.entity;

/**
 * Stand-in for the aggregator SDK that loads FNAdapterPPS: a product that the game sells.
 */
public class SsjjFNProduct {
	public String uid;
	public String roleId;
	public String serverId;
	public String price;
	public String callbackInfo;
}
