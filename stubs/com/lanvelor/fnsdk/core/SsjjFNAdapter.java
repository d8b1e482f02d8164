/*
 * Declares the abstract contract of a channel adapter; switchUser and showUserCenter only log
 * their names, and isIn compares name with each tag by equals.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

/**
 * Stand-in for the aggregator SDK that loads FNAdapterPPS: the base of a channel adapter.
 */
public abstract class SsjjFNAdapter {

	public abstract boolean isSurportFunc(String funcName);

	public abstract void init(Activity activity, SsjjFNInitListener initListener);

	public abstract void login(Activity activity);

	public abstract void setUserListener(SsjjFNUserListener listener);

	public abstract void pay(Activity activity, SsjjFNProduct productInfo, SsjjFNPayListener listener);

	public abstract void logLoginFinish(String uid);

	public abstract void logSelectServer(String roleLevel, String userName, String serverId);

	public abstract void logCreateRole(String roleId, String roleName, String serverId, String serverName);

	public abstract void logRoleLevel(String roleLevel, String serverId);

	public abstract void logEnterGame(String roleId, String roleName, String roleLevel, String serverId,
			String serverName);

	public abstract void exit(SsjjFNExitListener listener);

	public abstract void showPlatformExitDialog(SsjjFNExitDialogListener listener);

	public void switchUser(Activity activity) {
		LogUtil.i("switchUser");
	}

	public void showUserCenter(Activity activity) {
		LogUtil.i("showUserCenter");
	}

	/** True when name is one of tags. */
	protected boolean isIn(String name, String... tags) {
		for (String tag : tags) {
			if (tag.equals(name)) {
				return true;
			}
		}
		return false;
	}
}
