/*
 * Checks MainActivity's startup: the permission and network checks, the channel info and config
 * fetches, the server-list fetch made only for a target server, and the engine start with the
 * resulting game URL. StandInServer answers every request. ChannelRoutes' static mode fields
 * decide whether a route answers ok, empty, with an error, badly or not at all, and ChannelRoutes
 * counts hits per path, so each failure can be checked against its retry count and error dialog.
 * Package meta-data such as CHANNEL_VERSION is changed through the shadow package manager to take
 * the old packaging path. Steps that exit the process run inside runExpectingExit.
 */
package game;

import static game.GameTestSupport.app;
import static game.GameTestSupport.dialog;
import static game.GameTestSupport.out;
import static game.GameTestSupport.runExpectingExit;
import static game.GameTestSupport.start;
import static game.GameTestSupport.startLoaded;
import static game.GameTestSupport.text;
import static game.GameTestSupport.waitDialog;
import static game.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelix.czsg.duojiao2.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

import layaair.game.config.config;
import standin.ChannelRoutes;
import standin.CoreRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        GameTestSupport.reset();
    }

    @After
    public void tearDown() {
        GameTestSupport.restoreOut();
    }

    private static String engineText(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    private static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how "no connection" is modelled. The connected case reports a
        // Wi-Fi network in CONNECTED state.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // Idling after the click runs what the dialog button posted, such as a re-fetch, a
        // settings screen or the next permission request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startFetchesChannelAndConfigThenStartsEngineWithGameUrl() throws Exception {
        MainActivity a = startLoaded();
        // zone 2 is flagged isFirst (version 1.1.0); the device's en-US picks the "en" entry
        assertEquals("http://res.example/channel/1001/1.1.0/en/", a.ASSETS_ROOT_URL);
        // The game URL ends in an r= query whose number may be negative, so the pattern accepts
        // any run of digits and minus signs.
        assertTrue(out().matches("(?s).*engine: start gameUrl=http://res\\.example/channel/1001/1\\.1\\.0/en/index\\.js\\?r=[-\\d]+\n.*"));
        waitFor(() -> engineText(a).startsWith("engine: game script loaded from http://res.example/channel/1001/1.1.0/en/index.js"));
        // the manifest's APP_CHANNEL_* values went out as the query
        assertEquals(1001, a.channelBean.channelId);
        assertEquals("1.0.0", a.channelBean.clientVersion);
        assertEquals("clientType-1", a.channelBean.reviewType);
        // With channel packaging, the config is read once from the channel path at version 0.0.0.
        // No target server was given, so the server list is never requested.
        assertEquals(1, ChannelRoutes.hits("/channel/1001/0.0.0/config.json"));
        assertEquals(0, ChannelRoutes.hits("/api/serverInfo"));
        // the update check read src/main/assets/config.ini from the class path
        assertEquals("0", config.GetInstance().getProperty("IsHandleUpdateAPK", "unset"));
    }

    @Test
    public void targetServerFetchesServerListAndUsesItsVersion() throws Exception {
        // A ToServerID together with toBigZoneId 2 makes startup fetch the server list. The target
        // server's version, 1.2.0, then replaces the flagged zone's 1.1.0 in the asset root.
        Intent intent = new Intent(app(), MainActivity.class).putExtra("ToServerID", "202").putExtra("toBigZoneId", 2);
        MainActivity a = start(intent).get();
        waitFor(() -> a.isLoad);
        assertEquals("1.2.0", a.toGameVersion);
        assertEquals("http://res.example/channel/1001/1.2.0/en/", a.ASSETS_ROOT_URL);
        assertEquals(1, ChannelRoutes.hits("/api/serverInfo"));
    }

    @Test
    public void oldPackagingReadsConfigUnderResUrlWithoutChannelRequest() throws Exception {
        // Setting CHANNEL_VERSION to false takes the old packaging path: the config comes from the
        // game path under the resource URL, and the channel info request is skipped.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putBoolean("CHANNEL_VERSION", false);
        MainActivity a = startLoaded();
        assertEquals("http://res.example/game/0.0.0/en/", a.ASSETS_ROOT_URL);
        assertEquals(1, ChannelRoutes.hits("/game/config.json"));
        assertEquals(0, ChannelRoutes.hits("/api/channelInfo"));
    }

    @Test
    public void getLocalConfigMatchesLanguageListElseFirstDefaultElseNull() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals("en-US", a.getLanguage());
        // Entries are tried in order. Each source is a comma-separated list matched without regard
        // to case, so "zh-CN,EN-us" matches en-US first and gives n 2 before the exact en-US entry
        // is reached.
        JSONObject matched = a.getLocalConfig(new JSONObject("{\"locale\":{\"clientVersion\":\"1\",\"config\":["
                + "{\"source\":\"fr-FR\",\"default\":false},{\"source\":\"de-DE\",\"default\":true},"
                + "{\"source\":\"zh-CN,EN-us\",\"n\":2},{\"source\":\"en-US\",\"n\":3}]}}"));
        assertEquals(2, matched.getInt("n"));
        // With no match, the first entry whose default is true wins: de-DE with n 1, not the later
        // it-IT.
        JSONObject fallback = a.getLocalConfig(new JSONObject("{\"locale\":{\"clientVersion\":\"1\",\"config\":["
                + "{\"source\":\"fr-FR\",\"default\":false},{\"source\":\"de-DE\",\"default\":true,\"n\":1},"
                + "{\"source\":\"it-IT\",\"default\":true}]}}"));
        assertEquals(1, fallback.getInt("n"));
        // The only entry lists " en-US" with a space after the comma, which does not match. There
        // is no default either, so the result is null.
        assertNull(a.getLocalConfig(new JSONObject("{\"locale\":{\"clientVersion\":\"1\",\"config\":["
                + "{\"source\":\"zh-CN, en-US\"}]}}")));
    }

    @Test
    public void getMainChannelZoneBeanPicksTargetZoneElseFirstFlaggedElseIndexZero() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
        a.channelBean = new ChannelBean();
        // Zone ids are 1, 2 and 3, and only indexes 1 and 2 are flagged isFirst.
        ChannelZoneBean[] zones = new ChannelZoneBean[3];
        for (int i = 0; i < 3; i++) {
            zones[i] = new ChannelZoneBean();
            zones[i].bigZoneId = i + 1;
            zones[i].isFirst = i > 0;
            a.channelBean.channelZones.add(zones[i]);
        }
        // Target 0 matches no zone, so the first flagged zone, index 1, is chosen. Target 3 then
        // matches zones[2] by bigZoneId.
        a.toBigZoneId = 0;
        assertSame(zones[1], a.getMainChannelZoneBean());
        a.toBigZoneId = 3;
        assertSame(zones[2], a.getMainChannelZoneBean());
        // an unknown target falls back to index 0, not to the flagged zone
        a.toBigZoneId = 9;
        assertSame(zones[0], a.getMainChannelZoneBean());
    }

    @Test
    public void failuresAreRetriedThreeTimesThenShowTheirErrorDialog() throws Exception {
        // Each failing route gets three tries before its dialog shows. The servers cases need a
        // ToServerID because the server list is only fetched for a target server.
        Object[][] cases = {
                // what fails, how, the page counted, the text shown
                {"channel", "empty", "/api/channelInfo", R.string.lan05},
                {"channel", "error", "/api/channelInfo", R.string.lan06},
                {"channel", "bad", "/api/channelInfo", R.string.lan10},
                {"config", "missing", "/channel/1001/0.0.0/config.json", R.string.lan37},
                {"servers", "error", "/api/serverInfo", R.string.lan08},
                {"servers", "bad", "/api/serverInfo", R.string.lan11},
        };
        for (Object[] c : cases) {
            ChannelRoutes.reset();
            // Uses reflection to set the ChannelRoutes static field named by the case, such as
            // channel or servers, to the failure mode.
            ChannelRoutes.class.getField((String) c[0]).set(null, c[1]);
            Intent intent = c[0].equals("servers") ? new Intent(app(), MainActivity.class).putExtra("ToServerID", "101") : null;
            ActivityController<MainActivity> controller = start(intent);
            String expected = text((Integer) c[3]);
            // The message template holds a {0} placeholder. Dropping it leaves the start the
            // filled-in message must have, and the next assert makes sure the placeholder was
            // filled with a real value rather than left in place or given null.
            String prefix = expected.replace("{0}", "");
            waitFor(() -> dialog() != null && shadowOf(dialog()).getMessage().toString().startsWith(prefix));
            String message = shadowOf(dialog()).getMessage().toString();
            assertFalse(c[1] + ": " + message, message.contains("{0}") || message.endsWith("null"));
            assertEquals(c[0] + " " + c[1], 3, ChannelRoutes.hits((String) c[2]));
            // Every retriable failure offers lan03 on the positive button and lan04 on the
            // negative one.
            assertEquals(text(R.string.lan03), dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals(text(R.string.lan04), dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            dialog().dismiss();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void retryButtonFetchesAgainAfterTheChannelOrTheServerListFailed() throws Exception {
        ChannelRoutes.channel = "empty";
        ActivityController<MainActivity> controller = start(null);
        AlertDialog d = waitDialog(text(R.string.lan05));
        ChannelRoutes.channel = "ok";
        // Three failed tries plus the one started by the retry button make four channel info hits.
        click(d, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> controller.get().isLoad);
        assertEquals(4, ChannelRoutes.hits("/api/channelInfo"));
        controller.pause().stop().destroy();

        // A failed server list behaves the same way: 3 + 1 = 4 serverInfo hits once the retry
        // succeeds.
        ChannelRoutes.servers = "error";
        MainActivity a = start(new Intent(app(), MainActivity.class).putExtra("ToServerID", "101")).get();
        AlertDialog servers = waitDialog(text(R.string.lan08));
        ChannelRoutes.servers = "ok";
        click(servers, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> a.isLoad);
        assertEquals(4, ChannelRoutes.hits("/api/serverInfo"));

        // old packaging, whose config.json comes cut off mid-way: no retry of its own, but the button's
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putBoolean("CHANNEL_VERSION", false);
        // truncatedAt makes CoreRoutes cut that path's body off mid-way, so the config cannot be
        // parsed and the lan09 dialog shows.
        CoreRoutes.truncatedAt = "/game/config.json";
        MainActivity old = start(null).get();
        waitFor(() -> dialog() != null && shadowOf(dialog()).getMessage().toString().startsWith(text(R.string.lan09).replace("{0}", "")));
        CoreRoutes.truncatedAt = null;
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> old.isLoad);
    }

    @Test
    public void aConfigFailureDialogStaysWhileTheReFetchFailsAndClosesWhenOneSucceeds() throws Exception {
        for (String config : new String[]{"/channel/1001/0.0.0/config.json", "/game/config.json"}) {
            ChannelRoutes.reset();
            ChannelRoutes.config = "missing";
            shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                    .applicationInfo.metaData.putBoolean("CHANNEL_VERSION", config.startsWith("/channel/"));
            ActivityController<MainActivity> controller = start(null);
            AlertDialog d = waitDialog(text(R.string.lan37));
            // One second of looper time lets the re-fetch queued behind the dialog begin.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the automatic re-fetch
            // Three tries before the dialog plus three more in the re-fetch give six hits, while
            // the dialog stays up the whole time.
            waitFor(() -> ChannelRoutes.hits(config) == 6);
            assertTrue(config, d.isShowing());
            ChannelRoutes.config = "ok";
            // The looper moves forward in small steps inside the poll, because each later re-fetch
            // is queued on it. Once one fetch succeeds, loading finishes and the dialog closes.
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return controller.get().isLoad;
            });
            assertFalse(config, d.isShowing());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void badConfigIsAnEngineErrorWithRestartAndExitAndNoRetry() throws Exception {
        // A config that is served but bad is treated as an engine error: lan04 on the positive
        // button, lan14 on the negative one, and no re-fetch.
        ChannelRoutes.config = "bad";
        start(null);
        waitFor(() -> dialog() != null && shadowOf(dialog()).getMessage().toString().startsWith(text(R.string.lan12).replace("{0}", "")));
        AlertDialog d = dialog();
        assertEquals(text(R.string.lan04), d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(text(R.string.lan14), d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Even after three seconds the channel info has been requested only once, so no retry was
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, ChannelRoutes.hits("/api/channelInfo"));
        // The negative button exits the process, which runExpectingExit catches and reports.
        assertTrue(runExpectingExit(() -> click(d, DialogInterface.BUTTON_NEGATIVE)));
    }

    @Test
    public void noNetworkAsksForSettingsAndFetchesOnReturn() throws Exception {
        setNetwork(false);
        MainActivity a = start(null).get();
        AlertDialog d = waitDialog(text(R.string.lan16));
        assertEquals(text(R.string.lan17), d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(text(R.string.lan14), d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button opens the wireless settings with AR_SETTING_NETWORK as the request
        // code. No fetch happens until that result comes back.
        click(d, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        assertEquals(MainActivity.AR_SETTING_NETWORK, settings.requestCode);
        assertEquals(0, ChannelRoutes.hits("/api/channelInfo"));
        setNetwork(true);
        // Returning from settings with the network back on starts the fetch, and loading
        // completes.
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_OK, null);
        waitFor(() -> a.isLoad);
    }

    @Test
    public void aFetchThatFailsAsTheNetworkDropsAsksForTheNetworkSettings() throws Exception {
        // This route drops the network while it answers with an empty body. The failure is
        // therefore seen with no connection, and the network dialog shows instead of the
        // empty-channel one.
        StandInServer.route("/api/channelInfoThenOffline", req -> {
            setNetwork(false);
            return StandInServer.Reply.json("");
        });
        // Points the channel info URL at that route through the application meta-data.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putString("APP_CHANNEL_INFO_URL", "http://channel.example/api/channelInfoThenOffline");
        start(null);
        waitDialog(text(R.string.lan16));
    }

    @Test
    public void connectivityChangeFetchesAgain() throws Exception {
        setNetwork(false);
        MainActivity a = start(null).get();
        waitDialog(text(R.string.lan16));
        setNetwork(true);
        // The connectivity broadcast alone, with no dialog click, starts the fetch again.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> a.isLoad);
    }

    @Test
    public void refusedInternetPermissionAsksAgainOrExitsAndGrantStartsFetch() throws Exception {
        // setup() takes the activity through to resumed, and along the way it requests INTERNET
        // with AR_SETTING_NETWORK as the request code.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest first = shadowOf(a).getLastRequestedPermission();
        assertEquals(MainActivity.AR_SETTING_NETWORK, first.requestCode);
        String[] internet = {Manifest.permission.INTERNET};
        // A denial shows lan18. Its positive button requests the permission again, which shows as
        // a new request object, and no fetch starts in the meantime.
        a.onRequestPermissionsResult(first.requestCode, internet, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog d = waitDialog(text(R.string.lan18));
        assertEquals(text(R.string.lan14), d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertTrue(first != shadowOf(a).getLastRequestedPermission());
        assertEquals(0, ChannelRoutes.hits("/api/channelInfo"));
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET);
        a.onRequestPermissionsResult(first.requestCode, internet, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> a.isLoad);
    }

    @Test
    public void toVersionSavesTargetAndRelaunchesWithIt() throws Exception {
        MainActivity a = startLoaded();
        assertTrue(runExpectingExit(() -> {
            // RestartType 1 saves the target ServerID in the "data" preferences, relaunches with
            // IsToVersion and ToServerVersion as string extras, and then exits.
            JSBridge.receiveMessage("{\"Type\":\"ToVersion\",\"Version\":\"1.2.0\",\"ServerID\":\"202\",\"BigZoneId\":2,\"RestartType\":1}");
            shadowOf(Looper.getMainLooper()).idle();
        }));
        SharedPreferences data = app().getSharedPreferences("data", Context.MODE_PRIVATE);
        assertEquals("202", data.getString("toGameServerID", null));
        Intent relaunch = shadowOf(a).getNextStartedActivity();
        assertEquals("true", relaunch.getStringExtra("IsToVersion"));
        assertEquals("1.2.0", relaunch.getStringExtra("ToServerVersion"));
        // Starting from the relaunch intent loads version 1.2.0 rather than the flagged zone's
        // 1.1.0.
        MainActivity next = start(relaunch).get();
        waitFor(() -> next.isLoad);
        assertEquals("http://res.example/channel/1001/1.2.0/en/", next.ASSETS_ROOT_URL);
        // RestartType 0 only exits
        assertTrue(runExpectingExit(() -> {
            JSBridge.receiveMessage("{\"Type\":\"ToVersion\",\"Version\":\"1.0.2\",\"ServerID\":\"101\",\"BigZoneId\":1,\"RestartType\":0}");
            shadowOf(Looper.getMainLooper()).idle();
        }));
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void serverInfoIsSavedAndReadBackOnNextStart() throws Exception {
        startLoaded();
        // ServerInfo stores the server choice, so a later start with no extras targets server 101
        // in big zone 1 and loads version 1.0.2.
        JSBridge.receiveMessage("{\"Type\":\"ServerInfo\",\"ServerID\":\"101\",\"ServerVersion\":\"1.0.2\",\"BigZoneId\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity next = start(null).get();
        assertEquals("101", next.toGameServerID);
        assertEquals(1, next.toBigZoneId);
        waitFor(() -> next.isLoad);
        assertEquals("http://res.example/channel/1001/1.0.2/en/", next.ASSETS_ROOT_URL);
    }

    @Test
    public void pauseAndResumeReachEngineWakeLockGameAndKuaishou() throws Exception {
        // With kuaishouAppId set before start, pause and resume also reach the kuaishou hooks,
        // whose calls show in out().
        CoreRoutes.kuaishouAppId = 4001;
        ActivityController<MainActivity> controller = start(null);
        waitFor(() -> controller.get().isLoad && out().contains("engine: game script loaded"));
        JSBridge.receiveMessage("{\"Type\":\"ChannelInit\"}");
        waitFor(() -> out().contains("to game: {\"Type\":\"ChannelInit\""));
        // Pausing tells the engine and the game (ToBackground) and releases the wake lock;
        // resuming reverses each of these.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(out().contains("engine: pause"));
        assertTrue(out().contains("to game: {\"Type\":\"ToBackground\"}"));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(out().contains("kuaishou onPause MainActivity"));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(out().contains("engine: resume"));
        assertTrue(out().contains("to game: {\"Type\":\"ToFront\"}"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(out().contains("kuaishou onResume MainActivity"));
        controller.pause().stop().destroy();
        // After destroy, no registered receiver listens for CONNECTIVITY_ACTION any more.
        assertTrue(shadowOf(app()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)));
    }
}
