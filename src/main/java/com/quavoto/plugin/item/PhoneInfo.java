/*
 * Plain holder of device, SIM, locale and network fields, all public strings with no defaults or
 * checks.
 */
package com.quavoto.plugin.item;

/**
 * 手机的详细信息
 */
public class PhoneInfo {
    public String uuid;
    public String imsi;
    public String imei;
    public String device;
    public String country;
    public String language;
    public String operate;
    public String net;
    public String iccid;
    public String androidId;
}
