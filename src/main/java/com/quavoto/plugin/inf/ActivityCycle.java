/*
 * Callbacks that receive activity lifecycle, intent, result, key, configuration and
 * permission-result events. Each callback is given the activity as a plain Context.
 */
package com.quavoto.plugin.inf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

/**
 * 渠道生命周期回调
 */
public interface ActivityCycle {

    void onActivityCreate(Context activity);

    void onActivityStart(Context activity);

    void onActivityPause(Context activity);

    void onActivityResume(Context activity);

    void onActivityRestart(Context activity);

    void onActivityNewIntent(Context activity, Intent intent);

    void onActivityStop(Context activity);

    void onActivityDestroy(Context activity);

    void onActivityRes(Context activity, int requestCode, int resultCode, Intent data);

    /**
     * This is the only callback here that returns a value; the rest return void.
     */
    boolean onActivityKeyDown(Context activity, int keyCode, KeyEvent event);

    void onActivityConfigurationChanged(Context activity, Configuration newConfig);

    void onActivityRequestPermissionsResult(Context activity, int requestCode,
                                            String[] permissions,
                                            int[] grantResults);

}
