/*
 * Defines the contract that the plugin's controller class must implement. GamePlatform casts the
 * reflectively created instance to this type and forwards each call to it, returning the int
 * results to the game as status codes.
 */
package com.iqiyi.sdk.platform;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.sdk.listener.LoginListener;
import com.iqiyi.sdk.listener.PayListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.json.JSONObject;

public interface GamePlatformSDKApi {
    /**
     * Called by GamePlatform.loadPlugin with a null listener, right after setMVersion.
     */
    int initPlatform(final Activity activity, final String gameid, GamePlatformInitListener listener);
    void initQQLogin(String appId, String unionAppId, String reserve);
    void initWeChatLogin(String appId, String unionAppId);
    void weChatOauthResp(BaseResp resp);


    int createRole(Context context, String serverId);

    int enterGame(Context ctx, String serverId);

    int ppsLogin(Activity activity);

    int ppsLogout(Activity activity);

    int ppsPayment(final Activity activity, final int money, final String roleId, final String serverId, final String userData);

    int ppsChangeAccount(final Activity activity);

    boolean isLogin();

    void initSliderBar(Activity activity);

    void payForGameVIP(Activity activity);

    void addLoginListener(LoginListener loginListener);

    void addPaymentListener(PayListener payListener);

    /**
     * Receives the host SDK version string before initPlatform is called.
     */
    void setMVersion(String mVersion);

    JSONObject getQIYIInfo();

    void getQIYIInfoAsync(Activity mActivity,
                          QIYIInfoCallBack qiyiInfoCallBack);
    
    /**
     * Result arrives through the callback rather than a return value.
     */
    void getQIYIUserInfoRealTime(Activity activity,
            QIYIInfoCallBack qiyiInfoCallBack);
}
