/*
 * Turns ad lifecycle events into a console line and a JSON report. Each hook reduces its arguments
 * to a product name, an ad-type value, an event code and two message strings, then passes them to
 * sendToServer. Loading uses fixed codes (1000 for start, 1001 or 1002 for the result). The play
 * hooks forward the caller's code. The click hook sends the click type as the code, with message
 * "22" and the Video type.
 */
package com.quavoto.plugins.log;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.PropertyHelper;
import com.quavoto.plugin.net.NetConnect;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

import org.json.JSONObject;

public class ServerLog extends LogBase {

    @Override
    public void onStartLoadLog(SProduct product, SType type) {
        LogHelper.printE("发送广告加载日志:[" + product + ", " + type + "]");
        sendToServer(product.getProductName(), type.getVal(), 1000, "1", "");
    }

    @Override
    public void onLoadResultLog(ControlItem item, boolean success, String code, String msg) {
        LogHelper.printE("发送广告加载结果日志:[" + item.mProduct
                + ", " + item.mType + ", " + item.mUnitParam + ", " + success + ", " + code + ", " + msg + "]");
        // Success and failure share one hook and differ only in code, 1001 versus 1002; the
        // caller's code goes into "msg".
        sendToServer(item.mProduct.getProductName(), item.mType.getVal(), success ? 1001 : 1002, code, msg);
    }

    @Override
    public void onAdPlayStartLog(int code, ControlItem item, String msg) {
        LogHelper.printE("发送广告开始播放日志:[" + item.mProduct
                + ", " + item.mType + ", " + item.mUnitParam + ", " + code + "]");
        sendToServer(item.mProduct.getProductName(), item.mType.getVal(), code, msg, "");
    }

    @Override
    public void onAdPlayResultLog(int code, ControlItem item, String result, String msg) {
        LogHelper.printE("发送广告播放结果日志:[" + item.mProduct
                + ", " + item.mType + ", " + item.mUnitParam + ", " + code + ", " + result + ", " + msg + "]");
        sendToServer(item.mProduct.getProductName(), item.mType.getVal(), code, result, msg);
    }

    @Override
    public void onClickPlayVideoAdLog(String productName, int type) {
        LogHelper.printE("上传用户点击视频入口日志:[" + type + "]_" + productName);
        // productName comes from the caller rather than a ControlItem, and the ad type is always
        // Video.
        sendToServer(productName, SType.Video.getVal(), type, "22", "");
    }


    private void sendToServer(String productName, int adType, int code, String msg, String msg1){
        // Reporting is switched off globally by AppConfig.isSendAdLog; in that case nothing is
        // built and no thread is started.
        if (!AppConfig.isSendAdLog) {
            return;
        }
        // If a put fails, it is only printed, and the partly filled object is still sent.
        final JSONObject params = new JSONObject();
        try {
            params.put("product", productName);
            params.put("ad_type", adType);
            params.put("code", code);
            params.put("msg", msg);
            params.put("msg1", msg1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each report starts its own thread, so the network call stays off the caller's thread.
        // The target URL is read from the "log_url" config entry every time a report runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetConnect.doExecute(PropertyHelper.readConfig(AppConfig.getContext(), "log_url", ""), params);
            }
        }).start();
    }
}
