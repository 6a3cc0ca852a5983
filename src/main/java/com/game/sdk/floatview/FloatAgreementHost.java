/*
 * Gates login behind a one-time privacy agreement. Acceptance is a boolean in the "config"
 * preferences; once it is true, showIfNeeded calls its callback immediately. Otherwise a
 * non-cancelable dialog is shown, and the callback runs only after AgreementPanel reports
 * confirmation. The static dialog field makes sure a single agreement dialog exists at a time.
 */
package com.game.sdk.floatview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.game.sdk.callback.ClickCallback;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.tool.AgreementPanel;

/**
 * 隐私协议窗口：第一次登录前盖在游戏界面上显示 sdk_agreement_layout，玩家同意后记下并继续
 */
public class FloatAgreementHost {
    private static final String PREFS = "config";
    private static final String AGREED = "privacy_agreed";
    /**
     * Non-null only while an agreement dialog is open; reset to null after confirmation.
     */
    private static Dialog agreementDialog;

    /** 已同意则直接继续，否则先显示协议，同意后再继续 */
    public static void showIfNeeded(final Activity activity, final ClickCallback callback) {
        if (isAgreed(activity)) {
            callback.confirm();
            return;
        }
        // A second call while the dialog is open returns without calling its callback, so only the
        // first caller continues after agreement.
        if (agreementDialog != null && agreementDialog.isShowing()) {
            return;
        }
        View rootView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "sdk_agreement_layout"), null);
        agreementDialog = new Dialog(activity, MResource.getIdByName(activity, "style", "qifeng_login_activity_container"));
        agreementDialog.setContentView(rootView);
        // Not cancelable, so the back key cannot close it; confirming in AgreementPanel is the
        // only path shown here that closes it.
        agreementDialog.setCancelable(false);
        agreementDialog.show();
        new AgreementPanel(activity, rootView, new ClickCallback() {
            @Override
            public void confirm() {
                // apply writes to disk in the background but updates the in-memory value at once,
                // so isAgreed returns true immediately.
                activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(AGREED, true).apply();
                agreementDialog.dismiss();
                agreementDialog = null;
                callback.confirm();
            }
        });
    }

    public static boolean isAgreed(Context context) {
        // Defaults to false when the key has never been written.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(AGREED, false);
    }
}
