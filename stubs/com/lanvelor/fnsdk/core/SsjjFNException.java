package com.lanvelor.fnsdk.core;

/**
 * Stand-in for the aggregator SDK that loads FNAdapterPPS: its error.
 */
public class SsjjFNException extends Exception {
	public SsjjFNException(String message) {
		super(message);
	}
}
