package com.lanvelor.fnsdk.core.listener;

import android.os.Bundle;

import com.lanvelor.fnsdk.core.SsjjFNException;

/**
 * Stand-in for the aggregator SDK that loads FNAdapterPPS: the answer to an order request.
 */
public interface SsjjFNOrderListener {
	void onCompleted(Bundle values);

	void onException(SsjjFNException e);
}
