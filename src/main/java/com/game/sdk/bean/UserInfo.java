/*
 * Holds the current account: mem_id and user_token after login, credentials and device data sent
 * when logging in or registering, and the last-login credentials used for comparison. lastusername
 * and lastpassword start as "" and the setters turn null into "", so their getters never return
 * null. mem_id and user_token are public and can also be set directly, bypassing the setters.
 */
package com.game.sdk.bean;

/**
 * 当前账号信息：登录后的会员 id 和 token，登录/注册用的账号密码和设备信息，
 * 以及上次登录记录的账号密码(默认空串，登录页直接拿来比较)。
 */
public class UserInfo {
    public String mem_id;
    public String user_token;
    private String username;
    private String password;
    private String lastusername = "";
    private String lastpassword = "";
    private String imeil;
    private String deviceinfo;
    private String agent;
    private int issend;
    private String sendcode;

    public void setMem_id(String mem_id) {
        this.mem_id = mem_id;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLastusername() {
        return lastusername;
    }

    public void setLastusername(String lastusername) {
        this.lastusername = lastusername == null ? "" : lastusername;
    }

    public String getLastpassword() {
        return lastpassword;
    }

    public void setLastpassword(String lastpassword) {
        this.lastpassword = lastpassword == null ? "" : lastpassword;
    }

    public void setImeil(String imeil) {
        this.imeil = imeil;
    }

    public void setDeviceinfo(String deviceinfo) {
        this.deviceinfo = deviceinfo;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setIssend(int issend) {
        this.issend = issend;
    }

    public void setSendcode(String sendcode) {
        this.sendcode = sendcode;
    }
}
