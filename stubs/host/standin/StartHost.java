/*
 * Stand-in for the device that hosts the app: runs game.MainActivity in Robolectric (the host of this
 * project), with the stand-in server in the same JVM, and reads commands from standard input:
 *   a JSON line      a message from the game script, handed to JSBridge.receiveMessage as the engine would
 *   screen           the visible texts and view id names of every window, each web page's last loaded URL,
 *                    and the clipboard's text
 *   tap NAME [N]     clicks the view with that id name (the front-most, or the N-th on the screen)
 *   drag NAME DX DY  a finger down on that view, moved by DX, DY pixels, then up
 *   type NAME TEXT   enters text into that view
 *   call NAME ARGS   invokes the JSBridge static method NAME through the engine (GameEngine.callJava), printing
 *                    its return value; call httpGet URL PARAMS prints the body JSBridge.httpGet hands its callback
 *   js METHOD ARGS   calls METHOD of the front web page's JavaScript interface, on the WebView's bridge thread
 *   permit yes|no    answers the app's last permission request as the system dialog would
 *   install PACKAGE  puts that app on the device (com.tencent.mm, com.tencent.mobileqq): its launcher, share and
 *                    link schemes (APPS) then open; another app's screen that is not on the device is refused
 *   network off|on   changes the device's connectivity and sends the connectivity broadcast
 *   notificationbar  NotificationBar.getInstance(activity).refresh(), as the game's own Java code would
 *   back             presses the back key on the front window (or returns from another app's screen that the
 *                    app started for a result, with RESULT_CANCELED)
 *   started          prints the other apps' screens that the app has started since the last look, with their
 *                    data and extras
 *   pause | resume   puts the app in the background (front activity paused and stopped) or back in front
 *   wait SECONDS     lets that much time pass
 *   server NAME VALUE changes a stand-in server setting (StandInServer.SETTINGS)
 * Time on the main looper follows the wall clock, and due alarms fire as it passes. The device prints each
 * toast and permission request, runs the services and the activities of the app that the app starts, and
 * brings the one below to the front when an activity finishes; when the last one finishes, the session ends.
 * Options (JVM flags to stubs/start): -Ddevice.deny=PERMISSION,... leaves those manifest permissions ungranted;
 * -Ddevice.network=off starts offline; -Ddevice.data=DIR keeps the app's data folder in DIR between starts, and
 * a relaunch that the app started before its process ended is the next start with that DIR.
 * Started by stubs/start.
 */
package standin;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.TempDirectory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import com.game.sdk.floatview.NotificationBar;
import game.JSBridge;
import game.MainActivity;
import layaair.game.Market.GameEngine;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartHost {

    private static final String EOF = "\u0000";
    /**
     * The app's activities, back to front, each with the start that opened it (null for MainActivity) and the
     * windows it covers, which stay hidden while it is in front.
     */
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private static final List<IntentForResult> opened = new ArrayList<>();
    private static final List<List<View>> covers = new ArrayList<>();
    /** Other apps' screens not yet printed by `started`. */
    private static final List<Intent> others = new ArrayList<>();
    /** The app's running services by class name. */
    private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** Another app's screen started for a result, and its starter: `back` returns from it. */
    private static IntentForResult awaited;
    private static Activity awaitedBy;
    /** The pending permission request (the system dialog's start), and its requester: `permit` answers it. */
    private static Intent permission;
    private static Activity permissionBy;
    private static int toasts;
    private static int startIds;
    /** The thread with a looper on which a WebView calls its JavaScript interfaces. */
    private static HandlerThread bridge;
    /** The app is in the background (pause). */
    private static boolean background;
    /** The folder that keeps the app's data between starts (-Ddevice.data): its copy in data/, the next launch in launch. */
    private static final String DATA = System.getProperty("device.data");
    /** The apps that install knows: the activity that their launcher opens, then the link schemes that they take. */
    private static final Map<String, List<String>> APPS = Map.of("com.tencent.mm", List.of(".ui.LauncherUI", "weixin"),
            "com.tencent.mobileqq", List.of(".Main", "mqqwpa"), "com.eg.android.AlipayGphone", List.of(".Main", "alipays", "alipay"));

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartHost.class);
        result.getFailures().forEach(f -> System.out.println("host failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The installer grants the manifest's normal permissions, but those the device.deny option names.
        List<String> granted = new ArrayList<>(Arrays.asList(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WAKE_LOCK));
        granted.removeAll(Arrays.asList(System.getProperty("device.deny", "").split(",")));
        shadowOf(app).grantPermissions(granted.toArray(new String[0]));
        if ("off".equals(System.getProperty("device.network"))) {
            network(app, false);
        }
        // Alarms fire as the main looper's clock passes their time.
        ShadowAlarmManager.setAutoSchedule(true);
        // Another app's screen opens only if something on the device takes it: the host's own screens, or an installed app.
        shadowOf(app).checkActivities(true);
        deviceScreen(app, "com.android.browser/.Browser", filter(Intent.ACTION_VIEW, "http", "https"));
        deviceScreen(app, "com.android.settings/.Settings", filter(Settings.ACTION_WIRELESS_SETTINGS),
                filter(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, "package"));
        deviceScreen(app, "com.android.dialer/.Dialer", filter(Intent.ACTION_DIAL, "tel"));
        deviceScreen(app, ShadowApplicationPackageManager.PERMISSION_CONTROLLER_PACKAGE_NAME + "/.Grant", filter(PackageManager.ACTION_REQUEST_PERMISSIONS));
        // The app may end the process itself (exit, restart, ToVersion): show what it started before that; a
        // relaunch of the app itself is the launcher's next start with the same data folder.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            for (IntentForResult started; (started = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                others.add(started.intent);
            }
            others.forEach(intent -> System.out.println("host: started " + describe(intent)));
            save(app, others.stream().filter(intent -> intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(app.getPackageName())).findFirst().orElse(null));
            if (DATA != null) {
                RuntimeEnvironment.getTempDirectory().destroy();
            }
        }));
        Intent launch = null;
        if (DATA != null) {
            // Robolectric deletes its temporary folders, the app's data folder among them, in a shutdown hook of its
            // own that would race the save above: the hook above deletes that one once it is saved.
            Set<?> deleted = ReflectionHelpers.getStaticField(TempDirectory.class, "tempDirectoriesToDelete");
            synchronized (deleted) {
                deleted.remove(RuntimeEnvironment.getTempDirectory());
            }
            copy(new File(DATA, "data"), app.getDataDir());
            File next = new File(DATA, "launch");
            if (next.exists()) {
                launch = Intent.parseUri(new String(Files.readAllBytes(next.toPath()), StandardCharsets.UTF_8), 0);
                next.delete();
                System.out.println("host: launched with " + describe(launch));
            }
        }
        activities.add(Robolectric.buildActivity(MainActivity.class, launch).setup());
        opened.add(null);
        covers.add(new ArrayList<>());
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
            if (!device(app)) {
                break;
            }
            if (now < waitUntil) {
                Thread.sleep(20);
                continue;
            }
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            if (line == null) {
                continue;
            }
            if (line.equals(EOF)) {
                System.out.println("host: end of input");
                break;
            }
            line = line.trim();
            ActivityController<? extends Activity> front = activities.get(activities.size() - 1);
            try {
                if (line.startsWith("{")) {
                    JSBridge.receiveMessage(line);
                } else if (line.equals("screen")) {
                    screen(app);
                } else if (line.startsWith("tap ")) {
                    String[] parts = line.split(" ");
                    View view = find(app, parts[1], parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
                    System.out.println("host: tap " + (view != null && (view.performClick() || touch(view, 0, 0)) ? "done" : "found no clickable view"));
                } else if (line.startsWith("drag ")) {
                    String[] parts = line.split(" ");
                    View view = find(app, parts[1], 0);
                    System.out.println("host: drag " + (view != null && touch(view, Float.parseFloat(parts[2]), Float.parseFloat(parts[3])) ? "done" : "found no view that takes it"));
                } else if (line.startsWith("type ")) {
                    String[] parts = line.split(" ", 3);
                    View view = find(app, parts[1], 0);
                    if (view instanceof TextView) {
                        ((TextView) view).setText(parts.length > 2 ? parts[2] : "");
                    } else {
                        System.out.println("host: no text view " + parts[1]);
                    }
                } else if (line.startsWith("call ")) {
                    call(line.substring(5).trim());
                } else if (line.startsWith("js ")) {
                    js(line.substring(3).trim());
                } else if (line.startsWith("permit ")) {
                    permit(app, line.endsWith("yes"));
                } else if (line.startsWith("install ")) {
                    install(app, line.substring(8).trim());
                } else if (line.startsWith("network ")) {
                    network(app, line.endsWith("on"));
                } else if (line.equals("notificationbar")) {
                    NotificationBar.getInstance(activities.get(0).get()).refresh();
                } else if (line.equals("back") && awaited != null) {
                    // The other app's screen closes: its starter gets the result, as on a device.
                    shadowOf(awaitedBy).receiveResult(awaited.intent, Activity.RESULT_CANCELED, null);
                    System.out.println("host: back from " + awaited.intent + " (result to request " + awaited.requestCode + ")");
                    awaited = null;
                } else if (line.equals("back")) {
                    List<View> roots = roots();
                    if (!roots.isEmpty()) {
                        View top = roots.get(roots.size() - 1);
                        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    }
                } else if (line.equals("pause")) {
                    front.pause().stop();
                    background(app, true);
                } else if (line.equals("resume")) {
                    background(app, false);
                    front.restart().resume();
                } else if (line.startsWith("wait ")) {
                    waitUntil = System.currentTimeMillis() + (long) (Double.parseDouble(line.substring(5)) * 1000);
                } else if (line.startsWith("server ")) {
                    String[] parts = line.split(" ", 3);
                    StandInServer.set(parts[1], parts.length > 2 ? parts[2] : "");
                } else if (line.equals("started")) {
                    others.forEach(intent -> System.out.println("host: started " + describe(intent)));
                    others.clear();
                } else if (!line.isEmpty()) {
                    System.out.println("host: unknown command " + line);
                }
            } catch (Throwable e) {
                System.out.println("host: " + line + " failed: " + e);
            }
            save(app, null);
        }
    }

    /**
     * The device's part after each step: toasts, started services and activities, finished activities. False
     * once the last activity has finished and left: the session ends.
     */
    private static boolean device(Application app) throws Exception {
        ActivityController<? extends Activity> first = activities.get(0);
        if (activities.size() == 1 && first.get().isFinishing() && !first.get().isDestroyed()) {
            if (!background) {
                first.pause().stop();
            }
            first.destroy();
            System.out.println("host: finished " + first.get().getClass().getSimpleName() + ", no activity is left: the session ends");
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ComponentName component = intent.getComponent();
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                continue;
            }
            if (!services.containsKey(component.getClassName())) {
                services.put(component.getClassName(), Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create());
                runningServices(app);
            }
            services.get(component.getClassName()).withIntent(intent).startCommand(0, ++startIds);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent() == null ? "" : intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
                runningServices(app);
            }
        }
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            started.add(next);
        }
        Collections.reverse(started);
        for (IntentForResult next : started) {
            ActivityController<? extends Activity> front = activities.get(activities.size() - 1);
            ComponentName component = next.intent.getComponent();
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                permission = next.intent;
                permissionBy = front.get();
                System.out.println("host: permission request " + Arrays.toString(permission.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                        + " from " + permissionBy.getClass().getSimpleName() + " (answer with permit yes|no)");
            } else if (component != null && component.getPackageName().equals(app.getPackageName())) {
                System.out.println("host: starting " + next.intent);
                front.pause();
                List<View> under = roots();
                activities.add(Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), next.intent).setup());
                opened.add(next);
                covers.add(under);
                front.stop();
            } else {
                others.add(next.intent);
                if (next.requestCode >= 0) {
                    awaited = next;
                    awaitedBy = front.get();
                }
            }
        }
        int top = activities.size() - 1;
        if (top > 0 && activities.get(top).get().isFinishing()) {
            // The finished activity leaves, the one below comes to the front and gets its result.
            ActivityController<? extends Activity> done = activities.remove(top);
            IntentForResult request = opened.remove(top);
            covers.remove(top);
            ActivityController<? extends Activity> below = activities.get(top - 1);
            done.pause();
            below.restart();
            if (request.requestCode >= 0) {
                shadowOf(below.get()).receiveResult(request.intent, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            }
            below.resume();
            done.stop().destroy();
            System.out.println("host: finished " + done.get().getClass().getSimpleName() + ", " + below.get().getClass().getSimpleName() + " in front");
        }
        return !first.get().isDestroyed();
    }

    /** A screen on the device that the intents its filters match open (with the default category, as startActivity asks). */
    private static void deviceScreen(Application app, String name, IntentFilter... filters) {
        ComponentName component = ComponentName.unflattenFromString(name);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        for (IntentFilter filter : filters) {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
    }

    private static IntentFilter filter(String action, String... schemes) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        return filter;
    }

    /** Puts an app on the device: one screen that its launcher, a shared text and its link schemes (APPS) open. */
    private static void install(Application app, String name) {
        shadowOf(app.getPackageManager()).addPackage(name);
        List<String> known = APPS.getOrDefault(name, List.of(".Main"));
        IntentFilter launcher = filter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        IntentFilter share = IntentFilter.create(Intent.ACTION_SEND, "text/plain");
        share.addCategory(Intent.CATEGORY_DEFAULT);
        deviceScreen(app, name + "/" + known.get(0), launcher, share, filter(Intent.ACTION_VIEW, known.subList(1, known.size()).toArray(new String[0])));
    }

    /** The app's process as ActivityManager reports it, which MyBroadCastReceiver checks: in front or in the background. */
    private static void background(Application app, boolean yes) {
        background = yes;
        for (ActivityManager.RunningAppProcessInfo process : ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            process.importance = yes ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
    }

    /** An intent with its data and extras in full, which Intent.toString hides. */
    private static String describe(Intent intent) {
        Map<String, Object> extras = new TreeMap<>();
        if (intent.getExtras() != null) {
            intent.getExtras().keySet().forEach(key -> extras.put(key, intent.getExtras().get(key)));
        }
        return intent + (intent.getData() == null ? "" : " data " + intent.getDataString()) + (extras.isEmpty() ? "" : " extras " + extras);
    }

    /** With -Ddevice.data=DIR: the app's data folder (preferences' pending writes first) and a relaunch to DIR. */
    private static void save(Application app, Intent relaunch) {
        if (DATA == null) {
            return;
        }
        try {
            ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");
            File copy = new File(DATA, "data");
            delete(copy);
            copy(app.getDataDir(), copy);
            if (relaunch != null) {
                Files.write(new File(DATA, "launch").toPath(), relaunch.toUri(0).getBytes(StandardCharsets.UTF_8));
                System.out.println("host: the next start with -Ddevice.data=" + DATA + " is this relaunch");
            }
        } catch (Exception e) {
            System.out.println("host: saving the app's data failed: " + e);
        }
    }

    private static void copy(File from, File to) throws IOException {
        to.mkdirs();
        File[] files = from.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                copy(file, new File(to, file.getName()));
            } else {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        for (File inner : files == null ? new File[0] : files) {
            delete(inner);
        }
        file.delete();
    }

    /** The running services as ActivityManager reports them. */
    private static void runningServices(Application app) {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** Answers the pending permission request as the system dialog does: the permissions' new state, then the result. */
    private static void permit(Application app, boolean yes) {
        if (permission == null) {
            System.out.println("host: no permission request is pending");
            return;
        }
        String[] names = permission.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (yes) {
            shadowOf(app).grantPermissions(names);
        } else {
            shadowOf(app).denyPermissions(names);
        }
        Intent request = permission;
        permission = null;
        System.out.println("host: " + Arrays.toString(names) + (yes ? " granted" : " denied"));
        shadowOf(permissionBy).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The device's connectivity: a connected Wi-Fi network or none; then the system's broadcast. */
    private static void network(Application app, boolean on) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Root views of every window not covered by an activity in front, back to front. */
    @SuppressWarnings("unchecked")
    private static List<View> roots() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = new ArrayList<>((List<View>) views.get(instance));
        covers.forEach(roots::removeAll);
        return roots;
    }

    /** The place of the window of that root view: x, y from the top left for a floating window. */
    private static WindowManager.LayoutParams place(View root) {
        ViewGroup.LayoutParams params = root.getLayoutParams();
        return params instanceof WindowManager.LayoutParams ? (WindowManager.LayoutParams) params : new WindowManager.LayoutParams();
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
                WindowManager.LayoutParams at = place(root);
                System.out.println("screen: window " + root.getClass().getSimpleName() + (at.x != 0 || at.y != 0 ? " at " + at.x + "," + at.y : ""));
                print(context, root, "  ");
            }
        }
        ClipData clip = context.getSystemService(ClipboardManager.class).getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            System.out.println("screen: clipboard \"" + clip.getItemAt(0).coerceToText(context) + "\"");
        }
    }

    private static void print(Context context, View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(context, view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        String url = view instanceof WebView ? " url " + shadowOf((WebView) view).getLastLoadedUrl() : "";
        if (id != null || !text.isEmpty() || !url.isEmpty()) {
            System.out.println("screen: " + indent + (id == null ? "" : "#" + id + " ")
                    + view.getClass().getSimpleName() + (text.isEmpty() ? "" : " \"" + text.replace("\n", "\\n") + "\"") + url);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(context, group.getChildAt(i), indent + "  ");
            }
        }
    }

    /** The front-most shown view with that id name, or with n > 0 the n-th of them in screen order. */
    private static View find(Context context, String name, int n) throws Exception {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "id", "android");
        }
        View found = null;
        List<View> all = new ArrayList<>();
        for (View root : roots()) {
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null && view.isShown()) {
                found = view;
            }
            int wanted = id;
            collect(root, v -> wanted != 0 && v.getId() == wanted, all);
        }
        return n <= 0 ? found : n <= all.size() ? all.get(n - 1) : null;
    }

    /** The shown views under this one that match, in screen order. */
    private static void collect(View view, Predicate<View> match, List<View> into) {
        if (match.test(view) && view.isShown()) {
            into.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), match, into);
        }
    }

    /**
     * A finger down at the view's centre, moved by (dx, dy) in ten steps, then up, through its window, for views
     * that answer touches rather than clicks. Raw coordinates are on the screen: a window placed at x, y from the
     * top left (a floating window) adds its place.
     */
    private static boolean touch(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        int left = place(root).x;
        int top = place(root).y;
        long time = SystemClock.uptimeMillis();
        boolean taken = false;
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            if (action == MotionEvent.ACTION_MOVE && dx == 0 && dy == 0) {
                continue;
            }
            float part = Math.min(step, 10) / 10f;
            MotionEvent event = MotionEvent.obtain(time, time + step * 20, action, left + x + dx * part, top + y + dy * part, 0);
            event.offsetLocation(-left, -top);
            taken |= root.dispatchTouchEvent(event);
        }
        return taken;
    }

    /** A call from the game script: through the engine's runtime proxy (GameEngine.callJava), as the script makes it. */
    private static void call(String command) throws Exception {
        String[] parts = command.split(" ", 2);
        String[] args = parts.length > 1 ? parts[1].split(" ") : new String[0];
        if (parts[0].equals("httpGet")) {
            // Its callback is the caller's part: here the host's, printing the body.
            JSBridge.httpGet(args[0], args.length > 1 ? args[1] : "", body -> System.out.println("host: httpGet callback got " + body));
            return;
        }
        Object result = GameEngine.callJava(JSBridge.class.getName(), parts[0], args);
        System.out.println("host: " + parts[0] + " returned " + (result == null ? "nothing" : "\"" + result + "\""));
    }

    /** A call from the front web page's script: METHOD of the JavaScript interface its WebView holds, on the WebView's bridge thread. */
    private static void js(String command) throws Exception {
        String[] parts = command.split(" ", 2);
        List<View> pages = new ArrayList<>();
        for (View root : roots()) {
            collect(root, v -> v instanceof WebView, pages);
        }
        if (pages.isEmpty()) {
            System.out.println("host: no web page is shown");
            return;
        }
        Map<String, Object> interfaces = ReflectionHelpers.getField(shadowOf((WebView) pages.get(pages.size() - 1)), "javascriptInterfaces");
        for (Object target : interfaces.values()) {
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals(parts[0]) && method.getParameterCount() <= 1) {
                    Object[] values = method.getParameterCount() == 0 ? new Object[0] : new Object[]{parts.length > 1 ? parts[1] : ""};
                    if (bridge == null) {
                        bridge = new HandlerThread("JavaBridge");
                        bridge.start();
                    }
                    new Handler(bridge.getLooper()).post(() -> {
                        try {
                            Object result = method.invoke(target, values);
                            System.out.println("host: js " + parts[0] + " done" + (result == null ? "" : ", returned " + result));
                        } catch (Exception e) {
                            System.out.println("host: js " + parts[0] + " failed: " + e.getCause());
                        }
                    });
                    return;
                }
            }
        }
        System.out.println("host: the web page's interface has no method " + parts[0]);
    }
}
