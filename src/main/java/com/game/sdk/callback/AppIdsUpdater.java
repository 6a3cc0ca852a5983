/*
 * Reports the OAID once read, giving an empty string on failure.
 */
package com.game.sdk.callback;

/**
 * 设备标识（OAID）读取结果，读不到时为空串。
 */
public interface AppIdsUpdater {

    void OnIdsAvalid(String oaid);
}
