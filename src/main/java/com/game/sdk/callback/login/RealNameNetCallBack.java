/*
 * Handles the response to the real-name verification request under the tag REAL_NAME. On success
 * the loading dialog is dismissed, and a code of 1 passes an empty CallbackMessage to the
 * listener. A failure dismisses the dialog and shows the server message, falling back to a
 * "verification failed" text. Other tags are ignored on success.
 */
package com.game.sdk.callback.login;

import android.app.Activity;

import com.game.sdk.bean.CallbackMessage;
import com.game.sdk.bean.NetResponse;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.ResponseUtil;
import com.game.sdk.login.CheckIdListener;
import com.game.sdk.view.dialog.LoadingDialog;

public class RealNameNetCallBack implements NetCallBack {

    public static final String REAL_NAME = "realName";

    private CheckIdListener loginCallback;
    private Activity activity;
    private String requestTag;

    private UserInfo userInfo;

    public RealNameNetCallBack(Activity activity) {
        this.activity = activity;
    }

    public void setLoginCallback(CheckIdListener loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    @Override
    public void onNetSuccess(NetResponse response) {
        // 根据不同的请求来处理成功回调
        if (REAL_NAME.equals(requestTag)) {
            handleRealNameResponse(response);
        }
    }

    @Override
    public void onNetFail(NetResponse response) {
        // 根据不同的请求来处理失败回调
        switch (requestTag){
            case REAL_NAME:
                LoadingDialog.dismiss();
                ResponseUtil.showToast(activity, "认证失败", response);
                break;
        }
    }

    /**
     * 处理实名制响应
     */
    private void handleRealNameResponse(NetResponse response) {
        // The dialog is dismissed for every response, including null responses and codes other
        // than 1, which reach no callback.
        LoadingDialog.dismiss();
        if (response != null && response.code == 1) {
            loginCallback.onResult(new CallbackMessage());
        }
    }


}
