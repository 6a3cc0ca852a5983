/*
 * Turns a raw response string into a NetResponse and routes it to a NetCallBack, optionally
 * closing the loading dialog first. handleResponse parses with parseJson and handleCommResponse
 * with parseCommJson. In both, the call succeeds only when the parsed code equals the code the
 * caller expects. A failing reply with code -240 calls onNetFail and then reopens login through
 * YTSDKManager.reshowLogin.
 */
package com.game.sdk.domain.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.NetResponse;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUtil {
    /**
     * Shows the server's msg for a long time when it is non-empty, and otherwise shows defaultMsg
     * briefly.
     */
    public static void showToast(Context context, String defaultMsg, NetResponse response) {
        if (context == null) {
            Logger.msg("toast acontext 为null");
            return;
        }
        if (response != null && response.msg != null && !response.msg.equals("")) {
            Toast.makeText(context, response.msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, defaultMsg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void handleResponse(final Context context, final String requestName, int code, String json, Boolean dismissLoading, NetCallBack netCallBack) {
        // The dialog is closed before any callback runs, and errors from closing it are only
        // logged.
        if (dismissLoading) {
            if (LoadingDialog.isShowing()) {
                try {
                    LoadingDialog.dismissDialog();
                } catch (Exception e0) {
                    Log.e("catch", "err: ", e0);
                }
            }
        }
        // An empty or null body calls onNetFail with null, so callbacks must accept a null
        // response.
        if (TextUtils.isEmpty(json)) {
            netCallBack.onNetFail(null);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            NetResponse nr = new NetResponse();
            nr.parseJson(jsonObject);
            // Success means an exact match with the expected code. For example, expecting 200 and
            // parsing 200 calls onNetSuccess, while parsing -240 calls onNetFail and then the
            // login prompt.
            if (nr.code == code) {
                netCallBack.onNetSuccess(nr);
            } else {
                netCallBack.onNetFail(nr);
                if (nr.code == -240) {
                    // A non-Activity context falls back to the game's Activity from YTSDKManager.
                    Activity activity = context instanceof Activity ? (Activity) context : YTSDKManager.getGameContext();
                    YTSDKManager.getInstance(activity).reshowLogin(activity, requestName, true, null);
                }
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
            netCallBack.onNetFail(null);
        }
    }

    public static void handleCommResponse(final Context context, final String requestName, int code, String json, Boolean dismissLoading, NetCallBack netCallBack) {
        if (dismissLoading) {
            if (LoadingDialog.isShowing()) {
                try {
                    LoadingDialog.dismissDialog();
                } catch (Exception e0) {
                    Log.e("catch", "err: ", e0);
                }
            }
        }
        // Also treats the literal text "null" as an empty reply.
        if (TextUtils.isEmpty(json)||"null".equals(json)) {
            netCallBack.onNetFail(null);
            return;
        }


        // addlog 的返回不解析, 原样交给回调
        if ("addlog".equals(requestName)) {
            // The raw string is passed through in data without JSON parsing, and no code check is
            // made.
            NetResponse nr = new NetResponse();
            nr.data = json;
            netCallBack.onNetSuccess(nr);
            return;

        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            NetResponse nr = new NetResponse();
            nr.parseCommJson(jsonObject);
            if (nr.code == code) {
                netCallBack.onNetSuccess(nr);
            } else {
                netCallBack.onNetFail(nr);
                if (nr.code == -240) {
                    Activity activity = context instanceof Activity ? (Activity) context : YTSDKManager.getGameContext();
                    YTSDKManager.getInstance(activity).reshowLogin(activity, requestName, true, null);
                }
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
            netCallBack.onNetFail(null);
        }catch (Exception e){
            // Non-JSON exceptions are only logged, and neither callback method runs on this path.
            Logger.msg(" netResponseCommHandlerN Exception" + e.getMessage());
        }


    }
}
