/*
 * Checks GamePushAdsService. The service fetches a game's push ad from the local servers and
 * schedules a notify task on a timer, and that task posts notification 564, which opens the ad's
 * link. Tests read the private task by reflection and run it by hand instead of waiting for the
 * timer.
 */
package com.iqiyi.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.lanvelor.fnsdk.platform.R;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimerTask;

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

    /**
     * Starts the service through Robolectric with the game id extra, just as init does.
     */
    private GamePushAdsService start(String gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePushAdsService.class);
        intent.putExtra("game_id", gameId);
        return Robolectric.buildService(GamePushAdsService.class, intent).create().startCommand(0, 1).get();
    }

    /** The notify task, once the service has put it on its timer. */
    private static TimerTask notifyTask(GamePushAdsService service) throws Exception {
        Field field = GamePushAdsService.class.getDeclaredField("notifyTask");
        field.setAccessible(true);
        TimerTask task = null;
        // Polls up to 200 times at 50 ms, about 10 s, until the field is set and shows a nonzero
        // scheduled time, which marks it as scheduled; on timeout it returns whatever it has,
        // possibly null.
        for (int i = 0; i < 200 && (task == null || task.scheduledExecutionTime() == 0); i++) {
            Thread.sleep(50);
            task = (TimerTask) field.get(service);
        }
        return task;
    }

    private boolean logged(String msg) {
        return ShadowLog.getLogsForTag("GameSDK").stream().anyMatch(item -> msg.equals(item.msg));
    }

    @Test
    public void opensThePushAdAtItsHourTomorrowOnceTodaysHasPassed() throws Exception {
        PlatformServers.registerPushAd("70", 1, 2, 0, "Double gems today", "http://example.org/gems");
        TimerTask task = notifyTask(start("70"));
        // Any moment today is already past 0:00, so the task is expected at the next midnight.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        assertEquals(midnight.getTimeInMillis(), task.scheduledExecutionTime());
        // Scheduling alone posts nothing; the notification appears only once the task runs.
        assertNull(notifications.getNotification(564));

        task.run();
        Notification n = notifications.getNotification(564);
        assertEquals(R.drawable.pps_push_ads, n.getSmallIcon().getResId());
        assertEquals("Double gems today", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://example.org/gems", open.getDataString());
    }

    @Test
    public void postsNothingForAnotherDownloadModeOrAClosedAd() throws Exception {
        // Games 71 and 72 have ads that the service must skip, and game 74 has no ad registered.
        PlatformServers.registerPushAd("71", 1, 4, 0, "not shown", "http://example.org/a");
        PlatformServers.registerPushAd("72", 0, 1, 0, "not shown", "http://example.org/b");
        notifyTask(start("71")).run();
        start("72");
        start("74");
        // Only game 74's handling is waited for; the extra half second gives the other two starts
        // time to post anything they would.
        Plugins.waitFor(() -> logged("no push ad for game 74"));
        Thread.sleep(500);
        // waitFor returns quietly on timeout, so the log line is asserted here.
        assertTrue(logged("no push ad for game 74"));
        assertNull(notifications.getNotification(564));
    }
}
