/*
 * Abstract sink for ad events, with one hook each for load start, load result, play start, play
 * result and a video-play click; subclasses such as EmptyLogger decide how each event is recorded.
 */
package com.quavoto.plugins.log;

import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

public abstract class LogBase {
    public abstract void onStartLoadLog(SProduct product, SType type);

    /**
     * Here the code is a String, while the play hooks take an int code.
     */
    public abstract void onLoadResultLog(ControlItem item, boolean success, String code, String msg);

    public abstract void onAdPlayStartLog(int code, ControlItem item, String msg);

    public abstract void onAdPlayResultLog(int code, ControlItem item, String result, String msg);

    public abstract void onClickPlayVideoAdLog(String productName, int type);
}
