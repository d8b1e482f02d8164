/*
 * Answers a permission request: onAllow when granted, onDeny when refused.
 */
package com.iqiyi.sdk.platform;

public interface GamePlatformCheckPermissionListener {
	void onAllow();

	void onDeny();
}
