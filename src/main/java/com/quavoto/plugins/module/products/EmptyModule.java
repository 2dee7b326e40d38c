/*
 * Singleton placeholder module for SProduct.EMPTY. It supports no ad type, never reports a unit as
 * ready, and its load does nothing, so loading through it has no effect.
 */
package com.quavoto.plugins.module.products;

import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

public class EmptyModule extends Module {
    private static EmptyModule _instance = new EmptyModule();

    public static EmptyModule getInstance() {
        return _instance;
    }

    private EmptyModule() {

    }

    @Override
    protected void loadAd(ControlItem control) {

    }

    @Override
    public SProduct getProduct() {
        return SProduct.EMPTY;
    }

    @Override
    public boolean hasType(SType type) {
        return false;
    }

    @Override
    public boolean isLoadReady(ControlItem control) {
        return false;
    }
}
