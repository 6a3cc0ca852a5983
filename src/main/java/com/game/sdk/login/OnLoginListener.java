/*
 * Two-method callback the game implements to receive login data or a LoginErrorMsg.
 */
package com.game.sdk.login;

/**
 * 登录结果回调：成功带会员 id 和 token，失败带错误信息。
 */
public interface OnLoginListener {

    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg errorMsg);
}
