/*
 * Runs the whole flow once and prints each step instead of asserting, so its output shows what
 * reaches the aggregator's listeners, the plugin and the servers. It registers a game and a push
 * ad on the local servers, grants permissions, and fills in FNConfigPPS and a signed-in account.
 * It then calls FNAdapterPPS in the order a game would: init, login, logs, pay, switch user and
 * exit. Finally it starts the push-ad service itself and prints the pingbacks and whether
 * notification 564 was posted.
 */
package com.lanvelor.fnsdk.platform;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.iqiyi.iflex.iFlex;
import com.iqiyi.sdk.platform.GamePlatformConstans;
import com.iqiyi.sdk.platform.GamePushAdsService;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.ppsgame.sdk.controller.OpenController;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import servers.PlatformServers;

/**
 * The start: does the aggregator SDK's part, loads FNAdapterPPS and drives each of its calls,
 * printing what every listener receives. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterExample {
    private static final String GAME = "4321";

    private static void print(String line) {
        System.out.println("[example] " + line);
    }

    @Test
    public void run() throws Exception {
        PlatformServers.start();
        PlatformServers.registerGame(GAME, "Example Quest", "209561", "3", "2");
        PlatformServers.registerPushAd(GAME, 1, 1, 0, "A gift waits in Example Quest", "http://example.org/gift");

        Application app = RuntimeEnvironment.getApplication();
        // Prints true when the manifest's application registered itself with the plugin framework
        // as it started.
        print("application " + app.getClass().getSimpleName() + ", handed to the plugin framework: "
                + (iFlex.hostContext == app));
        // Granted up front, so init loads the plugin directly without the permission screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // Gives the device id lookup in GameConfigs a fixed value to read.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d0e4b7a8");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FNConfigPPS.GAME_ID = GAME;
        FNConfigPPS.qqAppId = "1105";
        FNConfigPPS.qqUnionAppId = "2208";
        FNConfigPPS.fn_gameId = "77";
        // Set before login so the single login call succeeds.
        OpenController.setAccount("u90017", "Ren", "c0ffee", 1766000000);

        FNAdapterPPS adapter = new FNAdapterPPS();
        adapter.init(activity, new SsjjFNInitListener() {
            public void onSucceed() { print("init onSucceed"); }
            public void onFailed(String msg) { print("init onFailed " + msg); }
        });
        adapter.setUserListener(new SsjjFNUserListener() {
            public void onLoginSucceed(SsjjFNUser user) {
                print("onLoginSucceed uid=" + user.uid + " name=" + user.name + " ext=" + user.ext);
            }
            public void onLoginFailed(String msg) { print("onLoginFailed " + msg); }
            public void onLogout() { print("onLogout"); }
        });
        adapter.login(activity);
        adapter.logLoginFinish("u90017");
        adapter.logCreateRole("r1", "Ren the Bold", "3", "Server 3");
        adapter.logEnterGame("r1", "Ren the Bold", "1", "3", "Server 3");
        OpenController plugin = OpenController.current;
        // SDKVERSION is the plugin version with a v prefix; the server ids come back carrying the
        // ppsmobile_s prefix that the adapter adds.
        print("plugin " + GamePlatformConstans.SDKVERSION + ": host SDK " + plugin.mVersion + ", game " + plugin.gameid + ", qq " + plugin.qqAppId
                + "/" + plugin.qqUnionAppId + ", role on " + plugin.roleServerId + ", entered " + plugin.enterServerId);

        SsjjFNProduct product = new SsjjFNProduct();
        product.uid = "u90017";
        product.roleId = "r1";
        product.serverId = "3";
        // The adapter turns price 6.00 into money 6 and server 3 into ppsmobile_s3 on the plugin.
        product.price = "6.00";
        product.callbackInfo = "gem60";
        adapter.pay(activity, product, new SsjjFNPayListener() {
            public void onSucceed() { print("pay onSucceed"); }
            // The message is not printed; an unpaid result arrives with an empty one.
            public void onFailed(String msg) { print("pay onFailed (unpaid)"); }
            public void onCancel() { print("pay onCancel"); }
        });
        // Pay results are delivered only when the main looper runs, so it is idled before
        // printing.
        ShadowLooper.idleMainLooper();
        print("payment reached the platform: " + plugin.money + " for role " + plugin.roleId + " on "
                + plugin.serverId + ", extra " + plugin.userData);

        adapter.switchUser(activity);
        adapter.showPlatformExitDialog(new SsjjFNExitDialogListener() {
            public void onExit() { print("exit dialog onExit"); }
        });
        adapter.exit(new SsjjFNExitListener() {
            public void onCompleted() { print("exit onCompleted"); }
        });
        print("log manager: " + SsjjFNLogManager.getInstance().events);

        // Robolectric records started services without running them, so the service is built and
        // started by hand from init's intent.
        Intent pushIntent = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(GamePushAdsService.class, pushIntent).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 100 times at 100 ms, about 10 s, for pingbacks sent off the test thread.
        for (int i = 0; i < 100 && PlatformServers.pingbacks().isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        for (Map<String, String> pingback : PlatformServers.pingbacks()) {
            print("pingback " + pingback);
        }
        Notification n = shadowOf(notifications).getNotification(564);
        // Notification 564 exists only if the service has posted it by now; otherwise the message
        // explains that the ad is due at 0:00 tomorrow.
        if (n == null) {
            print("no notification posted: the push ad opens at its hour, 0:00, tomorrow");
        } else {
            Bundle extras = n.extras;
            print("notification 564: " + extras.getCharSequence(Notification.EXTRA_TEXT) + " -> "
                    + shadowOf(n.contentIntent).getSavedIntent().getData());
        }
    }
}
