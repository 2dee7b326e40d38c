/*
 * Implements the channel interface on top of the MiCommplatform SDK as a single instance created
 * on first request. onApplicationCreate reads appid and appkey from config and initializes the
 * SDK. onActivityCreate requests permissions and then signals user agreement on the activity.
 * login and exitGame call into the SDK with the activity from AppConfig.getContext(), return true
 * at once, and act on the results later in callbacks.
 */
package com.quavoto.plugin.plat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.PropertyHelper;
import com.quavoto.plugin.inf.AbstractChannel;
import com.quavoto.plugin.inf.ChannelBase;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

/**
 * 小米游戏中心
 */

public class ChannelMI extends AbstractChannel{
    private static ChannelMI _instance = null;

    private ChannelMI() {}

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static ChannelBase getInstance() {
        if (_instance == null) {
            _instance = new ChannelMI();
        }
        return _instance;
    }

    @Override
    public void onApplicationCreate(Application app) {
        String appid = PropertyHelper.readConfig(app, "appid", "");
        String appkey = PropertyHelper.readConfig(app, "appkey", "");
        LogHelper.printE("appid="+appid);
        // With an empty appid the SDK is never initialized; the method logs and returns.
        if ("".equals(appid)) {
            Log.e("TOMATO", "mi must have appid config");
            return;
        }
        MiCommplatform.setNeedCheckPayment(false);
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(appid);
        appInfo.setAppKey(appkey);
        // The listener only logs; it does not look at nonGrantedPermissions or groupCode.
        MiCommplatform.Init(app, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> nonGrantedPermissions, int groupCode) {
                LogHelper.printI("init success");
            }

            @Override
            public void onMiSplashEnd() {
                LogHelper.printI("onMiSplashEnd");
            }
        });

    }

    @Override
    public void onActivityCreate(Context context) {
        // context is cast to Activity, so callers must pass an Activity; permissions are requested
        // before user agreement is signalled.
        MiCommplatform.getInstance().requestPermission((Activity) context);
        LogHelper.printI("小米同意授权 onUserAgreed");
        MiCommplatform.getInstance().onUserAgreed((Activity) context);
    }

    /**
     * true only means the login request was issued; cb later gets true when the code is 0 and
     * false for any other code.
     */
    @Override
    public boolean login(final BooleanResultCB cb) {
        // AppConfig.getContext() must return an Activity here, or the cast throws.
        MiCommplatform.getInstance().miLogin((Activity)AppConfig.getContext(), new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                LogHelper.printI("login "+code);
                if (code != 0) {
                    cb.OnResult(false);
                } else {
                    cb.OnResult(true);
                }
            }
        });
        return true;
    }

    @Override
    public boolean exitGame() {
        MiCommplatform.getInstance().miAppExit((Activity)AppConfig.getContext(), new OnExitListner() {
            @Override
            public void onExit(int code) {
                // The process is killed only for code 10001; any other code leaves it running and
                // nothing tells the caller.
                if (code == 10001) {
                    //结束调用程序
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        return true;
    }

}
