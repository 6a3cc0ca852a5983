/*
 * Receives the device/ROM description on the UI thread.
 */
package com.game.sdk.callback;

/**
 * RomInfoTask 取到设备/系统描述后回调（UI 线程）。
 */
public interface RomInfoCallBack {

    void onSuccess(String romInfo);
}
