/*
 * Resets a password by phone number. The user enters phone, new password and SMS code. Sending the
 * code and submitting the reset share one LoginNetCallBack whose tag and mode are switched for
 * each request, with this object as its listener. Every call to onResult restarts the resend
 * countdown on the send button and moves focus to the code field. The back area reports null to
 * the CheckIdListener.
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

public class ForgetPasswordView implements View.OnClickListener, CheckIdListener {

    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button forgetButton;
    private LinearLayout backLayout;

    private View rootView;
    private Activity activity;
    /**
     * Created lazily by the first request and reused by the second, so each request must set its
     * tag and mode again before sending.
     */
    private LoginNetCallBack callback;
    private CheckIdListener listener;
    private LoginPageManager loginPage;

    private SmsCodeTimer countDownTimer;

    public ForgetPasswordView(Activity activity, View rootView, LoginPageManager loginPage, CheckIdListener listener) {
        this.rootView = rootView;
        this.activity = activity;
        this.loginPage = loginPage;
        this.listener = listener;
        initViews();
        initTimer();
    }

    private void initViews() {
        backLayout = rootView.findViewById(
                MResource.getIdByName(activity, "", "ll_back_user_forget_password"));
        usernameEdit = rootView.findViewById(
                MResource.getIdByName(activity, "", "et_username_forget"));
        passwordEdit = rootView.findViewById(
                MResource.getIdByName(activity, "", "et_pwd_forget"));
        codeEdit = rootView.findViewById(
                MResource.getIdByName(activity, "", "et_code_forget"));
        sendCodeButton = rootView.findViewById(
                MResource.getIdByName(activity, "", "btn_send_code_forget"));
        forgetButton = rootView.findViewById(
                MResource.getIdByName(activity, "", "btn_forgetPassword_forget"));
        sendCodeButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    private void initTimer() {
        // Counts 90000 ms in 1000 ms ticks, that is 90 one-second steps; bind ties it to the send
        // button, and it is started only from onResult.
        countDownTimer = new SmsCodeTimer(90000L, 1000L);
        countDownTimer.bind(sendCodeButton, activity);

    }

    /**
     * Unlike resetPassword, shows no loading dialog.
     */
    private void sendCode(String phone) {
        if (callback == null) callback = new LoginNetCallBack(activity, loginPage);

        callback.setRequestTag("forgetPasswordMsg");
        callback.setLoginMode("forgetPasswordMsg");
        callback.setLoginCallback(this);

        AccountApi.sendSmsCode(activity, phone, "", callback);
    }

    private void resetPassword(String phone, String password, String code) {
        if (callback == null) callback = new LoginNetCallBack(activity, loginPage);

        callback.setRequestTag("forgetPassword");
        callback.setLoginMode("forgetPassword");
        callback.setLoginCallback(this);

        LoadingDialog.show(activity, "正在找回密码...");

        AccountApi.resetPwdByMobile(activity, phone, password, code, callback);
    }

    @Override
    public void onClick(View v) {
        // The new password must also pass validation before a code is sent, so both fields are
        // filled before the SMS step.
        if (v.getId() == sendCodeButton.getId()) {
            // The text is not trimmed here, so surrounding spaces go to validation and the request
            // as typed.
            String phone = usernameEdit.getText().toString();
            String password = passwordEdit.getText().toString();

            if (!LoginUtil.validatePhone(activity, phone)) return;
            if (!LoginUtil.validatePassword(activity, password)) return;

            sendCode(phone);
        }
        if (v.getId() == forgetButton.getId()) {
            String phone = usernameEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            String code = codeEdit.getText().toString();

            if (!LoginUtil.validatePhone(activity, phone)) return;
            if (!LoginUtil.validatePassword(activity, password)) return;
            // Only emptiness of the code is checked locally; its correctness is left to the
            // server.
            if (TextUtils.isEmpty(code)) {
                ResponseUtil.showToast(activity, "验证码不能为空", null);
                return;
            }

            resetPassword(phone, password, code);
        }
        if (v.getId() == backLayout.getId()) {
            if (listener != null) listener.onResult(null);
        }
    }

    /**
     * msg is not inspected, so this runs the same for replies to either request.
     */
    @Override
    public void onResult(CallbackMessage msg) {
        if (countDownTimer != null) countDownTimer.start();
        if (codeEdit != null) codeEdit.requestFocus();
    }
}
