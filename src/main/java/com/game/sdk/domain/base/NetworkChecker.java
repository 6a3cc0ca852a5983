/*
 * Answers whether a connected network exists, and opens HTTP connections with fixed timeouts: 15 s
 * to connect and 20 s to read. openConnection only configures the connection; the caller writes
 * any body, connects and reads, and must handle a null return when the URL or method was rejected.
 */
package com.game.sdk.domain.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络是否可用，以及打开请求连接。
 */
public class NetworkChecker {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 20000;

    public static boolean isNetworkAvailable(Context context) {
        // A null context, or a missing connectivity service, counts as offline.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return info != null && info.isConnected();
    }

    /**
     * 打开连接并设置方法与超时；POST 时可写请求体。失败返回 null。
     */
    public static HttpURLConnection openConnection(Context context, String url, String method) {
        try {
            // openConnection does not connect yet; the timeouts set below apply once the caller
            // connects.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            if ("POST".equals(method)) {
                // Only POST enables writing a request body; other methods stay read-only.
                conn.setDoOutput(true);
            }
            return conn;
        } catch (IOException e) {
            // A malformed URL or an unsupported method, both IOException types, yields null
            // instead of an exception.
            return null;
        }
    }
}
