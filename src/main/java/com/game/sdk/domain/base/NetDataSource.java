/*
 * Keeps one shared HTTP client that opens connections through NetworkChecker and carries cookies
 * between requests in static fields. The init POST clears huoshuId, and on a 200 reply
 * saveSessionCookie takes a fresh value from Set-Cookie. Later postEncrypted and postForm calls
 * send that value back, so init must run first for the cookie to be sent at all. A GET of the
 * register-verify URL stores verifyCookie, which postForm sends only to the checkVerify URL, so
 * that GET must come before the check. Every request returns the open response stream on 200 and
 * null otherwise, and the caller reads and closes it.
 */
package com.game.sdk.domain.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.bean.RequestParam;
import com.game.sdk.utils.Encrypt;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.crash.CrashHandler;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;

public class NetDataSource {
    private static final String TAG = "GetDataImpl";
    /**
     * Static, so the cookies and the context are shared by every caller in the process.
     */
    private static NetDataSource instance;
    private static Context appContext;

    /**
     * Sent as JSESSIONID only on URLs that contain the rewrite prefix.
     */
    private static String sessionCookie;
    /**
     * Set only by saveVerifyCookie and sent only with the checkVerify request.
     */
    private static String verifyCookie;
    /**
     * Cleared by each init request and refilled from that request's Set-Cookie header. While it is
     * null, no HUOSHUID cookie is sent.
     */
    public static String huoshuId; //获取cookie


    private NetDataSource(Context context) {
        appContext = context;

    }

    /**
     * Lazily creates the instance with no locking. The first non-null context is kept, and
     * contexts passed later are ignored.
     */
    public static NetDataSource getInstance(Context context) {
        if (instance == null) {
            instance = new NetDataSource(context);
        }
        if (appContext == null) {
            appContext = context;
        }
        return instance;
    }

    /**
     * Reset to null at the start of every postEncrypted call and set only by its generic Exception
     * branch, so it describes only the latest encrypted request. An AssertionError is not recorded
     * here.
     */
    public static Exception lastException;

    /**
     * Sends param as a JSON-typed POST body. Only the init URL gets special cookie and
     * error-report handling.
     */
    public InputStream postEncrypted(String url, String param, boolean isCompressed, boolean isEncrypted) {
        InputStream input = null;
        HttpURLConnection httpConn = null;
        lastException = null;
        try {
            httpConn = NetworkChecker.openConnection(appContext, url, "POST");
            if (httpConn != null) {
                httpConn.setRequestProperty("content-type", "application/json;charset=UTF-8");
                // 初始化请求重新获取HUOSHUID, 其他请求带上已有的
                if ("https://api.gamesdk.example/sdk/init.php".equals(url)) {
                    // Cleared before init so that no old id goes out and only the id from this
                    // reply is kept.
                    huoshuId = null;
                } else {
                    if (huoshuId != null) {
                        httpConn.addRequestProperty("Cookie", "HUOSHUID=" + huoshuId);
                    }
                }

                httpConn.connect();
                if (param != null) {
                    // Encrypt.computeData applies compression and encryption according to the two
                    // flags. With a null param the request is sent with no body.
                    byte[] reqdata = Encrypt.computeData(param, isCompressed, isEncrypted);
                    OutputStream os = httpConn.getOutputStream();
                    os.write(reqdata);
                    os.flush();
                    os.close();
                }
                int code = httpConn.getResponseCode();
                if (HttpURLConnection.HTTP_OK == code) {

                    // The cookie is read only on a 200 reply, so a failed init leaves huoshuId
                    // null.
                    saveSessionCookie(url, httpConn);
                    input = httpConn.getInputStream();
                    // The connection is not disconnected here because the returned stream still
                    // reads from it.
                    return input;
                } else {

                    //只用记录初始化的请求

                    if("https://api.gamesdk.example/sdk/init.php".equals(url)){
                      // Only failed init replies are reported to CrashHandler, with the HTTP code
                      // and status message.
                      String errorMsg  ="code = "+code +"    Message ="+ httpConn.getResponseMessage();
                        CrashHandler.getInstance("").reportError(null,errorMsg);
                    }
                    Log.i("msg", "");
                    // After disconnect, control falls through to return null.
                    httpConn.disconnect();
                }
            }
        } catch (AssertionError e2) {
            // AssertionError is not an Exception, so it needs its own catch to keep it from
            // escaping the task.
            Logger.msg("No NameTypeIndex match for SHORT_STANDARD");
            Log.e("catch", "err: ", e2);
           if ("https://api.gamesdk.example/sdk/init.php".equals(url)) {

            // Reported only when a cause exists, and only for the init URL.
            if (e2.getCause() != null) {
                CrashHandler.getInstance("").reportError(e2.getCause(), e2.getMessage());
            }
           }

        } catch (Exception e) {
             Logger.msg("网络连接异常");
            lastException = e;
            Log.e("catch", "err: ", e);
            if ("https://api.gamesdk.example/sdk/init.php".equals(url)) {

                if (e.getCause() != null) {
                    CrashHandler.getInstance("").reportError(e.getCause(), e.getMessage());
                }
            }}
        // Reached on a null connection, a non-200 code or any caught failure.
        return null;
    }

    /**
     * @param url
     * @param reqParams 参数直接用List<RequestParam>装
     * @return
     */
    public InputStream postForm(String url, List reqParams) {
        // Sends the list as a url-encoded form. The cookies attached depend on which of three URL
        // groups matches first.
        InputStream input = null;
        HttpURLConnection httpConn = null;
        try {
            httpConn = NetworkChecker.openConnection(appContext, url, "POST");
            if (httpConn != null) {
                httpConn.setRequestProperty("content-type", "application/x-www-form-urlencoded;charset=UTF-8");
                // The checkVerify request sends verifyCookie under the HUOSHUID name in place of
                // huoshuId.
                if ("https://api.gamesdk.example/index.php/Web/Api/checkVerify".equals(url)) {


                    if (NetDataSource.verifyCookie != null) {
                        httpConn.addRequestProperty("Cookie", "HUOSHUID=" + NetDataSource.verifyCookie);
                    }
                   Logger.msg("设置cookiie index.php/Web/Api/checkVerify == "+NetDataSource.verifyCookie);


                } else if(url.contains("https://api.gamesdk.example/rewrite/")){


                        // Rewrite URLs are matched by containment, so any URL carrying that prefix
                        // gets both HUOSHUID and JSESSIONID cookie headers when they are set.
                        if(huoshuId!=null){
                            httpConn.addRequestProperty("Cookie", "HUOSHUID=" + huoshuId);
                            Logger.msg("HUOSHUID 设置rewrite== "+huoshuId);
                        }

                    if(sessionCookie!=null){

                        httpConn.addRequestProperty("Cookie", "JSESSIONID=" + sessionCookie);
                        Logger.msg("JSESSIONID  设置rewrite == "+sessionCookie);
                    }


                }else if (huoshuId != null) {
                        // Every other URL sends huoshuId whenever it is set.
                        httpConn.addRequestProperty("Cookie", "HUOSHUID=" + huoshuId);
                        Logger.msg("HUOSHUID  设置其他 == "+huoshuId);
                }

                httpConn.connect();
                // Builds key=value pairs joined by '&' with values appended as given. For example,
                // [(a,1),(b,2)] gives "a=1&b=2". A null list still writes an empty body.
                StringBuilder builder = new StringBuilder();
                if (reqParams != null) {
                    RequestParam param;
                    for (int i = 0; i < reqParams.size(); i++) {
                        // A non-RequestParam element throws ClassCastException, which the catch
                        // below turns into a null return.
                        param = (RequestParam) reqParams.get(i);
                        if (param != null) {
                            builder.append(param.getKey());
                            builder.append("=");
                            builder.append(param.getValue());
                            if (i < reqParams.size() - 1) {
                                builder.append("&");
                            }
                        }
                    }
                }

                OutputStream out = new DataOutputStream(httpConn.getOutputStream());
                // getBytes() here uses the platform default charset.
                out.write(builder.toString().getBytes());
                out.flush();
                out.close();
                int code = httpConn.getResponseCode();
                if (HttpURLConnection.HTTP_OK == code) {
                    input = httpConn.getInputStream();
                    return input;
                } else {
                    httpConn.disconnect();
                }
            }
        } catch (AssertionError e2) {
            // Failures are only logged here, and lastException is left unchanged.
            Logger.msg("No NameTypeIndex match for SHORT_STANDARD");
            Log.e("catch", "err: ", e2);

        } catch (Exception e) {
            Logger.msg("网络连接异常");
                           Log.e("catch", "err: ", e);

        }

        return null;
    }

    public InputStream get(String url) {

        return requestGet(url);
    }

    /**
     * A 200 reply returns the stream. Any other code disconnects, and the method returns null.
     */
    private InputStream requestGet(String url) {
        InputStream input = null;
        HttpURLConnection httpConn = null;

        try {
            httpConn = NetworkChecker.openConnection(appContext, url, "GET");

            if (httpConn != null) {
                httpConn.connect();
                int code = httpConn.getResponseCode();
                if (HttpURLConnection.HTTP_OK == code) {
                    // Only the register-verify URL stores a cookie, so the verify page must be
                    // fetched this way before checkVerify is posted.
                    saveVerifyCookie(url, httpConn);
                    input = httpConn.getInputStream();
                    return input;
                }
                httpConn.disconnect();
            }
        } catch (IOException e) {
            // Only IOException is caught here, so other runtime exceptions reach the caller.
            Log.e("catch", "err: ", e);
        }
        return null;
    }

    /**
     * Takes the HUOSHUID value from the init reply. For example, "HUOSHUID=abc; path=/" splits
     * into "HUOSHUID=abc" and " path=/", and the first segment yields "abc".
     */
    private void saveSessionCookie(String url, HttpURLConnection httpConn) {
        if ("https://api.gamesdk.example/sdk/init.php".equals(url)) {
            List<String> cookies = httpConn.getHeaderFields().get("Set-Cookie");
            if (cookies == null) {
                return;
            }
            for (String cookie : cookies) {
                if (cookie.contains("HUOSHUID")) {
                    String[] strs = cookie.split(";");

                    for (String str : strs) {
                        if (!TextUtils.isEmpty(str) && str.contains("HUOSHUID")) {
                            // Everything after the first '=' is kept, so a value that itself
                            // contains '=' stays whole.
                            huoshuId = str.substring(str.indexOf("=") + 1, str.length());
                            Logger.msg("取出cookie:: PHPSESSID = " + str);
                            // Stops at the first match, so later HUOSHUID headers are ignored.
                            return;
                        }
                    }
                }


            }
        }

    }

    /**
     * Same parsing as saveSessionCookie, but it runs only for the register-verify URL and stores
     * into verifyCookie.
     */
    private void saveVerifyCookie(String url, HttpURLConnection httpConn) {
        if ("https://api.gamesdk.example/index.php/Web/Register/verify".equals(url)) {
            List<String> cookies = httpConn.getHeaderFields().get("Set-Cookie");
            if (cookies == null) {
                return;
            }
            for (String cookie : cookies) {
                if (cookie.contains("HUOSHUID")) {
                    String[] strs = cookie.split(";");

                    for (String str : strs) {
                        if (!TextUtils.isEmpty(str) && str.contains("HUOSHUID")) {
                            verifyCookie = str.substring(str.indexOf("=") + 1, str.length());
                            Logger.msg("取出cookie:: IMGCODEPHPSESSID == " + str);
                            return;
                        }
                    }
                }


            }
        }

    }


}
