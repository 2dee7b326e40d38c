/*
 * Connects the channel plugin interfaces to the Umeng analytics SDK. onApplicationStart reads the
 * Umeng key from config, builds a channel id and pre-initializes the SDK. It stores a callback in
 * ProtocolTaskMsg.tasks under PROTOCOL_CALL, and full initialization happens only when that
 * callback runs. Pause, resume and exit hooks forward to UMGameAgent. sendEvent sends three level
 * event names to level tracking and every other name to custom event reporting.
 */
package com.quavoto.plugin.plat;

import android.app.Activity;
import android.content.Context;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.PropertyHelper;
import com.quavoto.plugin.helper.Tools;
import com.quavoto.plugin.inf.AbstractChannel;
import com.quavoto.plugin.inf.ChannelBase;
import com.quavoto.plugin.inf.StatsBase;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.ProtocolTaskMsg;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

public class ChannelUMENG extends AbstractChannel implements StatsBase {
    private static ChannelUMENG _instance = null;
    private ChannelUMENG(){}

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static ChannelBase getInstance() {
        if (_instance == null) {
            _instance = new ChannelUMENG();
        }
        return _instance;
    }

    private String umengKey;
    private String channelId;

    @Override
    public void onApplicationStart(Context context) {
        //初始化友盟主键
        umengKey = PropertyHelper.readConfig(context, "umeng_key", "");
        // The game's channel id gets a "C" prefix, so an id of 1001 is reported as "C1001".
        channelId = "C" + Tools.readGameInfo().channelId;
        LogHelper.printI(umengKey + " ==> " + channelId);
        //预初始化
        UMConfigure.preInit(context, umengKey, channelId);
        // Full SDK and game-agent init are deferred to this callback, which reads umengKey and
        // channelId when it runs, so onApplicationStart must have set them first.
        ProtocolTaskMsg.tasks.put(ProtocolTaskMsg.PROTOCOL_CALL, new ProtocolTaskMsg.ProtocolAgreeCallback() {
            @Override
            public void callback(Activity activity) {
                UMConfigure.init(activity, umengKey, channelId, UMConfigure.DEVICE_TYPE_PHONE, null);//Android
                //游戏初始化
                UMGameAgent.init(activity);
            }
        });
    }

    @Override
    public boolean exitGame() {
        //Application 结束运行
        UMGameAgent.onKillProcess(AppConfig.getContext());
        // Always returns false after telling the SDK that the process is ending.
        return false;
    }

    @Override
    public void onGamePause(Activity activity) {
        UMGameAgent.onPause(activity);
    }

    @Override
    public void onGameResume(Activity activity) {
        UMGameAgent.onResume(activity);
    }

    @Override
    public void sendEvent(Context context, String eventName, Object data) {
        LogHelper.printE("sendEvent,"+eventName+","+data);

        // The three level cases cast data to a HashMap and read its "level" entry as a String, so
        // they need a non-null map. In the default case, null data sends a plain event with no
        // parameters.
        switch (eventName) {
            case "sp_startLevel":
                startLevel((String)((HashMap)data).get("level"));
                break;
            case "sp_finishLevel":
                finishLevel((String)((HashMap)data).get("level"));
                break;
            case "sp_failLevel":
                failLevel((String)((HashMap)data).get("level"));
                break;
            default:
                //统计点击数据
                if (data != null)
                    MobclickAgent.onEventObject(context, eventName, (HashMap)data);
                else
                    MobclickAgent.onEvent(context, eventName);
        }
    }

    /**
     * 开始关卡
     * @param level
     */
    private void startLevel(String level){
        UMGameAgent.startLevel(level);
    }

    /**
     * 通关关卡
     * @param level
     */
    private void finishLevel(String level){
        UMGameAgent.finishLevel(level);
    }

    /**
     * 通关失败
     * @param level
     */
    private void failLevel(String level){
        UMGameAgent.failLevel(level);
    }
}
