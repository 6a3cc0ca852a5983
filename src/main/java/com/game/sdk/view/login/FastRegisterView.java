/*
 * Runs the one-tap registration screen. The constructor chooses between a web page and native
 * input fields: it uses the web page when picture captcha is on and the stored captcha vendor is
 * 2. It then asks the server for a pre-generated account. That reply comes back to onResult with
 * action "initAccount", which stores the pair and shows it on the page or in the fields.
 * Registration starts from the register button or from a "fastRegister" message sent by the page,
 * may pass through a captcha first, and is submitted by registerAccount. registerAccount reuses
 * one RegisterNetCallBack with this object as its result listener, and savedUsername and
 * savedPassword carry the pre-generated pair between these callbacks.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.CallbackMessage;
import com.game.sdk.callback.RegisterCallBack;
import com.game.sdk.callback.login.RegisterNetCallBack;
import com.game.sdk.domain.base.ResponseUtil;
import com.game.sdk.login.AccountApi;
import com.game.sdk.login.CheckIdListener;
import com.game.sdk.login.LoginUtil;
import com.game.sdk.login.RegisterWindowJavaScriptInterface;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.view.dialog.LoadingDialog;

/**
 * 快速注册页面
 */
public class FastRegisterView implements View.OnClickListener, RegisterCallBack, CheckIdListener {

    private View rootView;
    private Activity activity;

    private CheckIdListener listener;
    private LoginPageManager loginPage;

    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button registerButton;
    private TextView descText;
    private LinearLayout backLayout;
    private LinearLayout captchaLayout;
    private CaptchaView captchaView;

    /**
     * Set only on the web-page path; on the native path it stays null and the edit fields are
     * bound instead, which is why loadRegisterPage checks it for null.
     */
    private WebView webView;
    private RegisterNetCallBack callback;

    /**
     * Holds the pair from the "initAccount" reply, later overwritten by the page's "fastRegister"
     * message; onResult falls back to it when the native fields are null.
     */
    private String savedUsername;
    private String savedPassword;

    /**
     * Uses the same test (picture captcha on and vendor 2) that onResult applies to "initAccount",
     * so the two must stay in step; initCallback runs last, after the views it fills are bound.
     */
    FastRegisterView(Activity activity, View rootView, LoginPageManager loginPage, CheckIdListener listener) {
        this.rootView = rootView;
        this.activity = activity;
        this.loginPage = loginPage;
        this.listener = listener;
        int capVendor = PreferencesUtil.getcaptcha_vendor(this.activity);
        if (YTAppService.openPicCaptcha == 1 && capVendor == 2) {
            Logger.msg("");
            initWebView();
        } else {
            Logger.msg("其他验证码，加载原声页面");
            initViews();
        }
        initCallback();
    }

    /**
     * Builds the CaptchaView only once and reuses it while it exists, so repeated calls while it
     * is visible create no second instance.
     */
    private void showCaptcha() {
        captchaLayout.setVisibility(View.VISIBLE);
        if (captchaView == null) {
            captchaView = new CaptchaView(activity, rootView, this, this.loginPage);
        }
    }

    private void hideCaptcha() {
        // Dropping the reference makes the next showCaptcha build a fresh CaptchaView.
        captchaLayout.setVisibility(View.GONE);
        captchaView = null;
    }

    /**
     * Shows a loading dialog and requests the pre-generated account; the "fastRegisterDefaut" tag
     * and mode keep this request apart from the real registration, and results reach onResult
     * because this object is the login callback.
     */
    private void initCallback() {
        LoadingDialog.show(activity, "");
        if (callback == null) {
            callback = new RegisterNetCallBack(activity, loginPage);
        }
        callback.setRequestTag("fastRegisterDefaut");
        callback.setRegisterMode("fastRegisterDefaut");
        callback.setLoginCallback(this);
        AccountApi.registerOne(activity, callback);
    }

    /**
     * Normally reuses the callback made by initCallback, switching its tag and mode to
     * "fastRegister" and attaching user info built from the credentials; code is empty unless a
     * captcha supplied it.
     */
    private void registerAccount(String un, String pwd, String code) {
        LoadingDialog.show(activity, "正在注册，请稍后...");

        if (callback == null) {
            callback = new RegisterNetCallBack(activity, loginPage);
        }
        callback.setRegisterMode("fastRegister");
        callback.setRequestTag("fastRegister");
        callback.setUserInfo(LoginUtil.buildUserInfo(activity, un, pwd));
        callback.setLoginCallback(this);
        AccountApi.register(activity, un, pwd, code, 1, callback);
    }

    private void initViews() {
        backLayout = rootView.findViewById(
                MResource.getIdByName(activity, "", "ll_fast_register_back"));
        usernameEdit = rootView.findViewById(
                MResource.getIdByName(activity, "", "fast_et_username"));
        passwordEdit = rootView.findViewById(
                MResource.getIdByName(activity, "", "fast_et_pwd"));
        registerButton = rootView.findViewById(
                MResource.getIdByName(activity, "", "btn_fast_register"));
        descText = rootView.findViewById(
                MResource.getIdByName(activity, "", "fast_rigister_des"));
        // Bound on both UI paths because showCaptcha and hideCaptcha use it either way.
        captchaLayout = rootView.findViewById(
                MResource.getIdByName(activity, "", "img_ver_code"));

        // Rendered as HTML so the warning that the account cannot be changed after registering
        // shows in a highlight colour.
        descText.setText(Html.fromHtml("已帮您预分配了账号，并随机生成了密码，您可以重新修改。" +
                "<font color='#ffd300'>注册成功后，账号不可修改。</font>"));
        backLayout.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    private void fillFields(String un, String pwd) {
        usernameEdit.setText(un);
        passwordEdit.setText(pwd);
    }

    private void initWebView() {
        webView = rootView.findViewById(
                MResource.getIdByName(activity, "", "register_webview"));
        captchaLayout = rootView.findViewById(
                MResource.getIdByName(activity, "", "img_ver_code"));
        // JavaScript must be on for the page to call the bridge registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setBackgroundColor(activity
                .getResources().getColor(MResource.getIdByName(activity, "color", "tranparent")));
        // The bridge holds this view, so events from the page arrive in jsCallBack.
        webView.addJavascriptInterface(new RegisterWindowJavaScriptInterface(activity, this), "");
    }

    /**
     * Posts to the UI thread because a WebView must be driven from it; the credentials are
     * URI-encoded so characters such as & or = cannot break the query string, and the page also
     * gets the captcha vendor and the picture-captcha switch.
     */
    private void loadRegisterPage(final String un, final String pwd) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    int capVendor = PreferencesUtil.getcaptcha_vendor(activity);
                    webView.loadUrl(
                            "https://sdk-host.example/public/dist/sdk_register/fast_register.html?uname="
                                    + Uri.encode(un) + "&upassword=" + Uri.encode(pwd) + "&pic_captcha_vendor="
                                    + capVendor + "&open_pic_captcha=" + YTAppService.openPicCaptcha);
                }
            }
        });
    }

    private void showToast(String message) {
        // Null or empty messages are skipped so no blank toast appears.
        if (!TextUtils.isEmpty(message)) {
            ResponseUtil.showToast(activity, message, null);
        }
    }

    /**
     * JavaScript bridge methods are called off the UI thread, so the work is posted to it; the
     * flags that are not handled below, and the extra argument, are ignored.
     */
    @Override
    public void jsCallBack(final String flag, final String un, final String pwd, String extra, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("imgCodeVendor".equals(flag)) {
                    showCaptcha();
                    return;
                }
                if ("fastRegister".equals(flag)) {
                    // Saved because the web path has no edit fields, so the captcha-success branch
                    // of onResult registers with these values.
                    savedUsername = un;
                    savedPassword = pwd;
                    registerAccount(un, pwd, "");
                    return;
                }
                if ("goBack".equals(flag)) {
                    if (listener != null)
                        listener.onResult(null);
                    return;
                }
                if ("codeError".equals(flag)) {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Only one of the two id checks can match a given click; both read ids from views bound by
     * initViews.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == backLayout.getId()) {
            if (listener != null) listener.onResult(null);
        }

        if (v.getId() == registerButton.getId()) {
            // Trimmed before validation, so a name typed with trailing spaces is registered
            // without them.
            String un = usernameEdit.getText().toString().trim();
            String pwd = passwordEdit.getText().toString().trim();

            if (!LoginUtil.validateUsername(activity, un)) return;
            if (!LoginUtil.showPasswordError(activity, pwd)) return;

            int capVendor = PreferencesUtil.getcaptcha_vendor(activity);
            // With picture captcha on, vendor 3 registers at once and any other vendor shows the
            // captcha first; its success comes back through onResult. With captcha off,
            // registration starts at once.
            if (YTAppService.openPicCaptcha == 1) {
                if (capVendor == 3) {
                    registerAccount(un, pwd, "");
                } else {
                    showCaptcha();
                }
            } else {
                registerAccount(un, pwd, "");
            }
        }
    }

    /**
     * Does nothing for a null message or an action not listed below.
     */
    @Override
    public void onResult(CallbackMessage msg) {
        if (msg != null) {
            // Values in the native fields win over the saved pair; on the web path both fields are
            // null, so the pair from the page or the server is used, and it is checked again
            // before sending.
            if (!TextUtils.isEmpty(msg.action) && "verCodeSuecss".equals(msg.action)) {//验证码校验通过，回调上来，进行注册请求
                hideCaptcha();//隐藏验证码
                String un = savedUsername;
                String pwd = savedPassword;
                //fill account, password
                if (usernameEdit != null) {
                    un = usernameEdit.getText().toString().trim();
                }
                if (passwordEdit != null) {
                    pwd = passwordEdit.getText().toString().trim();
                }

                if (!LoginUtil.validateUsername(activity, un)) return;
                if (!LoginUtil.showPasswordError(activity, pwd)) return;

                // The captcha's verifyCode is the only non-empty code this view ever passes to
                // registration.
                registerAccount(un, pwd, msg.verifyCode);
            } else if (!TextUtils.isEmpty(msg.action) && "verCodeCacel".equals(msg.action)) {//验证码取消校验，隐藏验证码
                hideCaptcha();
            } else if (!TextUtils.isEmpty(msg.action) && "initAccount".equals(msg.action)) {//返回接口，预生成的初始化账号密码
                // For a reply with username u1 and password p1, both are saved first, then put
                // into the page URL on the web path or into the edit fields otherwise.
                savedUsername = msg.username;
                savedPassword = msg.password;

                int capVendor = PreferencesUtil.getcaptcha_vendor(activity);
                if (YTAppService.openPicCaptcha == 1 && capVendor == 2) {
                    //fill account, password by webview
                    loadRegisterPage(msg.username, msg.password);
                } else {
                    //fill account, password
                    fillFields(msg.username, msg.password);
                }
            } else if (!TextUtils.isEmpty(msg.action) && "fastRegisterErr".equals(msg.action)) {//显示验证码
                // A failed registration reopens the captcha so the user can retry with a code.
                showCaptcha();
            }
        }
    }
}
