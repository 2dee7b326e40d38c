/*
 * Runs a login request on a background thread and keeps the returned user data in the shared
 * key/value store, from which the uid and registration time are read back. userLogin posts an
 * empty JSON object to the URL configured under login_url. It saves the response's data object
 * under user_info through DataFileUtil, then hands the raw response text to the callback. An
 * atomic flag lets only one login run at a time, and a call made while one is in flight returns at
 * once without ever calling the callback.
 */
package com.quavoto.plugin.func;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.DataFileUtil;
import com.quavoto.plugin.helper.PropertyHelper;
import com.quavoto.plugin.net.NetConnect;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.callbacks.StringResultCB;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class UserManager {
    public static void userLogin(final StringResultCB callback) {
        // compareAndSet claims the flag only if no login is running. The finally block releases
        // it, so a failed request still allows a later retry.
        if(!mLoginFlag.compareAndSet(false, true))
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.printE("login start");
                    JSONObject params = new JSONObject();
                    String content = NetConnect.doExecute(PropertyHelper.readConfig(AppConfig.getContext(), "login_url", ""), params);
                    // If the response is not valid JSON, this throws. The exception is only
                    // logged, so the callback is not called.
                    JSONObject json = new JSONObject(content);

                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        saveUserInfo(data);
                    }

                    if (callback != null) {
                        // The callback runs on the worker thread, not on the caller's thread.
                        callback.OnResult(content);
                    }

                } catch (Exception e) {
                    LogHelper.printE("login ex:" + e.getMessage());
                    e.printStackTrace();
                } finally {
                    mLoginFlag.set(false);
                }
            }
        }).start();
    }

    public static String getRegTime() {
        return getUserInfo("regTime");
    }

    public static String getUID() {
        return getUserInfo("uid");
    }

    private static String getUserInfo(String key) {
        try {
            // A missing file or key gives an empty string, because the default parses to an empty
            // object and optString returns an empty string for absent keys.
            return new JSONObject(DataFileUtil.readFromFile("user_info", "{}")).optString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static AtomicBoolean mLoginFlag = new AtomicBoolean(false);

    public static void saveUserInfo(JSONObject data) {
        try {
            DataFileUtil.saveToFile("user_info", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
