/*
 * Mutable per-module state: an init phase that starts at IDLE, a position counter and two boolean
 * callbacks.
 */
package com.quavoto.plugins.module;

import com.quavoto.plugins.callbacks.BooleanResultCB;

/**
 * 模块的初始化状态
 *
 */
public class ModuleStatus {

    public enum ModuleInitCode{
         IDLE,
        INITING,
        END,
    }

    public ModuleInitCode code=ModuleInitCode.IDLE;

    /**
     * Starts at 0, the int default.
     */
    public int currentPos;

    public BooleanResultCB mPlayCB;

    public BooleanResultCB mLifeCycle;


}
