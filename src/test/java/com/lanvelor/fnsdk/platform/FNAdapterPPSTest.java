/*
 * Checks FNAdapterPPS, which connects the aggregator's listener and log calls to GamePlatform,
 * against the OpenController plugin class and the local servers. Before each test the plugin is
 * unloaded, the account cleared, payment set to unpaid and the log events emptied, and FNConfigPPS
 * is filled with game 1001, the qq ids 11 and 22, and fn game 77. Callbacks go into heard as
 * strings and log events are read from the log manager's list; both are compared in order.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.iqiyi.iflex.iFlex;
import com.iqiyi.sdk.platform.PermissionCheckActivity;
import com.iqiyi.sdk.platform.Plugins;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNSplashManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.ppsgame.sdk.controller.OpenController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import servers.PlatformServers;

@RunWith(RobolectricTestRunner.class)
public class FNAdapterPPSTest {
    private final List<String> heard = new ArrayList<>();
    /**
     * This is the log manager's own list, which persists across tests, so setUp clears it.
     */
    private final List<String> events = SsjjFNLogManager.getInstance().events;
    private Application app;
    private Activity activity;
    private FNAdapterPPS adapter;

    private final SsjjFNInitListener initListener = new SsjjFNInitListener() {
        public void onSucceed() { heard.add("init ok"); }
        public void onFailed(String msg) { heard.add("init failed " + msg); }
    };

    private final SsjjFNPayListener payListener = new SsjjFNPayListener() {
        public void onSucceed() { heard.add("paid"); }
        public void onFailed(String msg) { heard.add("pay failed " + msg); }
        public void onCancel() { heard.add("pay cancelled"); }
    };

    @Before
    public void setUp() throws Exception {
        Plugins.unload();
        PlatformServers.start();
        OpenController.clearAccount();
        OpenController.setPays(false);
        events.clear();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FNConfigPPS.GAME_ID = "1001";
        FNConfigPPS.qqAppId = "11";
        FNConfigPPS.qqUnionAppId = "22";
        FNConfigPPS.fn_gameId = "77";
        adapter = new FNAdapterPPS();
        adapter.setUserListener(new SsjjFNUserListener() {
            public void onLoginSucceed(SsjjFNUser user) {
                heard.add("login " + user.uid + " " + user.name + " " + user.ext);
            }
            public void onLoginFailed(String msg) { heard.add("login failed"); }
            public void onLogout() { heard.add("logout"); }
        });
    }

    private OpenController initialised() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        adapter.init(activity, initListener);
        // Drops init's success so each test compares only its own callbacks.
        heard.clear();
        return OpenController.current;
    }

    @Test
    public void androidStartsTheApplicationWhichHandsItselfToThePluginFramework() {
        // Passes only if the manifest names FNApplication and starting it set the plugin
        // framework's host context.
        assertTrue(app instanceof FNApplication);
        assertSame(app, iFlex.hostContext);
    }

    @Test
    public void initSetsUpThePlatformAndReportsSuccess() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        adapter.init(activity, initListener);
        assertEquals(List.of("init ok"), heard);
        assertSame(activity, SsjjFNSplashManager.shownOn);
        assertEquals(List.of("appOpen"), events);
        OpenController plugin = OpenController.current;
        assertEquals("1001 11 22", plugin.gameid + " " + plugin.qqAppId + " " + plugin.qqUnionAppId);
        // Init registers exactly one login listener and one pay listener with the plugin.
        assertEquals(1, plugin.loginListeners.size());
        assertEquals(1, plugin.payListeners.size());

        // With qqUnionAppId set to 0, a second init leaves the plugin with no qq app id.
        FNConfigPPS.qqUnionAppId = "0";
        adapter.init(activity, initListener);
        assertNull(OpenController.current.qqAppId);
    }

    @Test
    public void initReportsThePlatformsFailure() {
        // Without permissions, init goes through the permission screen, and the denial message is
        // passed on to onFailed.
        adapter.init(activity, initListener);
        PermissionCheckActivity screen = Robolectric.buildActivity(PermissionCheckActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        screen.onRequestPermissionsResult(110, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("init failed permission denied"), heard);
    }

    @Test
    public void loginAndSwitchUserReachTheUserListener() throws Exception {
        OpenController plugin = initialised();
        // With no account set, this first login fails; the second, after setAccount, succeeds.
        adapter.login(activity);
        OpenController.setAccount("u5", "Kai", "sg", 1766);
        adapter.login(activity);
        assertEquals("login failed", heard.get(0));
        // A limit of 4 keeps the JSON ext, the fourth part, in one piece.
        String[] success = heard.get(1).split(" ", 4);
        assertEquals("login u5 Kai", success[0] + " " + success[1] + " " + success[2]);
        JSONObject ext = new JSONObject(success[3]);
        // ext carries the account's uid, sign and timestamp, plus fnpid 25 and fngid taken from
        // FNConfigPPS.fn_gameId, here 77.
        assertEquals("u5 sg 1766 25 77", ext.getString("uid") + " " + ext.getString("sign") + " "
                + ext.getInt("timestamp") + " " + ext.getString("fnpid") + " " + ext.getString("fngid"));
        assertSame(activity, plugin.sliderBarActivity);
        // Each login call logs beforeLogin, whether it fails or succeeds.
        assertEquals(List.of("appOpen", "beforeLogin", "beforeLogin"), events);

        adapter.switchUser(activity);
        // Switching user is reported as logout and leaves the plugin signed out.
        assertEquals("logout", heard.get(2));
        assertFalse(plugin.isLogin());
    }

    @Test
    public void payTakesAnOrderAndReportsThePlatformsResult() {
        OpenController plugin = initialised();
        SsjjFNProduct product = new SsjjFNProduct();
        product.uid = "u5";
        product.roleId = "r2";
        product.serverId = "3";
        product.price = "12.00";
        product.callbackInfo = "cb";
        adapter.pay(activity, product, payListener);
        // Pay results are delivered only when the main looper runs.
        ShadowLooper.idleMainLooper();
        // The order id is generated, so it is read back from the second word of the last event.
        String orderId = events.get(events.size() - 1).split(" ")[1];
        assertEquals("order " + orderId + " uid=u5 server=3 price=12.00 callbackInfo=cb", events.get(events.size() - 1));
        // For order id X, the plugin gets money 12 from 12.00, server ppsmobile_s3, and user data
        // X_u5SSJJcb, made of the order id, an underscore, the uid, SSJJ and the callback info.
        assertEquals("12 r2 ppsmobile_s3 " + orderId + "_u5SSJJcb",
                plugin.money + " " + plugin.roleId + " " + plugin.serverId + " " + plugin.userData);

        OpenController.setPays(true);
        // An empty price reaches the plugin as money 0 and still pays.
        product.price = "";
        adapter.pay(activity, product, payListener);
        ShadowLooper.idleMainLooper();
        assertEquals(0, plugin.money);
        // Leaving the platform through the adapter's registered pay listener is reported as a
        // cancel.
        plugin.payListeners.get(0).leavePlatform();

        // Reset so the later check shows whether these payments reached the plugin at all.
        plugin.userData = null;
        product.uid = "";
        // An empty uid fails before reaching the platform, with the message order without uid.
        adapter.pay(activity, product, payListener);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("pay failed ", "paid", "pay cancelled", "pay failed order without uid"), heard);
        // A null listener only shows the toast asserted below; neither this call nor the one above
        // reaches the plugin.
        adapter.pay(activity, product, null);
        assertEquals("充值回调不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(plugin.userData);
    }

    @Test
    public void logsAndRolesReachTheLogManagerAndPlatform() {
        OpenController plugin = initialised();
        adapter.logLoginFinish("u9");
        // This and the later events reuse uid u9 from logLoginFinish.
        adapter.logSelectServer("3", "Kai", "7");
        adapter.logRoleLevel("4", "7");
        // createRole logs the role name Kai, not the id r1; logEnterGame adds no event but sets
        // the plugin's enter server.
        adapter.logCreateRole("r1", "Kai", "7", "S7");
        adapter.logEnterGame("r1", "Kai", "4", "8", "S8");
        assertEquals(List.of("appOpen", "loginFinish uid=u9", "selectServer level=3 uid=u9 user=Kai server=7",
                "roleLevel level=4 uid=u9 server=7", "createRole role=Kai uid=u9 server=7"), events);
        assertEquals("ppsmobile_s7 ppsmobile_s8", plugin.roleServerId + " " + plugin.enterServerId);
    }

    @Test
    public void exitCompletesAndTheExitDialogWaitsForThePlatform() {
        OpenController plugin = initialised();
        OpenController.setAccount("u5", "Kai", "sg", 1);
        adapter.login(activity);
        // heard[0] is the login success, and the exit callback arrives before exit returns.
        adapter.exit(() -> heard.add("exit"));
        adapter.showPlatformExitDialog(() -> heard.add("exit dialog"));
        // After both exit calls, the plugin is signed out.
        assertFalse(plugin.isLogin());
        assertEquals("exit", heard.get(1));
        assertEquals("exit dialog", heard.get(2));
        // isSurportFunc is asked by function name; showUserCenter is the unsupported case here.
        assertTrue(adapter.isSurportFunc("switchUser"));
        assertTrue(adapter.isSurportFunc("showPlatformExitDialog"));
        assertFalse(adapter.isSurportFunc("showUserCenter"));
    }
}
