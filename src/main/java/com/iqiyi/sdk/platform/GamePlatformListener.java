package com.iqiyi.sdk.platform;

import com.selnorio.plugin.utils.GameLog;

/**
 * Base of the platform callbacks: subclasses override what they handle and call super.
 */
public class GamePlatformListener {

	public void logout() {
		GameLog.log_d("logout");
	}

	public void leavePlatform() {
		GameLog.log_d("leavePlatform");
	}

	public void paymentResult(int result) {
		GameLog.log_d("paymentResult : " + result);
	}

	public void loginResult(int resultCode, GameUser user) {
		GameLog.log_d("loginResult : " + resultCode);
	}
}
