/*
 * Builds request signatures as lowercase hex MD5 over UTF-8 text. getApiToken at time 1000 for
 * action login gives "1000_" followed by md5 of "login1000" plus appKey; getIdentifyKey hashes the
 * params string with appKey appended.
 */
package com.game.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名。
 * <ul>
 *   <li>code: 密钥版本，随请求以 "w" 发出，Encrypt 用它选密钥。</li>
 *   <li>api_token ("y") = 毫秒时间戳 + "_" + md5(action + 时间戳 + appKey)，服务端取出时间戳重算比对。</li>
 *   <li>params_key ("az") = md5(ParamJson.getParamsString() + appKey)。</li>
 * </ul>
 */
public class DataSafeUtil {

    /**
     * Mutable and shared: Encrypt reads it on every cipher call, so changing it switches the key
     * for all later requests.
     */
    public static int code = 1;

    public static String getApiToken(String action, long timeMillis, String appKey) {
        return timeMillis + "_" + md5(action + timeMillis + appKey);
    }

    public static String getIdentifyKey(String paramsString, String appKey) {
        return md5(paramsString + appKey);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The 0xff mask keeps bytes non-negative, and %02x keeps leading zeros, so the
                // result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
