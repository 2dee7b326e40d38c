/*
 * Lazily creates one ServerLog on first use and returns that same instance on every later call.
 */
package com.quavoto.plugins.log;

public class LogManager {
    private static LogBase mLogger;

    public static LogBase getLogger() {
        if (mLogger == null) mLogger = new ServerLog();
        return mLogger;
    }
}
