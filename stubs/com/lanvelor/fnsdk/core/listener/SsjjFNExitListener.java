package com.lanvelor.fnsdk.core.listener;

/**
 * Stand-in for the aggregator SDK that loads FNAdapterPPS: the end of exit.
 */
public interface SsjjFNExitListener {
	void onCompleted();
}
