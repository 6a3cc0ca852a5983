/*
 * Exercises JSBridge's message handling the way the game script and the engine reach it, checking
 * effects on the activity, the splash dialog, system services and the reply stream. Messages go in
 * through receiveMessage or androidReceiveMessage, and the main looper is idled because the bridge
 * posts its work there. Replies are read back from GameTestSupport.out(), where each one is a line
 * tagged "to game: ". Splash controls are called by class and method name through
 * GameEngine.callJava, as the engine does. Every test starts from a reset support state and a
 * fully loaded activity.
 */
package game;

import static game.GameTestSupport.app;
import static game.GameTestSupport.out;
import static game.GameTestSupport.runExpectingExit;
import static game.GameTestSupport.startLoaded;
import static game.GameTestSupport.text;
import static game.GameTestSupport.waitDialog;
import static game.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tormelix.czsg.duojiao2.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import layaair.game.Market.GameEngine;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {
    private MainActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        GameTestSupport.reset();
        activity = startLoaded();
    }

    @After
    public void tearDown() {
        GameTestSupport.restoreOut();
    }

    /** Sends a message as the game script does and runs what it posted. */
    private static void send(String json) {
        JSBridge.receiveMessage(json);
        // receiveMessage posts its work to the main thread. Without this idle, the reply and the
        // side effects would not yet exist when the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages that went to the script's receiveMessage, in order. */
    private static List<String> replies() {
        List<String> list = new ArrayList<>();
        // Only lines with the plain "to game: " prefix count. androidReceiveMessage replies carry
        // "(androidReceiveMessage)" before the colon, so they are left out.
        for (String line : out().split("\n")) {
            if (line.startsWith("to game: ")) {
                list.add(line.substring("to game: ".length()));
            }
        }
        return list;
    }

    private static String lastReply() {
        List<String> list = replies();
        // Null when no reply has gone out yet; otherwise the newest reply, since out() keeps them
        // in send order.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    @Test
    public void initStartRepliesWithTheDataItBuilds() throws Exception {
        send("{\"Type\":\"InitStart\"}");
        JSONObject reply = new JSONObject(lastReply());
        assertEquals("InitStart", reply.getString("Type"));
        assertEquals("en-US", reply.getString("Lang"));
        assertEquals("Android", reply.getString("SystemPlatform"));
        assertEquals("gamesdk", reply.getString("SdkChannel"));
        // AssetsRootUrl must equal the root the activity chose from its own startup fetches.
        assertEquals(activity.ASSETS_ROOT_URL, reply.getString("AssetsRootUrl"));
        JSONObject channel = reply.getJSONObject("Channel");
        // These channel values and the two big zones come from the channel info that StandInServer
        // serves; the zone at index 1 carries GameVersion 1.1.0.
        assertEquals(1001, channel.getInt("ChannelId"));
        assertEquals("2001", channel.getString("AppClientId"));
        assertEquals(2, channel.getJSONArray("BigZones").length());
        assertEquals("1.1.0", channel.getJSONArray("BigZones").getJSONObject(1).getString("GameVersion"));
    }

    @Test
    public void initEndRepliesAndFadesTheSplash() {
        assertTrue(MainActivity.mSplashDialog.isShowing());
        send("{\"Type\":\"InitEnd\"}");
        assertEquals("{\"Type\":\"InitEnd\",\"ResultCode\":1}", lastReply());
        // The splash fades over time instead of closing at once, so a second of looper time runs
        // before the check that it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void androidMessagesEchoAndLoadResErrorOffersRetryOrRestart() throws Exception {
        JSBridge.androidReceiveMessage("{\"Type\":\"AndroidInitStart\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(out().contains("to game (androidReceiveMessage): {\"Type\":\"AndroidInitStart\",\"ResultCode\":1}"));
        JSBridge.androidReceiveMessage("{\"Type\":\"AndroidAppInitError\",\"ErrorType\":\"LoadResError\"}");
        // A LoadResError shows the lan02 dialog. Its positive button asks the game to reload, and
        // on a second error the negative button restarts the app.
        AlertDialog d = waitDialog(text(R.string.lan02));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(out().contains("to game (androidReceiveMessage): {\"Type\":\"AndroidRetryLoadApp\"}"));
        JSBridge.androidReceiveMessage("{\"Type\":\"AndroidAppInitError\",\"ErrorType\":\"LoadResError\"}");
        AlertDialog again = waitDialog(text(R.string.lan02));
        // The restart path exits the process, so it runs inside runExpectingExit, which reports
        // whether that exit happened. The activity start queued before the exit is checked next.
        assertTrue(runExpectingExit(() -> {
            again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void copyOpenUrlBrightnessAndMessagesWithoutReply() {
        send("{\"Type\":\"Copy\",\"Label\":\"code\",\"Text\":\"ABC123\"}");
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("{\"Type\":\"Copy\",\"ResultCode\":1}", lastReply());
        send("{\"Type\":\"OpenUrl\",\"Url\":\"http://example.org/news\"}");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.org/news", view.getDataString());
        // Value is on a 0 to 255 scale: 51 / 255 gives the 0.2 window brightness checked next.
        send("{\"Type\":\"ScreenBrightness\",\"Value\":51}");
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // Log, Share, an unknown Type and a message with no Type must all leave the reply count
        // where it was.
        int before = replies().size();
        send("{\"Type\":\"Log\",\"Message\":\"hello\"}");
        send("{\"Type\":\"Share\"}");
        send("{\"Type\":\"NoSuchType\"}");
        send("{\"NoType\":1}");
        assertEquals(before, replies().size());
    }

    @Test
    public void splashControlsCalledByNameAsTheEngineDoes() throws Exception {
        TextView tips = MainActivity.mSplashDialog.findViewById(R.id.game_splash_tips);
        TextView percent = MainActivity.mSplashDialog.findViewById(R.id.game_splash_percent);
        // The tips arrive as a JSON array string. The first tip shows at once and the next one
        // after the rotation delay.
        GameEngine.callJava("game.JSBridge", "setTips", "[\"tip one\",\"tip two\"]");
        // 55.9 shows as 55%, so the value is cut down rather than rounded.
        GameEngine.callJava("game.JSBridge", "loading", "55.9");
        GameEngine.callJava("game.JSBridge", "setFontColor", "#FF0000");
        GameEngine.callJava("game.JSBridge", "showTextInfo", "false");
        GameEngine.callJava("game.JSBridge", "bgColor", "#0000FF");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLUE, ((ColorDrawable) MainActivity.mSplashDialog.findViewById(R.id.game_splash_root).getBackground()).getColor());
        assertEquals("tip one", tips.getText().toString());
        assertEquals("55%", percent.getText().toString());
        assertEquals(Color.RED, tips.getCurrentTextColor());
        assertEquals(View.GONE, MainActivity.mSplashDialog.findViewById(R.id.game_splash_text_info).getVisibility());
        // Three seconds of looper time are enough for the tips to move on to the second entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("tip two", tips.getText().toString());
        // getLanguage answers with the string resource of the given name, as the lan101 check
        // shows.
        assertEquals(text(R.string.lan101), GameEngine.callJava("game.JSBridge", "getLanguage", "lan101"));
        assertEquals("", GameEngine.callJava("game.JSBridge", "getLanguage", "lan05"));
        GameEngine.callJava("game.JSBridge", "hideSplash", "false");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void analyticsMessagesReachTalkingData() {
        // Gender 2 is logged as FEMALE, and the game server is logged as ServerID-ServerName, here
        // 12-North.
        send("{\"Type\":\"UserData\",\"SourceType\":\"LOGIN\",\"ServerName\":\"North\",\"ServerID\":\"12\",\"AccountType\":\"REGISTERED\","
                + "\"AccountID\":\"a1\",\"AccountName\":\"n1\",\"RoleID\":\"r1\",\"RoleName\":\"hero\",\"Level\":\"30\",\"Gender\":\"2\",\"Age\":\"20\"}");
        assertTrue(out().contains("talkingdata: setAccount r1\n"));
        assertTrue(out().contains("talkingdata: account r1 setGameServer 12-North\n"));
        assertTrue(out().contains("talkingdata: account r1 setGender FEMALE\n"));
        assertTrue(out().contains("talkingdata: account r1 setLevel 30\n"));
        // Numeric amounts and prices are logged as doubles, so 5 prints as 5.0 and 10 as 10.0.
        // EventData is logged as a map, {count=5, name=x}.
        send("{\"Type\":\"Reward\",\"CurrencyAmount\":5,\"Reason\":\"daily\"}");
        send("{\"Type\":\"ItemPurchase\",\"Item\":\"potion\",\"ItemNumber\":2,\"PriceInVirtualCurrency\":10}");
        send("{\"Type\":\"ItemUse\",\"Item\":\"potion\",\"ItemNumber\":1}");
        send("{\"Type\":\"MissionBegin\",\"MissionId\":\"m1\"}");
        send("{\"Type\":\"MissionCompleted\",\"MissionId\":\"m1\"}");
        send("{\"Type\":\"MissionFailed\",\"MissionId\":\"m2\",\"Cause\":\"timeout\"}");
        send("{\"Type\":\"Event\",\"EventId\":\"e1\",\"EventData\":{\"count\":5,\"name\":\"x\"}}");
        for (String line : new String[]{"onReward 5.0 daily", "item onPurchase potion x2 price 10.0", "item onUse potion x1",
                "mission onBegin m1", "mission onCompleted m1", "mission onFailed m2 cause timeout", "onEvent e1 {count=5, name=x}"}) {
            assertTrue(line, out().contains("talkingdata: " + line + "\n"));
        }
        // a bad Age stops before gender and level
        send("{\"Type\":\"UserData\",\"SourceType\":\"LOGIN\",\"ServerName\":\"North\",\"ServerID\":\"12\",\"AccountType\":\"ANONYMOUS\","
                + "\"AccountID\":\"a2\",\"AccountName\":\"n2\",\"RoleID\":\"r2\",\"RoleName\":\"hero\",\"Level\":\"3\",\"Gender\":\"1\",\"Age\":\"old\"}");
        // AccountType is still set for r2, which shows that the bad Age is only reached after that
        // step.
        assertTrue(out().contains("talkingdata: account r2 setAccountType ANONYMOUS\n"));
        assertFalse(out().contains("talkingdata: account r2 setGender"));
        assertFalse(out().contains("talkingdata: account r2 setLevel"));
    }

    @Test
    public void httpGetHandsTheBodyOfTheGivenUrlToTheCallback() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        // The body arrives later than this call returns, so the test polls the reference until the
        // callback has set it.
        JSBridge.httpGet("http://res.example/game/0.0.0/en/index.js", "", body::set);
        waitFor(() -> body.get() != null);
        // The served body names the requested path, which proves the given URL was fetched rather
        // than some other one.
        assertTrue(body.get(), body.get().startsWith("// game script /game/0.0.0/en/index.js"));
    }
}
