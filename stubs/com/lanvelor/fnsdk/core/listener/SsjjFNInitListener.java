package com.lanvelor.fnsdk.core.listener;

/**
 * Stand-in for the aggregator SDK that loads FNAdapterPPS: how init ends.
 */
public interface SsjjFNInitListener {
	void onSucceed();

	void onFailed(String msg);
}
