/*
 * Reports whether platform set-up succeeded, with a message when it failed.
 */
package com.iqiyi.sdk.platform;

public interface GamePlatformInitListener {
	void onSuccess();

	void onFail(String msg);
}
