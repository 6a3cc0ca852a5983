/*
 * Shows the real-name verification dialog and routes its outcome to the caller's callback. show
 * either reuses an open dialog, only swapping in the new session's callback, or builds a fresh
 * non-cancelable Dialog and wires a RealNamePanel with the session's user info and callback.
 * onRealNameFinished and the static close dismiss the dialog and clear the singleton, so later
 * calls rebuild everything.
 */
package com.game.sdk.floatview;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.game.sdk.bean.SdkSession;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.tool.RealNamePanel;

/**
 * 实名认证窗口：弹出 sdk_identity_layout，由 RealNamePanel 提交姓名和身份证号
 */
public class FloatRealNameHost {
    private static FloatRealNameHost instance;

    private Activity activity;
    private Dialog realNameDialog;
    private RealNamePanel panel;

    private FloatRealNameHost(Activity activity) {
        this.activity = activity;
    }

    public static synchronized FloatRealNameHost getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatRealNameHost(activity);
        }
        return instance;
    }

    public void show(SdkSession session) {
        // Reusing the open dialog keeps the same panel and avoids a second window; panel is
        // non-null here because it is assigned together with the dialog below.
        if (realNameDialog != null && realNameDialog.isShowing()) {
            // 已经打开（如登录后弹出的）：结果交给这次的回调
            panel.setRealNameCallback(session.getRealNameCallback());
            return;
        }
        // Unlike the notice host, a non-null session activity always replaces the stored one.
        if (session.getActivity() != null) {
            activity = session.getActivity();
        }
        View rootView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "sdk_identity_layout"), null);
        realNameDialog = new Dialog(activity, MResource.getIdByName(activity, "style", "qifeng_login_activity_container"));
        realNameDialog.setContentView(rootView);
        realNameDialog.setCancelable(false);
        realNameDialog.show();
        panel = new RealNamePanel(rootView, activity, this);
        panel.setUserInfo(session.getUserInfo());
        panel.setRealNameCallback(session.getRealNameCallback());
    }

    /** 实名完成或跳过后关闭窗口 */
    public void onRealNameFinished() {
        close();
    }

    public static synchronized void close() {
        if (instance == null) {
            return;
        }
        if (instance.realNameDialog != null && !instance.activity.isFinishing()) {
            instance.realNameDialog.dismiss();
        }
        instance = null;
    }
}
