/*
 * Counts plays per day in preferences under keys that end with today's date, so each new day
 * starts from zero. checkCanPlayToday compares that count with the item's daily limit. A static
 * timestamp enforces a 30-second cooldown between video-to-screen conversions. An in-memory map
 * holds playing flags that reset themselves after a delay.
 */
package com.quavoto.plugins;

import com.quavoto.plugin.helper.GlobalHandler;
import com.quavoto.plugin.helper.SpUtils;
import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.module.SType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class PluginStatusControl {

    /**
     * Day-resolution pattern, so every key built from it changes at local midnight.
     */
    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd");
    private static HashMap<SType, Boolean> mTypePlayStatus = new HashMap<>();
    private static long mLastVideoConvertToScreenAdTime_SDK = 0;

    private static String getUniqDayKey() {
        return mDateFormat.format(new Date());
    }

    public static int getPlayedTimesToday(int position) {
        String key = "times__" + position + "_" + getUniqDayKey();
        // A missing key reads as 0, so an unseen position or a fresh day reports zero plays.
        return SpUtils.getIntFromSp(key, 0);
    }

    public static int getPlayedTimesToday(ControlItem item) {
        String key = "times_" + item.mProduct + "_" + item.mType + "_" + getUniqDayKey();
        return SpUtils.getIntFromSp(key, 0);
    }

    /**
     * Bumps both the position counter and the product/type counter. Each is a separate
     * read-then-write, so an item at 2 plays today is stored as 3.
     */
    public static void addPlayedTimesToday(int position, ControlItem item) {
        String key1 = "times__" + position + "_" + getUniqDayKey();
        SpUtils.setIntToSp(key1, getPlayedTimesToday(position) + 1);

        String key2 = "times_" + item.mProduct + "_" + item.mType + "_" + getUniqDayKey();
        SpUtils.setIntToSp(key2, getPlayedTimesToday(item) + 1);
    }

    public static boolean checkCanPlayToday(ControlItem item) {
        // With a limit of 3, counts 0 to 2 allow play and 3 refuses it.
        return getPlayedTimesToday(item) < item.mMaxPlayTimeLimitToday;
    }

    public static void setmLastVideoConvertToScreenAdTime_SDK() {
        PluginStatusControl.mLastVideoConvertToScreenAdTime_SDK = System.currentTimeMillis();
    }
    public static boolean checkCanAutoConvertVideoToScreenAd_SDK() {
        // The field starts at 0, so the first check passes; afterwards it waits 30,000 ms from the
        // last set call.
        return System.currentTimeMillis() - mLastVideoConvertToScreenAdTime_SDK >= 30 * 1000;
    }
    public static void setPlayStatus(SType type, boolean play) {
        mTypePlayStatus.put(type, play);

        if (play) {
            // Each true schedules its own reset, so an earlier timer can clear a flag that was set
            // again later.
            GlobalHandler.getInstance().waitForSeconds(3, new BooleanResultCB() {
                @Override
                public void OnResult(boolean result) {
                    mTypePlayStatus.put(type, false);
                }
            });
        }
    }

    public static boolean checkIsPlaying(SType type) {
        // The containsKey guard avoids unboxing a null for types never set.
        if (mTypePlayStatus.containsKey(type)) {
            return mTypePlayStatus.get(type);
        }
        return false;
    }
}
