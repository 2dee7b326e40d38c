/*
 * Provides a shared static map and string constants for protocol handling, along with callback
 * interfaces for showing a protocol and reacting once it is accepted.
 */
package com.quavoto.plugins;

import android.app.Activity;

import com.quavoto.plugins.callbacks.BooleanResultCB;

import java.util.HashMap;
import java.util.Map;

public class ProtocolTaskMsg {


    /**
     * Public and mutable, shared by all callers; values are plain Object, so readers must cast.
     */
    public static Map<String, Object> tasks = new HashMap<>();
    @Deprecated
    public static final String PROTOCOL_TASK = "PROTOCOL_TASK";
    public static final String PROTOCOL_CALL = "PROTOCOL_CALL";


    @Deprecated
    public interface ProtocolTask {
        void showProtocol(Activity activity, BooleanResultCB callback);
    }

    public interface ProtocolAgreeCallback {
        void callback(Activity activity);
    }
}
