/*
 * Checks NotificationBar.refresh as a type 1028 window. A logged-in player gets a visible one-line
 * bar that is removed about 3 s later. A refresh while logged out hides the window without
 * removing it, and the next refresh after login shows it again and restarts the removal timer.
 */
package com.game.sdk.floatview;

import static com.game.sdk.floatview.FloatTestSupport.logIn;
import static com.game.sdk.floatview.FloatTestSupport.logOut;
import static com.game.sdk.floatview.FloatTestSupport.view;
import static com.game.sdk.floatview.FloatTestSupport.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.CoreTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationBarTest {

    @Before
    public void setUp() {
        CoreTestSupport.clearSdk();
    }

    @After
    public void tearDown() {
        // Only the session is undone here. The bar removes its own window on its timer.
        logOut();
    }

    @Test
    public void barShowsForALoggedInPlayerAndIsRemovedAfterThreeSeconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        logIn();
        NotificationBar.getInstance(activity).refresh();
        assertEquals(1, windows(activity).size());
        TextView content = view(windows(activity).get(0), "notificationbar_content");
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("the text keeps to one line in the 50 dp bar", 1, content.getMaxLines());
        // Idling 2900 ms and then another 200 ms brackets the 3000 ms removal: the window must
        // still exist at 2900 and be gone by 3100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(1, windows(activity).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(windows(activity).isEmpty());
    }

    @Test
    public void aBarHiddenAtLogoutShowsAgainAtTheNextLogin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        logIn();
        NotificationBar.getInstance(activity).refresh();
        logOut();
        NotificationBar.getInstance(activity).refresh();
        // The window still exists after the logged-out refresh, only with visibility GONE.
        assertEquals(View.GONE, windows(activity).get(0).getVisibility());
        logIn();
        NotificationBar.getInstance(activity).refresh();
        assertEquals(View.VISIBLE, windows(activity).get(0).getVisibility());
        // The removal timer counts from the refresh after the new login, so after 3100 ms the
        // window is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(windows(activity).isEmpty());
    }
}
