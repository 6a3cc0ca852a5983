/*
 * Two-method callback for role report results, carrying untyped Object payloads in either case.
 */
package com.game.sdk.login;

/**
 * 创建/升级角色上报的结果回调。
 */
public interface RolekCallback {

    void onSuccess(Object msg);

    void onFailure(Object msg);
}
