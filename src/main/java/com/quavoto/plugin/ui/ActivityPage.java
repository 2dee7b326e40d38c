/*
 * Declares an empty public class with no fields or methods.
 */
package com.quavoto.plugin.ui;

public class ActivityPage {
}
