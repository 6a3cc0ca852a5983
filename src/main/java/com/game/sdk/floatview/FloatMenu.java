/*
 * Keeps one shared menu object that opens the user center when the floating ball is tapped and
 * closes it when the game screen goes away. getInstance replaces the stored activity on every
 * non-null call, open prefers the session's activity, and both open and close hand the work to
 * FloatViewManager2.
 */
package com.game.sdk.floatview;

import android.app.Activity;

import com.game.sdk.bean.SdkSession;

/**
 * 悬浮球的菜单：点击悬浮球打开用户中心
 */
public class FloatMenu {
    private static FloatMenu instance;
    private Activity activity;

    private FloatMenu(Activity activity) {
        this.activity = activity;
    }

    public static synchronized FloatMenu getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatMenu(activity);
        }
        if (activity != null) {
            instance.activity = activity;
        }
        return instance;
    }

    /**
     * 打开用户中心；session 带 activity 时用它，否则用 getInstance 传入的
     */
    public void open(SdkSession session) {
        Activity act = session != null && session.getActivity() != null ? session.getActivity() : activity;
        // A finishing activity cannot host the window, so nothing opens.
        if (act == null || act.isFinishing()) {
            return;
        }
        FloatViewManager2.getInstance(act).open();
    }

    /**
     * 关闭用户中心(游戏界面销毁时)
     */
    public static void close() {
        FloatViewManager2.hideAll();
    }
}
