package com.lanvelor.fnsdk.core.entity;

/**
 * Stand-in for the aggregator SDK that loads FNAdapterPPS: a signed-in user.
 */
public class SsjjFNUser {
	public String uid;
	public String name;
	public String ext;
}
