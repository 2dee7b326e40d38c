/*
 * Robolectric tests of application startup. One checks that MainApplication, as the test
 * application, initialises the plugin, logs in against a LocalServer that serves a canned login
 * answer, stores that answer and registers the MI and Umeng channels as cycles. The other checks
 * that TomatoEnter counts live activities only while AppConfig.splashAdCount is -1. Both read
 * static state that startup leaves behind.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quavoto.plugin.func.UserManager;
import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.SpUtils;
import com.quavoto.plugin.plat.ChannelMI;
import com.quavoto.plugin.plat.ChannelUMENG;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * As a class rule, the server is up before the application starts; its answer gives uid u-100.
     */
    @ClassRule
    public static final LocalServer server = new LocalServer("{\"code\":0,\"data\":{\"uid\":\"u-100\",\"regTime\":\"1700000000\"}}");

    @Test
    public void mainApplicationInitsThePluginAndLogsIn() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // The test polls until the completion line is logged under TOMATOLOG, then checks what
        // startup did.
        assertTrue(LocalServer.waitFor(() -> ShadowLog.getLogsForTag("TOMATOLOG").stream()
                .anyMatch(item -> "PluginAPI init is completed".equals(item.msg))));
        assertTrue(server.requests.stream().anyMatch(request -> request.startsWith("/login?")));
        // The server's answer is stored unchanged under last_config.
        assertEquals(server.answer, SpUtils.getStringFromSp("last_config", ""));
        assertEquals("u-100", UserManager.getUID());
        // ChannelMI is registered for application callbacks and ChannelUMENG for activity
        // callbacks.
        assertTrue(CycleManager.getApplicationCycles().contains(ChannelMI.getInstance()));
        assertTrue(CycleManager.getActivityCycles().contains(ChannelUMENG.getInstance()));
        // onCreate reached the Umeng channel, which registers its protocol task
        assertTrue(ProtocolTaskMsg.tasks.containsKey(ProtocolTaskMsg.PROTOCOL_CALL));
    }

    @Test
    public void activitiesAreCountedOnlyWhenSplashAdCountIsMinusOne() {
        // ActivityCount is static and carries over from startup, so only changes from this value
        // are checked.
        int before = TomatoEnter.ActivityCount;
        Robolectric.buildActivity(Activity.class).setup().destroy();
        // With splashAdCount left at 1, creating and destroying an activity does not change the
        // count.
        assertEquals(before, TomatoEnter.ActivityCount);

        AppConfig.splashAdCount = -1;
        try {
            // onCreate runs again after the change, so startup sees splashAdCount as -1.
            RuntimeEnvironment.getApplication().onCreate();
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
            // Each activity set up adds one, and destroying it takes the one away.
            assertEquals(before + 1, TomatoEnter.ActivityCount);
            controller.destroy();
            assertEquals(before, TomatoEnter.ActivityCount);
        } finally {
            // Set back to 1 so that other tests do not count activities.
            AppConfig.splashAdCount = 1;
        }
    }
}
