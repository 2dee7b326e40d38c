/*
 * One-method contract for sending a statistics event from a context.
 */
package com.quavoto.plugin.inf;

import android.content.Context;

public interface StatsBase {
    /**
     * 发送统计事件
     */
    void sendEvent(Context activity, String s, Object str);

}
