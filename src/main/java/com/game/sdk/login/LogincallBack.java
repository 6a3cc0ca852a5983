/*
 * Plain public fields for member id and user token, set directly by callers.
 */
package com.game.sdk.login;

/**
 * 登录成功后交给游戏的数据。
 */
public class LogincallBack {
    public String mem_id;
    public String user_token;
}
