/*
 * One-method callback; implementers must handle a null UserInfo.
 */
package com.game.sdk.login;

import com.game.sdk.bean.UserInfo;

/**
 * 读取账号 / 延时任务完成后回调，info 可以为 null
 */
public interface LoginResultListener {

    void onResult(UserInfo info);
}
