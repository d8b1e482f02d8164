/*
 * Lets tests clear GamePlatform's static plugin and wait for work done on other threads.
 */
package com.iqiyi.sdk.platform;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Test helpers: unload the platform's plugin, and wait for what other threads do. */
public final class Plugins {

    public static void unload() throws ReflectiveOperationException {
        Field api = GamePlatform.class.getDeclaredField("api");
        api.setAccessible(true);
        // The null target works because api is static; clearing it leaves the platform with no
        // plugin loaded.
        api.set(null, null);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 200 times at 50 ms intervals, about 10 s, idling the main looper between
        // checks; it returns quietly on timeout, so callers assert afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
