/*
 * Reads the key/value file "apk_info.cnf" through DataFileUtil and parses it as
 * java.util.Properties. The result is cached in a static field, so the file is read only once per
 * process. readConfig looks up one key in that cached set and returns the default when the key is
 * absent.
 */
package com.quavoto.plugin.helper;

import android.content.Context;

import java.io.StringReader;
import java.util.Properties;

public class PropertyHelper {
    private static  Properties properties;

    public static Properties readProperty(Context context) {
        // Once cached, the passed context is ignored on every later call.
        if(properties != null)
            return properties;

        if(context == null)
            context = AppConfig.getContext();

        String config = DataFileUtil.readToString(context, "apk_info.cnf");
        // The field is assigned before load runs, so a parse error still caches a partial or empty
        // set and later calls do not retry.
        properties = new Properties();

        try {
            properties.load(new StringReader(config));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return properties;

    }

    public static String readConfig(Context context, String key, String defVal) {
        Properties properties = readProperty(context);
        if(properties == null)
            return defVal;

        return properties.getProperty(key, defVal);
    }
}
