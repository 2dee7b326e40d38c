/*
 * Sets up the app process: it installs MultiDex, starts PluginAPI and hands each Application
 * lifecycle event to every ApplicationCycle that CycleManager returns. When
 * AppConfig.splashAdCount is -1, it also keeps TomatoEnter.ActivityCount equal to the number of
 * activities created but not yet destroyed. getProcessName is a static helper that finds a process
 * name from a pid.
 */
package com.quavoto.plugins;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.inf.ApplicationCycle;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.callbacks.StringResultCB;

import java.util.List;

public class MainApplication extends Application {
    public static final String TAG = "ApplicationTest";

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before any code that may need classes from secondary
        // dex files, which is why it comes before PluginAPI.init and the cycle callbacks.
        MultiDex.install(this);

        // The callback only logs that init finished; the openid it receives is not stored here.
        PluginAPI.init(this, new StringResultCB() {
            @Override
            public void OnResult(String openid) {
                LogHelper.printI("PluginAPI init is completed");
            }
        });
        // Cycles receive this Application itself rather than the raw base context, after
        // PluginAPI.init has been called.
        for(ApplicationCycle ac : CycleManager.getApplicationCycles()){
            ac.attachBaseContext(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // super.onCreate runs first, then each cycle in the order CycleManager returns them.
        for(ApplicationCycle ac : CycleManager.getApplicationCycles()){
            ac.onApplicationCreate(this);
        }
        // The activity counter is only kept up when splashAdCount is -1; for any other value the
        // callbacks are never registered and ActivityCount is not changed here.
        if (AppConfig.splashAdCount == -1)
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Incremented on create and decremented on destroy, so creating two activities
                    // and destroying one leaves the count at 1.
                    TomatoEnter.ActivityCount++;
                    Log.i(TAG, "onActivityCreated: count=" + TomatoEnter.ActivityCount+","+activity.getLocalClassName());
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    Log.i(TAG, "onActivityStarted: "+activity.getLocalClassName());
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    Log.i(TAG, "onActivityResumed: "+activity.getLocalClassName());
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Log.i(TAG, "onActivityPaused: "+activity.getLocalClassName());
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    Log.i(TAG, "onActivityStopped: "+activity.getLocalClassName());
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    Log.i(TAG, "onActivitySaveInstanceState: "+activity.getLocalClassName());
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    TomatoEnter.ActivityCount--;
                    Log.i(TAG, "onActivityDestroyed: count=" + TomatoEnter.ActivityCount+","+activity.getLocalClassName());
                }
            });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for(ApplicationCycle ac : CycleManager.getApplicationCycles()){
            ac.onApplicationTerminate(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for(ApplicationCycle ac : CycleManager.getApplicationCycles()){
            ac.onApplicationConfigurationChanged(this, newConfig);
        }
    }

    /**
     * 获取指定进程的名称
     *
     * @param context
     * @param pid
     * @return
     */
    public static String getProcessName(Context context, int pid) {
        // Scans the running processes the system reports and returns the name of the first one
        // whose pid matches; it returns null when the list is null or empty or when no entry
        // matches.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses != null && !runningAppProcesses.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo proInfo : runningAppProcesses) {
                if (proInfo.pid == pid) {
                    return proInfo.processName;
                }
            }
        }
        return null;
    }

    private boolean checkApplication() {
        return true;
    }
}
