package com.lanvelor.fnsdk.core.listener;

/**
 * Stand-in for the aggregator SDK that loads FNAdapterPPS: how a payment ends.
 */
public interface SsjjFNPayListener {
	void onSucceed();

	void onFailed(String msg);

	void onCancel();
}
