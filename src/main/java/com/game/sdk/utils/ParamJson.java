/*
 * Holds the request parameters the SDK sends, each as a String field that starts empty, and
 * renders them in two forms that share the same short keys: a JSON object from buildParams and an
 * ampersand-joined key=value string from getParamsString. ParamsObjUtil.setPublicParams fills the
 * common fields through the setters, then stores in params_key a value computed from
 * getParamsString. Call-specific fields must therefore be set before that call, and buildParams
 * run after it. Implementing Serializable lets an instance be written with ObjectOutputStream.
 */
package com.game.sdk.utils;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamJson implements Serializable {
    /**
     * Kept at 1; changing it makes object streams written with the old value fail to read back
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every field starts as an empty string, so an unset parameter goes out as "" rather than
     * being dropped from the JSON or printed as null in the signature string.
     */
    private String appid = "";
    private String username = "";
    private String imei = "";
    private String androidid = "";
    private String mac = "";
    private String from = "";
    private String agentgame = "";
    private String deviceinfo = "";
    private String userua = "";
    private String password = "";
    private String server = "";
    private String payway = "";
    private String productId = ""; // 支付产品id
    private String productname = "";
    private String productdesc = "";
    private String attach = "";
    private String ptbnum_yxbnum = "";
    private String amount = "";
    private String role = "";
    private String issend = "";
    private String sendcode = "";
    private String userphone = "";
    private String paystatus = "";
    private String page = "";

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setXx(String xx) {
        this.xx = xx;
    }

    public String getXx() {
        return xx;
    }

    /**
     * setPublicParams replaces this with its re-serialized JSON text before the signature string
     * is built, or with "" when it does not parse as a JSON object.
     */
    private String xx = ""; // JSON 格式的附加字段
    /**
     * setPublicParams overwrites this only when YTAppService.deviceData is non-null; otherwise the
     * earlier value, "" by default, is kept.
     */
    private String deviceData = ""; //设备信息补充字段

    public String getDeviceData() {
        return deviceData;
    }

    public void setDeviceData(String deviceData) {
        this.deviceData = deviceData;
    }

    //oaid
    public void setOaid(String oaid) {
    	this.oaid = oaid;
    }
    private String oaid = "";
    private String UUID = "";
    public void setUUID(String uuid) {
        this.UUID = uuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setAgentgame(String agentgame) {
        this.agentgame = agentgame;
    }

    public void setVersion_sdk(String version_sdk) {
        this.version_sdk = version_sdk;
    }

    public String getDeviceinfo() {
        return deviceinfo;
    }

    public void setDeviceinfo(String deviceinfo) {
        this.deviceinfo = deviceinfo;
    }

    public void setUserua(String userua) {
        this.userua = userua;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setPayway(String payway) {
        this.payway = payway;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setProductdesc(String productdesc) {
        this.productdesc = productdesc;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setIssend(String issend) {
        this.issend = issend;
    }

    public void setSendcode(String sendcode) {
        this.sendcode = sendcode;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setApi_token(String api_token) {
        this.api_token = api_token;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public void setParams_key(String params_key) {
        this.params_key = params_key;
    }

    public void setIpaddrid(String ipaddrid) {
        this.ipaddrid = ipaddrid;
    }

    private String userid="";
    private String code="";
    private String client_id="";
    private String api_token="";
    private String user_token="";
    /**
     * setPublicParams sets this last, from getParamsString, and it is left out of that string, so
     * the signature never depends on its own previous value.
     */
    private String params_key="";
    private String version="";
    private String version_sdk="";
    private String ipaddrid="";
    private String pay_token="";

    /**
     * setPublicParams writes this into from as the text "1".
     */
    public static final int ANDROID = 1;


    /**
     * Builds a fresh JSONObject from the current field values on each call, so it must run after
     * setPublicParams to carry api_token and params_key.
     */
    public JSONObject buildParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only appid, imei, agentgame, deviceinfo and userua are checked for null and sent as
            // "". For the later fields, org.json's put with a null value removes the key, so a
            // null field is simply absent from the output.
            if (appid == null)
                jsonObject.put("a", "");
            else
                jsonObject.put("a", appid);
            if (imei == null)
                jsonObject.put("c", "");
            else
                jsonObject.put("c", imei);
            if (agentgame == null)
                jsonObject.put("e", "");
            else
                jsonObject.put("e", agentgame);
            if (deviceinfo == null)
                jsonObject.put("f", "");
            else
                jsonObject.put("f", deviceinfo);
            if (userua == null)
                jsonObject.put("g", "");
            else
                jsonObject.put("g", userua);
            jsonObject.put("b", username);
            jsonObject.put("d", from);
            jsonObject.put("h", password);
            jsonObject.put("i", server);
            jsonObject.put("j",payway);
            jsonObject.put("k",productname);
            jsonObject.put("l",productdesc);
            jsonObject.put("m",attach);
            jsonObject.put("n",ptbnum_yxbnum);
            jsonObject.put("o",amount);
            jsonObject.put("p",role);
            jsonObject.put("q",issend);
            jsonObject.put("r",sendcode);
            jsonObject.put("s",userphone);
            jsonObject.put("t",paystatus);
            jsonObject.put("u",page);
            jsonObject.put("v",userid);
            jsonObject.put("w",code);
            jsonObject.put("x",client_id);
            jsonObject.put("y",api_token);
            jsonObject.put("z",user_token);
            jsonObject.put("az",params_key);
            jsonObject.put("ab",version);
            jsonObject.put("ac",ipaddrid);
            // "ai", "ad", "c2" and "c3" appear only here and not in getParamsString, so those
            // values are not covered by params_key.
            jsonObject.put("ai",pay_token);
            jsonObject.put("ad",version_sdk);
            jsonObject.put("c2",androidid);
            jsonObject.put("c3",mac);
            jsonObject.put("c4",UUID);
            jsonObject.put("c5", oaid);
            jsonObject.put("c6", deviceData);
            jsonObject.put("xx",xx);
            jsonObject.put("k0",productId);

        } catch (JSONException e) {
            // A JSONException stops the remaining puts; the object built so far is still returned,
            // never null.
            Log.e("catch", "err: ",e);
        }
        return jsonObject;
    }

    /**
     * 拼接用于计算签名的参数串
     */
    public String getParamsString() {
        // Keys run a to z, then ab, ac, c4, c5, c6, xx and k0; az, ai, ad, c2 and c3 are left out.
        // Values are inserted as-is without URL encoding, and a null field becomes the text
        // "null". With appid "7", username "u" and the rest empty, the string begins
        // "a=7&b=u&c=&d=&e=".
        return "a="+appid+"&b="+username+"&c="+imei+"&d="+from+"&e="+agentgame+"&f="+deviceinfo+"&g="+userua+"&h="
                +password+"&i="+server+"&j="+payway+"&k="+productname+"&l="+productdesc+"&m="+attach+"&n="
                +ptbnum_yxbnum+"&o="+amount+"&p="+role+"&q="+issend
                +"&r="+sendcode+"&s="+userphone+"&t="+paystatus+"&u="+
                page+"&v="+userid +"&w="+code+
                "&x="+client_id+"&y="+api_token+"&z="+user_token+"&ab="+version+"&ac="+ipaddrid+"&c4=" + UUID
                +"&c5=" + oaid + "&c6=" + deviceData + "&xx=" + xx+"&k0="+productId;
    }
}
