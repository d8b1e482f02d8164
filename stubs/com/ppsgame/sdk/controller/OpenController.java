/*
 * The account and the pays switch are static, so they hold across instances until changed;
 * ppsLogin copies the account into user and reports it to each login listener, while logout and
 * change of account clear user. Every payment, payForGameVIP included, reports PAY_SUCCESS or
 * PAY_UNPAID, chosen by pays, to each pay listener. createRole and enterGame return 1 only when
 * signed in, and the QIYI info calls answer at once from user.
 */
package com.ppsgame.sdk.controller;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.sdk.listener.LoginListener;
import com.iqiyi.sdk.listener.PayListener;
import com.iqiyi.sdk.platform.GamePlatformInitListener;
import com.iqiyi.sdk.platform.GamePlatformSDKApi;
import com.iqiyi.sdk.platform.GameUser;
import com.iqiyi.sdk.platform.QIYIInfoCallBack;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform plugin, a sign-in and billing service. It signs in the account that
 * its caller gave it, answers unpaid unless a test's own call set it to pay, and keeps what it is
 * given in public fields so that a caller can see it arrived.
 */
public class OpenController implements GamePlatformSDKApi {
	public static final String VERSION = "6.5.2";
	public static final int PAY_SUCCESS = 2;
	public static final int PAY_UNPAID = 1;

	/** The last plugin instance created, as GamePlatform created it. */
	public static OpenController current;
	private static GameUser account;
	private static boolean pays;

	public final List<LoginListener> loginListeners = new ArrayList<LoginListener>();
	public final List<PayListener> payListeners = new ArrayList<PayListener>();
	public GameUser user;
	public String mVersion, gameid, qqAppId, qqUnionAppId, qqReserve, weChatAppId, weChatUnionAppId;
	public BaseResp weChatResp;
	public Activity sliderBarActivity, vipActivity;
	public String roleServerId, enterServerId;
	public int money;
	public String roleId, serverId, userData;

	public OpenController() {
		current = this;
	}

	/** The account that the next ppsLogin signs in; null for none. */
	public static void setAccount(String uid, String name, String sign, int timestamp) {
		account = new GameUser();
		account.uid = uid;
		account.name = name;
		account.sign = sign;
		account.timestamp = timestamp;
	}

	public static void clearAccount() {
		account = null;
	}

	/** Only a test's own call makes payments succeed. */
	public static void setPays(boolean pay) {
		pays = pay;
	}

	@Override
	public int initPlatform(Activity activity, String gameid, GamePlatformInitListener listener) {
		this.gameid = gameid;
		if (listener != null) {
			listener.onSuccess();
		}
		return 10;
	}

	@Override
	public void initQQLogin(String appId, String unionAppId, String reserve) {
		qqAppId = appId;
		qqUnionAppId = unionAppId;
		qqReserve = reserve;
	}

	@Override
	public void initWeChatLogin(String appId, String unionAppId) {
		weChatAppId = appId;
		weChatUnionAppId = unionAppId;
	}

	@Override
	public void weChatOauthResp(BaseResp resp) {
		weChatResp = resp;
	}

	/** 1 when an account is signed in, 0 otherwise. */
	@Override
	public int createRole(Context context, String serverId) {
		roleServerId = serverId;
		return isLogin() ? 1 : 0;
	}

	@Override
	public int enterGame(Context ctx, String serverId) {
		enterServerId = serverId;
		return isLogin() ? 1 : 0;
	}

	@Override
	public int ppsLogin(Activity activity) {
		user = account;
		for (LoginListener l : loginListeners) {
			l.loginResult(user != null ? 1 : 0, user);
		}
		return user != null ? 1 : 0;
	}

	@Override
	public int ppsLogout(Activity activity) {
		user = null;
		for (LoginListener l : loginListeners) {
			l.exitGame();
		}
		return 1;
	}

	@Override
	public int ppsPayment(Activity activity, int money, String roleId, String serverId, String userData) {
		this.money = money;
		this.roleId = roleId;
		this.serverId = serverId;
		this.userData = userData;
		return payResult();
	}

	private int payResult() {
		int result = pays ? PAY_SUCCESS : PAY_UNPAID;
		for (PayListener l : payListeners) {
			l.paymentResult(result);
		}
		return result;
	}

	@Override
	public int ppsChangeAccount(Activity activity) {
		user = null;
		for (LoginListener l : loginListeners) {
			l.logout();
		}
		return 1;
	}

	@Override
	public boolean isLogin() {
		return user != null;
	}

	@Override
	public void initSliderBar(Activity activity) {
		sliderBarActivity = activity;
	}

	@Override
	public void payForGameVIP(Activity activity) {
		vipActivity = activity;
		payResult();
	}

	@Override
	public void addLoginListener(LoginListener loginListener) {
		loginListeners.add(loginListener);
	}

	@Override
	public void addPaymentListener(PayListener payListener) {
		payListeners.add(payListener);
	}

	@Override
	public void setMVersion(String mVersion) {
		this.mVersion = mVersion;
	}

	/** The signed-in account; empty when there is none. */
	@Override
	public JSONObject getQIYIInfo() {
		JSONObject info = new JSONObject();
		if (user != null) {
			try {
				info.put("uid", user.uid).put("name", user.name).put("sign", user.sign)
						.put("timestamp", user.timestamp);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return info;
	}

	@Override
	public void getQIYIInfoAsync(Activity mActivity, QIYIInfoCallBack qiyiInfoCallBack) {
		qiyiInfoCallBack.callBack(getQIYIInfo());
	}

	@Override
	public void getQIYIUserInfoRealTime(Activity activity, QIYIInfoCallBack qiyiInfoCallBack) {
		qiyiInfoCallBack.callBack(getQIYIInfo());
	}
}
