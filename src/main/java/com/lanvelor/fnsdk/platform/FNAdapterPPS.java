/*
 * Bridges the fnsdk adapter calls onto the GamePlatform SDK. init starts the platform on the UI
 * thread and, on success, registers login and payment listeners that turn platform results into
 * calls on the stored SsjjFNUserListener, SsjjFNPayListener and SsjjFNExitDialogListener. login,
 * switchUser, pay and the role logging methods forward to the SDK using the last Activity kept in
 * mActivity. pay first fetches an fnsdk order id so it can travel with the payment. The listener
 * fields are shared state filled by setUserListener, pay and showPlatformExitDialog, so a result
 * reaches a caller only if its listener was stored before the SDK reports it.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iqiyi.sdk.listener.LoginListener;
import com.iqiyi.sdk.listener.PayListener;
import com.iqiyi.sdk.platform.GamePlatform;
import com.iqiyi.sdk.platform.GamePlatformInitListener;
import com.iqiyi.sdk.platform.GamePlatformListener;
import com.iqiyi.sdk.platform.GameUser;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNSplashManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

import org.json.JSONException;
import org.json.JSONObject;

public class FNAdapterPPS extends SsjjFNAdapter {
    /**
     * Last Activity handed to init, login, switchUser or pay. The slider bar, createRole,
     * enterGame and logout calls use it, and it stays null until one of those four methods runs.
     */
    private Activity mActivity;
    /**
     * Set only by setUserListener; the login and logout callbacks skip their call when it is null.
     */
    private SsjjFNUserListener mUserListener;
    /**
     * Replaced on each pay call that has a listener, so a payment result goes to the most recent
     * payer.
     */
    private SsjjFNPayListener mPayListener;
    /**
     * Stored by showPlatformExitDialog; the login listener's exitGame callback reaches onExit only
     * after that method has stored one.
     */
    private SsjjFNExitDialogListener mExitListener;
    // fnsdk 订单id，随支付透传参数一起传递
    private String mFNSDKOrderId;

    // 登录用户的uid
    private String mUid;


    // 判断adapter是否支持相应的功能，支持则返回true，否则返回false
    @Override
    public boolean isSurportFunc(String funcName) {
        return isIn(funcName,
                SsjjFNTag.FUNC_switchUser, // 切换账号
                SsjjFNTag.FUNC_showPlatformExitDialog); // 显示退出

    }

    /**
     * Copies the PPS ids into the shared FNConfig statics, which loginResult later reads back into
     * the user's ext JSON as fnpid and fngid.
     */
    FNAdapterPPS() {
        // 设置fngid， fnpid， ftag
        FNConfig.fn_gameId = FNConfigPPS.fn_gameId;
        FNConfig.fn_platformId = FNConfigPPS.fn_platformId;
        FNConfig.fn_platformTag = FNConfigPPS.fn_platformTag;
    }

    // 初始化
    @Override
    public void init(final Activity activity, final SsjjFNInitListener initListener) {
        // Everything here, including the SDK init and the listener registration that follows it,
        // starts from the UI thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mActivity = activity;

                // 记录日志
                SsjjFNLogManager.getInstance().logAppOpen(activity);
                // 显示闪屏页
                SsjjFNSplashManager.showSplash(activity);

                //初始化逻辑 初始化成功必须回调SsjjFNInitListener.onSucceed()
                GamePlatform.getInstance().initPlatform(activity, FNConfigPPS.GAME_ID, new GamePlatformInitListener() {
                    // Both listeners are registered before initListener.onSucceed runs, so they
                    // are in place when the caller goes on to log in or pay; on onFail neither is
                    // added.
                    @Override
                    public void onSuccess() {
                        //初始化成功 添加登陆回调
                        GamePlatform.getInstance().addLoginListener(new LoginListener() {


                            @Override
                            public void logout() {
                                //当前渠道点击切换账号之后需要回调给SsjjFNAdapter
                                if (mUserListener != null) {
                                    mUserListener.onLogout();
                                }
                            }

                            @Override
                            public void exitGame() {
                                LogUtil.i("exitGame");
                                if (mExitListener != null) {
                                    mExitListener.onExit();
                                }
                            }

                            @Override
                            public void loginResult(int resultCode, GameUser user) {
                                // onLoginSucceed fires only for result 1 with a non-null user, and
                                // result 0 gives onLoginFailed with an empty message. Any other
                                // code, or 1 with a null user, calls neither method.
                                if (resultCode == 1) {
                                    //登录成功
                                    if (user != null) {
                                        // The ext JSON carries uid, sign and timestamp from the
                                        // SDK plus fnpid and fngid from FNConfig; a JSONException
                                        // is only printed, and whatever was put before it is still
                                        // sent.
                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("uid", user.uid);
                                            json.put("sign", user.sign);
                                            json.put("timestamp", user.timestamp);
                                            json.put("fnpid", FNConfig.fn_platformId);
                                            json.put("fngid", FNConfig.fn_gameId);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        SsjjFNUser ssjjUser = new SsjjFNUser();
                                        ssjjUser.uid = user.uid;
                                        ssjjUser.name = user.name;
                                        ssjjUser.ext = json.toString();

                                        //显示悬浮球
                                        GamePlatform.getInstance().initSliderBar(mActivity);
                                        if (mUserListener != null) { //登录成功
                                            mUserListener.onLoginSucceed(ssjjUser);
                                        }
                                    }
                                }
                                if (resultCode == 0 && mUserListener != null) { //登录失败
                                    mUserListener.onLoginFailed("");
                                }
                            }
                        });

                        //支付回调
                        GamePlatform.getInstance().addPaymentListener(new PayListener() {
                            @Override
                            public void paymentResult(int result) {
                                // 支付成功时返回 2
                                if (result == 2) {
                                    if (mPayListener != null)
                                        mPayListener.onSucceed();
                                } else {
                                    if (mPayListener != null)
                                        mPayListener.onFailed("");
                                }

                            }

                            @Override
                            public void leavePlatform() {
                                if (mPayListener != null)
                                    mPayListener.onCancel();
                            }
                        });

                        // qq登录
                        if (!isEmptyOrZero(FNConfigPPS.qqAppId) && !isEmptyOrZero(FNConfigPPS.qqUnionAppId)) {
                            // Reached only when both ids are non-null, non-empty and not "0", as
                            // isEmptyOrZero checks.
                            LogUtil.i("PPS use qq login");
                            GamePlatform.getInstance().initQQLogin(FNConfigPPS.qqAppId, FNConfigPPS.qqUnionAppId, "");
                        }
                        // Success is reported only after the listeners and the optional extra
                        // login are set up.
                        if (initListener != null) //初始化成功 调用initListener
                            initListener.onSucceed();
                    }

                    @Override
                    public void onFail(String msg) {
                        if (initListener != null) //初始化失败 调用initListener
                            initListener.onFailed(msg);
                    }
                });
            }
        });
    }

    @Override
    public void login(final Activity activity) {
        // 在UI线程调用登录
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 记录日志
                SsjjFNLogManager.getInstance().logBeforeLogin();
                // Kept so that the slider bar shown on a later login success is attached to this
                // Activity.
                mActivity = activity;
                // 调用登录接口
                GamePlatform.getInstance().iqiyiUserLogin(activity);
            }
        });
    }

    @Override
    public void switchUser(Activity activity) {
        // Runs the base class behaviour first, then stores the Activity and asks the SDK to change
        // account. Unlike login, this is not posted to the UI thread.
        super.switchUser(activity);
        mActivity = activity;
        // 调用平台切换账号
        GamePlatform.getInstance().iqiyiChangeAccount(activity);
    }

    // 设置用户登录回调监听
    @Override
    public void setUserListener(SsjjFNUserListener listener) {
        // Passing null clears it, after which login and logout results are dropped.
        mUserListener = listener;
    }

    // 充值接口
    @Override
    public void pay(final Activity activity, final SsjjFNProduct productInfo,
                    final SsjjFNPayListener listener) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 监听是否为空,为空提示，不走下面的逻辑
                if (listener == null) {
                    // Without a listener, nothing is stored and no order is requested.
                    Toast.makeText(activity, "充值回调不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    mActivity = activity;
                    // Stored before the order request so the PayListener registered in init can
                    // report the payment result to it.
                    mPayListener = listener;
                    // 获取 fnsdk 订单
                    SsjjFNLogManager.getInstance().getOrderId(productInfo.uid,
                            productInfo.serverId,
                            productInfo.price,
                            productInfo.callbackInfo,
                            new SsjjFNOrderListener() {


                                @Override
                                public void onException(SsjjFNException e) {


                                    Log.d("mFNSDKOrderId", e.getMessage());
                                    // No order, no payment: the caller hears of the failure.
                                    listener.onFailed(e.getMessage());
                                }

                                @Override
                                public void onCompleted(Bundle values) {
                                    // Example: orderId "A1" and uid "u9" give "A1_u9".
                                    mFNSDKOrderId = values.getString("orderId") + "_" + productInfo.uid;
                                    // This changes the caller's product object: serverId "12"
                                    // becomes "ppsmobile_s12", the same prefix createRole and
                                    // enterGame use.
                                    productInfo.serverId = "ppsmobile_s" + productInfo.serverId;
                                    // amount stays 0 when price is null or empty. A decimal part is dropped, so
                                    // "6.00" gives 6.
                                    int amount = 0;
                                    if (productInfo.price != null && !"".equals(productInfo.price)) {
                                        // A price that is not a number makes parseDouble throw
                                        // here, before the payment call is made.
                                        amount = (int) Double.parseDouble(productInfo.price);
                                    }
                                    //透传参数携带 fnsdk 订单id 和回调信息
                                    String extraInfo = mFNSDKOrderId + "SSJJ" + productInfo.callbackInfo;



                                    // Continuing the example, callbackInfo "cb" gives the extra
                                    // info "A1_u9SSJJcb". The outcome comes back later through the
                                    // PayListener added in init.
                                    GamePlatform.getInstance().iqiyiPayment(activity,amount,productInfo.roleId, productInfo.serverId,extraInfo);
                                }



                            });
                }
            }
        });
    }

    // 显示用户中心
    @Override
    public void showUserCenter(Activity activity) {
        // Only the base class behaviour runs; no SDK user center call is made.
        super.showUserCenter(activity);


    }

    // 用户登录成功后统计事件
    @Override
    public void logLoginFinish(String uid) {
        // mUid stays null until this runs, and the three role logging methods pass it on as it
        // stands.
        mUid = uid;
        SsjjFNLogManager.getInstance().logLoginFinish(uid);
    }

    // 选择服务器统计事件
    @Override
    public void logSelectServer(String roleLevel, String userName, String serverId) {
        SsjjFNLogManager.getInstance().logSelectServer(roleLevel, mUid, userName, serverId);
    }


    @Override
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        // The statistics call gets the plain serverId, while the platform gets the prefixed form:
        // "3" becomes "ppsmobile_s3".
        SsjjFNLogManager.getInstance().logCreateRole(roleName, mUid, serverId);

        GamePlatform.getInstance().createRole(mActivity,"ppsmobile_s" + serverId);
    }

    @Override
    public void logRoleLevel(String roleLevel, String serverId) {
        // Only logged; the SDK is not told about level changes.
        SsjjFNLogManager.getInstance().logRoleLevel(roleLevel, mUid, serverId);

    }

    // 退出功能
    @Override
    public void exit(SsjjFNExitListener listener) {
        if (listener != null) {
            // Completes at once without showing a dialog; the platform's own exit flow goes
            // through showPlatformExitDialog.
            listener.onCompleted();
        }
    }

    // 显示接入渠道的退出对话框
    @Override
    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
        // Stored before the logout request so that exitGame from the login listener can reach it.
        // mActivity must already have been set by init, login, switchUser or pay.
        mExitListener = listener;
        // 调用平台注销接口
        GamePlatform.getInstance().iqiyiUserLogout(mActivity);
    }

    @Override
    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {

        // Only the SDK is told here; no statistics call is made, and serverId gets the same
        // "ppsmobile_s" prefix as in pay.
        GamePlatform.getInstance().enterGame(mActivity, "ppsmobile_s" + serverId);
    }
    /**
     * Treats null, "" and "0" alike as unset; init uses it to decide whether initQQLogin runs.
     */
    private boolean isEmptyOrZero(String str){
        return TextUtils.isEmpty(str) || "0".equalsIgnoreCase(str);
    }

    /**
     * Handles the same login and payment results as the listeners added in init, calling each
     * super method before passing results to the stored fnsdk listeners.
     */
    GamePlatformListener mPpsPlatformListener = new GamePlatformListener() {

        @Override
        public void logout() {
            super.logout();
            //当前渠道点击切换账号之后需要回调给SsjjFNAdapter
            if (mUserListener != null) {
                mUserListener.onLogout();
            }
        }

        @Override
        public void leavePlatform() {
            super.leavePlatform();
        }

        @Override
        public void paymentResult(int result) {
            super.paymentResult(result);
            //充值回调 调用onSucceed或者onFail
            if (result == 2) {
                if (mPayListener != null)
                    mPayListener.onSucceed();
            } else {
                if (mPayListener != null)
                    mPayListener.onFailed("");
            }
        }

        /**
         * 渠道登陆回调
         * @param resultCode 1成功 0失败
         * @param user  渠道提供的user信息
         */
        @Override
        public void loginResult(int resultCode, GameUser user) {
            super.loginResult(resultCode, user);
            // Same rule as in init: result 1 needs a non-null user to succeed, and result 0
            // reports failure.
            if (resultCode == 1) {
                //登录成功
                if (user != null) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("uid", user.uid);
                        json.put("sign", user.sign);
                        json.put("timestamp", user.timestamp);
                        json.put("fnpid",  FNConfig.fn_platformId);
                        json.put("fngid",  FNConfig.fn_gameId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SsjjFNUser ssjjUser = new SsjjFNUser();
                    ssjjUser.uid = user.uid;
                    ssjjUser.name = user.name;
                    ssjjUser.ext = json.toString();
                    GamePlatform.getInstance().initSliderBar(mActivity);
                    if (mUserListener != null) { //登录成功
                        mUserListener.onLoginSucceed(ssjjUser);
                    }
                }
            }
            if (resultCode == 0 && mUserListener != null) { //登录失败
                mUserListener.onLoginFailed("");
            }
        }
    };
}
