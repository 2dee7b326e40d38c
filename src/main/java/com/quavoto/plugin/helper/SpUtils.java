/*
 * Wraps the app's private SharedPreferences file, named after the package, with int and string
 * getters and setters. getSP returns null when no Context is available. The resulting
 * NullPointerException is caught like any other error, so getters return the default and setters
 * do nothing. Setters use commit, which writes synchronously and blocks the calling thread.
 */
package com.quavoto.plugin.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private static SharedPreferences getSP(){
        Context context = AppConfig.getContext();
        if (context == null) {
            return null;
        }

        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void setIntToSp(String key, int value) {
        try {
            getSP().edit().putInt(key, value).commit();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getIntFromSp(String key, int defValue) {
        try {
            return getSP().getInt(key, defValue);
        }catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }


    public static void setStringToSp(String key, String value) {
        try {
            getSP().edit().putString(key, value).commit();
        }catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }


    public static String getStringFromSp(String key, String defValue) {
        try {
            return getSP().getString(key, defValue);
        }catch (java.lang.Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

}
