/*
 * Listener contract for the stages of one ad playback (start, skip, failure, success, close and
 * reload), each given the ControlItem concerned.
 */
package com.quavoto.plugins.life;

import com.quavoto.plugins.item.ControlItem;

public interface AdLifeCycle {
    void onBeginPlay(int code, ControlItem item);

    void onPlaySkip(int code, ControlItem item);

    void onPlayFail(int code, ControlItem item, String msg);

    void onPlaySuccess(int code, ControlItem item);

    void onClose(int code, ControlItem item);

    /**
     * Unlike the other stages, reload carries no int code.
     */
    void onReload(ControlItem item);
}
