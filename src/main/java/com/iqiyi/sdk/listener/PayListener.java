/*
 * Receives a payment's result code, and a notice when the platform is left.
 */
package com.iqiyi.sdk.listener;

public interface PayListener {
	void paymentResult(int result);

	void leavePlatform();
}
