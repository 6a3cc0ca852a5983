/*
 * Runs phone-number registration in one of two modes chosen once in the constructor: when picture
 * captcha is on and the vendor setting is 2, a WebView page drives the flow and calls back through
 * jsCallBack; otherwise native fields and buttons drive it through onClick. Both modes request an
 * SMS code with sendVerifyCode and then register with registerByPhone, sharing one
 * RegisterNetCallBack and one account object reused across requests. Network and captcha outcomes
 * come back through onResult as action strings, which start the countdown, call the page, or show
 * or hide the picture captcha panel.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.CallbackMessage;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.callback.RegisterCallBack;
import com.game.sdk.callback.login.RegisterNetCallBack;
import com.game.sdk.domain.base.ResponseUtil;
import com.game.sdk.login.AccountApi;
import com.game.sdk.login.CheckIdListener;
import com.game.sdk.login.LoginUtil;
import com.game.sdk.login.RegisterWindowJavaScriptInterface;
import com.game.sdk.login.SmsCodeTimer;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.view.dialog.LoadingDialog;

/**
 * Serves as click handler for the native buttons, as RegisterCallBack receiving page actions in
 * jsCallBack, and as CheckIdListener receiving network and captcha results in onResult.
 */
public class TelRegisterView implements View.OnClickListener, RegisterCallBack, CheckIdListener
{
    // 帐号
    private String username, password, verifyCode;
    /**
     * Receives onResult(null) when the user goes back; the page manager passes itself here.
     */
    private CheckIdListener loginListener;
    /**
     * Built on the first request and then reused, so registration keeps the account object from
     * the earlier code request.
     */
    private UserInfo userInfo;

    private SmsCodeTimer countDownTimer;

    // 父视图
    private View rootView;
    // 当前的布局
    private LoginPageManager loginPage;
    // 当前的界面
    private Activity activity;
    /**
     * Name of the page's JavaScript function that is invoked once the SMS code has been sent; set
     * in jsCallBack.
     */
    private String jsCallbackName;

    // 画验证码
    private CaptchaView captchaView;
    private LinearLayout backLayout;

    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText codeEdit;//手机验证码
    private Button sendCodeButton; // 获取验证码按钮
    private Button registerButton; // 手机注册
    private LinearLayout captchaLayout;
    private RegisterNetCallBack registerCallback;

    private WebView webView;

    public TelRegisterView(Activity activity, View rootView, LoginPageManager loginPage, CheckIdListener listener)
    {
        this.rootView = rootView;
        this.activity = activity;
        this.loginPage = loginPage;
        this.loginListener = listener;

        int captcha_vendor = PreferencesUtil.getcaptcha_vendor(activity);
        // In web mode the native buttons are never bound and countDownTimer stays null, which
        // onResult checks for.
        if(YTAppService.openPicCaptcha == 1 && captcha_vendor == 2)    //使用网页方式验证
        {
            Logger.msg("");
            initWebView();
        }
        else
        {
            Logger.msg("其他验证码，加载原声页面");
            bindViews();
            initCountDown();
        }
    }

    private void bindViews()
    {
        backLayout = rootView.findViewById(MResource.getIdByName(activity, "", "ll_back_user_tel_register"));   //返回键
        usernameEdit = rootView.findViewById(MResource.getIdByName(activity, "", "register_et_username"));
        passwordEdit = rootView.findViewById(MResource.getIdByName(activity, "", "register_et_pwd"));
        codeEdit = rootView.findViewById(MResource.getIdByName(activity, "", "register_et_code"));
        sendCodeButton = rootView.findViewById(MResource.getIdByName(activity, "", "btn_register_send_code"));
        registerButton = rootView.findViewById(MResource.getIdByName(activity, "", "btn_tel_register"));    //注册按钮
        captchaLayout = rootView.findViewById(MResource.getIdByName(activity, "", "img_ver_code"));
        // All three buttons share onClick, which tells them apart by view id.
        backLayout.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    private void initCountDown()
    {
        // 90000 ms in 1000 ms ticks, a 90-second wait bound to the send-code button.
        countDownTimer = new SmsCodeTimer(90000, 1000);
        countDownTimer.bind(sendCodeButton, activity);
    }

    private void initWebView()
    {
        // js代码映射成java代码
        webView = rootView.findViewById(MResource.getIdByName(activity, "", "register_webview"));
        captchaLayout = rootView.findViewById(MResource.getIdByName(activity, "", "img_ver_code"));
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true); // 是否使用js代码
        webView.getSettings().setLoadsImagesAutomatically(true); // 是否自动加载图片
        webView.getSettings().setDomStorageEnabled(true); // 设置本地存储
        webView.getSettings().setDefaultTextEncodingName("UTF-8"); // utf-8编码格式
        webView.setBackgroundColor(activity.getResources().getColor(MResource.getIdByName(activity, "color", "tranparent"))); // 设置透明背景
        // The bridge object is handed this view and exposed to the page's JavaScript.
        webView.addJavascriptInterface(new RegisterWindowJavaScriptInterface(activity, this), "");
        loadRegisterPage();
    }

    /**
     * 加载web页面
     */
    private void loadRegisterPage()
    {
        if(activity == null)
        {
            return;
        }
        // WebView methods have to be called on the UI thread, so the load is posted there; the
        // query string passes the current vendor and captcha flag to the page.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(webView != null)
                {
                    int captchaVendor = PreferencesUtil.getcaptcha_vendor(activity);
                    webView.loadUrl("https://sdk.example/public/dist/sdk_register/phone_register.html" + "?pic_captcha_vendor=" + captchaVendor + "&open_pic_captcha=" + YTAppService.openPicCaptcha);
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode(String username, String imgCode)
    {
        // The callback is shared with registerByPhone, so its mode and tag are overwritten on
        // every call.
        if(registerCallback == null)
        {
            registerCallback = new RegisterNetCallBack(activity, loginPage);
        }
        registerCallback.setRegisterMode("telRegisterMsg");
        registerCallback.setRequestTag("telRegisterMsg");
        if(userInfo == null)
        {
            userInfo = LoginUtil.buildUserInfo(activity, username, "");
        }
        userInfo.setUsername(username);
        // Issend 0 here and flag "0" in the request mark the code request, against 1 in
        // registerByPhone.
        userInfo.setIssend(0);
        registerCallback.setUserInfo(userInfo);
        registerCallback.setLoginCallback(this);
        // Password and SMS code go out empty; imgCode is the picture captcha answer and is empty
        // when no captcha was shown.
        AccountApi.registerMobile(username, "", "", "0", imgCode, activity, registerCallback);
    }

    private void registerByPhone(String username, String password, String verCode)    //手机注册
    {
        // The loading dialog is shown before the registration request is sent.
        LoadingDialog.show(activity, "正在注册，请稍后...");
        if(registerCallback == null)
        {
            registerCallback = new RegisterNetCallBack(activity, loginPage);        //完成后，走到RegisterNetCallBack里面
        }
        registerCallback.setRegisterMode("telRegister");
        registerCallback.setRequestTag("telRegister");
        if(userInfo == null)
        {
            userInfo = LoginUtil.buildUserInfo(activity, username, "");
        }
        userInfo.setUsername(username);
        userInfo.setPassword(password);
        userInfo.setSendcode(verCode);
        userInfo.setIssend(1);
        registerCallback.setUserInfo(userInfo);
        registerCallback.setLoginCallback(this);
        // Sends flag "1" with the password and SMS code and no picture code.
        AccountApi.registerMobile(username, password, verCode, "1", "", activity, registerCallback);
    }

    private void showCaptcha()   //手机注册时，获取验证码，弹出验证码框
    {
        captchaLayout.setVisibility(View.VISIBLE);
        if(captchaView == null)
        {
            // The captcha view is given this view as its listener, and onResult handles its pass
            // and cancel actions.
            captchaView = new CaptchaView(activity, rootView, this, loginPage);
        }
    }

    private void hideCaptcha()
    {
        captchaLayout.setVisibility(View.GONE);
        // Dropping the view makes the next showCaptcha build a new one.
        captchaView = null;
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == backLayout.getId())     //返回键
        {
            // Going back is left to the listener, which in the page manager hides the register
            // panels and shows manual login.
            if(loginListener != null)
            {
                loginListener.onResult(null);
            }
        }
        if(v.getId() == sendCodeButton.getId())    //获取验证码按钮
        {
            username = usernameEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            if(!LoginUtil.validatePhone(activity, username))
            {
                return;
            }
            if(TextUtils.isEmpty(password))
            {
                ResponseUtil.showToast(activity, "", null);
                return;
            }
            int captchaVendor = PreferencesUtil.getcaptcha_vendor(activity);
            // Captcha flag 1 with vendor 3 sends the code request at once, any other vendor first
            // shows the picture captcha; a flag other than 1 sends at once. For example flag 1
            // with vendor 1 shows the captcha panel, and the code is sent later from onResult.
            if(YTAppService.openPicCaptcha == 1)              //要不要验证码
            {
                if(captchaVendor == 3)
                {
                    sendVerifyCode(username, "");
                }
                else
                {
                    showCaptcha();   //弹出验证码输入框
                }
            }
            else
            {
                sendVerifyCode(username, "");
            }
        }
        if(v.getId() == registerButton.getId())   //手机注册按钮
        {
            // Phone, password and code are checked in that order, and the first failure stops the
            // request.
            username = usernameEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            verifyCode = codeEdit.getText().toString().trim();
            if(!LoginUtil.validatePhone(activity, username))
            {
                return;
            }
            if(TextUtils.isEmpty(password))
            {
                ResponseUtil.showToast(activity, "", null);
                return;
            }
            if(TextUtils.isEmpty(verifyCode))
            {
                ResponseUtil.showToast(activity, "", null);
                return;
            }
            registerByPhone(username, password, verifyCode);
        }
    }

    @Override
    public void onResult(CallbackMessage callbackMessage)
    {
        if(callbackMessage != null)
        {
            if(!TextUtils.isEmpty(callbackMessage.action) && "verCodeSuecss".equals(callbackMessage.action))  //图片验证码通过
            {
                // After the picture captcha passes, the stored username and password are validated
                // again before the code request goes out with the captcha answer.
                hideCaptcha();
                if(!LoginUtil.validatePhone(activity, username))
                {
                    return;
                }
                if(!LoginUtil.showPasswordError(activity, password))
                {
                    return;
                }
                sendVerifyCode(username, callbackMessage.imgCode);
            }
            else if(!TextUtils.isEmpty(callbackMessage.action) && "verCodeCacel".equals(callbackMessage.action))
            {
                hideCaptcha();
            }
            else if(!TextUtils.isEmpty(callbackMessage.action) && "telRegisterMsg".equals(callbackMessage.action))
            {
                // The code was sent: web mode calls the page function named in jsCallbackName,
                // native mode starts the 90-second countdown and moves focus to the code field.
                int captcha_vendor = PreferencesUtil.getcaptcha_vendor(activity);
                if(YTAppService.openPicCaptcha == 1 && captcha_vendor == 2)    //使用网页方式验证
                {
                    if(webView != null) webView.loadUrl("javascript:" + jsCallbackName + "()");
                }
                else
                {
                    if(countDownTimer != null) countDownTimer.start();
                    if(codeEdit != null) codeEdit.requestFocus();
                }
            }
            else if(!TextUtils.isEmpty(callbackMessage.action) && "telRegisterMsgErr".equals(callbackMessage.action))
            {
                // A failed code request brings up the picture captcha again.
                showCaptcha();   //弹出验证码
            }
        }
    }

    /**
     * 提示消息
     */
    private void showToast(String message)
    {
        // Empty messages are ignored.
        if(!TextUtils.isEmpty(message))
        {
            ResponseUtil.showToast(activity, message, null);
        }
    }

    @Override
    public void jsCallBack(final String action, String username, String password, final String verCode, final String callBackName)
    {
        // With no activity set, the page action is only logged and dropped.
        if(activity == null)
        {
            Logger.msg("js回调 Activity为null");
            return;
        }
        // Stored on the fields before posting, so later steps such as onResult after a captcha use
        // the page's input.
        this.username = username;
        this.password = password;
        this.verifyCode = verCode;
        jsCallbackName = callBackName;
        // JavaScript bridge calls arrive off the UI thread, and every branch below touches views,
        // so the handling is posted to it.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if("imgCodeVendor".equals(action))
                {
                    showCaptcha();
                }
                else if("goBack".equals(action))
                {
                    if(loginListener != null)
                    {
                        loginListener.onResult(null);
                    }
                }
                else if("getMsgCode".equals(action))
                {
                    // Sent with an empty picture code.
                    sendVerifyCode(TelRegisterView.this.username, "");
                }
                else if("codeError".equals(action))
                {
                    // For codeError the callBackName argument carries the message text to show,
                    // not a function name.
                    showToast(callBackName);
                }
                else if("phoneRegister".equals(action))
                {
                    registerByPhone(TelRegisterView.this.username, TelRegisterView.this.password, TelRegisterView.this.verifyCode);
                }
            }
        });
    }
}
