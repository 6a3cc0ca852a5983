/*
 * Called once the user confirms a prompt such as the privacy agreement.
 */
package com.game.sdk.callback;

/**
 * 按钮确认回调
 */
public interface ClickCallback {

    void confirm();
}
