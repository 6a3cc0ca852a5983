/*
 * Device identifiers filled in by RomUtils.initDeviceMsg; fields stay null until that has run.
 */
package com.game.sdk.bean;

/**
 * 设备标识，RomUtils.initDeviceMsg 填写，心跳、公告等请求读取。
 */
public class GameConfig {
    public String imei;
    public String imsi;
    public String pkg;
    public String mac;
    public String serial;
    public String extraId;
    public String oaid;
    public String deviceInfo;
}
