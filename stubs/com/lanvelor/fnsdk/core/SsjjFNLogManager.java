package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the aggregator SDK that loads FNAdapterPPS: its event log and order service. Each event is logged and kept in
 * events; orders are numbered here, from 1001 on.
 */
public class SsjjFNLogManager {
	private static SsjjFNLogManager instance;

	public final List<String> events = new ArrayList<String>();
	private int nextOrderId = 1001;

	public static synchronized SsjjFNLogManager getInstance() {
		if (instance == null) {
			instance = new SsjjFNLogManager();
		}
		return instance;
	}

	private synchronized void log(String event) {
		events.add(event);
		LogUtil.i(event);
	}

	public void logAppOpen(Activity activity) {
		log("appOpen");
	}

	public void logBeforeLogin() {
		log("beforeLogin");
	}

	public void logLoginFinish(String uid) {
		log("loginFinish uid=" + uid);
	}

	public void logSelectServer(String roleLevel, String uid, String userName, String serverId) {
		log("selectServer level=" + roleLevel + " uid=" + uid + " user=" + userName + " server=" + serverId);
	}

	public void logCreateRole(String roleName, String uid, String serverId) {
		log("createRole role=" + roleName + " uid=" + uid + " server=" + serverId);
	}

	public void logRoleLevel(String roleLevel, String uid, String serverId) {
		log("roleLevel level=" + roleLevel + " uid=" + uid + " server=" + serverId);
	}

	/** Answers later on the main thread, as a request over the network would. An order needs a uid. */
	public void getOrderId(String uid, String serverId, String price, String callbackInfo,
			SsjjFNOrderListener listener) {
		Handler main = new Handler(Looper.getMainLooper());
		if (uid == null || uid.isEmpty()) {
			main.post(() -> listener.onException(new SsjjFNException("order without uid")));
			return;
		}
		String orderId;
		synchronized (this) {
			orderId = String.valueOf(nextOrderId++);
		}
		log("order " + orderId + " uid=" + uid + " server=" + serverId + " price=" + price
				+ " callbackInfo=" + callbackInfo);
		Bundle values = new Bundle();
		values.putString("orderId", orderId);
		main.post(() -> listener.onCompleted(values));
	}
}
