/*
 * Stand-in for the Xiaomi game-center SDK, which is not served by any package registry.
 * A plain sign-in service with just the members that ChannelMI calls; see README.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
    private String appId;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
