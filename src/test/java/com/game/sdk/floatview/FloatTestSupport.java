/*
 * Shared steps for the float-window tests. logIn and logOut set and undo one session: a
 * server-side SESSIONS entry, NetDataSource.huoshuId and the loggedIn flag. windows picks the
 * SDK's windows out of the shadowed WindowManager, view resolves ids by name through MResource,
 * touch sends synthetic touch events, and waitFor pumps the main looper until a condition holds.
 */
package com.game.sdk.floatview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.base.NetDataSource;
import com.game.sdk.utils.MResource;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Shared steps of the float-window tests. */
final class FloatTestSupport {
    private FloatTestSupport() {
    }

    /** The state a login leaves: the flag, and a HUOSHUID session the stand-in server knows. */
    static void logIn() {
        // logOut removes this same key. The two calls must be paired, or the session stays known
        // to the shared server.
        StandInServer.SESSIONS.put("float-test-session", "900");
        NetDataSource.huoshuId = "float-test-session";
        YTAppService.loggedIn = true;
    }

    static void logOut() {
        StandInServer.SESSIONS.remove("float-test-session");
        NetDataSource.huoshuId = null;
        YTAppService.loggedIn = false;
    }

    /** The SDK's float windows (type 1028) added to the activity's WindowManager, in order. */
    static List<View> windows(Activity activity) {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        List<View> windows = new ArrayList<>();
        for (View view : wm.getViews()) {
            // The cast assumes every view in this WindowManager carries
            // WindowManager.LayoutParams. Only type 1028 windows are kept, in the order they were
            // added.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == 1028) {
                windows.add(view);
            }
        }
        return windows;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(View root, String idName) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the result is used. An unknown id name can yield null.
        return (T) root.findViewById(MResource.getIdByName(root.getContext(), "id", idName));
    }

    static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both "now", with no meta state. The event is recycled right
        // after dispatch because the view handles it synchronously.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Runs the main looper until the condition holds (background tasks and the server work meanwhile). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 s. With 20 ms sleeps that allows roughly 750 rounds. The final assert
        // checks the condition once more, so one that becomes true on the last round still passes.
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            // Idling runs main-thread work posted meanwhile, such as callbacks from background
            // tasks, so that the condition can become true.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
