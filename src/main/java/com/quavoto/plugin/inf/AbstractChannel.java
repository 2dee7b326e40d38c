/*
 * Gives every channel callback a do-nothing default, so a concrete channel subclass overrides only
 * the hooks it needs. Each Context-taking lifecycle entry point casts its argument to Activity and
 * forwards it to the matching @Deprecated Activity overload. onApplicationCreate forwards to
 * onApplicationStart in the same way, so overriding either name receives the event. Login, payment
 * and exit return false and moreGame only logs, so callers see each feature as unhandled until a
 * subclass replaces it. The class holds no state.
 */
package com.quavoto.plugin.inf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.callbacks.PayCallback;
import com.quavoto.plugins.callbacks.StringResultCB;

/**
 * The class is not abstract, so it can be instantiated directly as a channel on which every call
 * is a no-op.
 */
public class AbstractChannel implements ChannelBase {

    @Override
    public void attachBaseContext(Application context) {
    }

    @Override
    public void onApplicationCreate(Application context) {
        // A subclass that overrides only the Context overload onApplicationStart still runs when
        // the application is created.
        onApplicationStart(context);
    }

    @Deprecated @Override
    public void onApplicationStart(Context context) {
    }

    @Override
    public void onApplicationConfigurationChanged(Application context, Configuration newConfig) {

    }

    @Override
    public void onApplicationTerminate(Application context) {

    }

    @Override
    public void onActivityCreate(Context context) {
        // The cast throws ClassCastException unless the context is an Activity, so callers must
        // pass the Activity itself, not an application context; the same holds for every forwarder
        // below.
        onCreate((Activity) context);
    }

    @Deprecated @Override
    public void onCreate(Activity activity) { }

    @Override
    public void onActivityStart(Context context) {
        onStart((Activity) context);
    }

    @Deprecated @Override
    public void onStart(Activity activity) { }

    @Override
    public void onActivityPause(Context context) {
        // Pause and resume are routed to onGamePause and onGameResume, so subclasses must override
        // those names, not onPause or onResume.
        onGamePause((Activity) context);
    }

    @Deprecated @Override
    public void onGamePause(Activity activity) { }

    @Override
    public void onActivityResume(Context context) {
        onGameResume((Activity) context);
    }

    @Deprecated @Override
    public void onGameResume(Activity activity) { }

    @Override
    public void onActivityRestart(Context context) {
        onRestart((Activity) context);
    }

    @Deprecated @Override
    public void onRestart(Activity activity) { }

    @Override
    public void onActivityNewIntent(Context context, Intent intent) {
        onNewIntent((Activity) context, intent);
    }

    @Deprecated @Override
    public void onNewIntent(Activity activity, Intent intent) { }

    @Override
    public void onActivityStop(Context context) {
        onStop((Activity) context);
    }

    @Deprecated @Override
    public void onStop(Activity activity) { }

    @Override
    public void onActivityDestroy(Context context) {
        onDestroy((Activity) context);
    }

    @Deprecated @Override
    public void onDestroy(Activity activity) { }

    @Deprecated @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityRes(Context context, int requestCode, int resultCode, Intent data) {
        // onActivityRes is the entry point; it forwards to onActivityResult, whose default ignores
        // the result.
        onActivityResult((Activity) context, requestCode, resultCode, data);
    }

    @Override
    public boolean onActivityKeyDown(Context context, int keyCode, KeyEvent event) {
        // Returns whatever onKeyDown returns; the default false tells the caller the key was not
        // consumed.
        return onKeyDown((Activity) context, keyCode, event);
    }

    @Deprecated @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onActivityConfigurationChanged(Context context, Configuration newConfig) {
        onConfigurationChanged((Activity) context, newConfig);
    }

    @Deprecated @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) { }

    @Override
    public void onActivityRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult((Activity) context, requestCode, permissions, grantResults);
    }

    @Deprecated @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) { }

    @Override
    public boolean login(BooleanResultCB listener) {
        // Returning false reports that this channel has no login; the listener is never invoked,
        // so a subclass that supports login must call it itself.
        return false;
    }

    @Override
    public boolean login(Context activity, StringResultCB listener){ return false; }

    @Override
    public boolean getPaymentInfos(StringResultCB listener) {
        return false;
    }

    @Override
    public boolean pay(int payIndex, PayCallback listener) {
        // The payIndex is ignored and the listener is never called, so a payment started on this
        // base channel gets no result through the callback.
        return false;
    }

    @Override
    public void checkAllPay(PayCallback listener) {
    }

    @Override
    public boolean exitGame() {
        // Returning false signals that the channel did not take over the exit.
        return false;
    }

    @Override
    public void moreGame() {
        // The default only writes a fixed message through LogHelper.printI and opens nothing.
        LogHelper.printI("moreGame!!!");
    }
}
