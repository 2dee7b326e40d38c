/*
 * Runs login and ad logging against a LocalServer class rule that answers every request with a
 * fixed JSON and records each path and form body. The start's login stores uid and regTime, and a
 * later login sends them back with the game's ids. A non-JSON answer is logged without losing the
 * saved user. Ad logs reach the server only while AppConfig.isSendAdLog is true, with values
 * form-encoded.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavoto.plugin.func.UserManager;
import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugins.callbacks.StringResultCB;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.log.LogManager;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginAndLogTest {
    @ClassRule
    public static final LocalServer server = new LocalServer("{\"code\":0,\"data\":{\"uid\":\"u-7\",\"regTime\":\"1700000007\"}}");

    /**
     * True when any one recorded request contains every given part. The trailing & in the parts
     * stops a value from matching a longer one, so "uid=u-7&" does not match "uid=u-70&".
     */
    private static boolean sent(String... parts) {
        return server.requests.stream().anyMatch(request -> {
            for (String part : parts) {
                if (!request.contains(part)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Logs in again until done: a login still under way (the start's) makes userLogin return at once. */
    private static boolean loginUntil(BooleanSupplier done, StringResultCB callback) throws InterruptedException {
        // Each round on the looper logs in again only while the condition still fails, so a login
        // still under way is simply retried on the next round.
        return LocalServer.waitFor(() -> {
            if (!done.getAsBoolean()) {
                UserManager.userLogin(callback);
            }
            return done.getAsBoolean();
        });
    }

    @Test
    public void loginSavesTheUserAndSendsItNextTime() throws Exception {
        // the start's login has been answered and saved
        assertTrue(LocalServer.waitFor(() -> "u-7".equals(UserManager.getUID())));
        assertEquals("1700000007", UserManager.getRegTime());

        AtomicReference<String> answer = new AtomicReference<>();
        assertTrue(loginUntil(() -> answer.get() != null, answer::set));
        // The callback gets the server's answer text unchanged.
        assertEquals(server.answer, answer.get());
        assertTrue(sent("/login?", "uid=u-7&", "regTime=1700000007&", "app_id=1001&", "channel_id=1&", "pkg=com.quavoto.plugins&"));

        server.answer = "not json";
        // No callback is passed, since only the "login ex:" log line is awaited; the user saved
        // earlier must stay.
        assertTrue(loginUntil(() -> ShadowLog.getLogsForTag("TOMATOLOG").stream().anyMatch(item -> item.msg.startsWith("login ex:")), null));
        assertEquals("u-7", UserManager.getUID());
    }

    @Test
    public void adLogsReachTheServerUnlessTurnedOff() throws Exception {
        ControlItem item = new ControlItem();
        item.mProduct = SProduct.csj;
        item.mType = SType.Video;
        item.mUnitParam = "video_1";
        // The "off" log is sent with sending turned off, and the finally restores the flag so
        // later logs and tests send again.
        AppConfig.isSendAdLog = false;
        try {
            LogManager.getLogger().onAdPlayResultLog(-1, item, "18", "off");
        } finally {
            AppConfig.isSendAdLog = true;
        }
        LogManager.getLogger().onAdPlayResultLog(-1, item, "18", "on");
        assertTrue(LocalServer.waitFor(() -> sent("/log?", "product=csj&", "ad_type=1&", "code=-1&", "msg=18&", "msg1=on&")));
        // a value is form-encoded
        LogManager.getLogger().onAdPlayResultLog(-1, item, "18", "a&b=c+d e");
        assertTrue(LocalServer.waitFor(() -> sent("/log?", "msg1=a%26b%3Dc%2Bd+e&")));
        // Checked after the later logs have arrived, so an "off" request would have had time to be
        // recorded had it been sent.
        assertFalse(sent("msg1=off&"));
    }
}
