/*
 * Serializable holder for a user's profile, filled from a JSON string that the server returns. The
 * JSON constructor reads each key with optString, optInt or optBoolean. A missing key therefore
 * gives an empty string, 0 or false rather than an error. Only text that does not parse as a JSON
 * object raises JSONException, which is printed and leaves every field at null, 0 or false. The
 * no-argument constructor leaves all fields unset, for callers that fill the bean through its
 * setters.
 */
package com.game.sdk.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements Serializable without declaring a serialVersionUID, so Java computes the
 * stream identifier from the class shape, and adding or removing fields changes it.
 */
public class UserInfoBean implements Serializable{

    private String id;
    private String mobile;
    private String username;
    private String nickname;
    private String avatar;
    private String email;
    private String my_code;
    private String inviter_code;
    private String invite_num;
    private String gender;
    private String sex_desc;
    private String slogan;
    private String qq;
    private String remain;
    private String integral;
    private String duobao_mysnatch;
    private String keepsigninday;
    /**
     * This is filled by optInt, so a numeric string such as "1" becomes 1, and a missing or
     * non-numeric value becomes 0.
     */
    private int identity_switch;
    private String realname;
    private String idcard;
    /**
     * This is filled by optBoolean, which gives true only for a boolean true or the string "true"
     * in any case; anything else gives false.
     */
    private boolean identity_switch_cp_control;

    public boolean isIdentity_switch_cp_control() {
        return identity_switch_cp_control;
    }

    public void setIdentity_switch_cp_control(boolean identity_switch_cp_control) {
        this.identity_switch_cp_control = identity_switch_cp_control;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getMobile() {
        return mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getMy_code() {
        return my_code;
    }
    public void setMy_code(String my_code) {
        this.my_code = my_code;
    }
    public String getInviter_code() {
        return inviter_code;
    }
    public void setInviter_code(String inviter_code) {
        this.inviter_code = inviter_code;
    }
    public String getInvite_num() {
        return invite_num;
    }
    public void setInvite_num(String invite_num) {
        this.invite_num = invite_num;
    }
    public String getQq() {
        return qq;
    }
    public void setQq(String qq) {
        this.qq = qq;
    }
    public String getSlogan() {
        return slogan;
    }
    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }
    public String getGender() {
        return gender;
    }
    public void setGender(String gender) {
        this.gender = gender;
    }
    public String getSex_desc() {
        return sex_desc;
    }
    public void setSex_desc(String sex_desc) {
        this.sex_desc = sex_desc;
    }
    public String getRemain() {
        return remain;
    }
    public void setRemain(String remain) {
        this.remain = remain;
    }
    public String getIntegral() {
        return integral;
    }
    public void setIntegral(String integral) {
        this.integral = integral;
    }
    public String getDuobao_mysnatch() {
        return duobao_mysnatch;
    }
    public void setDuobao_mysnatch(String duobao_mysnatch) {
        this.duobao_mysnatch = duobao_mysnatch;
    }
    public String getKeepsigninday() {
        return keepsigninday;
    }
    public void setKeepsigninday(String keepsigninday) {
        this.keepsigninday = keepsigninday;
    }

    public int getIdentity_switch() {
        return identity_switch;
    }

    public void setIdentity_switch(int identity_switch) {
        this.identity_switch = identity_switch;
    }

    /**
     * The accessor is named RealName but it backs the field realname, and the JSON constructor
     * reads it from the key "realname".
     */
    public String getRealName() {
        return realname;
    }

    public void setRealName(String realname) {
        this.realname = realname;
    }

    /**
     * The accessor is named RealID but it returns the idcard field, which is read from the JSON
     * key "idcard".
     */
    public String getRealID() {
        return idcard;
    }

    public void setRealID(String idcard) {
        this.idcard = idcard;
    }
    public UserInfoBean() {
        super();
    }
    /**
     * Null or empty text skips parsing entirely, so every String field stays null rather than
     * empty.
     */
    public UserInfoBean(String jsonText) {
        if (!TextUtils.isEmpty(jsonText)) {

            JSONObject json;
            try {
                // A parse failure throws here, before any setter runs. With valid JSON,
                // {"id":"42"} gives id "42", mobile "", identity_switch 0 and
                // identity_switch_cp_control false.
                json = new JSONObject(jsonText);
                setId(json.optString("id"));
                setMobile(json.optString("mobile"));
                setUsername(json.optString("username"));
                setNickname(json.optString("nickname"));
                setAvatar(json.optString("avatar"));
                setEmail(json.optString("email"));
                setMy_code(json.optString("my_code"));
                setInviter_code(json.optString("inviter_code"));
                setInvite_num(json.optString("invite_num"));
                setQq(json.optString("qq"));
                setSlogan(json.optString("slogan"));
                setGender(json.optString("gender"));
                setSex_desc(json.optString("sex_desc"));
                setRemain(json.optString("remain"));
                setIntegral(json.optString("integral"));
                setDuobao_mysnatch(json.optString("duobao_mysnatch"));
                setKeepsigninday(json.optString("keepsigninday"));
                setRealName(json.optString("realname"));
                setRealID(json.optString("idcard"));
                setIdentity_switch(json.optInt("identity_switch"));
                setIdentity_switch_cp_control(json.optBoolean("identity_switch_cp_control"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
