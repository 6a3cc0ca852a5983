/*
 * Shared helpers for the game-shell tests, mostly forwarding to CoreTestSupport for resetting
 * state and reading captured standard output. start() grants INTERNET and runs MainActivity
 * through setup(). startLoaded() then waits for the engine's game-script-loaded line, which
 * waitFor finds by pumping the main looper. dialog() and waitDialog() read Robolectric's latest
 * dialog. runExpectingExit turns System.exit into an exception the test survives.
 */
package game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.game.sdk.CoreTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.function.BooleanSupplier;

/** Shared steps of the game shell's tests: start MainActivity against the stand-in server, wait, read what went to the script. */
final class GameTestSupport {
    private GameTestSupport() {
    }

    /** Fresh server state and a fresh copy of standard output; call in @Before. */
    static void reset() {
        CoreTestSupport.reset();
    }

    static void restoreOut() {
        CoreTestSupport.restoreOut();
    }

    /** What was printed since reset(). */
    static String out() {
        return CoreTestSupport.out();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts MainActivity as the installer leaves it: INTERNET granted. */
    static ActivityController<MainActivity> start(Intent intent) {
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Starts MainActivity and waits until the engine has loaded the game script. */
    static MainActivity startLoaded() throws InterruptedException {
        MainActivity activity = start(null).get();
        waitFor(() -> activity.isLoad && out().contains("engine: game script loaded"));
        return activity;
    }

    /** Runs the main looper until the condition holds (fetch threads and the server work meanwhile). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Uses a 20 s nanoTime deadline. After the loop the condition is checked once more, so a
        // timeout fails with a message instead of returning quietly.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The latest dialog shown, if it is an AlertDialog showing. */
    static AlertDialog dialog() {
        // A latest dialog that is not an AlertDialog, or is no longer showing, gives null so that
        // callers can keep polling.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    /** Waits for a showing AlertDialog with this message. */
    static AlertDialog waitDialog(String message) throws InterruptedException {
        // Matches the exact message text, so an earlier dialog with another message does not end
        // the wait.
        waitFor(() -> dialog() != null && message.equals(shadowOf(dialog()).getMessage().toString()));
        return dialog();
    }

    /**
     * Reads a string resource of the app, not the text of a view.
     */
    static String text(int id) {
        return app().getString(id);
    }

    /**
     * Runs code that ends in System.exit (also inside a caught runnable): the exit throws instead,
     * and this tells whether it was called.
     */
    @SuppressWarnings("removal")
    static boolean runExpectingExit(Runnable code) {
        final boolean[] exited = {false};
        SecurityManager old = System.getSecurityManager();
        // checkPermission is overridden to allow everything, so installing this manager blocks
        // only exits. checkExit records the exit and throws instead of letting the process end.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("System.exit(" + status + ") in a test");
            }
        });
        try {
            // If the code catches the SecurityException itself, the flag still records the exit,
            // which is why the flag and not the catch gives the answer.
            code.run();
        } catch (SecurityException e) {
            // the exit, thrown where nothing caught it
        } finally {
            // Restores the previous manager even when the code throws something else.
            System.setSecurityManager(old);
        }
        return exited[0];
    }
}
