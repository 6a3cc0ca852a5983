/*
 * One-method callback; implementers must accept a null message.
 */
package com.game.sdk.login;

import com.game.sdk.bean.CallbackMessage;

/**
 * 子页面/请求的一步完成后回调（验证码、短信、注册、实名），msg 可以为 null
 */
public interface CheckIdListener {

    void onResult(CallbackMessage msg);
}
