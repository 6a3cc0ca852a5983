/*
 * Shows a draggable ball in an overlay window that sits at the left or right screen edge, dims and
 * half-slides off that edge after idle time, and opens the float menu on a tap. show attaches the
 * window on first use (createFloatView, then initViews, then updatePosition) and later only
 * un-hides it. FloatTouchListener routes touches: moves drag the window, a release after a drag
 * snaps it to an edge, and a release without a drag is a click. FadeHandler runs the delayed fade
 * and restore messages, sharing layoutParams, isSlidOut, touching and isOnLeft with the touch and
 * animation code.
 */
package com.game.sdk.floatview;

import android.animation.Animator;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PublicUtil;
import com.game.sdk.utils.VirtualkeyboardHeight;

/**
 * 悬浮球：贴边、半透明、点击打开悬浮页面
 */
public class FloatViewManager4 {
    public static final String TAG = "FloatViewImpl";
    /**
     * Message codes for FadeHandler: MSG_FADE dims the ball and slides it out, and MSG_RESTORE
     * brings it back to full opacity.
     */
    private static final int MSG_FADE = 1;
    private static final int MSG_RESTORE = 2;

    /**
     * Shared manager; removeFloatView sets it back to null, so the next getInstance builds a new
     * one with the Activity passed then.
     */
    private static FloatViewManager4 instance;

    private WindowManager windowManager;
    private RelativeLayout floatLayout;
    private WindowManager.LayoutParams layoutParams;
    private ImageView floatIcon;
    private RelativeLayout redDotLayout;
    private ImageView redDotBg;
    private ImageView redDotCenter;
    private RelativeLayout iconLayout;

    /**
     * Built with the no-argument Handler constructor, so messages are delivered on the looper of
     * the thread that constructs the manager.
     */
    private FadeHandler handler = new FadeHandler();
    private AnimatorSet animatorSet;

    /**
     * Top-left of the ball window at the end of a drag, in raw screen pixels (release point minus
     * half the measured size). Both start at 0, so the first updatePosition puts the ball at the
     * top-left corner.
     */
    private float grabOffsetX;
    private float grabOffsetY;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, which onDragMove compares against to tell a
     * drag from a tap.
     */
    private float touchDownX;
    private float touchDownY;
    private boolean isDragged;

    private Activity activity;
    /**
     * Side the ball last snapped to; the slide animations move the icon toward this side.
     */
    private boolean isOnLeft = true;
    /**
     * Refreshed on every touch from getScreenView() == 1 and read by snapToEdge.
     */
    private boolean isPortrait = false;
    /**
     * True while the icon is slid half out; slideIn only acts when it is set, and clicks and drags
     * queue a restore while it is.
     */
    private boolean isSlidOut = false;
    /**
     * True between ACTION_DOWN and ACTION_UP; slideOut and the fade dimming are skipped while it
     * is set.
     */
    private boolean touching;

    private FloatViewManager4(Activity act) {
        Logger.msg("当前的activity:" + activity + "\t 传入的activity:" + act);
        // A BaseActivity is not stored, so activity stays null for one.
        if (!(act instanceof BaseActivity)) {
            activity = act;
        }
    }

    /**
     * The Activity argument only matters when no instance exists; later calls return the existing
     * manager whatever they pass.
     */
    public static synchronized FloatViewManager4 getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatViewManager4(activity);
        }
        return instance;
    }

    // 把悬浮球加入窗口
    private void createFloatView() {
        try {
            if (windowManager == null) {
                windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            }
            // All setup runs only while floatLayout is null, so further calls do nothing once the
            // ball is attached.
            if (floatLayout == null) {
                floatLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(
                        MResource.getIdByName(activity, "layout", "float_qifeng_layout"), null);
                layoutParams = new WindowManager.LayoutParams();
                layoutParams.type = 1028;
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                // LEFT|TOP makes x and y absolute offsets from the screen's top-left corner, which
                // is how onDragMove and snapToEdge position the window.
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.x = 0;
                layoutParams.y = 0;
                layoutParams.alpha = 1.0f;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                if (windowManager != null && floatLayout != null && layoutParams != null) {
                    windowManager.addView(floatLayout, layoutParams);
                }else{
                    // Thrown so that the generic catch below tears the partial setup down.
                    throw new Exception("空指指针了");
                }
                // Views are looked up after addView, so the touch listeners are attached to a
                // layout that is already in the window.
                initViews();
            }
        } catch (IllegalArgumentException e) {
            Log.e("Exception", "初始化浮标 IllegalArgumentException");
        }catch(Exception e){
            Log.e("Exception", "初始化浮标Exception");
            Logger.msg("获取mWindowManager失败");
            removeFloatView();
        }
    }

    // 初始化浮标界面，注册手势监听
    private void initViews() {
        if (floatLayout == null) {
            return;
        }
        floatIcon = floatLayout.findViewById(MResource.getIdByName(activity, "id", "iv_float"));
        redDotLayout = floatLayout.findViewById(MResource.getIdByName(activity,
                "id", "float_reddot_relative"));
        iconLayout = floatLayout.findViewById(MResource.getIdByName(activity, "id",
                "iv_float_rel"));
        // In debug mode the breathing red-dot layout replaces the icon, and FadeHandler skips the
        // slide animations.
        if (YTAppService.debugMode) {
            redDotLayout.setVisibility(View.VISIBLE);
            floatIcon.setVisibility(View.GONE);
            startRedDotAnimation();
        } else {
            // 根据sdk的初始化设置不同显示的悬浮球
            if (YTAppService.sdkInitialized) {
                floatIcon.setImageResource(MResource.getIdByName(activity, "drawable",
                        "floating_view_icon_normal_no_element"));
            } else {
                floatIcon.setImageResource(MResource.getIdByName(activity, "drawable",
                        "floating_view_icon_normal"));
            }
        }

        // Measuring with UNSPECIFIED specs gives the layout its natural size before any layout
        // pass, and onDragMove and saveGrabOffset read that size to center the ball on the finger.
        floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (iconLayout != null) {
            // The icon and the red-dot layout each get a listener with the same logic, so both
            // drag and click the same way.
            iconLayout.setOnTouchListener(new FloatTouchListener());
        }
        if (redDotLayout != null) {
            redDotLayout.setOnTouchListener(new FloatTouchListener());
        }
        // Places the ball at its starting edge and starts the first 5 s fade countdown.
        updatePosition();
    }

    // 向左/右滑出动画
    private void slideOut(final View view, boolean isToLeft) {
        if (view == null) {
            return;
        }

        // While a finger is down a fade message leaves the icon where it is.
        if (!touching) {
            isSlidOut = true;
            ObjectAnimator animatorY = ObjectAnimator
                    .ofFloat(view, "translationY", 0, 0);
            // Half the view width: a 120 px wide icon is moved 60 px toward the chosen side.
            int x = view.getWidth() / 2;
            ObjectAnimator animatorX;
            if (isToLeft) {
                animatorX = ObjectAnimator.ofFloat(view, "translationX", 0, -x);
            } else {
                animatorX = ObjectAnimator.ofFloat(view, "translationX", 0, x);
            }
            // This listener only logs when the animation ends.
            animatorY.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Logger.msg("动画结束");

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // slideOut and slideIn each replace the running AnimatorSet with one of their own
            // animators and duration (1000 ms out, 100 ms in).
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorY, animatorX);
            animatorSet.setDuration(1000);
            animatorSet.start();
        }
    }

    // 向左/右滑入动画
    private void slideIn(final View view, boolean isToLeft) {
        if (view == null) {
            return;
        }
        // Runs while a finger is down too: a drag that starts on a slid-out ball restores it.
        if (isSlidOut) {
            isSlidOut = false;
            ObjectAnimator animatorY = ObjectAnimator
                    .ofFloat(view, "translationY", 0, 0);
            // The slide back starts from the same half-width offset that slideOut ended at and
            // returns to 0.
            int x = view.getWidth() / 2;
            ObjectAnimator animatorX;
            if (isToLeft) {
                animatorX = ObjectAnimator.ofFloat(view, "translationX", -x, 0);
            } else {
                animatorX = ObjectAnimator.ofFloat(view, "translationX", x, 0);
            }
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorY, animatorX);
            animatorSet.setDuration(100);
            animatorSet.start();
        }
    }

    // 启动浮标呼吸动画(显示)
    private void startRedDotAnimation() {
        if (floatLayout == null) {
            return;
        }
        redDotBg = floatLayout.findViewById(MResource.getIdByName(activity, "id",
                "float_reddot_bgimg"));
        redDotCenter = floatLayout.findViewById(MResource.getIdByName(activity, "id",
                "float_reddot_centerimg"));
        if (redDotBg != null) {
            // Fades the background from transparent to opaque and back, 500 ms each way, repeating
            // until clearAnimation in removeFloatView.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            redDotBg.setAnimation(alphaAnimation);
            alphaAnimation.start();
        }
        if (redDotCenter != null) {
            // Scales the center image from 1.0 to 1.01 around a pivot at 99% of its width and
            // height, pulsing with the same 500 ms reversing rhythm.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.01f, 1.0f, 1.01f, Animation
                    .RELATIVE_TO_SELF,
                    0.99f, Animation.RELATIVE_TO_SELF, 0.99f);
            scaleAnimation.setDuration(500);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            redDotCenter.setAnimation(scaleAnimation);
            scaleAnimation.start();
        }
    }

    // 点击后打开悬浮页面
    private void onFloatClick() {
        // When isFastClick2(1500) reports a fast click only a toast is shown; otherwise the menu
        // opens, a slid-out ball is restored after 100 ms and the fade countdown restarts at 5 s.
        if (!PublicUtil.isFastClick2(1500)) {
            openFloatMenu();
            if (isSlidOut) {
                scheduleRestore(100);
            }
            scheduleFade(5000);
        }else {
            Toast.makeText(activity, "大侠，请慢一些…", Toast.LENGTH_SHORT).show();
        }
    }

    private void scheduleFade(long delay) {
        if (handler == null) {
            handler = new FadeHandler();
        }
        // Removing pending MSG_FADE first keeps at most one fade queued, so each call restarts the
        // countdown instead of stacking fades.
        handler.removeMessages(MSG_FADE);
        Message message = handler.obtainMessage(MSG_FADE);
        handler.sendMessageDelayed(message, delay);
    }

    private void scheduleRestore(long delay) {
        if (handler == null) {
            handler = new FadeHandler();
        }
        // Same single-pending rule for restore messages.
        handler.removeMessages(MSG_RESTORE);
        Message message = handler.obtainMessage(MSG_RESTORE);
        handler.sendMessageDelayed(message, delay);
    }

    // 开始拖动
    private void onDragMove(MotionEvent event) {
        float moveX = event.getRawX();
        float moveY = event.getRawY();
        Logger.msg("move = " + moveX + " == " + moveY);
        // Either axis moving more than 10 px counts as a drag. From (100,100) to (115,105) is a
        // drag because X moved 15.
        if (Math.abs(touchDownY - moveY) > 10 || Math.abs(touchDownX - moveX) > 10) {
            isDragged = true;
            // While slid out, a move only queues a restore and leaves the window in place; later
            // moves drag it once slideIn has cleared isSlidOut.
            if (isSlidOut) {
                scheduleRestore(100);
                return;
            }
            // Full opacity while dragging, undoing any fade dimming.
            layoutParams.alpha = 1.0f;
            // Centers the window on the finger: a finger at (500, 300) with a 120x120 layout puts
            // the window at (440, 240).
            layoutParams.x = (int) (moveX - floatLayout.getMeasuredWidth() / 2);
            layoutParams.y = (int) (moveY - floatLayout.getMeasuredHeight() / 2);
            Logger.msg("更新view的位置" + layoutParams.x + " == " + layoutParams.y);
            windowManager.updateViewLayout(floatLayout, layoutParams);
        }
    }

    // 停止拖动
    private void saveGrabOffset(MotionEvent event) {
        // Saves the same centered top-left that onDragMove used, taken from the release point,
        // then snaps it to an edge.
        grabOffsetX = event.getRawX() - floatLayout.getMeasuredWidth() / 2;
        grabOffsetY = event.getRawY() - floatLayout.getMeasuredHeight() / 2;
        updatePosition();
    }

    // 更新悬浮球位置
    private void updatePosition() {
        try {
            // x and y are reset first because snapToEdge writes x only when the ball belongs on
            // the right, so 0 means the left edge.
            layoutParams.x = 0;
            layoutParams.y = 0;
            snapToEdge();
            windowManager.updateViewLayout(floatLayout, layoutParams);
            // Every reposition, including the first one after creation, restarts the 5 s fade
            // countdown.
            scheduleFade(5000);
        } catch (IllegalArgumentException e) {
            Log.e("Exception", "浮标移动 IllegalArgumentException");
        }catch(Exception e){
            Log.e("Exception", "浮标移动Exception");
        }
    }

    // 更新悬浮球位置到边界
    private void snapToEdge() {
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // The side is chosen by comparing the window's left coordinate with half the screen width:
        // on a 1920 px wide screen, grabOffsetX 1000 goes to x 1920 and 900 stays at x 0.
        isOnLeft = grabOffsetX < screenWidth / 2;
        if (!isPortrait) {
            if (grabOffsetX > screenWidth / 2) {
                layoutParams.x = screenWidth;
                // In landscape the bottom UI is hidden every time the ball snaps to the right.
                VirtualkeyboardHeight.hideBottomUIMenu(activity);
            }
        } else {
            if (grabOffsetX > screenWidth / 2) {
                layoutParams.x = screenWidth;
            }
            // In portrait the bottom UI is hidden only when the release is within 100 px of the
            // screen height. With a height of 1080, y 1000 triggers it and y 900 does not.
            if (Math.abs(grabOffsetY - screenHeight) < 100) {
                VirtualkeyboardHeight.hideBottomUIMenu(activity);
            }
        }
        // The vertical position is kept from the release point in both orientations.
        layoutParams.y = (int) grabOffsetY;
    }

    // 打开悬浮页面
    private void openFloatMenu() {
        FloatMenu.getInstance(activity).open(null);
    }

    class FloatTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Read on every event, so snapToEdge follows the current screen orientation setting.
            isPortrait = YTSDKManager.getInstance(activity).getScreenView() == 1;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    Logger.msg("down = " + touchDownX + " == " + touchDownY);
                    isDragged = false;
                    touching = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    onDragMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    // touching is cleared before the click or the snap, so the fade they schedule
                    // can dim and slide the ball.
                    touching = false;
                    if (!isDragged) {
                        onFloatClick();
                    } else {
                        saveGrabOffset(event);
                    }
                    break;
            }
            // Consuming every event keeps the whole gesture, down to up, on this view.
            return true;

        }
    }

    /**
     * Stops the red-dot animations and detaches the window; the finally block drops the layout,
     * window manager, Activity and singleton even if removal threw, so showing again needs a new
     * getInstance.
     */
    public void removeFloatView() {
        Logger.msg("移除浮窗");
        try {
            if (redDotBg != null) {
                redDotBg.clearAnimation();
            }

            if (redDotCenter != null) {
                redDotCenter.clearAnimation();
            }

            if (floatLayout != null) {
                if (windowManager == null) {
                    // The window manager is fetched again if it was never set.
                    windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                }
                if (windowManager != null) {
                    windowManager.removeView(floatLayout);
                }
            }

            if (redDotLayout != null) {
                redDotLayout.clearAnimation();
            }

            if (iconLayout != null) {
                iconLayout.clearAnimation();
            }
        } catch (IllegalArgumentException e) {
            Log.e("catch", "err: ", e);
        }catch (Exception e) {
            Log.e("FloatViewImpla", "移除浮窗错误");
            Log.e("catch", "err: ", e);
        } finally {
            floatLayout = null;
            windowManager = null;
            activity = null;
            instance = null;
        }
    }

    /**
     * 判断浮动图标是否处于可见的状态
     */
    public boolean isIconVisible() {
        // In debug mode the icon is GONE, so this returns false even while the red dot shows.
        return floatIcon != null && floatIcon.getVisibility() == View.VISIBLE;
    }

    // 渐渐消失的消息来源
    class FadeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // MSG_FADE slides the icon out (except in debug mode) and dims the window to 40%
            // unless a finger is down.
            if (msg.what == MSG_FADE) {

                if (!YTAppService.debugMode) {
                    // 滑出屏幕
                    slideOut(iconLayout, isOnLeft);
                }
                if (!touching) {
                    layoutParams.alpha = 0.4f;
                    try {
                        // Pending messages are not cleared by removeFloatView, so one can arrive
                        // after the window fields are null; this check then skips the window
                        // update.
                        if (windowManager != null && floatLayout != null) {
                            windowManager.updateViewLayout(floatLayout, layoutParams);
                        }
                    } catch (Exception ex) {
                        Log.e("catch", "err: ", ex);
                    }
                }
            } else if (msg.what == MSG_RESTORE) {
                if (!YTAppService.debugMode) {
                    // 滑回屏幕
                    slideIn(iconLayout, isOnLeft);
                }
                layoutParams.alpha = 1.0f;
                try {
                    if (windowManager != null && floatLayout != null) {
                        windowManager.updateViewLayout(floatLayout, layoutParams);
                    }
                } catch (Exception ex) {
                    Log.e("catch", "err: ", ex);
                }
            }
        }
    }

    /**
     * Acts only when logged in: it attaches the window on the first call or un-hides it later;
     * when logged out it hides instead. After removeFloatView has cleared the singleton, calls on
     * the old object do nothing.
     */
    public void show() {
        Logger.msg("显示浮窗" + "YTAppService.isLogin:" + YTAppService.loggedIn + "\t instance:" +
                instance + "\t mFloatLayout:" + floatLayout);
        if (YTAppService.loggedIn) {
            if (instance != null) {
                if (floatLayout != null) {
                    if (floatLayout.getVisibility() == View.GONE) {
                        floatLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    instance.createFloatView();
                }
            }
        } else {
            hide();
        }
    }

    /**
     * Keeps the window and the singleton, so show can bring it back.
     */
    public void hide() {
        Logger.msg("隐藏浮窗:" + floatLayout);
        if (null != floatLayout) {
            if (floatLayout.getVisibility() == View.VISIBLE) {
                floatLayout.setVisibility(View.GONE);
            }
        }
    }
}
