/*
 * Mutable holder pairing an SProduct with its app id, key and reward strings.
 */
package com.quavoto.plugins.item;

import com.quavoto.plugins.module.SProduct;

public class ProductConfig {
    public String mAppId;
    public String mAppKey;
    public String mAppReward;

    public SProduct mProduct;
}
