package com.lanvelor.fnsdk.core.listener;

/**
 * Stand-in for the aggregator SDK that loads FNAdapterPPS: the player leaving through the platform's exit dialog.
 */
public interface SsjjFNExitDialogListener {
	void onExit();
}
