/*
 * Exposes a single facade that loads a game SDK plugin at runtime and forwards the game's calls to
 * it. initPlatform records the game id and listener and registers a notify callback that finishes
 * the activity and exits the process. On Android 6.0 and above it then calls handleDownload when
 * the permissions are granted, or opens the permission screen when they are not. handleDownload
 * starts the push ads service before the base class's download step. loadPlugin configures iFlex,
 * loads the plugin and instantiates its controller into the static api. The other public methods
 * forward to api and fall back to a fixed result while api is null.
 */
package com.iqiyi.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.iqiyi.iflex.iFlex;
import com.iqiyi.sdk.listener.LoginListener;
import com.iqiyi.sdk.listener.PayListener;
import com.selnorio.BasePlatform;
import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GameLog;
import com.selnorio.plugin.utils.GamePluginDownload;
import com.selnorio.plugin.utils.KPILog;
import com.selnorio.plugin.utils.NotificationManager;
import com.selnorio.plugin.utils.PingBackController;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePlatform extends BasePlatform {
	private static final String PLUGIN_CLASS_NAME = "com.ppsgame.sdk.controller.OpenController";
	private static final String PLUGIN_PACKAGE_NAME = "com.ppsgame.sdk";

	/**
	 * Created on the first getInstance call and reused afterwards, so the constructor's country
	 * setting runs once.
	 */
	private static GamePlatform ppsPlatform;
	/**
	 * Holds the plugin controller created reflectively in loadPlugin; while it is null the
	 * forwarding methods return 9, false or null or do nothing, so calls made before the plugin is
	 * loaded are dropped.
	 */
	private static GamePlatformSDKApi api;

	public static GamePlatform getInstance() {
		if (ppsPlatform == null) {
			ppsPlatform = new GamePlatform();

		}
		return ppsPlatform;
	}

	private GamePlatform() {
		GamePlatformConstans.defaultCountry = GamePlatformConstans.Country.China;

	}

	protected static String type = "-1";
	protected static String level = "-1";

	@Override
	protected void handleDownload(Activity activity, String gameid) {

		// 启动push服务
		Intent pushads = new Intent(activity, GamePushAdsService.class);
		// The push service reads this extra in onStartCommand to build its request URL; the
		// service is started before delegating to the base class's download handling.
		pushads.putExtra("game_id", gameid);
		activity.startService(pushads);
		super.handleDownload(activity, gameid);
	}

	@Override
	protected boolean loadPlugin(Activity activity, String gameid,
			File pluginFile) {

		// Starts a timing log that is closed by endLog only when loading and initialisation
		// succeed; a reflection failure returns false without ending it.
		KPILog.beginLog("插件加载时长");
		// Points iFlex at the directory where GamePluginDownload stores the plugin APK; the result
		// is only logged, so loading goes on even if it reports false.
		boolean status = iFlex.setPluginApkDir(GamePluginDownload
				.getPluginPath());
		Log.d("GamePlatform", "loadPlugin: setPluginApkDir success: " + status);
		iFlex.setUseHostOrientation(true);
		iFlex.setAutoExtractPluginFromAssets(false);
		
		iFlex.setOrientation(activity);
		
		iFlex.loadPlugin();
		try {
			// Stores the loaded plugin package's version name in the shared constants.
			GamePlatformConstans.SDKVERSION = iFlex
					.getPluginVersionName(PLUGIN_PACKAGE_NAME);
			PingBackController.getInstance().beginInitPB(activity);
			// Resolves the controller class through the plugin's own class loader and creates it
			// with its no-argument constructor; the cast below requires that class to implement
			// GamePlatformSDKApi.
			Class<?> openapiCls = iFlex.getPluginClassLoader(PLUGIN_PACKAGE_NAME)
					.loadClass(PLUGIN_CLASS_NAME);
			api = (GamePlatformSDKApi) openapiCls.newInstance();
			// Passes the same version string that getSDKVersion returns, and does so before
			// initPlatform so the plugin has it while initialising.
			api.setMVersion("6.5.0");
			// A null listener is passed here; the listener given to the host's initPlatform is
			// kept in the static field instead.
			api.initPlatform(activity, gameid, null);
			KPILog.endLog("插件加载时长");
			return true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Reached only after one of the caught reflection failures, so the caller sees false.
		return false;
	}

	/**
	 * GamePlatform初始化
	 * 
	 * @param activity
	 *            Activity容器
	 * @param gameid
	 *            游戏ID
	 * @param listener
	 *            初始化监听
	 * @return 初始化结果
	 */
	public int initPlatform(final Activity activity, final String gameid,GamePlatformInitListener listener) {
		GameLog.log_i("SDK VERSION : " + "6.5.0");
		GamePlatform.listener = listener;
		GameConfigs.GAMEID = gameid;

		// 设置notifyListener
		NotificationManager.getInstance().addNotify(
				new NotificationManager.Notify() {

					@Override
					public void callOn() {
						// Removes itself before finishing the activity and calling System.exit(0),
						// which ends the whole process.
						NotificationManager.getInstance().removeNotify();
						activity.finish();
						System.exit(0);
					}

					@Override
					public void callOff() {
					}
				});

		GameConfigs.PLUGIN_FILE_NAME = "com.ppsgame.sdk";

		// 判断系统版本号，>=23 需要动态申请权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (PermissionCheckActivity.checkPermission(activity)) {
				handleDownload(activity, gameid);
			}else {
				// Without every permission, the permission screen is shown instead of downloading,
				// and continuing depends on that screen's listener.
				startPermissionsActivity(activity);
			}
		}else {
			handleDownload(activity, gameid);
		}

		// Returns 10 whatever the permission outcome, because downloading and plugin loading
		// happen after this returns.
		return 10;
	}
	
	/**
	 * QQ登录初始化
	 * 
	 * @param appId
	 * @param unionAppId
	 * @param reserve
	 */
	public void initQQLogin(String appId, String unionAppId, String reserve) {
		if (api != null) {
			api.initQQLogin(appId, unionAppId, reserve);
		}
	}

	/**
	 * 微信登录初始化
	 * 
	 * @param appId
	 * @param unionAppId
	 */
	public void initWeChatLogin(String appId, String unionAppId) {
		if (api != null) {
			api.initWeChatLogin(appId, unionAppId);
		}
	}

	/**
	 * 微信授权返回
	 * 
	 * @param baseResp
	 */
	public void weChatOauthResp(BaseResp baseResp) {
		if (api != null) {
			api.weChatOauthResp(baseResp);
		}
	}

	/**
	 * 创建角色
	 * 
	 * @param context
	 *            context
	 * @param serverId
	 *            服务器ID
	 * @return 状态码
	 */
	public int createRole(Context context, String serverId) {
		// Returns 9 when the plugin is not loaded; each int-returning forwarder in this class uses
		// the same fallback.
		if (api != null) {
			return api.createRole(context, serverId);
		} else {
			return 9;
		}
	}

	/**
	 * 角色进入游戏
	 * 
	 * @param context
	 *            context
	 * @param serverId
	 *            服务器ID
	 * @return 状态码
	 */
	public int enterGame(Context context, String serverId) {
		if (api != null) {
			return api.enterGame(context, serverId);
		} else {
			return 9;
		}

	}
	
	/**
	 * Hard-coded and kept equal to the string passed to setMVersion and logged in initPlatform.
	 */
	public String getSDKVersion() {
		return "6.5.0";
	}

	/**
	 * QIYI用户登录
	 * 
	 * @param activity
	 *            activity
	 */
	public int iqiyiUserLogin(Activity activity) {
		if (api != null) {
			return api.ppsLogin(activity);
		} else {
			return 9;
		}
	}

	/**
	 * QIYI用户注销
	 * 
	 * @param activity
	 *            activity
	 */
	public int iqiyiUserLogout(Activity activity) {
		if (api != null) {
			return api.ppsLogout(activity);
		} else {
			return 9;
		}
	}

	/**
	 * 支付
	 * 
	 * @param activity
	 *            Activity
	 * @param money
	 *            金额
	 * @param roleId
	 *            角色ID
	 * @param serverId
	 *            服务器ID
	 * @param userData
	 *            游戏透传参数
	 * 
	 * @return 状态码
	 */
	public int iqiyiPayment(final Activity activity, final int money,
			final String roleId, final String serverId, final String userData) {
		if (api != null) {
			// The amount and the pass-through userData reach the plugin unchanged.
			return api.ppsPayment(activity, money, roleId, serverId, userData);
		} else {
			return 9;
		}
	}

	public int iqiyiChangeAccount(Activity activity) {
		if (api != null) {
			return api.ppsChangeAccount(activity);
		} else {
			return 9;
		}
	}

	/**
	 * QIYI用户账号是否已经登录
	 * 
	 * @return boolean
	 */
	public boolean isLogin() {
		if (api != null) {
			return api.isLogin();
		} else {
			return false;
		}
	}

	/**
	 * 初始化浮点
	 * 
	 * @param activity
	 *            activity
	 */
	public void initSliderBar(Activity activity) {
		if (api != null) {
			api.initSliderBar(activity);
		}
	}

	/**
	 * 游戏VIP充值
	 * 
	 * @param activity
	 */
	public void payForGameVIP(Activity activity) {
		if (api != null) {
			api.payForGameVIP(activity);
		}
	}

	/**
	 * 登录状态监听
	 * 
	 * @param loginListener
	 *            LoginListener
	 */
	public void addLoginListener(LoginListener loginListener) {
		if (api != null) {
			api.addLoginListener(loginListener);
		}
	}

	/**
	 * 支付状态监听
	 * 
	 * @param payListener
	 *            PayListener
	 */
	public void addPaymentListener(PayListener payListener) {
		if (api != null) {
			api.addPaymentListener(payListener);
		}
	}

	/**
	 * Returns null, not an empty object, when the plugin is absent, so callers must check for
	 * null.
	 */
	public JSONObject getQIYIType() throws JSONException {
		if (api != null) {
			return api.getQIYIInfo();
		}
		return null;
	}

	public void getQIYIInfoAsync(Activity mActivity,
			QIYIInfoCallBack qiyiInfoCallBack) {
		// When api is null the callback is never invoked, so a caller waiting on it gets no
		// answer.
		if (api != null) {
			api.getQIYIInfoAsync(mActivity, qiyiInfoCallBack);
		}
	}
	

	public void getQIYIUserInfoRealTime(Activity mActivity,
			QIYIInfoCallBack qiyiInfoCallBack) {
		if (api != null) {
			api.getQIYIUserInfoRealTime(mActivity, qiyiInfoCallBack);
		}
	}

}
