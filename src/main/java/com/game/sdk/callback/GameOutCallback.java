/*
 * Result of the exit prompt; each prompt reports exactly one of the two.
 */
package com.game.sdk.callback;

/**
 * 退出游戏提示的结果：确认退出走 onSuccess，取消走 onFail。
 */
public interface GameOutCallback {

    void onSuccess(String msg);

    void onFail(String msg);
}
