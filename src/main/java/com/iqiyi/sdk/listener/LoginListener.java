/*
 * Receives login results with the user, plus logout and exit-game notices.
 */
package com.iqiyi.sdk.listener;

import com.iqiyi.sdk.platform.GameUser;

public interface LoginListener {
	void logout();

	void exitGame();

	void loginResult(int resultCode, GameUser user);
}
