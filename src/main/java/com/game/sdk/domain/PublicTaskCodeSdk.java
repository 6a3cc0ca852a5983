/*
 * Delivers an HTTP task's result through ResponseUtil.handleResponse, unless the owning activity
 * is already finishing or destroyed.
 */
package com.game.sdk.domain;

import android.content.Context;

import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.HttpRequestTask;
import com.game.sdk.domain.base.ResponseUtil;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;

import java.lang.ref.WeakReference;

public class PublicTaskCodeSdk extends HttpRequestTask {

    private String requestName = "sdk";
    private boolean dismissLoading = false;
    /**
     * Weak so the task does not hold the activity. A cleared reference or a non-activity context
     * is still passed on to ResponseUtil.
     */
    private WeakReference<Context> contextRef = null;
    private NetCallBack callBack;

    @Override
    protected void onPostExecute(String s) {
        deliverResult(s);
    }

    public PublicTaskCodeSdk(Context context, String requestName, boolean dismissLoading, NetCallBack callBack) {
        this.contextRef = new WeakReference<>(context);
        this.requestName = requestName;
        this.dismissLoading = dismissLoading;
        this.callBack = callBack;
    }


    protected void deliverResult(String result) {
        super.onPostExecute(result);
        Context context = contextRef.get();
        if (context != null && context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            // Returning here means the callback is never invoked for this request.
            if (activity.isFinishing() || activity.isDestroyed()) {
                Logger.msg(activity.getLocalClassName() + "activity没了");
                return;
            }
        }
        // requestName and dismissLoading pass through unchanged from the constructor, together
        // with the fixed value 1.
        ResponseUtil.handleResponse(context, requestName, 1, result, dismissLoading, callBack);
    }
}
