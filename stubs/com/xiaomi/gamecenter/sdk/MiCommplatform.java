/*
 * Stand-in for the Xiaomi game-center SDK, which is not served by any package registry.
 * A plain sign-in service with just the members that ChannelMI calls; see README.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.ArrayList;

public class MiCommplatform {
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_FAILED = -102;
    public static final int EXIT_CONFIRMED = 10001;

    private static MiCommplatform instance = new MiCommplatform();

    private MiAppInfo appInfo;
    private boolean userAgreed;

    public static MiCommplatform getInstance() {
        return instance;
    }

    public static void setNeedCheckPayment(boolean check) {
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        // a new launch: the user agrees again
        instance.appInfo = appInfo;
        instance.userAgreed = false;
        listener.finishInitProcess(new ArrayList<String>(), 0);
        listener.onMiSplashEnd();
    }

    public void requestPermission(Activity activity) {
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        boolean ready = appInfo != null && !TextUtils.isEmpty(appInfo.getAppId()) && userAgreed;
        listener.finishLoginProcess(ready ? LOGIN_SUCCESS : LOGIN_FAILED, ready ? new MiAccountInfo() : null);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(EXIT_CONFIRMED);
    }
}
