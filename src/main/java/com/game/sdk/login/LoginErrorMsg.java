/*
 * Plain holder pairing a login error code with its message; the fields are public and mutable.
 */
package com.game.sdk.login;

/**
 * 登录失败的错误码和提示。
 */
public class LoginErrorMsg {
    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
