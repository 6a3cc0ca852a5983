/*
 * Shared harness for the Robolectric SDK tests. reset in @Before and tearDown in @After clear
 * every static the SDK and the StandInServer routes keep, and copy standard output into a buffer
 * that is also echoed. In between, startGame or startSdk brings up an activity, and waitFor runs
 * the main looper until a condition holds. view and tap find and click views in the showing
 * dialogs. reply and has parse the "to game: " lines of the captured output, so they see only what
 * was printed since the last clearOut.
 */
package com.game.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.advertUtils.BaiduUtil;
import com.game.sdk.advertUtils.CaptchaUtil;
import com.game.sdk.advertUtils.KuaishouUtil;
import com.game.sdk.advertUtils.TouTiaoUtil;
import com.game.sdk.db.UserDbHelper;
import com.game.sdk.domain.base.NetDataSource;
import com.game.sdk.floatview.FloatAgreementHost;
import com.game.sdk.floatview.FloatMenu;
import com.game.sdk.floatview.FloatNoticeHost;
import com.game.sdk.floatview.FloatRealNameHost;
import com.game.sdk.floatview.FloatViewManager3;
import com.game.sdk.floatview.FloatViewManager4;
import com.game.sdk.floatview.NotificationBar;
import com.game.sdk.init.InitUtil;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PublicUtil;
import com.game.sdk.view.dialog.DialogHelper2;
import com.game.sdk.view.dialog.LoadingDialog;
import com.game.sdk.view.dialog.UpdateDialog;
import com.game.sdk.view.login.LoginPageManager;
import com.ipaynow.plugin.api.IpaynowPlugin;

import game.JSBridge;
import game.MainActivity;
import game.network.NetWorkManager;
import standin.AdvertRoutes;
import standin.ChannelRoutes;
import standin.CoreRoutes;
import standin.LoginRoutes;
import standin.PayRoutes;
import standin.StandInServer;

/** Shared steps of the SDK core tests: the game started against the stand-in server, its messages to the script. */
public final class CoreTestSupport {
    /**
     * Kept so restoreOut can put the real stream back, and so the copy still echoes every byte to
     * it.
     */
    private static final PrintStream ORIGINAL_OUT = System.out;
    /**
     * One buffer for the whole JVM, locked on itself, because output can come from threads other
     * than the test thread.
     */
    private static final ByteArrayOutputStream CAPTURED = new ByteArrayOutputStream();

    private CoreTestSupport() {
    }

    /** Fresh server and SDK state, and a fresh copy of standard output; call in @Before. */
    public static void reset() {
        clearSdk();
        clearOut();
    }

    /** A fresh copy of standard output: out() then holds only what is printed from now on. */
    public static void clearOut() {
        synchronized (CAPTURED) {
            CAPTURED.reset();
        }
        // Copies one byte at a time into the buffer and the real stream. Bytes are decoded as
        // UTF-8 only in out(), so a multi-byte character split across writes still decodes
        // correctly.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                synchronized (CAPTURED) {
                    CAPTURED.write(b);
                }
                ORIGINAL_OUT.write(b);
            }
        }, true));
    }

    /** Closes the dialogs the test left open (the SDK keeps them in statics) and restores standard output; call in @After. */
    public static void tearDown() {
        // Dismisses every dialog still shown before the statics holding them are nulled.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        clearSdk();
        restoreOut();
    }

    /**
     * The SDK and the stand-in server as a fresh process has them: windows closed, singletons, login and
     * session forgotten. All test classes share one JVM, so each calls this in @Before (and may in @After).
     */
    public static void clearSdk() {
        YTAppService.loggedIn = false;
        // These windows are closed through their own methods first, while their fields still point
        // at them. The fields are nulled only afterwards.
        FloatMenu.close(); // the user centre; its dismiss asks for the ball again
        FloatViewManager4.getInstance(null).removeFloatView();
        FloatViewManager3.getInstance(null).close();
        LoginPageManager.getInstance().release();
        FloatNoticeHost.close();
        FloatRealNameHost.close();
        set(LoginPageManager.class, "instance", null);
        set(FloatAgreementHost.class, "agreementDialog", null);
        set(NotificationBar.class, "instance", null);
        set(LoadingDialog.class, "dialog", null);
        set(UpdateDialog.class, "instance", null);
        set(DialogHelper2.class, "instance", null);
        set(YTSDKManager.class, "instance", null);
        set(YTSDKManager.class, "gameActivity", null);
        set(YTSDKManager.class, "screenView", 1);
        set(UserDbHelper.class, "instance", null);
        set(InitUtil.class, "instance", null);
        set(InitUtil.class, "failCount", 0);
        set(NetDataSource.class, "appContext", null);
        set(NetDataSource.class, "sessionCookie", null);
        set(NetDataSource.class, "verifyCookie", null);
        // Without this, a tap in the next test could fall inside the guard window left by this
        // one.
        clearClickGuard();
        set(CaptchaUtil.class, "captchaView", null);
        set(NetWorkManager.class, "instance", null);
        NetDataSource.huoshuId = null;
        YTAppService.userInfo = null;
        YTAppService.userToken = null;
        YTAppService.paramMap = null;
        YTAppService.openPicCaptcha = 0;
        YTAppService.heartbeatPaused = false;
        // Restored to 60 s, because tests such as YTAppServiceTest lower it.
        YTAppService.heartbeatIntervalSec = 60;
        BaiduUtil.initialized = BaiduUtil.privacyAgreed = TouTiaoUtil.initialized = KuaishouUtil.initialized = false;
        JSBridge.mMainActivity = null;
        MainActivity.mSplashDialog = null;
        PayTask.setResultForTest(null, null);
        IpaynowPlugin.setResultForTest(null, null);
        // Server sessions and route state are cleared, so a login or answer set in one test never
        // carries into the next.
        StandInServer.SESSIONS.clear();
        CoreRoutes.reset();
        LoginRoutes.reset();
        PayRoutes.reset();
        ChannelRoutes.reset();
        AdvertRoutes.reset();
    }

    /** Lets the next tap past the SDK's fast-click guard (it reads the wall clock, which idling does not move). */
    public static void clearClickGuard() {
        set(PublicUtil.class, "lastClickTime", 0L);
    }

    /**
     * Writes a static field through reflection, private ones included. A renamed or missing field
     * becomes an AssertionError, so the reset fails loudly instead of skipping that field.
     */
    private static void set(Class<?> type, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void restoreOut() {
        System.setOut(ORIGINAL_OUT);
    }

    /** MainActivity started as the installer leaves it, with the game script loaded. */
    public static MainActivity startGame() throws InterruptedException {
        // INTERNET is granted before the activity is built, so its permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // setup() takes the activity through create, start and resume, as a launch does.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only after the engine has printed that the game script is loaded.
        waitFor(() -> out().contains("engine: game script loaded"));
        return activity;
    }

    /** A plain game activity that the SDK was created on. */
    public static Activity startSdk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YTSDKManager.onCreateSdk(activity);
        return activity;
    }

    public static String out() {
        synchronized (CAPTURED) {
            // Decodes the whole buffer on every call. Callers see everything printed since the
            // last clearOut.
            return new String(CAPTURED.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The last message of this Type sent to the game script, or null. */
    public static JSONObject reply(String type) throws Exception {
        JSONObject last = null;
        // Scans every line and keeps the last match. A line such as `engine to game:
        // {"Type":"login","code":0}` gives `{"Type":"login","code":0}` for reply("login"). The
        // match needs "Type":"login" with no spaces, and a matching line that is not valid JSON
        // throws JSONException.
        for (String line : out().split("\n")) {
            int at = line.indexOf("to game: ");
            if (at >= 0 && line.contains("\"Type\":\"" + type + "\"")) {
                last = new JSONObject(line.substring(at + "to game: ".length()));
            }
        }
        return last;
    }

    /** Runs the main looper until the condition holds (tasks and the server work meanwhile). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20 seconds of wall-clock time from System.nanoTime.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            // Advances the looper clock by 20 ms so delayed tasks come due, then really sleeps 20
            // ms so server and request threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a timeout fails with this message.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The view with this id name in the front-most showing dialog that has it. */
    public static View view(String name) {
        // The id is resolved by name under the "id" resource type.
        int id = MResource.getIdByName(RuntimeEnvironment.getApplication(), "id", name);
        // Searches from the most recently shown dialog backward and skips dialogs that are no
        // longer showing.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            View view = dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Clicks that dialog view, which must handle the click. */
    public static void tap(String name) {
        // A missing view throws NullPointerException. A view with no click listener fails the
        // assertion, because performClick then returns false.
        assertTrue(name + " clicked", view(name).performClick());
        // Runs the tasks the click posted before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean has(String type) {
        try {
            // Any exception, including a matching line that is not valid JSON, counts as no
            // message.
            return reply(type) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
