/*
 * Keeps at most one loading Dialog in static fields, together with the Context that owns it and
 * the pending cancelable flag. Every public call goes through runOnMain, so showNow and dismissNow
 * touch views only on the main thread. showNow either changes the text of the dialog already shown
 * for the same Context, or closes the old one and builds a new one. dismissNow clears all static
 * state before closing, so the next show starts out non-cancelable.
 */
package com.game.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.utils.MResource;

/**
 * 全局唯一的加载框(布局 dialog_layout_progress：转圈图 iv_loadingtu + 文字 tv_msg)。
 * 可在任何线程调用，真正的显示/关闭都在主线程做；没有显示时 dismiss 也安全。
 */
public class LoadingDialog {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Dialog dialog;
    /**
     * Compared by reference in showNow: the same Context reuses the shown dialog, and any other
     * Context gets a new one.
     */
    private static Context owner;
    /**
     * Written by setCancelable and the three-argument show, read by showNow, and set back to false
     * by dismissNow.
     */
    private static boolean cancelable;

    public static boolean isShowing() {
        // Reads the static fields directly on the calling thread instead of going through
        // runOnMain.
        return dialog != null && dialog.isShowing();
    }

    /**
     * 下一次显示(或正在显示)的加载框能否被返回键/点外面关掉；关闭后恢复为不可取消。
     */
    public static void setCancelable(final boolean flag) {
        cancelable = flag;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.setCancelable(flag);
                }
            }
        });
    }

    public static void show(Context context, boolean flag, String msg) {
        // The flag is set before the show is posted, so that show picks it up.
        cancelable = flag;
        show(context, msg);
    }

    /**
     * 显示加载框，msg 为空时显示默认的"加载中"。同一界面上已在显示时只换文字。
     */
    public static void show(final Context context, final String msg) {
        // A null context returns before anything is posted, but a flag set by the three-argument
        // show stays in place.
        if (context == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                showNow(context, msg);
            }
        });
    }

    public static void dismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissNow();
            }
        });
    }

    public static void dismissDialog() {
        dismiss();
    }

    /**
     * 转圈动画：绕中心一秒一圈，匀速，无限循环。
     */
    public static Animation createLoadingAnimation() {
        // Pivots of 0.5 relative to the view itself turn it about its centre; 1000 ms per full
        // turn.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        return rotate;
    }

    private static void showNow(Context context, String msg) {
        // An Activity that is finishing is skipped, because its window may already be going away.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        String text = TextUtils.isEmpty(msg)
                ? context.getString(MResource.getIdByName(context, "string", "loading_msg")) : msg;
        // The flag is saved because dismissNow resets cancelable to false; writing it back
        // afterwards keeps the requested setting when the old dialog is replaced.
        boolean flag = cancelable;
        // Same owner and still showing: only the text and the cancelable setting change, and the
        // animation keeps running.
        if (dialog != null && dialog.isShowing() && owner == context) {
            setText(dialog, text);
            dialog.setCancelable(flag);
            return;
        }
        dismissNow();
        cancelable = flag;
        try {
            View view = LayoutInflater.from(context).inflate(
                    MResource.getIdByName(context, "layout", "dialog_layout_progress"), null);
            Dialog d = new Dialog(context, MResource.getIdByName(context, "style", "customDialog"));
            d.setContentView(view);
            d.setCancelable(flag);
            d.setCanceledOnTouchOutside(false);
            setText(d, text);
            ImageView image = view.findViewById(MResource.getIdByName(context, "", "iv_loadingtu"));
            if (image != null) {
                image.startAnimation(createLoadingAnimation());
            }
            dialog = d;
            owner = context;
            d.show();
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
            // If inflating or showing throws, dialog is cleared, so isShowing reports false and
            // the next show builds a new dialog.
            dialog = null;
        }
    }

    private static void setText(Dialog d, String text) {
        TextView msgView = d.findViewById(MResource.getIdByName(d.getContext(), "", "tv_msg"));
        if (msgView != null) {
            msgView.setText(text);
        }
    }

    private static void dismissNow() {
        Dialog d = dialog;
        // The fields are cleared before the dialog is closed, so the static state is reset even if
        // the dismiss below throws.
        dialog = null;
        owner = null;
        cancelable = false;
        if (d == null) {
            return;
        }
        try {
            View image = d.findViewById(MResource.getIdByName(d.getContext(), "", "iv_loadingtu"));
            if (image != null) {
                image.clearAnimation();
            }
            // dismiss is called only while the dialog is showing, so a dialog that is already
            // closed is only dropped.
            if (d.isShowing()) {
                d.dismiss();
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
    }

    private static void runOnMain(Runnable r) {
        // On the main thread the action runs at once; from other threads the actions queue on MAIN
        // in call order, so a show followed by a dismiss keeps that order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
