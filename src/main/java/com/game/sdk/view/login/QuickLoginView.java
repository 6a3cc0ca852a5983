/*
 * Shows the saved username with a loading animation and, once a delay task finishes, logs in with
 * the last-used username and password, falling back to manual login when either is empty. The
 * constructor binds views, then the account, then starts the task, so the back button, which
 * cancels the task and opens manual login, is wired only when an account was passed in. The
 * network result goes to a LoginNetCallBack that is given the page manager.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.bean.UserInfo;
import com.game.sdk.callback.login.LoginNetCallBack;
import com.game.sdk.login.AccountApi;
import com.game.sdk.login.DelayedCallbackTask;
import com.game.sdk.login.LoginResultListener;
import com.game.sdk.login.LoginUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.dialog.LoadingDialog;

import java.util.concurrent.Executors;

/**
 * 描述:快速登录
 * 功能:快速登录
 */
public class QuickLoginView
{
    // 父视图
    private View rootView;
    // 当前的布局
    private LoginPageManager loginPage;

    // 帐号
    private UserInfo userInfo;
    /**
     * Copied from the account at construction; the delayed callback reads these instead of the
     * account it receives.
     */
    private String lastUsername;
    private String lastPassword;

    private DelayedCallbackTask quickLoginTask;

    // 当前的界面
    private Activity activity;
    // 控件
    private TextView usernameText; //用户名
    private ImageView backButton;

    private LoginNetCallBack loginCallback;

    public QuickLoginView(Activity activity, View rootView, LoginPageManager loginPage, UserInfo info)
    {
        this.rootView = rootView;
        this.activity = activity;
        this.loginPage = loginPage;
        // bindViews must run before bindUserInfo, which writes to usernameText and backButton.
        bindViews();
        bindUserInfo(info);
        startQuickLoginTask(activity);
    }

    private void bindViews()
    {
        ImageView loadingImage = rootView.findViewById(MResource.getIdByName(activity, "", "iv_loadingtu"));
        backButton = rootView.findViewById(MResource.getIdByName(activity, "", "tv_cut_login"));
        usernameText = rootView.findViewById(MResource.getIdByName(activity, "", "tv_quick_username"));
        if(loadingImage != null)
        {
            loadingImage.startAnimation(LoadingDialog.createLoadingAnimation());
        }
    }

    /**
     * 绑定用户信息
     */
    private void bindUserInfo(UserInfo info)
    {
        if(info != null)
        {
            lastUsername = info.getLastusername();
            lastPassword = info.getLastpassword();
            // Concatenating with an empty string turns a null username into the text null rather
            // than passing null.
            usernameText.setText(info.getUsername() + "");
            backButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Logger.msg("");
                    quickLoginTask.cancel(true);
                    loginPage.showHandLogin(activity);
                }
            });
        }
    }

    private void startQuickLoginTask(Activity activity)
    {
        quickLoginTask = new DelayedCallbackTask(activity, new LoginResultListener()
        {
            @Override
            public void onResult(UserInfo info)
            {
                // The callback's own info argument is not used; both stored values must be
                // non-empty, so a saved username with an empty last password falls back to manual
                // login.
                if(!TextUtils.isEmpty(lastUsername) && !TextUtils.isEmpty(lastPassword))
                {
                    loginWithCredentials(lastUsername, lastPassword);
                }
                else
                {
                    loginPage.showHandLogin(QuickLoginView.this.activity);
                }
                quickLoginTask.cancel(true);
            }
        });
        // 线程池
        quickLoginTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 账号密码登录
     */
    private void loginWithCredentials(String username, String password)
    {
        // Each attempt builds a new callback tagged sdkLogin in quickLogin mode, carrying an
        // account built from the same credentials so it can act on that account once the request
        // completes.
        loginCallback = new LoginNetCallBack(activity, loginPage);
        loginCallback.setRequestTag("sdkLogin");
        loginCallback.setLoginMode("quickLogin");
        userInfo = LoginUtil.buildUserInfo(activity, username, password);
        loginCallback.setUserInfo(userInfo);
        AccountApi.login(username, password, activity, loginCallback);
    }
}
