/*
 * Reports the real-name verification result as success or failure text.
 */
package com.game.sdk.callback;

/**
 * 实名认证结果回调。
 */
public interface RealNameCallback {

    void onRealSuccess(String msg);

    void onRealFail(String msg);
}
