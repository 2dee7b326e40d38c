/*
 * Concrete LogBase that turns each ad event into a bracketed one-line message and passes it to
 * LogHelper, mostly at info level.
 */
package com.quavoto.plugins.log;

import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

public class EmptyLogger extends LogBase {
    @Override
    public void onStartLoadLog(SProduct product, SType type) {
        // String concatenation prints a null product or type as "null" rather than failing.
        LogHelper.printI("[" + product + ", " + type + "] onStartLoadLog");
    }

    @Override
    public void onLoadResultLog(ControlItem item, boolean success, String code, String msg) {
        // Reads fields of item, so a null ControlItem throws NullPointerException; msg is not part
        // of the output.
        LogHelper.printI("[" + item.mProduct + ", " + item.mType + ", "
                + item.mUnitParam + "] onLoadResultLog >>> [" + success + ", " + code + "]");
    }

    @Override
    public void onAdPlayStartLog(int code, ControlItem item, String msg) {
        // As above, a null item throws, and msg is not printed.
        LogHelper.printI("[" + item.mProduct + ", " + item.mType + ", "
                + item.mUnitParam + ", " + code + "] onAdPlayStartLog");

    }

    @Override
    public void onAdPlayResultLog(int code, ControlItem item, String result, String msg) {
        // Goes through printE, unlike the other events, and leaves mUnitParam and msg out of the
        // line.
        LogHelper.printE("[" + item.mProduct + ", " + item.mType + ", " + code + "] onAdPlayResultLog == " + result);

    }

    @Override
    public void onClickPlayVideoAdLog(String productName, int type) {
        // The printed line carries only the numeric type.
        LogHelper.printI(type + " onClickPlayVideoAdLog");
    }
}
