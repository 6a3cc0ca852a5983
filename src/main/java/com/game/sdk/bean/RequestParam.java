/*
 * Immutable key/value pair for one form request parameter.
 */
package com.game.sdk.bean;

/**
 * 表单请求的一个键值对。
 */
public class RequestParam {
    private String key;
    private String value;

    public RequestParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
