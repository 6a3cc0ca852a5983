/*
 * Generic result callback; on verification success the result carries the check's result.
 */
package com.game.sdk.callback;

/**
 * 通用结果回调：验证码通过时带回结果（数美 rid）。
 */
public interface AllCallback {

    void onAllResult(Object result);
}
