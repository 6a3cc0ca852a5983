/*
 * Routes the results of the registration requests by request tag: the default fast-register
 * account, fast register, the phone SMS code, phone register and the image verification code. Most
 * results reach the page through the CheckIdListener as a CallbackMessage, whose action string
 * says which step finished. After a fast or phone registration, the entered credentials are stored
 * through LoginUtil. The phone path then requests the user info through a new LoginNetCallBack,
 * passing "register", so the profile and the success page come from that class.
 */
package com.game.sdk.callback.login;

import android.app.Activity;
import android.text.TextUtils;

import com.game.sdk.advertUtils.AdvertDispatcher;
import com.game.sdk.bean.CallbackMessage;
import com.game.sdk.bean.NetResponse;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.ResponseUtil;
import com.game.sdk.login.CheckIdListener;
import com.game.sdk.login.LoginUtil;
import com.game.sdk.view.dialog.LoadingDialog;
import com.game.sdk.view.login.LoginPageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNetCallBack implements NetCallBack {

    /**
     * Several of these values travel to the listener as CallbackMessage.action, so their exact
     * text is part of what the receiver gets.
     */
    public static final String FAST_REGISTER_DEFAULT = "fastRegisterDefaut";
    public static final String FAST_REGISTER = "fastRegister";
    public static final String TEL_REGISTER_MSG = "telRegisterMsg";
    public static final String TEL_REGISTER = "telRegister";
    public static final String IMAGE_VER_CODE = "imageVerCode";
    public static final String INIT_ACCOUNT = "initAccount";
    public static final String VER_CODE_SUCCESS = "verCodeSuecss";
    public static final String VER_CODE_CANCEL = "verCodeCacel";
    public static final String FAST_REGISTER_ERR = "fastRegisterErr";
    public static final String TEL_REGISTER_MSG_ERR = "telRegisterMsgErr";

    private CheckIdListener loginCallback;
    private Activity activity;
    private String requestTag;
    private LoginPageManager registerView;

    private UserInfo userInfo;
    private String registerMode = "";

    public RegisterNetCallBack(Activity activity,LoginPageManager registerView) {
        this.activity = activity;
        this.registerView = registerView;
    }

    public void setLoginCallback(CheckIdListener loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    public void setRegisterMode(String registerMode) {
        this.registerMode = registerMode;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void onNetSuccess(NetResponse response) {
        // 根据不同的请求来处理成功回调
        if (FAST_REGISTER_DEFAULT.equals(requestTag)) {
            handleInitAccount(response);
        } else if (FAST_REGISTER.equals(requestTag)) {
            handleFastRegister(response);
        } else if (TEL_REGISTER_MSG.equals(requestTag)) {
            handleTelRegisterMsg(response);
        } else if (TEL_REGISTER.equals(requestTag)) {
            handleTelRegister(response);
        } else if (IMAGE_VER_CODE.equals(requestTag)) {
            handleVerCode(response);
        }
    }

    @Override
    public void onNetFail(NetResponse response) {
        // 根据不同的请求来处理失败回调
        int types = -1;
        switch (requestTag){
            case FAST_REGISTER_DEFAULT:
                types = 0;
                break;
            case FAST_REGISTER:
                types = 1;
                break;
            case IMAGE_VER_CODE:
                types = 2;
                break;
            case TEL_REGISTER_MSG:
                types = 3;
                break;
            case TEL_REGISTER:
                types = 4;
                break;
        }
        switch (types) {
            case 0:
                // A failed default-account request still calls the listener, with a
                // CallbackMessage whose fields are unset, before it shows a maintenance toast.
                LoadingDialog.dismiss();
                if (loginCallback != null) {
                    loginCallback.onResult(new CallbackMessage());
                }
                ResponseUtil.showToast(activity, "服务器维护中...", response);
                break;
            case 1:
                LoadingDialog.dismiss();
                // Code 9001 sends FAST_REGISTER_ERR to the listener instead of showing a toast;
                // every other code shows the maintenance toast.
                if (response != null && response.code == 9001) {
                    CallbackMessage errmsg = new CallbackMessage();
                    errmsg.action= FAST_REGISTER_ERR;
                    loginCallback.onResult(errmsg);
                } else {
                    ResponseUtil.showToast(activity, "服务器维护中...", response);
                }
                break;
            case 2:
                ResponseUtil.showToast(activity, "验证失败...", response);
                break;
            case 3:
                // For the SMS request, code 9001 likewise becomes TEL_REGISTER_MSG_ERR for the
                // listener rather than a toast.
                if (response != null && response.code == 9001) {
                    CallbackMessage errmsg = new CallbackMessage();
                    errmsg.action= TEL_REGISTER_MSG_ERR;
                    loginCallback.onResult(errmsg);
                } else {
                    ResponseUtil.showToast(activity, "", response);
                }
                break;
            case 4:
                LoadingDialog.dismiss();
                ResponseUtil.showToast(activity, "注册失败", response);
                break;
        }
    }

    /**
     * 处理初始化账号响应
     */
    private void handleInitAccount(NetResponse response) {
        LoadingDialog.dismiss();
        CallbackMessage message = new CallbackMessage();
        message.action=INIT_ACCOUNT;
        // The username and password come from the keys "a" and "b". If the code is not 1, the data
        // is empty or the parse fails, the message is still sent with action INIT_ACCOUNT but
        // without credentials.
        if (response != null && response.code == 1 && !TextUtils.isEmpty(response.data)) {
            JSONObject json;
            try {
                json = new JSONObject(response.data);
                message.username=json.optString("a");
                message.password=json.optString("b");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (loginCallback != null) {
            loginCallback.onResult(message);
        }
    }

    /**
     * 处理快速注册成功后的结果
     */
    private void handleFastRegister(NetResponse response) {
        LoadingDialog.dismiss();
        // The registration is reported before the data is checked, so it is counted even when the
        // server returns no data.
        AdvertDispatcher.reportRegister("fastRegister");
        if (response != null && !TextUtils.isEmpty(response.data)) {
            // The credentials are stored first; then the success view receives the same userInfo.
            loginWithUserInfo(userInfo, response);
            registerView.showRegisterSuccess(userInfo);
        } else {
            ResponseUtil.showToast(activity, "服务器没有数据给我们", null);
        }
    }

    /**
     * 处理手机注册成功后回调
     */
    private void handleTelRegister(NetResponse response) {
        LoadingDialog.dismiss();
        AdvertDispatcher.reportRegister("telRegister");
        if (response != null && !TextUtils.isEmpty(response.data)) {
            loginWithUserInfo(userInfo, response);
            // A separate LoginNetCallBack bound to the register view receives the user-info
            // result, so "register" runs the same notice and success path that a login does.
            LoginNetCallBack userInfoCallback = new LoginNetCallBack(activity,registerView);
            LoginUtil.requestUserInfo(activity, userInfoCallback, "register");
        } else {
            ResponseUtil.showToast(activity, "服务器没有数据给我们", null);
        }

    }


    /**
     * 处理图片验证码响应
     */
    private void handleVerCode(NetResponse response) {
        // An image-code success sends VER_CODE_SUCCESS without looking at the response code.
        if (loginCallback != null) {
            CallbackMessage message = new CallbackMessage();
            message.action = VER_CODE_SUCCESS;
            loginCallback.onResult(message);
        }
    }

    /**
     * 处理手机注册信息响应
     */
    private void handleTelRegisterMsg(NetResponse response) {
        // Only code 1 counts as a sent SMS; other codes produce no reaction here.
        if (response != null && response.code == 1) {
            // 发送短信成功
            if (loginCallback != null) {
                CallbackMessage message = new CallbackMessage();
                message.action = TEL_REGISTER_MSG;
                loginCallback.onResult(message);
            }
            ResponseUtil.showToast(activity, "发送成功，请耐心等待短信", response);
        }
    }

    /**
     * 使用用户信息进行登录
     */
    private void loginWithUserInfo(UserInfo userInfo, NetResponse response) {
        // Empty strings are used when userInfo is null, so LoginUtil always receives non-null
        // text.
        String un = "", pw = "";
        if (userInfo != null) {
            un = userInfo.getUsername();
            pw = userInfo.getPassword();
        }
        LoginUtil.handleLoginResponse(activity, response, un, pw, userInfo);
    }

}
