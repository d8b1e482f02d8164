package com.iqiyi.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import servers.PlatformServers;

@RunWith(RobolectricTestRunner.class)
public class GamePushAdsServiceTest {
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        PlatformServers.start();
        notifications = shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void start(String gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePushAdsService.class);
        intent.putExtra("game_id", gameId);
        Robolectric.buildService(GamePushAdsService.class, intent).create().startCommand(0, 1);
    }

    private boolean logged(String msg) {
        return ShadowLog.getLogsForTag("GameSDK").stream().anyMatch(item -> msg.equals(item.msg));
    }

    @Test
    public void opensThePushAdAtItsHour() throws Exception {
        PlatformServers.registerPushAd("70", 1, 2, 0, "Double gems today", "http://example.org/gems");
        start("70");
        Plugins.waitFor(() -> notifications.getNotification(564) != null);

        Notification n = notifications.getNotification(564);
        assertEquals("Double gems today", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://example.org/gems", open.getDataString());
    }

    @Test
    public void postsNothingForAnotherDownloadModeOrAClosedAd() throws Exception {
        PlatformServers.registerPushAd("71", 1, 4, 0, "not shown", "http://example.org/a");
        PlatformServers.registerPushAd("72", 0, 1, 0, "not shown", "http://example.org/b");
        start("71");
        start("72");
        start("74");
        Plugins.waitFor(() -> logged("no push ad for game 74") && logged("open_content------=not shown"));
        Thread.sleep(500);
        assertTrue(logged("no push ad for game 74"));
        assertNull(notifications.getNotification(564));
    }
}
