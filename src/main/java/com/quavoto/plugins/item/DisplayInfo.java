/*
 * Plain holder for a rectangle's size and its position, measured from the bottom-left corner.
 */
package com.quavoto.plugins.item;

public class DisplayInfo {
    public int xByLeftBottom;
    public int yByLeftBottom;

    public int width;
    public int height;
}
