/*
 * Stand-in for the device that hosts the app: runs game.MainActivity in Robolectric (the host of this
 * project), with the stand-in server in the same JVM, and reads commands from standard input:
 *   a JSON line      a message from the game script, handed to JSBridge.receiveMessage as the engine would
 *   screen           the visible texts and view id names of every window
 *   tap NAME         clicks the view with that id name
 *   type NAME TEXT   enters text into that view
 *   call NAME ARGS   invokes the JSBridge static method NAME as the engine does, printing its return value
 *   back             presses the back key on the front window
 *   started          prints the activities the app has started since the last look
 *   pause | resume   pauses or resumes the activity
 *   wait SECONDS     lets that much time pass
 *   server NAME VALUE changes a stand-in server setting (StandInServer.SETTINGS)
 * Time on the main looper follows the wall clock. Started by stubs/start.
 */
package standin;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import game.JSBridge;
import game.MainActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartHost {

    private static final String EOF = "\u0000";

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartHost.class);
        result.getFailures().forEach(f -> System.out.println("host failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The installer grants the manifest's normal permissions.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WAKE_LOCK);
        // The app may end the process itself (exit, restart, ToVersion): show what it started before that.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("host: started " + intent + " " + intent.getExtras());
            }
        }));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
            }
            lines.add(EOF);
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("host: started, reading commands");
        long last = System.currentTimeMillis();
        long waitUntil = 0;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - last)));
            last = now;
            if (now < waitUntil) {
                Thread.sleep(20);
                continue;
            }
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            if (line == null) {
                continue;
            }
            if (line.equals(EOF)) {
                break;
            }
            line = line.trim();
            try {
                if (line.startsWith("{")) {
                    JSBridge.receiveMessage(line);
                } else if (line.equals("screen")) {
                    screen(app);
                } else if (line.startsWith("tap ")) {
                    View view = find(app, line.substring(4).trim());
                    System.out.println("host: tap " + (view != null && (view.performClick() || touch(view)) ? "done" : "found no clickable view"));
                } else if (line.startsWith("type ")) {
                    String[] parts = line.split(" ", 3);
                    View view = find(app, parts[1]);
                    if (view instanceof TextView) {
                        ((TextView) view).setText(parts.length > 2 ? parts[2] : "");
                    } else {
                        System.out.println("host: no text view " + parts[1]);
                    }
                } else if (line.startsWith("call ")) {
                    call(line.substring(5).trim());
                } else if (line.equals("back")) {
                    List<View> roots = roots();
                    if (!roots.isEmpty()) {
                        View front = roots.get(roots.size() - 1);
                        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    }
                } else if (line.equals("pause")) {
                    controller.pause();
                } else if (line.equals("resume")) {
                    controller.resume();
                } else if (line.startsWith("wait ")) {
                    waitUntil = System.currentTimeMillis() + (long) (Double.parseDouble(line.substring(5)) * 1000);
                } else if (line.startsWith("server ")) {
                    String[] parts = line.split(" ", 3);
                    StandInServer.set(parts[1], parts.length > 2 ? parts[2] : "");
                } else if (line.equals("started")) {
                    for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                        System.out.println("host: started " + intent);
                    }
                } else if (!line.isEmpty()) {
                    System.out.println("host: unknown command " + line);
                }
            } catch (Throwable e) {
                System.out.println("host: " + line + " failed: " + e);
            }
        }
        System.out.println("host: end of input");
    }

    /** Root views of every window, back to front. */
    @SuppressWarnings("unchecked")
    private static List<View> roots() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }

    private static String idName(Context context, View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return context.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private static void screen(Context context) throws Exception {
        for (View root : roots()) {
            if (root.isShown()) {
                System.out.println("screen: window " + root.getClass().getSimpleName());
                print(context, root, "  ");
            }
        }
    }

    private static void print(Context context, View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(context, view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (id != null || !text.isEmpty()) {
            System.out.println("screen: " + indent + (id == null ? "" : "#" + id + " ")
                    + view.getClass().getSimpleName() + (text.isEmpty() ? "" : " \"" + text.replace("\n", "\\n") + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(context, group.getChildAt(i), indent + "  ");
            }
        }
    }

    /** The front-most shown view with that id name. */
    private static View find(Context context, String name) throws Exception {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "id", "android");
        }
        View found = null;
        for (View root : roots()) {
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null && view.isShown()) {
                found = view;
            }
        }
        return found;
    }

    /** A finger down and up at the view's centre, through its window, for views that answer touches rather than clicks. */
    private static boolean touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        boolean down = root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        return root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0)) || down;
    }

    private static void call(String command) throws Exception {
        String[] parts = command.split(" ", 2);
        String[] args = parts.length > 1 ? parts[1].split(" ") : new String[0];
        for (Method method : JSBridge.class.getMethods()) {
            if (!method.getName().equals(parts[0]) || method.getParameterCount() != args.length) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = convert(types[i], args[i]);
            }
            Object result = method.invoke(null, values);
            System.out.println("host: " + parts[0] + " returned " + (method.getReturnType() == void.class ? "nothing" : "\"" + result + "\""));
            return;
        }
        System.out.println("host: no JSBridge method " + parts[0] + " with " + args.length + " arguments");
    }

    private static Object convert(Class<?> type, String value) throws Exception {
        if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == double.class) {
            return Double.parseDouble(value);
        } else if (type == float.class) {
            return Float.parseFloat(value);
        } else if (type == String.class) {
            return value;
        }
        return type.getConstructor(String.class).newInstance(value);
    }
}
