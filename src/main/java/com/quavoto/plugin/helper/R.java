package com.quavoto.plugin.helper;

/**
 * Wrapper class for the R.* resources
 */
public final class R {
    private R() {
    } //prevents instantiation
}
