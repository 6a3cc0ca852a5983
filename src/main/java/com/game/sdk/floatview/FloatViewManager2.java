/*
 * Puts the user center, a tab page with a web view, in its own full-screen window above the game
 * and trades places with the floating ball. open adds the window once and later only makes it
 * visible again. hide and show toggle it on the UI thread while keeping the page. hideAll and
 * dismiss remove the window, clear the singleton and bring the ball back through
 * FloatViewManager4. The static helpers act on the current instance and do nothing when there is
 * none.
 */
package com.game.sdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.game.sdk.YTSDKManager;
import com.game.sdk.pay.PayRequests;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.main.MainTabController;

/**
 * 用户中心悬浮页面(标签 + 网页)，点击悬浮球打开，关闭后悬浮球回来
 */
public class FloatViewManager2 {
    private static FloatViewManager2 instance;

    private Activity activity;
    private WindowManager windowManager;
    private View rootView;

    private FloatViewManager2(Activity activity) {
        this.activity = activity;
    }

    public static synchronized FloatViewManager2 getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatViewManager2(activity);
        }
        return instance;
    }

    // 打开用户中心，竖屏/横屏用不同的布局
    public void open() {
        // A kept window, for example one hidden while a payment app is open, is shown again
        // without rebuilding its tabs.
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            FloatViewManager4.getInstance(activity).hide();
            return;
        }
        try {
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // Screen view 1 picks the portrait layout; any other value picks landscape.
            String layout = YTSDKManager.getInstance(activity).getScreenView() == 1
                    ? "sdk_main_view_portrait" : "sdk_main_view_landscape";
            rootView = LayoutInflater.from(activity).inflate(
                    MResource.getIdByName(activity, "layout", layout), null);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = 1028;
            layoutParams.format = PixelFormat.RGBA_8888;
            // 可获取焦点：返回键才能到 CustRelativeLayout，网页输入框才能弹出键盘
            layoutParams.flags = 0;
            layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            windowManager.addView(rootView, layoutParams);
            new MainTabController(rootView, activity, this);
            PayRequests.loadPayInfo(activity, "public", null); // 充值页 rechargePtb 用的支付方式 (YTAppService.paramMap)
            // The ball is hidden only after the window is up; if any step above throws, dismiss in
            // the catch shows the ball instead.
            FloatViewManager4.getInstance(activity).hide();
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
            // dismiss also clears instance, so a failed open leaves no half-built manager for the
            // next tap.
            dismiss();
        }
    }

    /**
     * 拉起支付宝、微信、QQ 时先藏起来，页面保留
     */
    public static void hide() {
        setVisibility(View.GONE);
    }

    public static void show() {
        setVisibility(View.VISIBLE);
    }

    // 网页的 JS 线程也会调到，窗口只能在 UI 线程改
    private static void setVisibility(final int visibility) {
        if (instance != null && instance.rootView != null) {
            // Captured before posting because dismiss may null instance.rootView before the
            // Runnable runs.
            final View rootView = instance.rootView;
            instance.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rootView.setVisibility(visibility);
                }
            });
        }
    }

    /**
     * 返回键：关闭用户中心并销毁网页(按下和抬起都会调到)
     */
    public static void hideAll() {
        if (instance != null) {
            // The web view is looked up before dismiss, which nulls rootView, and destroyed only
            // after the window is removed.
            View webView = instance.rootView == null ? null : instance.rootView.findViewById(
                    MResource.getIdByName(instance.activity, "id", "mainWebView"));
            instance.dismiss();
            // instanceof is also false for a missing view, so a window without mainWebView is
            // simply removed.
            if (webView instanceof WebView) {
                YTSDKManager.destroyWebView((WebView) webView);
            }
        }
    }

    // 移除窗口，悬浮球回来
    public void dismiss() {
        Logger.msg("关闭用户中心");
        try {
            if (windowManager != null && rootView != null) {
                windowManager.removeView(rootView);
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            // finally resets the fields even when removeView throws, so the next open builds a new
            // window.
            rootView = null;
            windowManager = null;
            // Only the current instance is cleared; an older manager dismissed late does not drop
            // a newer one.
            if (instance == this) {
                instance = null;
            }
        }
        if (activity != null) {
            FloatViewManager4.getInstance(activity).show();
        }
    }
}
