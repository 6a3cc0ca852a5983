/*
 * Hides the navigation and status bars of an Activity's window in sticky immersive mode, so a
 * swipe shows them only for a moment; a null activity or window does nothing.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.view.View;

public class VirtualkeyboardHeight {

    /**
     * 隐藏底部虚拟按键(导航栏)，沉浸模式下滑出后会自动再隐藏。
     */
    public static void hideBottomUIMenu(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }
}
