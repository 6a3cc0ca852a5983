/*
 * Runs a login screen inside rootView where the user logs in with a phone number and an SMS code.
 * One tap asks for a code, another sends the phone and code, and the back area hands control to
 * the listener. Both requests go through AccountApi.loginMobile, each with a new LoginNetCallBack:
 * the third argument is "0" for the code request and "1" for the login. This object is set as the
 * login callback of the code request only, so its onResult is where the send button's countdown
 * starts.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.game.sdk.bean.CallbackMessage;
import com.game.sdk.callback.login.LoginNetCallBack;
import com.game.sdk.domain.base.ResponseUtil;
import com.game.sdk.login.AccountApi;
import com.game.sdk.login.CheckIdListener;
import com.game.sdk.login.LoginUtil;
import com.game.sdk.login.SmsCodeTimer;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.dialog.LoadingDialog;

/**
 * 手机号 + 短信验证码登录
 */
public class UsernameLoginView implements View.OnClickListener, CheckIdListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button loginButton;
    private LinearLayout backLayout;

    private View rootView;
    private Activity activity;
    private LoginNetCallBack callback;
    private CheckIdListener listener;
    private LoginPageManager loginPage;

    private SmsCodeTimer countDownTimer;

    public UsernameLoginView(Activity activity, View rootView, LoginPageManager loginPage, CheckIdListener listener) {
        this.rootView = rootView;
        this.activity = activity;
        this.loginPage = loginPage;
        this.listener = listener;
        initViews();
        // Runs 90000 ms in 1000 ms ticks, which is 90 ticks. bind ties it to sendCodeButton, and
        // only onResult starts it. A tap alone does not start it.
        countDownTimer = new SmsCodeTimer(90000L, 1000L);
        countDownTimer.bind(sendCodeButton, activity);
    }

    /**
     * Ids are looked up by name through MResource and searched only under rootView. A name missing
     * from the layout leaves a null field, and the setOnClickListener calls below then throw
     * NullPointerException.
     */
    private void initViews() {
        backLayout = rootView.findViewById(MResource.getIdByName(activity, "", "ll_tellogin_back"));
        phoneEdit = rootView.findViewById(MResource.getIdByName(activity, "", "et_tel_phone"));
        codeEdit = rootView.findViewById(MResource.getIdByName(activity, "", "et_tel_sendcode"));
        sendCodeButton = rootView.findViewById(MResource.getIdByName(activity, "", "btn_tel_sendcode"));
        loginButton = rootView.findViewById(MResource.getIdByName(activity, "", "btn_tel_login"));
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    public void setUsername(String phone) {
        phoneEdit.setText(phone);
    }

    @Override
    public void onClick(View v) {
        // The phone is read on every click, including the back tap, which does not use it.
        String phone = phoneEdit.getText().toString().trim();
        if (v.getId() == sendCodeButton.getId()) {
            if (!LoginUtil.validatePhone(activity, phone)) return;
            // Each request gets its own callback, which replaces the field. setLoginCallback(this)
            // routes this request's result to onResult below.
            callback = new LoginNetCallBack(activity, loginPage);
            callback.setRequestTag("telLoginMsg");
            callback.setLoginMode("telLoginMsg");
            callback.setLoginCallback(this);
            // An empty code with "0" asks only for an SMS code. The login branch below passes the
            // typed code with "1".
            AccountApi.loginMobile(phone, "", "0", activity, callback);
        }
        if (v.getId() == loginButton.getId()) {
            String code = codeEdit.getText().toString().trim();
            if (!LoginUtil.validatePhone(activity, phone)) return;
            // The phone is checked before the code. Both checks return before the loading dialog,
            // so rejected input never opens it.
            if (TextUtils.isEmpty(code)) {
                ResponseUtil.showToast(activity, "验证码不能为空", null);
                return;
            }
            LoadingDialog.show(activity, "正在登录...");
            callback = new LoginNetCallBack(activity, loginPage);
            callback.setRequestTag("telLogin");
            callback.setLoginMode("telLogin");
            // No setLoginCallback(this) here, so this object is not given the login request's
            // result.
            callback.setUserInfo(LoginUtil.buildUserInfo(activity, phone, ""));
            AccountApi.loginMobile(phone, code, "1", activity, callback);
        }
        if (v.getId() == backLayout.getId()) {
            // The listener receives null on a back tap. A null listener makes the tap do nothing.
            if (listener != null) listener.onResult(null);
        }
    }

    /** 短信已发送：开始倒计时 */
    @Override
    public void onResult(CallbackMessage msg) {
        // Each result starts the countdown again. Focus moves to the code field so the user can
        // type the code.
        if (countDownTimer != null) countDownTimer.start();
        if (codeEdit != null) codeEdit.requestFocus();
    }
}
