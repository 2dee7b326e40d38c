/*
 * Mutable data holder bundling one native ad's identifier, display content, logo bitmap and its
 * click and display result callbacks.
 */
package com.quavoto.plugins.item;

import android.graphics.Bitmap;

import com.quavoto.plugins.callbacks.BooleanResultCB;

public class NativeAdItem {
    public int id;
    public String btnTxt;
    public String imageUrl;

    public BooleanResultCB clickCB;
    public BooleanResultCB displayCB;

    public Bitmap adlogo;

}
