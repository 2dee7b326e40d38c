/*
 * Holds process-wide settings and the Context that the helpers use for files, preferences and
 * system services. getContext returns the Context passed to setContext. If none was set, it
 * fetches the running Application by reflection on ActivityThread and caches it, so later calls
 * skip the reflection.
 */
package com.quavoto.plugin.helper;

import android.content.Context;

import com.quavoto.plugin.util.LogHelper;

import java.lang.reflect.Method;

public class AppConfig {
    private static Context mContext;
    public static int refreshTime;
    public static int splashAdCount = 1;
    public static boolean isSendAdLog = true;

    public static boolean isDebugModel;

    public static void setContext(Context context) {
        LogHelper.printE("setContext==>" + context);
        mContext = context;
    }

    public static Context getContext() {
        if(mContext != null)
            return mContext;

        try{
            Class c=Class.forName("android.app.ActivityThread");
            Method m1=c.getMethod("currentActivityThread",new Class[]{});
            Object ct=m1.invoke(null,new Object[]{});
            Method m2=c.getMethod("getApplication",new Class[]{});
            Object app =m2.invoke(ct,new Object[]{});
            mContext = (Context)app;
            return mContext;
        }catch(Exception| Error e){}

        return null;
    }
}
