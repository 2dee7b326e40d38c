package com.quavoto.plugins;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;

/**
 * The start. Android, the SDK's host, is Robolectric here: it creates MainApplication from the
 * manifest as a phone does for a game that declares it. The launcher does the host's part only:
 * the device's storage is kept in target/device-storage from one start to the next, and the main
 * looper runs until PluginAPI's callback has come (30 s at most), and a second more.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @BeforeClass
    public static void keepDeviceStorage() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "device-storage").toAbsolutePath());
    }

    @Test
    public void start() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        } while (!initCompleted() && System.currentTimeMillis() < end);
        assertTrue("PluginAPI's callback did not come", initCompleted());
        // a second more, for what the start set going (ad loading and its logs)
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static boolean initCompleted() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TOMATOLOG")) {
            if ("PluginAPI init is completed".equals(item.msg)) {
                return true;
            }
        }
        return false;
    }
}
