/*
 * Stand-in for Umeng's game statistics agent (com.umeng.umsdk:game is not served by any package
 * registry): each call is handed on to the real MobclickAgent of com.umeng.umsdk:common; see README.
 */
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onKillProcess(Context context) {
        MobclickAgent.onKillProcess(context);
    }

    public static void startLevel(String level) {
        MobclickAgent.onEvent(mContext, "startLevel", level);
    }

    public static void finishLevel(String level) {
        MobclickAgent.onEvent(mContext, "finishLevel", level);
    }

    public static void failLevel(String level) {
        MobclickAgent.onEvent(mContext, "failLevel", level);
    }
}
