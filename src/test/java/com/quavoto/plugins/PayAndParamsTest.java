/*
 * Checks pay points read from the bundled asset and that a replacement set with an incomplete
 * entry is refused. It also checks the cache that maps request ids to pay points, and remote
 * params, where a null update keeps the earlier values and numbers come back as strings.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.quavoto.plugin.func.ParamControlManager;
import com.quavoto.plugin.pay.PayHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayAndParamsTest {

    @Test
    public void payPointsFromTheAsset() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("gold_100", PayHelper.getPayInfo(context, 1).payId);
        JSONObject infos = new JSONObject(PayHelper.getPaymentInfos(context));
        assertEquals(3, infos.length());
        assertEquals("No ads", infos.getJSONObject("3").getString("name"));
        assertEquals(0, infos.getJSONObject("3").getInt("reBuy"));

        // an entry without its fields leaves the infos as they were
        PayHelper.setPayInfos("{\"1\":{\"payId\":\"broken\"}}");
        assertEquals("gold_100", PayHelper.getPayInfo(context, 1).payId);

        // A request id maps to its pay point until it is removed.
        PayHelper.addRequestIdToCache("req-1", 2);
        assertEquals(2, PayHelper.getCacheRequestIds().get("req-1"));
        PayHelper.removeCacheRequestId("req-1");
        assertFalse(PayHelper.getCacheRequestIds().containsKey("req-1"));
    }

    @Test
    public void remoteParams() throws Exception {
        ParamControlManager.onGotParams(new JSONObject("{\"show_ads\":\"1\",\"max_level\":30}"));
        // A null update is ignored, so the params set just before remain.
        ParamControlManager.onGotParams(null);
        assertEquals("1", ParamControlManager.getParam("show_ads", "0"));
        // The number 30 is read back as the string "30".
        assertEquals("30", ParamControlManager.getParam("max_level", "0"));
        assertEquals("none", ParamControlManager.getParam("missing", "none"));
    }
}
