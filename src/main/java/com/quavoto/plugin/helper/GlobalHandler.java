/*
 * Gives code a shared Handler bound to the main looper, so work can run on the UI thread.
 * executeOnMainThread posts a Runnable at once, and waitForSeconds reports back after a delay.
 * getInstance creates the single instance lazily on first use.
 */
package com.quavoto.plugin.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quavoto.plugins.callbacks.BooleanResultCB;

public class GlobalHandler {
    private static GlobalHandler mInstance;
    private GlobalHandler() {}

    /**
     * Because the Handler uses the main looper, posted runnables and handleMessage run on the main
     * thread whatever thread posted them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.e("Unity", "handleMessage:"+msg.what);
            switch (msg.what) {
                case 1: {

                }
                break;
            }
        }
    };
    public static GlobalHandler getInstance() {
        if(mInstance == null)
            mInstance = new GlobalHandler();
        return mInstance;
    }

    /**
     * Seconds become milliseconds by truncation, so 1.5 gives 1500 ms and 0.0004 gives 0. The
     * callback always receives true, and a null callback turns the call into a plain delay.
     */
    public void waitForSeconds(float time, final BooleanResultCB callback) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(callback != null)
                    callback.OnResult(true);
            }
        }, (long) (time*1000));
    }

    public void executeOnMainThread(Runnable runnable) {
        mHandler.post(runnable);
    }
}
