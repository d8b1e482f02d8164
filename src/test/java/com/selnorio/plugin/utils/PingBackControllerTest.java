/*
 * Robolectric tests that drive PingBackController's pingback methods and check the query
 * parameters each pingback carries when it reaches the local collector in PlatformServers. setUp
 * starts the server, empties its pingback list and resets the static GameConfigs fields and SDK
 * version, so each test begins with no game info. Each test then sets its own GAMEID and registers
 * that game's info before or between calls. Pingbacks are read back through next, which waits for
 * them and counts only those whose game_id2 is the test's game.
 */
package com.selnorio.plugin.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import com.iqiyi.sdk.platform.GamePlatformConstans;
import com.iqiyi.sdk.platform.Plugins;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.PlatformServers;

@RunWith(RobolectricTestRunner.class)
public class PingBackControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The controller is one shared instance across tests, so any state it keeps survives between
     * them; the distinct ids 801, 802 and 803 and the resets in setUp keep the tests apart.
     */
    private final PingBackController controller = PingBackController.getInstance();

    @Before
    public void setUp() throws Exception {
        // start returns at once when the server already runs, so only the first test binds port
        // 80.
        PlatformServers.start();
        PlatformServers.clearPingbacks();
        GameConfigs.GAME_NAME = GameConfigs.QIPU_ID = GameConfigs.GAME_TYPE = GameConfigs.OP_WAY = "";
        GamePlatformConstans.SDKVERSION = "v6.5.2";
        // Seeds the device id that the init test expects as qiyi_id and as the prefix of qy_gid
        // (a1b2 plus _801).
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
    }

    /** The count-th pingback of this test's game. */
    private Map<String, String> next(int count) throws InterruptedException {
        // Pingbacks reach the collector over HTTP, so the count is awaited before the list is
        // read.
        Plugins.waitFor(() -> ofThisGame().size() >= count);
        List<Map<String, String>> all = ofThisGame();
        // Exact equality rather than at-least makes an extra, unexpected pingback for this game
        // fail the test.
        assertEquals(count, all.size());
        return all.get(count - 1);
    }

    private static List<Map<String, String>> ofThisGame() {
        // Filtering by game_id2 drops pingbacks of other games, such as any left from another
        // test's game.
        return PlatformServers.pingbacks().stream()
                .filter(p -> GameConfigs.GAMEID.equals(p.get("game_id2"))).collect(Collectors.toList());
    }

    @Test
    public void initEventSendsBasicFieldsAndGameInfo() throws Exception {
        GameConfigs.GAMEID = "801";
        // Below, op_group 1 is expected back as game_type 2 and op_mode as op_way.
        PlatformServers.registerGame("801", "Star Farm", "q801", "1", "online");
        controller.beginInitPB(context);

        Map<String, String> p = next(1);
        assertEquals("2", p.get("yx_func"));
        // SDKVERSION was set to v6.5.2, so the test expects it reported without the leading v.
        assertEquals("6.5.2", p.get("sdk_ver"));
        assertEquals("6.5.0", p.get("sdk_mver"));
        assertEquals("1", p.get("qd_source"));
        assertEquals("801", p.get("game_id2"));
        assertEquals("a1b2", p.get("qiyi_id"));
        assertEquals("a1b2_801", p.get("qy_gid"));
        assertEquals("Star Farm", p.get("game_name"));
        assertEquals("q801", p.get("game_id"));
        assertEquals("2", p.get("game_type"));
        assertEquals("online", p.get("op_way"));
    }

    @Test
    public void updateEventsSendTheirOwnFields() throws Exception {
        GameConfigs.GAMEID = "802";
        PlatformServers.registerGame("802", "Sky", "q802", "3", "m");
        // Each call below adds one pingback, so next(1), next(2) and next(3) read them in the
        // order received.
        controller.updatePB(context, "1");
        Map<String, String> p = next(1);
        // Joins four fields so one assertion checks them: yx_func 29, update_cont 1, update_type 1
        // and game_type 1, the last from op_group 3.
        assertEquals("29 1 1 1", p.get("yx_func") + " " + p.get("update_cont") + " " + p.get("update_type")
                + " " + p.get("game_type"));
        controller.updateFailedPB(context, "0", PingBackController.PB_FAIL_TYPE_NETWORK);
        p = next(2);
        // fail_type 2 is the value expected for PB_FAIL_TYPE_NETWORK.
        assertEquals("31 2 2", p.get("yx_func") + " " + p.get("update_type") + " " + p.get("fail_type"));
        controller.updateViewCancelBtnClickPB(context, PingBackController.PB_L_P_CHOICE_UPDATE_RETRY);
        p = next(3);
        // l_p_choice 55 is the value expected for PB_L_P_CHOICE_UPDATE_RETRY.
        assertEquals("120 1 55", p.get("yx_func") + " " + p.get("update_type") + " " + p.get("l_p_choice"));
    }

    @Test
    public void gameInfoIsFetchedUntilAllFourFieldsAreKnown() throws Exception {
        GameConfigs.GAMEID = "803";
        // No game is registered yet, so the game-info server answers ret 404 and game_name is
        // expected empty.
        controller.updateSuccessPB(context, "1");
        assertEquals("", next(1).get("game_name"));

        // Registers a name and ids but an op_group of 99, which the test expects to leave
        // game_type empty, so not all four fields are known yet.
        PlatformServers.registerGame("803", "Old Name", "q803", "99", "m");
        controller.showUpdateViewPB(context);
        Map<String, String> p = next(2);
        assertEquals("Old Name", p.get("game_name"));
        assertEquals("", p.get("game_type"));

        // Re-registered with a new name and op_group 2; the test still expects the third pingback
        // to carry Old Name.
        PlatformServers.registerGame("803", "New Name", "q803", "2", "m");
        controller.updateViewUpdateBtnClickPB(context, "54");
        assertEquals("Old Name", next(3).get("game_name"));
    }
}
