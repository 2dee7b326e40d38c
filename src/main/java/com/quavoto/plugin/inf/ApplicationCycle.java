package com.quavoto.plugin.inf;

import android.app.Application;
import android.content.res.Configuration;

/**
 * 应用生命周期回调
 */
public interface ApplicationCycle {

    /**
     * called when the base context is attached.
     *
     * @param context target application context
     */
    void attachBaseContext(Application context);

    /**
     * see {@link android.app.Application#onCreate()}.
     *
     * @param context target application context
     */
    void onApplicationCreate(Application context);

    /**
     * see {@link android.app.Application#onConfigurationChanged(Configuration configuration)}.
     *
     * @param context      target application context
     * @param newConfig contains the new configuration.
     */
    void onApplicationConfigurationChanged(Application context, Configuration newConfig);

    /**
     * see {@link android.app.Application#onTerminate()}.
     *
     * @param context target application context
     */
    void onApplicationTerminate(Application context);

}
