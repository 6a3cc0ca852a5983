/*
 * Checks the float ball alone: it fades and slides half off the edge when idle, follows the SDK's
 * pause, resume and destroy, and snaps to the nearer side when a drag ends. setUp asserts that
 * exactly one window exists after showFloatView, so that window is the ball.
 */
package com.game.sdk.floatview;

import static com.game.sdk.floatview.FloatTestSupport.touch;
import static com.game.sdk.floatview.FloatTestSupport.logIn;
import static com.game.sdk.floatview.FloatTestSupport.logOut;
import static com.game.sdk.floatview.FloatTestSupport.view;
import static com.game.sdk.floatview.FloatTestSupport.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.game.sdk.CoreTestSupport;
import com.game.sdk.YTSDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatViewManager4Test {
    private Activity activity;
    private View ball;

    @Before
    public void showBallAfterLogin() {
        CoreTestSupport.clearSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YTSDKManager.onCreateSdk(activity);
        logIn();
        YTSDKManager.showFloatView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, windows(activity).size());
        ball = windows(activity).get(0);
    }

    @After
    public void tearDown() {
        YTSDKManager.onDestroySdk(activity);
        logOut();
    }

    @Test
    public void ballSlidesHalfOutWhenIdleAndFollowsTheGameLifecycle() {
        assertEquals(View.VISIBLE, view(ball, "iv_float").getVisibility());
        // After 7 s idle the window alpha drops to 0.4. The icon, on the left edge, slides left by
        // half its width.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(0.4f, ((WindowManager.LayoutParams) ball.getLayoutParams()).alpha, 0.001f);
        View icon = view(ball, "iv_float_rel");
        assertEquals(-icon.getWidth() / 2f, icon.getTranslationX(), 0.5f);

        YTSDKManager.onPauseSdk(activity);
        // Pause hides the ball window and resume shows it. Destroy removes it from the
        // WindowManager.
        assertEquals(View.GONE, ball.getVisibility());
        YTSDKManager.onResumeSdk(activity);
        assertEquals(View.VISIBLE, ball.getVisibility());
        YTSDKManager.onDestroySdk(activity);
        assertTrue(windows(activity).isEmpty());
    }

    @Test
    public void dragOnEitherAxisMovesTheBallToTheNearestSideAtTheReleaseHeight() {
        View handle = view(ball, "iv_float_rel");
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        // The ball is placed so that its centre sits at the release height. For example, with a
        // measured height of 80, a release at y=300 gives params.y = 300 - 40 = 260.
        int halfHeight = ball.getMeasuredHeight() / 2;
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

        // straight down the left edge: a drag, not a tap (no user centre opens)
        touch(handle, MotionEvent.ACTION_DOWN, 20, 100);
        touch(handle, MotionEvent.ACTION_MOVE, 20, 300);
        touch(handle, MotionEvent.ACTION_UP, 20, 300);
        assertEquals(1, windows(activity).size());
        // x=0 means the ball is stuck to the left edge. The 200 px move counts as a drag, so the
        // window count stays at one.
        assertEquals(0, params.x);
        assertEquals(300 - halfHeight, params.y);

        // released right of the middle: stuck to the right edge
        touch(handle, MotionEvent.ACTION_DOWN, 20, 300);
        // A release at screenWidth - 40 is right of the middle, so x becomes screenWidth, the
        // right edge.
        touch(handle, MotionEvent.ACTION_MOVE, screenWidth - 40, 200);
        touch(handle, MotionEvent.ACTION_UP, screenWidth - 40, 200);
        assertEquals(screenWidth, params.x);
        assertEquals(200 - halfHeight, params.y);

        // idle, it slides half out; a drag brings it back, then it follows the finger
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // On the right edge the idle slide is positive: half the icon's width, outward.
        assertEquals(handle.getWidth() / 2f, handle.getTranslationX(), 0.5f);
        touch(handle, MotionEvent.ACTION_DOWN, screenWidth - 40, 200);
        touch(handle, MotionEvent.ACTION_MOVE, screenWidth - 40, 400);
        // A 200 ms idle lets the icon slide back to 0 while the finger is still down. Later moves
        // then set params.y directly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, handle.getTranslationX(), 0.5f);
        touch(handle, MotionEvent.ACTION_MOVE, screenWidth - 40, 500);
        assertEquals(500 - halfHeight, params.y);
    }
}
