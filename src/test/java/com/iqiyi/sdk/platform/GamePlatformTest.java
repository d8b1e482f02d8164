/*
 * Drives the GamePlatform singleton against the OpenController plugin class and the local
 * PlatformServers, checking each call's return value and which listener hears what. Before each
 * test the plugin is unloaded, the account cleared and payment set to unpaid, so results depend
 * only on that test's own steps. When both permissions are granted, init loads the plugin at once;
 * otherwise it goes through PermissionCheckActivity, and every other call answers 9 until a plugin
 * is loaded. Callbacks are collected as strings and compared as whole lists, so their order
 * matters.
 */
package com.iqiyi.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.iqiyi.sdk.listener.LoginListener;
import com.iqiyi.sdk.listener.PayListener;
import com.ppsgame.sdk.controller.OpenController;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.PlatformServers;

@RunWith(RobolectricTestRunner.class)
public class GamePlatformTest {
    /**
     * Collects init and login callbacks in the order they arrive.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    private final GamePlatformInitListener initListener = new GamePlatformInitListener() {
        public void onSuccess() { heard.add("onSuccess"); }
        public void onFail(String msg) { heard.add("onFail " + msg); }
    };

    @Before
    public void setUp() throws Exception {
        // The platform keeps its plugin in a static field, so without this a plugin loaded by an
        // earlier test would still be present.
        Plugins.unload();
        OpenController.clearAccount();
        OpenController.setPays(false);
        PlatformServers.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Grants both permissions so that init skips the permission screen and the plugin is loaded
     * before initPlatform returns.
     */
    private GamePlatform initialised() {
        grantPermissions();
        GamePlatform.getInstance().initPlatform(activity, "1001", initListener);
        return GamePlatform.getInstance();
    }

    @Test
    public void initWithPermissionsStartsPushAdsAndLoadsPlugin() throws Exception {
        // Cleared before init so the wait below can only see this init's pingback.
        PlatformServers.clearPingbacks();
        grantPermissions();
        assertEquals(10, GamePlatform.getInstance().initPlatform(activity, "1001", initListener));

        assertEquals(List.of("onSuccess"), heard);
        // Init also starts the push-ad service, passing the game id as an extra.
        Intent push = shadowOf(activity).getNextStartedService();
        assertEquals(GamePushAdsService.class.getName(), push.getComponent().getClassName());
        assertEquals("1001", push.getStringExtra("game_id"));
        // SDKVERSION is the plugin's VERSION with a v prefix, while the plugin's own mVersion is
        // the plain 6.5.0.
        assertEquals("v" + OpenController.VERSION, GamePlatformConstans.SDKVERSION);
        assertEquals("6.5.0", OpenController.current.mVersion);
        assertEquals("1001", OpenController.current.gameid);
        // The pingback is sent off the test thread, so the test polls for it instead of checking
        // at once.
        Plugins.waitFor(() -> !PlatformServers.pingbacks().isEmpty());
        Map<String, String> pingback = PlatformServers.pingbacks().get(0);
        assertEquals("2", pingback.get("yx_func"));
        assertEquals("1001", pingback.get("game_id2"));
    }

    @Test
    public void initWithoutPermissionsGoesOnlyWhenAllowed() throws Exception {
        // Without granted permissions, init only starts the permission screen: nothing is reported
        // and no plugin loads, so login still answers 9.
        GamePlatform.getInstance().initPlatform(activity, "1001", initListener);
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionCheckActivity.class.getName(), screen.getComponent().getClassName());
        assertTrue(heard.isEmpty());
        assertFalse(GamePlatform.getInstance().isLogin());
        assertEquals(9, GamePlatform.getInstance().iqiyiUserLogin(activity));

        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // The screen is built from the intent that init started; one denial among the two answers
        // is enough to produce onFail.
        PermissionCheckActivity denied = Robolectric.buildActivity(PermissionCheckActivity.class, screen).setup().get();
        denied.onRequestPermissionsResult(110, asked,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("onFail permission denied"), heard);
        assertEquals(9, GamePlatform.getInstance().iqiyiUserLogin(activity));

        // A second init sets the permission listener again, so this new screen's grant leads to
        // the plugin load and onSuccess.
        GamePlatform.getInstance().initPlatform(activity, "1001", initListener);
        PermissionCheckActivity allowed = Robolectric.buildActivity(PermissionCheckActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        allowed.onRequestPermissionsResult(110, asked,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("onFail permission denied", "onSuccess"), heard);
        assertEquals("1001", OpenController.current.gameid);
    }

    @Test
    public void beforeInitEachCallAnswersNothing() throws Exception {
        // Each call must answer 9, or return without throwing for the void ones given null, while
        // no plugin is loaded.
        GamePlatform platform = GamePlatform.getInstance();
        assertEquals(9, platform.iqiyiUserLogin(activity));
        assertEquals(9, platform.iqiyiUserLogout(activity));
        assertEquals(9, platform.iqiyiChangeAccount(activity));
        assertEquals(9, platform.iqiyiPayment(activity, 6, "r1", "s1", "data"));
        assertEquals(9, platform.createRole(activity, "s1"));
        assertEquals(9, platform.enterGame(activity, "s1"));
        assertFalse(platform.isLogin());
        assertNull(platform.getQIYIType());
        platform.addLoginListener(null);
        platform.initSliderBar(activity);
        platform.getQIYIInfoAsync(activity, null);
    }

    @Test
    public void signInReachesPluginAndItsAnswersReachLoginListener() {
        GamePlatform platform = initialised();
        platform.addLoginListener(new LoginListener() {
            public void logout() { heard.add("logout"); }
            public void exitGame() { heard.add("exitGame"); }
            public void loginResult(int resultCode, GameUser user) {
                heard.add("login " + resultCode + " " + (user == null ? null : user.uid));
            }
        });
        // Drops the onSuccess left over from init, so only login events are compared.
        heard.clear();

        // With no account set, the plugin reports result 0 with a null user.
        assertEquals(0, platform.iqiyiUserLogin(activity));
        OpenController.setAccount("u7", "Mia", "s1gn", 1700000000);
        assertEquals(1, platform.iqiyiUserLogin(activity));
        assertTrue(platform.isLogin());
        // Changing account signs out first, and the listener hears that as logout.
        platform.iqiyiChangeAccount(activity);
        assertFalse(platform.isLogin());
        platform.iqiyiUserLogin(activity);
        // Logout reaches the listener as exitGame, not as logout.
        platform.iqiyiUserLogout(activity);
        assertEquals(List.of("login 0 null", "login 1 u7", "logout", "login 1 u7", "exitGame"), heard);

        // These setters only pass their ids on, and the plugin keeps them in the fields checked
        // below.
        platform.initQQLogin("qa", "qu", "r");
        platform.initWeChatLogin("wa", "wu");
        SendAuth.Resp resp = new SendAuth.Resp();
        platform.weChatOauthResp(resp);
        OpenController plugin = OpenController.current;
        assertEquals("qa/qu/r/wa/wu", plugin.qqAppId + "/" + plugin.qqUnionAppId + "/" + plugin.qqReserve
                + "/" + plugin.weChatAppId + "/" + plugin.weChatUnionAppId);
        // The same response object reaches the plugin, not a copy of it.
        assertSame(resp, plugin.weChatResp);
    }

    @Test
    public void paymentReachesPluginAndItsResultReachesPayListener() {
        GamePlatform platform = initialised();
        List<Integer> results = new ArrayList<>();
        platform.addPaymentListener(new PayListener() {
            public void paymentResult(int result) { results.add(result); }
            public void leavePlatform() { }
        });

        // The four payment values reach the plugin unchanged; in unpaid mode the plugin answers
        // PAY_UNPAID.
        platform.iqiyiPayment(activity, 30, "role9", "ppsmobile_s2", "order_u1SSJJcb");
        OpenController plugin = OpenController.current;
        assertEquals("30 role9 ppsmobile_s2 order_u1SSJJcb",
                plugin.money + " " + plugin.roleId + " " + plugin.serverId + " " + plugin.userData);
        // In paying mode the VIP purchase answers PAY_SUCCESS, which makes it the second entry in
        // results.
        OpenController.setPays(true);
        platform.payForGameVIP(activity);
        assertSame(activity, plugin.vipActivity);
        assertEquals(List.of(OpenController.PAY_UNPAID, OpenController.PAY_SUCCESS), results);
    }

    @Test
    public void rolesAndInfoReachPlugin() throws Exception {
        GamePlatform platform = initialised();
        OpenController.setAccount("u8", "Lee", "s", 1);
        platform.iqiyiUserLogin(activity);
        OpenController plugin = OpenController.current;

        // Both calls answer 1 once a user is logged in, and each stores its server id on the
        // plugin.
        assertEquals(1, platform.createRole(activity, "ppsmobile_s5"));
        assertEquals(1, platform.enterGame(activity, "ppsmobile_s6"));
        assertEquals("ppsmobile_s5 ppsmobile_s6", plugin.roleServerId + " " + plugin.enterServerId);
        platform.initSliderBar(activity);
        assertSame(activity, plugin.sliderBarActivity);
        // getQIYIType returns the logged-in user's JSON, here with uid u8.
        assertEquals("u8", platform.getQIYIType().getString("uid"));
        List<JSONObject> infos = new ArrayList<>();
        // Both info calls deliver before they return, so infos can be read straight away, in call
        // order.
        platform.getQIYIInfoAsync(activity, infos::add);
        platform.getQIYIUserInfoRealTime(activity, infos::add);
        assertEquals("Lee Lee", infos.get(0).getString("name") + " " + infos.get(1).getString("name"));
        // getSDKVersion reports the plain version, unlike the v-prefixed SDKVERSION.
        assertEquals("6.5.0", platform.getSDKVersion());
    }
}
