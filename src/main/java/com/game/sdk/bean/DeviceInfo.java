/*
 * Device fields for the shared parameters of encrypted requests; every field starts as an empty
 * string rather than null.
 */
package com.game.sdk.bean;

/**
 * 加密请求公共参数里的设备字段（ParamsObjUtil.setPublicParams）。
 */
public class DeviceInfo {
    public String imei = "";
    public String deviceinfo = "";
    public String userua = "";
    public String androidid = "";
    public String mac = "";
    public String uuid = "";
    public String oaid = "";
}
