package com.game.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import game.MainActivity;
import standin.CoreRoutes;

/** Shared steps of the SDK core tests: the game started against the stand-in server, its messages to the script. */
public final class CoreTestSupport {
    private static final PrintStream ORIGINAL_OUT = System.out;
    private static final ByteArrayOutputStream CAPTURED = new ByteArrayOutputStream();

    private CoreTestSupport() {
    }

    /** Fresh server and SDK state, and a fresh copy of standard output; call in @Before. */
    public static void reset() {
        CoreRoutes.reset();
        YTAppService.heartbeatPaused = false;
        YTAppService.loggedIn = false;
        YTAppService.heartbeatIntervalSec = 60;
        synchronized (CAPTURED) {
            CAPTURED.reset();
        }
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
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        restoreOut();
    }

    public static void restoreOut() {
        System.setOut(ORIGINAL_OUT);
    }

    /** MainActivity started as the installer leaves it, with the game script loaded. */
    public static MainActivity startGame() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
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
            return new String(CAPTURED.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The last message of this Type sent to the game script, or null. */
    public static JSONObject reply(String type) throws Exception {
        JSONObject last = null;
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
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    public static boolean has(String type) {
        try {
            return reply(type) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
