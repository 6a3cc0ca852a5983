/*
 * Shows a top-centered overlay bar 50 dp tall that slides its content down and removes itself 3
 * seconds later. refresh is the entry point: when logged in it creates the window on demand
 * (createBar, then initBarViews), makes it visible, runs slideDown and queues MSG_HIDE through
 * scheduleHide; when logged out it only hides the bar. DismissHandler answers MSG_HIDE with
 * removeBar, which detaches the window and clears the singleton, so a later bar needs a new
 * getInstance.
 */
package com.game.sdk.floatview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.DimensionUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

/**
 * 顶部通知栏，显示后延时移除
 */
public class NotificationBar {
    public static final String TAG = "FloatActivity";
    private static final int MSG_HIDE = 1;

    /**
     * Shared bar; removeBar sets it back to null.
     */
    private static NotificationBar instance;

    private WindowManager windowManager;
    private RelativeLayout barLayout;
    private WindowManager.LayoutParams layoutParams;
    private Activity activity;

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * bar.
     */
    private DismissHandler handler=new DismissHandler();
    private RelativeLayout barContent;
    private AnimatorSet animatorSet;

    private NotificationBar(Activity act) {
        Logger.msg("当前的activity:" + activity + "\t 传入的activity:" + act);
        // A BaseActivity is not stored, so activity stays null for one.
        if (!(act instanceof BaseActivity)) {
            activity = act;
        }
    }

    /**
     * The Activity argument only matters when no instance exists.
     */
    public static synchronized NotificationBar getInstance(Activity activity) {
        if (instance == null) {
            instance = new NotificationBar(activity);
        }
        return instance;
    }

    // 把通知栏加入窗口
    private void createBar() {
        try {
            // Setup runs only while barLayout is null, so refreshing an attached bar does not add
            // a second window.
            if (barLayout == null) {

                layoutParams = new WindowManager.LayoutParams();
                try {
                    if (windowManager == null) {
                        windowManager = (WindowManager) activity.getSystemService(Context
                                .WINDOW_SERVICE);
                    }
                } catch (Exception e) {
                    Log.e("catch", "err: ", e);
                    removeBar();
                    return;
                }

                layoutParams.type = 1028;
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                // CENTER_HORIZONTAL|TOP makes x and y offsets from the top center of the screen.
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                layoutParams.x = 0;
                layoutParams.y = 0;
                layoutParams.alpha = 1.0f;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                // A fixed height gives slideDown a known bar height to move the content within.
                layoutParams.height = DimensionUtil.dip2px(activity, 50);

                try {
                    barLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(
                            MResource.getIdByName(activity, "layout", "float_qifeng_notificationbar"), null);
                    if (windowManager != null && barLayout != null && layoutParams != null) {
                        windowManager.addView(barLayout, layoutParams);
                    }else{
                        throw new Exception("空指指针了");
                    }
                } catch (Exception e) {
                    Log.e("catch", "err: ", e);
                }
                initBarViews();
            }
        } catch (IllegalArgumentException e) {
            Log.e("Exception", "初始化通知栏IllegalArgumentException");
        }catch(Exception e){
            Log.e("Exception", "初始化通知栏 Exception");
        }
    }

    /**
     * 初始化悬浮栏的控件
     */
    private void initBarViews() {
        barContent = barLayout.findViewById(MResource.getIdByName(activity,
                "id", "notificationbar_relative"));
        TextView notiContent = barLayout.findViewById(MResource.getIdByName(activity,
                "id", "notificationbar_content"));
        notiContent.setText("游戏即将上线,敬请期待!!!!" +
                "哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈");
        // Measuring with UNSPECIFIED specs gives the heights that slideDown reads before any
        // layout pass.
        barLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        barContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, "你想让我干什么???", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 延时移除通知栏
     */
    private void scheduleHide(){
        try {
            // Only a visible bar is scheduled; removing pending MSG_HIDE first means a refresh
            // within 3 s restarts the countdown instead of queuing a second removal.
            if (barLayout.getVisibility() == View.VISIBLE) {
                if (handler == null) {
                    handler = new DismissHandler();
                }
                handler.removeMessages(MSG_HIDE);
                Message message = handler.obtainMessage(MSG_HIDE);
                handler.sendMessageDelayed(message, 3000);
            }
        } catch (IllegalArgumentException e) {
            Log.e("Exception", "浮标移动 IllegalArgumentException");
        }catch(Exception e){
            Log.e("Exception", "浮标移动Exception");
        }
    }

    //移除通知栏
    private void removeBar() {
        Logger.msg("移除通知栏");
        try {
            if (barLayout != null) {
                // Child views are removed before the window itself is detached.
                barLayout.removeAllViews();
                if (windowManager == null) {
                    windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                }
                if (windowManager != null) {
                    windowManager.removeView(barLayout);
                }
            }
            }catch(IllegalArgumentException e)
        {
                Log.e("catch", "err: ", e);
            }catch (Exception ex) {
            Log.e("catch", "err: ", ex);
        } finally {
            barLayout = null;
            windowManager = null;
            activity = null;
            instance = null;
        }
    }

    public void refresh(){
        if (YTAppService.loggedIn) {
            if (instance != null) {
                if(barLayout==null){
                    createBar();
                }
                if (barLayout != null) {
                    // hideBar may have left it GONE while logged out
                    barLayout.setVisibility(View.VISIBLE);
                    slideDown(barContent);
                    scheduleHide();
                }
            }
        } else {
            hideBar();
        }
    }

    private void hideBar() {
        if (null != barLayout) {
            if (barLayout.getVisibility() == View.VISIBLE) {
                barLayout.setVisibility(View.GONE);
            }
        }
    }

    class DismissHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE) {
                // Removing the bar also clears the singleton, so the next bar is built from
                // scratch.
                removeBar();
            }
        }
    }

    /**
     * Moves the content from its place to the bottom of the bar: with a 150 px bar and 90 px
     * content, translationY goes from 0 to 60 over 500 ms.
     */
    private void slideDown(final View view) {
        ObjectAnimator animatorY = ObjectAnimator
                .ofFloat(view, "translationY", 0,
                        barLayout.getMeasuredHeight()-view.getMeasuredHeight());
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "translationX", 0,0);

        // The set is created once and kept for later calls.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        animatorSet.playTogether(animatorY, animatorX);
        animatorSet.setDuration(500);
        animatorSet.start();
    }
}
