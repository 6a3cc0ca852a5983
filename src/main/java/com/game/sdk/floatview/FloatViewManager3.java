/*
 * Shows the payment window inside the game activity's own content view rather than in a separate
 * window. showPay removes any earlier overlay, wraps the payment layout in a full-screen clickable
 * FrameLayout, centers it at the pay_view_w by pay_view_h size, and hands the inflated view, the
 * order and the listener to PayView. hide only makes the overlay invisible after payment, while
 * close detaches it for good.
 */
package com.game.sdk.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.PayInfo;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.pay.PayView;

/**
 * 支付窗口：在游戏界面上方打开 sdk_pay_game_layout，由 PayView 处理
 */
public class FloatViewManager3 {
    /**
     * Single shared instance. close() sets it back to null, so the next getInstance builds a fresh
     * manager with the activity passed at that time.
     */
    private static FloatViewManager3 instance;

    private Activity activity;
    private FrameLayout windowLayout; // 全屏半透明遮罩, 挡住下面的游戏界面
    private PayView payView;

    private FloatViewManager3(Activity activity) {
        this.activity = activity;
    }

    public static synchronized FloatViewManager3 getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatViewManager3(activity);
        }
        return instance;
    }

    /**
     * 打开支付窗口, 已打开的窗口先移除
     */
    public void showPay(Activity activity, PayInfo payInfo, OnPaymentListener listener) {
        // A null activity keeps the one from getInstance or from an earlier call.
        if (activity != null) {
            this.activity = activity;
        }
        removeWindow();
        windowLayout = new FrameLayout(this.activity);
        windowLayout.setBackgroundColor(Color.parseColor("#80000000"));
        // Clickable so touches on the dim area stop here instead of reaching the game below.
        windowLayout.setClickable(true);
        // The layout is inflated with the parent but not attached, and the fixed size given to
        // addView below sets its final params.
        View rootView = LayoutInflater.from(this.activity).inflate(
                MResource.getIdByName(this.activity, "layout", "sdk_pay_game_layout"), windowLayout, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                this.activity.getResources().getDimensionPixelSize(MResource.getIdByName(this.activity, "dimen", "pay_view_w")),
                this.activity.getResources().getDimensionPixelSize(MResource.getIdByName(this.activity, "dimen", "pay_view_h")),
                Gravity.CENTER);
        windowLayout.addView(rootView, params);
        // android.R.id.content is the activity's content frame, so the overlay sits above the
        // game's views in the same window.
        ViewGroup content = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        content.addView(windowLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        payView = new PayView(rootView, this.activity, this, payInfo);
        payView.setOnPaymentListener(listener);
    }

    /**
     * 支付结束后隐藏窗口
     */
    public void hide() {
        if (windowLayout != null) {
            windowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 用户关闭支付窗口
     */
    public void close() {
        removeWindow();
        synchronized (FloatViewManager3.class) {
            instance = null;
        }
    }

    private void removeWindow() {
        // Any layout still attached to a parent is removed, including one only hidden by hide.
        if (windowLayout != null && windowLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) windowLayout.getParent()).removeView(windowLayout);
        }
        windowLayout = null;
        payView = null;
    }
}
