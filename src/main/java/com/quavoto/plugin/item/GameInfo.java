/*
 * Plain mutable holder for a packaged game's channel, app, signature, version and package
 * identifiers.
 */
package com.quavoto.plugin.item;

/**
 * sdk打包渠道的游戏的ID
 */
public class GameInfo {
    public String channelId;
    public int appId;
    public String sign;
    public int versionCode;
    public String versionNane;
    public String pkg;
}
