/*
 * Puts a captcha view from CaptchaUtil into the shumeiCapter container and reports the outcome to
 * a CheckIdListener as a CallbackMessage. A pass comes through the captcha callback, is moved to
 * the UI thread, and is sent with action VER_CODE_SUCCESS. The code_cacel view sends
 * VER_CODE_CANCEL instead. Either way, onResult empties the container and calls
 * CaptchaUtil.destroyCaptcha before it notifies the listener.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.game.sdk.advertUtils.CaptchaUtil;
import com.game.sdk.bean.CallbackMessage;
import com.game.sdk.callback.AllCallback;
import com.game.sdk.callback.login.RegisterNetCallBack;
import com.game.sdk.login.CheckIdListener;
import com.game.sdk.utils.MResource;

/**
 * 注册/发短信前的滑动验证码；通过后把结果（rid）交给调用的页面，取消则通知隐藏
 */
public class CaptchaView implements View.OnClickListener, CheckIdListener {

    private Activity activity;
    private View rootView;
    private CheckIdListener listener;

    private LinearLayout captchaContainer;
    private View cancelView;

    public CaptchaView(Activity activity, View rootView, CheckIdListener listener, LoginPageManager loginPage) {
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        captchaContainer = rootView.findViewById(MResource.getIdByName(activity, "", "shumeiCapter"));
        cancelView = rootView.findViewById(MResource.getIdByName(activity, "", "code_cacel"));
        cancelView.setOnClickListener(this);
        // The container is emptied first, so building the view again never stacks two captchas.
        captchaContainer.removeAllViews();
        captchaContainer.addView(CaptchaUtil.createCaptchaView(activity, new AllCallback() {
            @Override
            public void onAllResult(final Object result) {
                // The callback may arrive on another thread; runOnUiThread makes sure the view
                // removal in onResult happens on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackMessage msg = new CallbackMessage();
                        msg.action = RegisterNetCallBack.VER_CODE_SUCCESS;
                        // String.valueOf turns a null result into "null" instead of throwing.
                        msg.verifyCode = String.valueOf(result);
                        // The same value goes into both fields, so a listener reading either one
                        // gets it.
                        msg.imgCode = msg.verifyCode;
                        onResult(msg);
                    }
                });
            }
        }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cancelView.getId()) {
            CallbackMessage msg = new CallbackMessage();
            msg.action = RegisterNetCallBack.VER_CODE_CANCEL;
            onResult(msg);
        }
    }

    /** 验证结束（通过或取消）：移除验证码并通知调用的页面 */
    @Override
    public void onResult(CallbackMessage msg) {
        captchaContainer.removeAllViews();
        CaptchaUtil.destroyCaptcha();
        if (listener != null) {
            listener.onResult(msg);
        }
    }
}
