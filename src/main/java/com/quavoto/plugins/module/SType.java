/*
 * Ad formats with a two-way mapping to integer codes 0 to 5; Fault is the fallback for any code
 * outside that range.
 */
package com.quavoto.plugins.module;

public enum SType {
    Fault,
    ScreenAd,
    Video,
    Banner,
    Native,
    OpenScreen,
    FullVideo;

    /**
     * Example: getType(3) returns Native, while getType(6) or getType(-1) falls through the switch
     * to Fault.
     */
    public static SType getType(int value) {
        switch (value) {
            case 0:
                return ScreenAd;
            case 1:
                return Video;
            case 2:
                return Banner;
            case 3:
                return Native;
            case 4:
                return OpenScreen;
            case 5:
                return FullVideo;
        }
        return Fault;
    }

    /**
     * Inverse of getType for the six real formats; Fault yields -1, which getType maps back to
     * Fault.
     */
    public int getVal() {
        switch (this) {
            case ScreenAd:
                return 0;
            case Video:
                return 1;
            case Banner:
                return 2;
            case Native:
                return 3;
            case OpenScreen:
                return 4;
            case FullVideo:
                return 5;
        }
        return -1;
    }
}
