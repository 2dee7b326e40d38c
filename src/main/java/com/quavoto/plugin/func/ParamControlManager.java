/*
 * Keeps a process-wide map of control parameters as strings. onGotParams copies each top-level key
 * of a JSON object into the map, and getParam reads a key back or returns the caller's default. A
 * later value for the same key replaces the earlier one, and no key is ever removed.
 */
package com.quavoto.plugin.func;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ParamControlManager {

    private static HashMap<String, String> controlParams = new HashMap<>();

    public static void onGotParams(JSONObject json) {
        if (json == null)
            return;

        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Non-string values such as numbers or booleans are stored in their text form.
                String value = json.optString(key);
                controlParams.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getParam(String key, String defaultV) {
        try {
            // A key stored with an empty string is still returned rather than defaultV.
            if (controlParams.containsKey(key)) {
                return controlParams.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultV;
    }
}
