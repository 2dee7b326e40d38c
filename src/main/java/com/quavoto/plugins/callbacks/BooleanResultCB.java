/*
 * Single-method callback that passes one boolean outcome to its caller.
 */
package com.quavoto.plugins.callbacks;

public interface BooleanResultCB {
    public void OnResult(boolean success);
}
