/*
 * Exercises the user-centre window that opens from the float ball. setUp builds a plain activity,
 * starts the SDK, logs in and shows the ball, which becomes the first type 1028 window.
 * openUserCentre taps the ball into a second window. The tests then check the tabs loaded from the
 * server, the web page URLs and cookie, link routing, the ways to close the centre, and the page's
 * JavaScript calls, including a QQ jump that hides the centre until a pay result or a pause and
 * resume brings it back.
 */
package com.game.sdk.floatview;

import static com.game.sdk.floatview.FloatTestSupport.touch;
import static com.game.sdk.floatview.FloatTestSupport.logIn;
import static com.game.sdk.floatview.FloatTestSupport.logOut;
import static com.game.sdk.floatview.FloatTestSupport.view;
import static com.game.sdk.floatview.FloatTestSupport.waitFor;
import static com.game.sdk.floatview.FloatTestSupport.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.CoreTestSupport;
import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.pay.RechargeManager;
import com.game.sdk.pay.WindowJavaScriptInterface;
import com.game.sdk.view.main.SdkMainWebView;
import com.tormelix.czsg.duojiao2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FloatViewManager2Test {
    private Activity activity;
    private View ball;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void showBallAfterLogin() throws Exception {
        CoreTestSupport.clearSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YTSDKManager.onCreateSdk(activity);
        logIn();
        // The show is posted to the main thread, so the looper is idled before the ball window is
        // read.
        YTSDKManager.showFloatView();
        shadowOf(Looper.getMainLooper()).idle();
        ball = windows(activity).get(0);
    }

    @After
    public void tearDown() {
        YTSDKManager.onDestroySdk(activity);
        logOut();
    }

    /** Taps the ball (past the fast-click guard) and returns the user-centre window. */
    private View openUserCentre() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        CoreTestSupport.clearClickGuard();
        View handle = view(ball, "iv_float_rel");
        touch(handle, MotionEvent.ACTION_DOWN, 30, 100);
        touch(handle, MotionEvent.ACTION_MOVE, 35, 104);
        touch(handle, MotionEvent.ACTION_UP, 35, 104);
        assertEquals(2, windows(activity).size());
        assertEquals(View.GONE, ball.getVisibility());
        return windows(activity).get(1);
    }

    @Test
    public void tapOpensUserCentreWithTheServersTabsAndSwitchesPages() throws Exception {
        View centre = openUserCentre();
        LinearLayout tabs = view(centre, "tab_lin");
        // The tabs arrive from the server asynchronously. Three children means the tab answer has
        // been applied.
        waitFor(() -> tabs.getChildCount() == 3);
        SdkMainWebView web = view(centre, "mainWebView");
        String first = shadowOf(web).getLastLoadedUrl();
        // The first tab's page carries gameId 101, a version code and fixed trailing flags.
        assertTrue(first, first.startsWith("http://api.example/float.php/Page/account?gameId=101&versioncode="));
        assertTrue(first, first.endsWith("&agentgame=1&screenView=1"));
        // The session id set by logIn must travel to the page as a HUOSHUID cookie for that URL.
        assertTrue(CookieManager.getInstance().getCookie(first).contains("HUOSHUID=float-test-session"));
        ImageView firstIcon = view(tabs.getChildAt(0), "im_img");
        waitFor(() -> firstIcon.getDrawable() != null);

        // Clicking the second tab loads its page and gives only that tab the selected colour.
        view(tabs.getChildAt(1), "rl_tab").performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://api.example/float.php/Page/gift?gameId=101"));
        int selected = activity.getResources().getColor(R.color.color3737);
        assertEquals(selected, ((TextView) view(tabs.getChildAt(1), "tv_info")).getCurrentTextColor());
        assertTrue(selected != ((TextView) view(tabs.getChildAt(0), "tv_info")).getCurrentTextColor());

        // a link on the page: the same site loads in place, another site opens in the browser
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.example/float.php/Page/gift/1");
        assertEquals("http://api.example/float.php/Page/gift/1", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/news");
        // The outside link starts an activity with that URL, while the web view stays on the last
        // in-site page.
        assertEquals("https://other.example/news", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("http://api.example/float.php/Page/gift/1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void closeButtonOnceTabsAreInAndBackKeyCloseTheUserCentre() throws Exception {
        View centre = openUserCentre();
        View close = view(centre, "right_rel");
        close.performClick();
        assertEquals("closing is armed only once the tabs answered", 2, windows(activity).size());
        LinearLayout tabs = view(centre, "tab_lin");
        waitFor(() -> tabs.getChildCount() == 3);
        // The clock is moved on 1 s after the tabs arrive before the second click, which must
        // remove the centre and show the ball again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        close.performClick();
        assertEquals(1, windows(activity).size());
        assertEquals(View.VISIBLE, ball.getVisibility());

        View again = openUserCentre();
        // Both the down and the up of the back key are sent. Together they must close the centre
        // just as the close button does.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, windows(activity).size());
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void aRefusedTabListStillLetsTheUserCentreClose() throws Exception {
        // appKey is nulled only while the centre opens, so the tab request is refused, and it is
        // restored straight after.
        String appKey = YTAppService.appKey;
        YTAppService.appKey = null;
        View centre = openUserCentre();
        YTAppService.appKey = appKey;
        View close = view(centre, "right_img");
        // The close click is repeated between 100 ms idles until the centre is gone. The tab list
        // stays empty throughout.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            close.performClick();
            return windows(activity).size() == 1;
        });
        assertEquals(0, ((LinearLayout) view(centre, "tab_lin")).getChildCount());
    }

    @Test
    public void pageCallsCopyDialAndOpenQqWhichHidesTheUserCentreUntilAResultOrTheBall() throws Exception {
        View centre = openUserCentre();
        SdkMainWebView web = view(centre, "mainWebView");
        // The page interface is looked up under the empty name it is registered with on the shadow
        // web view.
        WindowJavaScriptInterface js = (WindowJavaScriptInterface) shadowOf(web).getJavascriptInterface("");
        js.copyToClipGameUrl("http://api.example/share/101");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("http://api.example/share/101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        js.callPhone("10086");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // CALL_PHONE is granted, yet the call must still go through ACTION_DIAL with a tel: URI.
        assertEquals("the dialer lets the user confirm", Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // Installing a package under this name lets goToQQ find the app and start the chat intent.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        CompletableFuture.runAsync(() -> js.goToQQ("10001")).get(); // on the page's JavaScript thread
        // goToQQ ran off the main thread, so idling delivers its posted work: the chat intent and
        // the hidden centre.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", chat.getDataString());
        assertEquals(View.GONE, centre.getVisibility());
        // A pay result sent to the page makes the hidden centre visible again.
        RechargeManager.sendResultToJs(activity, "3", "取消", "alipay");
        assertEquals(View.VISIBLE, centre.getVisibility());

        CompletableFuture.runAsync(() -> js.goToQQ("10001")).get();
        // On the second jump no result arrives. Pausing and resuming brings the ball back, and
        // tapping the ball shows the centre again.
        YTSDKManager.onPauseSdk(activity); // to QQ and back: the ball returns
        YTSDKManager.onResumeSdk(activity);
        assertEquals(View.VISIBLE, openUserCentre().getVisibility()); // the ball taps it back and hides (checked there)
    }
}
