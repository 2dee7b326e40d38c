/*
 * Sends info and error messages to the Android log under the tag TOMATOLOG.
 */
package com.quavoto.plugin.util;

import android.util.Log;

public class LogHelper {
    public static void printI(String content) {
        Log.i("TOMATOLOG", content);
    }
    public static void printE(String content) {
        Log.e("TOMATOLOG", content);
    }
}
