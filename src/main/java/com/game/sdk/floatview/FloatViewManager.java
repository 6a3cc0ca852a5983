/*
 * Hosts the login dialog over the game screen. showLogin inflates the login layout into a
 * non-cancelable Dialog and passes the root view, the account-login switch and the listener to
 * LoginPageManager, which drives the login and register pages from there. clear dismisses the
 * dialog and resets the singleton, so the next getInstance makes a new manager.
 */
package com.game.sdk.floatview;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.game.sdk.login.OnLoginListener;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.login.LoginPageManager;

/**
 * 登录窗口：在游戏界面上弹出 sdk_user_login，交给 LoginPageManager 管理各个登录/注册页面
 */
public class FloatViewManager {
    private static FloatViewManager instance;

    private Activity activity;
    private Dialog loginDialog;

    private FloatViewManager(Activity activity) {
        this.activity = activity;
    }

    public static synchronized FloatViewManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatViewManager(activity);
        }
        return instance;
    }

    /** 打开登录窗口；已经打开时不重复打开 */
    public void showLogin(Activity activity, boolean accountLoginEnabled, OnLoginListener listener) {
        if (loginDialog != null && loginDialog.isShowing()) {
            return;
        }
        // The activity passed here wins over the one given to getInstance, and clear later checks
        // this one with isFinishing.
        this.activity = activity;
        View rootView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "sdk_user_login"), null);
        loginDialog = new Dialog(activity, MResource.getIdByName(activity, "style", "qifeng_login_activity_container"));
        loginDialog.setContentView(rootView);
        loginDialog.setCancelable(false);
        loginDialog.show();
        LoginPageManager.getInstance().init(activity, accountLoginEnabled, listener, rootView);
    }

    /** 关闭登录窗口 */
    public void clear() {
        if (loginDialog != null && loginDialog.isShowing() && !activity.isFinishing()) {
            loginDialog.dismiss();
        }
        loginDialog = null;
        // Locks the class, the same monitor getInstance uses, so the reset cannot interleave with
        // creation.
        synchronized (FloatViewManager.class) {
            instance = null;
        }
    }
}
