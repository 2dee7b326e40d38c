/*
 * Single-method callback that hands one string result back to its caller.
 */
package com.quavoto.plugins.callbacks;

public interface StringResultCB {
    public void OnResult(String result);
}
