/*
 * Carries one message between login and registration pages; action picks how the other fields are
 * read.
 */
package com.game.sdk.bean;

/**
 * 登录、注册各页面之间传递的消息
 */
public class CallbackMessage {
    /** 消息类型：initAccount、verCodeSuecss、verCodeCacel、fastRegisterErr、telRegisterMsg、telRegisterMsgErr */
    public String action;
    public String username;
    public String password;
    /** 验证码校验通过后的结果（注册时传给服务器） */
    public String verifyCode;
    public String imgCode;
}
