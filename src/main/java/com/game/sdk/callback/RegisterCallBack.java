/*
 * Bridges registration page JavaScript results back to native code.
 */
package com.game.sdk.callback;

/**
 * 注册网页（js）回调
 */
public interface RegisterCallBack {

    void jsCallBack(String flag, String username, String password, String extra, String msg);
}
