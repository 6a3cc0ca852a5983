/*
 * Parses a server reply into code, msg and data, where data becomes text whether the server sent
 * an object, an array or a string.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端应答 {"code":int,"msg":string,"data":object|array|string}，data 以 JSON 文本交给调用方。
 */
public class NetResponse {
    public int code;
    public String msg;
    public String data;

    /** 初始化接口的应答 */
    public void parse(JSONObject json) throws JSONException {
        // getInt throws JSONException when code is missing or not numeric, so such a reply fails
        // to parse.
        code = json.getInt("code");
        msg = json.optString("msg");
        Object value = json.opt("data");
        // A missing or JSON null data becomes "", an object or array becomes its JSON text, and a
        // string stays as it is.
        data = value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    /** 加密通道的应答 */
    public void parseJson(JSONObject json) throws JSONException {
        parse(json);
    }

    /** 表单通道的应答 */
    public void parseCommJson(JSONObject json) throws JSONException {
        parse(json);
    }
}
