/*
 * Checks both paths of PermissionCheckActivity. With every permission granted it allows at once;
 * otherwise it requests only the missing ones with code 110 and reports the user's answer. The
 * screen finishes on both paths.
 */
package com.iqiyi.sdk.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckActivityTest {
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // The listener is static, so this one receives the answers from every screen built within
        // a test.
        PermissionCheckActivity.setPermissionListener(new GamePlatformCheckPermissionListener() {
            public void onAllow() { heard.add("allow"); }
            public void onDeny() { heard.add("deny"); }
        });
    }

    @Test
    public void allowsAtOnceWhenNoneIsMissing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        PermissionCheckActivity activity = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
        // No request is made when nothing is missing, and onAllow fires during setup.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("allow"), heard);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksForTheMissingOnesAndReportsTheAnswer() {
        // Only write access is granted, so the request must list just the phone-state permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionCheckActivity activity = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(110, request.requestCode);
        String[] missing = {Manifest.permission.READ_PHONE_STATE};
        assertArrayEquals(missing, request.requestedPermissions);
        assertTrue(heard.isEmpty());

        activity.onRequestPermissionsResult(110, missing, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
        // A second screen makes the same request, and its denial reaches the same listener after
        // the first screen's allow.
        PermissionCheckActivity second = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
        second.onRequestPermissionsResult(110, missing, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("allow", "deny"), heard);
        assertTrue(second.isFinishing());
    }
}
