/*
 * Holds a single process-wide counter that starts at zero and any code can change.
 */
package com.quavoto.plugins;

public class TomatoEnter {
    public static int ActivityCount = 0;
}
