/*
 * Shows the announcement dialog after login. showNotice builds a non-cancelable Dialog from the
 * notice layout and passes its root view and the session's extra info to NoticePanel, which calls
 * back onNoticeFinished when the notices are done. The static close dismisses the dialog and drops
 * the singleton, so the next getInstance starts fresh with the activity it is given then.
 */
package com.game.sdk.floatview;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.game.sdk.bean.SdkSession;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.tool.NoticePanel;

/**
 * 公告窗口：登录后弹出 sdk_notice_layout，由 NoticePanel 逐条显示公告
 */
public class FloatNoticeHost {
    private static FloatNoticeHost instance;

    private Activity activity;
    private Dialog noticeDialog;

    private FloatNoticeHost(Activity activity) {
        this.activity = activity;
    }

    public static synchronized FloatNoticeHost getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatNoticeHost(activity);
        }
        return instance;
    }

    public void showNotice(SdkSession session) {
        // getInstance keeps the first activity it saw, so the session's activity is used only when
        // that one was null.
        if (activity == null) {
            activity = session.getActivity();
        }
        // A second call replaces the earlier dialog instead of stacking two.
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        View rootView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "sdk_notice_layout"), null);
        noticeDialog = new Dialog(activity, MResource.getIdByName(activity, "style", "qifeng_notice_activity_container"));
        noticeDialog.setContentView(rootView);
        noticeDialog.setCancelable(false);
        noticeDialog.show();
        new NoticePanel(rootView, activity, this).setNotices(session.getExtraInfo());
    }

    /** 全部公告关闭后 */
    public void onNoticeFinished() {
        close();
    }

    /** 关闭公告窗口 */
    public static synchronized void close() {
        if (instance == null) {
            return;
        }
        if (instance.noticeDialog != null && !instance.activity.isFinishing()) {
            instance.noticeDialog.dismiss();
        }
        instance = null;
    }
}
