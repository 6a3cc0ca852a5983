/*
 * Drives the login screen inside one supplied root view by switching which sub-layout is visible
 * and lazily creating the view object that runs each panel. init binds the layouts, wires the
 * footer links and then loads the last saved account, whose contents choose the first panel: quick
 * login, phone/username login or manual login. Each panel view is handed the singleton manager so
 * it can call back into showHandLogin, showRegisterSuccess, onLoginSuccess or onLoginError.
 * Registration, reset and phone panels report back through onResult, which closes them and returns
 * to manual login.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.CallbackMessage;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.floatview.FloatViewManager;
import com.game.sdk.login.CheckIdListener;
import com.game.sdk.login.LoginErrorMsg;
import com.game.sdk.login.LogincallBack;
import com.game.sdk.login.LoginResultListener;
import com.game.sdk.login.LoginUtil;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PreferencesUtil;

/**
 * Implements CheckIdListener so the panels it creates can hand control back through onResult.
 */
public class LoginPageManager implements CheckIdListener
{
    /**
     * Panel views receive this field rather than this, so the manager has to be obtained through
     * getInstance for them to get a non-null reference to it.
     */
    private static LoginPageManager instance = null;
    // 当前的视图
    private View rootView;
    //本地登录页面
    private QuickLoginView quickLoginView;
    private HandLoginView handLoginView;
    private UsernameLoginView usernameLoginView;
    private FastRegisterView fastRegisterView;
    private ForgetPasswordView forgetView;
    public SaveAccountView successView;
    private TelRegisterView telRegisterView;

    // 当前的界面
    private Activity activity;
    // 帐号
    private UserInfo userInfo;
    /**
     * Game-side callback; onLoginSuccess and onLoginError skip it when it is null.
     */
    private OnLoginListener listener;

    private LinearLayout quickLoginLayout;
    private LinearLayout handLoginLayout;  //整个联网登录的view快速注册，切换账户登录等
    private LinearLayout fastRegisterLayout;
    private LinearLayout fastRegisterSuccessLayout;
    private RelativeLayout forgetPasswordLayout;
    private RelativeLayout phoneLoginLayout;
    private LinearLayout telRegisterLayout;
    private TextView telRegisterText;
    private TextView tellLoginText; //手机登录

    private TextView fastRegisterText;  //快速注册
    private TextView forgetText;

    private WebView webView;

    /**
     * Synchronized so two threads making the first call cannot create two managers.
     */
    public static synchronized LoginPageManager getInstance()
    {
        if(instance == null)
        {
            instance = new LoginPageManager();
        }
        return instance;
    }

    /**
     * Must run before any show method: it stores the activity and listener used later and, through
     * bindViews, starts loading the last account right away. A second call rebinds the layouts but
     * keeps panel views already created unless release has cleared them.
     */
    public void init(Activity activity, boolean accountLoginEnabled, OnLoginListener listener, View view)
    {
        this.activity = activity;
        this.listener = listener;
        rootView = view;
        bindViews(activity, accountLoginEnabled);
    }

    private void bindViews(Activity activity, boolean accountLoginEnabled)
    {
        // Without a root view nothing is bound and autoLogin is skipped as well, so no panel is
        // shown.
        if(rootView == null)
        {
            return;
        }
        // Each id is looked up by resource name at runtime, and findViewById returns null for an
        // id not present under the root view, which is why every later use of these fields is
        // null-checked.
        quickLoginLayout = rootView.findViewById(MResource.getIdByName(activity, "", "linearlayout_quicklogin"));
        handLoginLayout = rootView.findViewById(MResource.getIdByName(activity, "", "handLoginlayout"));
        fastRegisterText = rootView.findViewById(MResource.getIdByName(activity, "", "tv_fast_register"));
        webView = rootView.findViewById(MResource.getIdByName(activity, "", "register_webview"));
        tellLoginText = rootView.findViewById(MResource.getIdByName(activity, "", "tv_tellogin"));
        phoneLoginLayout = rootView.findViewById(MResource.getIdByName(activity, "", "tel_login_rel"));
        forgetPasswordLayout = rootView.findViewById(MResource.getIdByName(activity, "", "forget_password_rel"));
        forgetText = rootView.findViewById(MResource.getIdByName(activity, "", "btn_forget"));
        fastRegisterLayout = rootView.findViewById(MResource.getIdByName(activity, "", "fast_register_lin"));
        fastRegisterSuccessLayout = rootView.findViewById(MResource.getIdByName(activity, "", "fast_rigister_success_lin"));
        telRegisterLayout = rootView.findViewById(MResource.getIdByName(activity, "", "tel_register_lin"));
        telRegisterText = rootView.findViewById(MResource.getIdByName(activity, "", "tv_telregister"));

        //初始化点击事件
        bindClickListeners();
        // The flag decides whether a saved password that matches the last-used one may lead to
        // quick login.
        autoLogin(activity, accountLoginEnabled);
    }

    /**
     * 绑定各种点击事件
     */
    private void bindClickListeners()
    {
        if(tellLoginText != null)
        {
            tellLoginText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)   //手机登录
                {
                    Logger.msg("手机号码登录");
                    // Opens the phone/username panel with an empty name; the name is applied only
                    // when that panel is first created.
                    showUsernameLogin(activity, "");
                }
            });
        }
        if(fastRegisterText != null)
        {
            fastRegisterText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)    //快速注册
                {
                    Logger.msg("");
                    showFastRegister();
                }
            });
        }
        if(forgetText != null)
        {
            forgetText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)   //忘记密码
                {
                    Logger.msg("");
                    showForgetPassword();       //显示忘记密码界面
                }
            });
        }
        if(telRegisterText != null)
        {
            telRegisterText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)  //手机注册
                {
                    showTelRegister();
                }
            });
        }
    }

    /**
     * The QuickLoginView constructor starts the delayed automatic login, so the view is built only
     * once per manager until release clears it.
     */
    private void showQuickLogin(Activity activity)  //快速登录
    {
        if(quickLoginLayout != null)
        {
            quickLoginLayout.setVisibility(View.VISIBLE);
        }
        if(handLoginLayout != null)
        {
            handLoginLayout.setVisibility(View.GONE);
        }
        if(quickLoginView == null)
        {
            quickLoginView = new QuickLoginView(activity, rootView, instance, userInfo);
        }
    }

    /**
     * Public because panels such as QuickLoginView call it to fall back to manual login; it does
     * not touch the register, reset or phone panels, so onResult hides those first.
     */
    public void showHandLogin(Activity activity)
    {
        if(quickLoginLayout != null)
        {
            quickLoginLayout.setVisibility(View.GONE);
        }
        if(handLoginLayout != null)
        {
            handLoginLayout.setVisibility(View.VISIBLE);
        }
        if(handLoginView == null)
        {
            handLoginView = new HandLoginView(activity, rootView, instance, userInfo);
        }
    }

    /**
     * Hides both login layouts and shows the phone container; the username prefill takes effect
     * only when the panel is created here for the first time.
     */
    public void showUsernameLogin(Activity activity, String username)
    {
        if(quickLoginLayout != null)
        {
            quickLoginLayout.setVisibility(View.GONE);
        }
        if(handLoginLayout != null)
        {
            handLoginLayout.setVisibility(View.GONE);
        }

        if(phoneLoginLayout != null)
        {
            phoneLoginLayout.setVisibility(View.VISIBLE);
        }
        if(usernameLoginView == null)
        {
            usernameLoginView = new UsernameLoginView(this.activity, rootView, instance, this);
            usernameLoginView.setUsername(username);
        }
    }

    /**
     * Replaces the manual-login layout with the reset form; the form view is rebuilt after
     * hideForgetPassword clears it.
     */
    private void showForgetPassword()
    {
        if(handLoginLayout != null)
        {
            handLoginLayout.setVisibility(View.GONE);
        }
        if(forgetPasswordLayout != null)
        {
            forgetPasswordLayout.setVisibility(View.VISIBLE);
        }
        if(forgetView == null)
        {
            forgetView = new ForgetPasswordView(activity, rootView, instance, this);
        }
    }

    private void showTelRegister()
    {
        if(handLoginLayout != null)
        {
            handLoginLayout.setVisibility(View.GONE);
        }

        // The vendor is read from preferences on every call. The web page is used only when
        // picture captcha is on (openPicCaptcha 1) and the vendor is 2; for example openPicCaptcha
        // 1 with vendor 3 shows the native telRegisterLayout instead.
        int captcha_vendor = PreferencesUtil.getcaptcha_vendor(activity);
        if(YTAppService.openPicCaptcha == 1 && captcha_vendor == 2)    //使用网页方式验证
        {
            if(webView != null) webView.setVisibility(View.VISIBLE);
        }
        else
        {
            if(telRegisterLayout != null) telRegisterLayout.setVisibility(View.VISIBLE);
        }
        if(telRegisterView == null)
        {
            // TelRegisterView repeats the same vendor check in its constructor to choose between
            // loading the page and binding native fields, so it initializes the form made visible
            // above.
            telRegisterView = new TelRegisterView(activity, rootView, instance, this);
        }
    }

    private void showFastRegister()
    {
        // Same web-versus-native choice as showTelRegister, applied to the fast-register layout.
        int captcha_vendor = PreferencesUtil.getcaptcha_vendor(activity);
        if(handLoginLayout != null)
        {
            handLoginLayout.setVisibility(View.GONE);
        }
        if(YTAppService.openPicCaptcha == 1 && captcha_vendor == 2)
        {
            if(webView != null) webView.setVisibility(View.VISIBLE);
        }
        else
        {
            if(fastRegisterLayout != null) fastRegisterLayout.setVisibility(View.VISIBLE);
        }
        if(fastRegisterView == null)
        {
            fastRegisterView = new FastRegisterView(activity, rootView, instance, this);
        }
    }

    //注册成功后显示
    public void showRegisterSuccess(UserInfo info)   //注册成功的视图，显示注册后的账号和密码
    {
        // Called after registration: closes whichever fast-register form is showing, web or
        // native, then shows the success layout with the new account.
        if(webView != null && webView.getVisibility() == View.VISIBLE)
        {
            webView.setVisibility(View.GONE);
        }
        if(fastRegisterLayout != null && fastRegisterLayout.getVisibility() == View.VISIBLE)
        {
            fastRegisterLayout.setVisibility(View.GONE);
        }
        //显示注册后的账号
        if(fastRegisterSuccessLayout != null && fastRegisterSuccessLayout.getVisibility() == View.GONE)
        {
            fastRegisterSuccessLayout.setVisibility(View.VISIBLE);
        }
        // 注册的账号和密码
        if(successView == null)
        {
            // Reused when it already exists, so fillAccount runs with the new account on every
            // call.
            successView = new SaveAccountView(activity, rootView, instance, this);
        }
        successView.fillAccount(info);
    }

    public void hideForgetPassword()
    {
        // Clearing the reference below makes the next showForgetPassword build a fresh
        // ForgetPasswordView.
        if(forgetPasswordLayout != null && forgetPasswordLayout.getVisibility() == View.VISIBLE)
        {
            forgetPasswordLayout.setVisibility(View.GONE);
        }
        forgetView = null;
    }

    private void hideUsernameLogin()  //隐藏手机登录的界面
    {
        if(phoneLoginLayout != null && phoneLoginLayout.getVisibility() == View.VISIBLE)
        {
            phoneLoginLayout.setVisibility(View.GONE);
        }
    }

    private void hideFastRegister()
    {
        // Both the web and the native form are checked because either may be the one showing.
        if(webView != null && webView.getVisibility() == View.VISIBLE)
        {
            webView.setVisibility(View.GONE);
        }
        if(fastRegisterLayout != null && fastRegisterLayout.getVisibility() == View.VISIBLE)
        {
            fastRegisterLayout.setVisibility(View.GONE);
        }
        fastRegisterView = null;
    }

    private void hideTelRegister()
    {
        // As in hideFastRegister, both forms are hidden and the view dropped so the next show
        // builds a new one.
        if(webView != null && webView.getVisibility() == View.VISIBLE)
        {
            webView.setVisibility(View.GONE);
        }
        if(telRegisterLayout != null && telRegisterLayout.getVisibility() == View.VISIBLE)
        {
            telRegisterLayout.setVisibility(View.GONE);
        }
        telRegisterView = null;
    }

    public void release()
    {
        // Run on login success: calls clear on the float view manager tied to the stored activity
        // and drops every panel view so a later init starts from scratch.
        FloatViewManager.getInstance(activity).clear();
        quickLoginView = null;
        handLoginView = null;
        usernameLoginView = null;
        fastRegisterView = null;
        forgetView = null;
        successView = null;
        telRegisterView = null;
    }

    public void clearPasswords()
    {
        // Acts only when an account was loaded; it blanks the manual-login password field if that
        // panel exists and empties both password fields of the shared account.
        if(userInfo != null)
        {
            if(handLoginView != null)
            {
                handLoginView.clearPassword();
            }
            userInfo.setPassword("");
            userInfo.setLastpassword("");
        }
    }

    /**
     * 读取上次登录的账号，显示对应的登录界面
     */
    private void autoLogin(Activity activity, final boolean accountLoginEnabled)
    {
        // The callback picks the first panel in this order: no saved account gives manual login; a
        // username with an empty password gives the phone/username panel prefilled with that name;
        // current credentials equal to the last-used pair with account login enabled give quick
        // login; anything else gives manual login.
        LoginUtil.loadLastAccount(this.activity, new LoginResultListener()
        {
            @Override
            public void onResult(UserInfo info)
            {
                // Stored before branching so the panel views created below receive this account.
                userInfo = info;
                if(info == null)
                {
                    showHandLogin(activity);
                }
                else if(!TextUtils.isEmpty(info.getUsername()) && TextUtils.isEmpty(info.getPassword()))
                {
                    Logger.msg("手机号码登录");
                    showUsernameLogin(activity, info.getUsername());
                }
                else if(info.getLastusername().equals(info.getUsername()) && info.getLastpassword().equals(info.getPassword()) && accountLoginEnabled)
                {
                    // Reached only with a non-empty password; for example last u1/p1 and current
                    // u1/p1 with the flag true gives quick login, while the flag false falls
                    // through to manual login.
                    showQuickLogin(activity);
                }
                else
                {
                    showHandLogin(activity);
                }
            }
        });
    }

    public void onLoginSuccess(Activity activity, UserInfoBean info)     //登录成功显示
    {
        YTSDKManager.getInstance(activity);
        YTSDKManager.showFloatView();
        release();
        LogincallBack logincallBack = new LogincallBack();
        // mem_id and user_token come from the global YTAppService.userInfo, not from info; when
        // that global is null those fields are left unset.
        if(YTAppService.userInfo != null)
        {
            logincallBack.mem_id = YTAppService.userInfo.mem_id;
            logincallBack.user_token = YTAppService.userInfo.user_token;
        }

        if(listener != null)
        {
            listener.loginSuccess(logincallBack);
        }

        // The identity dialog is shown last, after the game has been told of the login.
        LoginUtil.showIdentityDialog(activity, info);
    }

    public void onLoginError(Activity activity, LoginErrorMsg info)      //登录失败显示
    {

        // Only forwards the error; no panel changes, so the current form stays on screen.
        if(listener != null)
        {
            listener.loginError(info);
        }
    }

    @Override
    public void onResult(CallbackMessage callbackMessage)
    {
        // 关闭注册相关界面，返回登录界面
        hideTelRegister();
        hideFastRegister();
        hideForgetPassword();
        hideUsernameLogin();
        showHandLogin(activity);
    }
}
