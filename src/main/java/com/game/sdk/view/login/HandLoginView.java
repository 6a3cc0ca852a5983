/*
 * Connects the username and password inputs and the login button, found by name in rootView, and
 * fills the inputs from a UserInfo. A click trims both fields and lets LoginUtil.validateAccount
 * reject bad input. It then shows the loading dialog and calls AccountApi.login with a new
 * LoginNetCallBack tagged "sdkLogin" and "handLogin". That callback carries a UserInfo built from
 * the same inputs.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.game.sdk.bean.UserInfo;
import com.game.sdk.callback.login.LoginNetCallBack;
import com.game.sdk.login.AccountApi;
import com.game.sdk.login.LoginUtil;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.dialog.LoadingDialog;

/**
 * 描述:账号密码登录
 * 功能:填入上次的账号，校验后登录
 */
public class HandLoginView implements View.OnClickListener
{
    // 父视图
    private View rootView;
    // 当前的布局
    private LoginPageManager loginPage;
    // 当前的界面
    private Activity activity;

    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button loginButton;

    private LoginNetCallBack loginCallback;

    public HandLoginView(Activity activity, View rootView, LoginPageManager loginPage, UserInfo info)
    {
        this.rootView = rootView;
        this.activity = activity;
        this.loginPage = loginPage;
        bindViews();
        bindUserInfo(info);
    }

    private void bindViews()
    {
        usernameEdit = rootView.findViewById(MResource.getIdByName(activity, "", "et_username"));
        passwordEdit = rootView.findViewById(MResource.getIdByName(activity, "", "et_pwd"));
        loginButton = rootView.findViewById(MResource.getIdByName(activity, "", "btn_login"));
        loginButton.setOnClickListener(this);
    }

    private void bindUserInfo(UserInfo info)
    {
        // A null info leaves both fields as the layout set them.
        if(info != null)
        {
            usernameEdit.setText(info.getUsername());
            passwordEdit.setText(info.getPassword());
        }
    }

    public void clearPassword()
    {
        passwordEdit.setText("");
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == loginButton.getId())
        {
            String username = usernameEdit.getText().toString().trim();
            // The password is trimmed as well, so leading or trailing spaces never reach
            // AccountApi.login.
            String password = passwordEdit.getText().toString().trim();
            if(!LoginUtil.validateAccount(activity, username, password))
            {
                // When validation fails, no loading dialog is shown and no request starts.
                return;
            }
            LoadingDialog.show(activity, "正在登录...");
            // Each click makes a new callback and replaces the one kept from the previous click.
            loginCallback = new LoginNetCallBack(activity, loginPage);
            loginCallback.setRequestTag("sdkLogin");
            loginCallback.setLoginMode("handLogin");
            // The UserInfo is built from the same trimmed values that are passed to login.
            loginCallback.setUserInfo(LoginUtil.buildUserInfo(activity, username, password));
            AccountApi.login(username, password, activity, loginCallback);
        }
    }
}
