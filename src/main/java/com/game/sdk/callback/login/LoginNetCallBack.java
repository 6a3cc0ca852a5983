/*
 * Receives the results of the login-related network requests and sends each one to a handler
 * chosen by the request tag set beforehand. A successful account or phone login stores the
 * credentials through LoginUtil, then requests the user info on this same instance, passing
 * "login". The user-info handler saves the profile, requests the notice, and reports success to
 * the login page. Most failures dismiss the loading dialog and show the server message in a toast.
 * Some failures fall back to the manual or the username login page.
 */
package com.game.sdk.callback.login;

import android.app.Activity;
import android.text.TextUtils;

import com.game.sdk.YTSDKManager;
import com.game.sdk.advertUtils.AdvertDispatcher;
import com.game.sdk.bean.NetResponse;
import com.game.sdk.bean.SdkSession;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.ResponseUtil;
import com.game.sdk.floatview.FloatNoticeHost;
import com.game.sdk.login.CheckIdListener;
import com.game.sdk.login.LoginErrorMsg;
import com.game.sdk.login.LoginUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.view.dialog.LoadingDialog;
import com.game.sdk.view.login.LoginPageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginNetCallBack implements NetCallBack {

    /**
     * The tags are compared in onNetSuccess and also used as case labels in onNetFail, so they
     * must stay compile-time String constants.
     */
    public static final String SDK_USER_INFO = "sdkUserInfo";
    public static final String SDK_LOGIN = "sdkLogin";
    public static final String SDK_NOTICE = "sdkNotice";
    public static final String TEL_LOGIN_MSG = "telLoginMsg";
    public static final String TEL_LOGIN = "telLogin";
    public static final String FORGET_PASSWORD_MSG = "forgetPasswordMsg";
    public static final String FORGET_PASSWORD = "forgetPassword";

    private CheckIdListener checkIdListener;
    private Activity activity;
    private String requestTag;
    private LoginPageManager loginView;

    /**
     * These are the credentials used for the current attempt: tryAutoLogin and loginWithUserInfo
     * read them, and a phone login overwrites the password.
     */
    private UserInfo userInfo;
    private String action;
    /**
     * The default value is "handLogin"; only "quickLogin" changes what a SDK_LOGIN failure does.
     */
    private String loginMode = "handLogin";

    public LoginNetCallBack(Activity activity,LoginPageManager loginView) {
        this.activity = activity;
        this.loginView = loginView;
    }

    public void setLoginCallback(CheckIdListener checkIdListener) {
        this.checkIdListener = checkIdListener;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void onNetSuccess(NetResponse response) {
        // 根据不同的请求来处理成功回调
        if (SDK_USER_INFO.equals(requestTag)) {
            handleUserInfoResponse(response);
        } else if (SDK_LOGIN.equals(requestTag)) {
            handleLoginResponse(response);
        } else if (SDK_NOTICE.equals(requestTag)) {
            handleNoticeResponse(response);
        } else if (TEL_LOGIN_MSG.equals(requestTag)) {
            handleTelLoginMsg(response);
        } else if (TEL_LOGIN.equals(requestTag)) {
            handleLoginResponse(response);
        } else if (FORGET_PASSWORD_MSG.equals(requestTag)) {
            handleTelLoginMsg(response);
        } else if (FORGET_PASSWORD.equals(requestTag)) {
            handleForgetPasswordResponse(response);
        }
    }

    @Override
    public void onNetFail(NetResponse response) {
        // 根据不同的请求来处理失败回调
        switch (requestTag) {
            case SDK_USER_INFO:
                LoadingDialog.dismiss();
                // The page view is released only when the user-info request came from a login or a
                // registration.
                if (action.equals("login") || action.equals("register")) {
                    if (loginView != null) {
                        loginView.release();
                    }
                }
                ResponseUtil.showToast(activity, "", response);
                break;
            case SDK_LOGIN:
                ResponseUtil.showToast(activity, "登录失败", response);
                // On a login failure with a response, the long-password fallback is tried first.
                // Only when it does not apply, and the attempt was a quick login, is the manual
                // login page shown.
                if (response != null) {
                    if (!tryAutoLogin(response.code)) {
                        if (loginView != null && "quickLogin".equals(loginMode)) {
                            loginView.showHandLogin(activity);
                        }
                    }
                }
                break;
            case SDK_NOTICE:
                Logger.msg("公告请求失败");
                break;
            case TEL_LOGIN_MSG:
                ResponseUtil.showToast(activity, "", response);
                break;
            case TEL_LOGIN:
                ResponseUtil.showToast(activity, "", response);
                break;
            case FORGET_PASSWORD_MSG:
                ResponseUtil.showToast(activity, "", response);
                break;
            case FORGET_PASSWORD:
                LoadingDialog.dismiss();
                ResponseUtil.showToast(activity, "", response);
                break;
        }
    }


    /**
     * 处理用户信息响应
     */
    private void handleUserInfoResponse(NetResponse response) {
       // A null response is only logged here; the dialog below is still dismissed.
       if(response == null){
           Logger.msg("getsdkUserInfo 方法调用为null");
       }
        LoadingDialog.dismiss();
        if (response != null) {
            // If the data does not parse, the bean stays empty and a null id is passed to the
            // advert dispatcher.
            UserInfoBean userInfoBean = new UserInfoBean(response.data);
            AdvertDispatcher.setUserId(userInfoBean.getId());
            // The profile is stored under the key "userInfobean".
            PreferencesUtil.saveSharedPreferencesBean(activity, userInfoBean, "userInfobean");
            // A login or registration goes on to the notice request and the success page; any
            // other action treats the call as a refresh of the saved profile and only logs it.
            if (loginView != null && !TextUtils.isEmpty(action) && (action.equals("login") || action.equals("register"))) {
                LoginUtil.requestNotice(activity, this);
                loginView.onLoginSuccess(activity, userInfoBean);
            }else{
                Logger.msg("平台币更新成功");
            }
        }
    }

    /**
     * 处理登录响应
     */
    private void handleLoginResponse(NetResponse response) {
        // A code of 1 is the only value treated as success.
        if (response != null && response.code == 1) {
            //登录成功
            if (TEL_LOGIN.equals(requestTag)) {
                // For a phone login, the server's "c" value replaces the stored password before
                // the credentials are saved, so this call must run before loginWithUserInfo.
                setPasswordFromResponse(response);
            }
            AdvertDispatcher.reportLogin("mobile");
            loginWithUserInfo(userInfo, response);
            // The user info is requested only after LoginUtil has processed the login response.
            LoginUtil.requestUserInfo(activity, this, "login");
        } else {
            // These defaults are used when there is no response at all: code 0 and a message
            // telling the user to contact support.
            int resultCode = 0;
            String msg = "服务器内部错误，请您联系客服";

            if (response != null) {
                resultCode = response.code;
                msg = response.msg;
            }

            if (loginView != null) {
                loginView.showHandLogin(activity);
            }

            LoginErrorMsg errorMsg = new LoginErrorMsg(resultCode, msg);
            if (loginView != null) {
                loginView.onLoginError(activity, errorMsg);
            }
        }
    }

    /**
     * 长密码登录失败时切换到账号登录页
     */
    private boolean tryAutoLogin(int resultCode) {
        // A missing userInfo is treated as an empty username and an empty password, so the
        // fallback cannot apply.
        String pw = userInfo != null ? userInfo.getPassword() : "";
        String un = userInfo != null ? userInfo.getUsername() : "";

        // The fallback applies only to code 0 with a saved password longer than 17 characters. For
        // example, a 32-character password clears the password fields, opens the username page
        // pre-filled with un, and returns true; a 10-character password returns false. It also
        // returns false when there is no page view.
        if (resultCode == 0 && !TextUtils.isEmpty(pw) && pw.length() > 17) {
            if (loginView != null) {
                loginView.clearPasswords();
            }
            if (loginView != null) {
                loginView.showUsernameLogin(activity, un);
                return true;
            }
        }
        return false;
    }

    /**
     * 设置密码
     */
    private void setPasswordFromResponse(NetResponse response) {
        JSONObject json;
        try {
            // The password changes only when both the response and userInfo exist; if the data
            // does not parse, the old password is kept.
            if (response != null && userInfo != null) {
                json = new JSONObject(response.data);
                userInfo.setPassword(json.optString("c"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理电话登录消息
     */
    private void handleTelLoginMsg(NetResponse response) {
        // Only code 1 notifies the listener and shows a toast; any other code produces no reaction
        // here.
        if (response != null && response.code == 1) {
           //发送短信成功
            if (checkIdListener != null) {
                // The listener is given null, so its implementation must accept a null message.
                checkIdListener.onResult(null);
            }
            ResponseUtil.showToast(activity, "发送成功，请耐心等待短信", response);
        }
    }

    /**
     * 处理忘记密码响应
     */
    private void handleForgetPasswordResponse(NetResponse response) {
        // Any non-null response is treated as a successful reset, whatever its code.
        if (response != null) {
            LoadingDialog.dismiss();
            if (loginView != null) {
                loginView.hideForgetPassword();
                loginView.showHandLogin(activity);
            }
            ResponseUtil.showToast(activity, "密码重置成功", response);
        }
    }

    /**
     * 处理公告响应
     */
    private void handleNoticeResponse(NetResponse response) {
        // The notice is shown only for code 1 with non-empty data that contains the text "id". A
        // new session carries the activity and the raw data to the float host.
        if (response != null && response.code == 1 && !TextUtils.isEmpty(response.data) && response.data.contains("id")) {
            SdkSession sdkSession = new SdkSession();
            sdkSession.setActivity(activity);
            sdkSession.setExtraInfo(response.data);
            FloatNoticeHost.getInstance(YTSDKManager.getGameContext()).showNotice(sdkSession);
        }
    }

    /**
     * 使用新的用户信息进行登录
     */
    private void loginWithUserInfo(UserInfo userInfo, NetResponse response) {
        // Empty strings are used when userInfo is null, so LoginUtil always receives non-null text
        // here.
        String un = "", pw = "";
        if (userInfo != null) {
            un = userInfo.getUsername();
            pw = userInfo.getPassword();
        }
        LoginUtil.handleLoginResponse(activity, response, un, pw, userInfo);
    }

}
