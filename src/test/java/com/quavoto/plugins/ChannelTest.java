package com.quavoto.plugins;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Process;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.PropertyHelper;
import com.quavoto.plugin.inf.ChannelBase;
import com.quavoto.plugin.inf.StatsBase;
import com.quavoto.plugin.plat.ChannelMI;
import com.quavoto.plugin.plat.ChannelUMENG;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    /**
     * Counts the log lines of a tag that contain the text.
     */
    private static long logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    @Test
    public void xiaomiNeedsItsAppIdAndTheAgreementToLogIn() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.setContext(activity);
        // The same instance the start registered and initialised.
        ChannelBase mi = ChannelMI.getInstance();
        // the start initialised it with the appid of apk_info.cnf
        assertTrue(logged("TOMATOLOG", "init success") > 0);

        Properties config = PropertyHelper.readProperty(app);
        // readProperty hands back the object the channel reads, so removing the key affects
        // onApplicationCreate. The finally puts it back for later tests.
        String appid = (String) config.remove("appid");
        try {
            ShadowLog.clear();
            mi.onApplicationCreate(app);
            assertTrue(logged("TOMATO", "mi must have appid config") > 0);
            assertTrue(logged("TOMATOLOG", "init success") == 0);
        } finally {
            config.setProperty("appid", appid);
        }

        AtomicReference<Boolean> result = new AtomicReference<>();
        // Login fails until an activity has been created for the channel.
        mi.login(result::set);
        assertFalse(result.get());
        mi.onActivityCreate(activity);
        mi.login(result::set);
        assertTrue(result.get());

        assertTrue(mi.exitGame());
        // Robolectric records the kill of its own pid instead of ending the run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Umeng keeps its state for the process, bound to the first Application: a configuration of its own gives this test a sandbox of its own. */
    @Test
    @Config(instrumentedPackages = "com.quavoto.plugin.plat")
    public void umengInitsOnTheProtocolAgreementAndRecordsEvents() throws Exception {
        // Logging on, so the UMLog lines counted below are written.
        UMConfigure.setLogEnabled(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the start's onApplicationCreate registered the task that the game runs once the protocol is agreed
        ((ProtocolTaskMsg.ProtocolAgreeCallback) ProtocolTaskMsg.tasks.get(ProtocolTaskMsg.PROTOCOL_CALL)).callback(activity);
        assertTrue(UMConfigure.getInitStatus());
        // the resumed activity has started a Umeng session, which Umeng logs as it logs each event it takes
        assertTrue(LocalServer.waitFor(() -> logged("UMLog", "统计SDK初始化成功") == 1 && logged("UMLog", "当前发送策略") == 1));
        // Cleared so that only the five events below are counted.
        ShadowLog.clear();

        StatsBase umeng = (StatsBase) ChannelUMENG.getInstance();
        HashMap<String, Object> level = new HashMap<>();
        level.put("level", "3");
        umeng.sendEvent(activity, "sp_startLevel", level);
        umeng.sendEvent(activity, "sp_finishLevel", level);
        umeng.sendEvent(activity, "sp_failLevel", level);
        umeng.sendEvent(activity, "shop_open", level);
        umeng.sendEvent(activity, "shop_close", null);
        // and refuses an empty event id
        assertTrue(LocalServer.waitFor(() -> logged("UMLog", "当前发送策略") == 5));
        umeng.sendEvent(activity, "", null);
        assertTrue(LocalServer.waitFor(() -> logged("MobclickAgent", "illegal") == 1));
    }
}
