/*
 * Callback pair that reports whether SDK initialization succeeded, each with a message.
 */
package com.game.sdk.init;

/**
 * SDK 初始化结果回调（JSBridge 的 ChannelInit 用）。
 */
public interface InitCallback {

    void onInitSuccess(String msg);

    void onInitFail(String msg);
}
