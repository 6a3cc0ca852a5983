package com.game.sdk;

import static com.game.sdk.CoreTestSupport.has;
import static com.game.sdk.CoreTestSupport.out;
import static com.game.sdk.CoreTestSupport.reply;
import static com.game.sdk.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.game.sdk.bean.GameConfig;
import com.game.sdk.domain.base.NetDataSource;
import com.tormelix.czsg.duojiao2.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import game.JSBridge;
import game.MainActivity;
import standin.AdvertRoutes;
import standin.CoreRoutes;
import standin.StandInServer;

/**
 * The advert parts of YTSDKManager: the exit prompt, role reports and the OAID, as the game reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class YTSDKManagerAdvertTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        CoreTestSupport.reset();
    }

    @After
    public void tearDown() {
        CoreTestSupport.tearDown();
    }

    /**
     * Most tests need ChannelInit finished first. Waiting for its reply means the init answer has
     * been applied before the test sends anything else.
     */
    private static MainActivity startInitialised() throws Exception {
        MainActivity activity = CoreTestSupport.startGame();
        JSBridge.receiveMessage("{\"Type\":\"ChannelInit\"}");
        waitFor(() -> has("ChannelInit"));
        return activity;
    }

    /**
     * The wait also requires the exit button to be present. An earlier dialog that is still the
     * latest one, such as one left by init, is therefore never returned as the prompt.
     */
    private static Dialog exitPrompt() throws Exception {
        JSBridge.receiveMessage("{\"Type\":\"Exit\"}");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_out_sdk) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void exitPromptCancelKeepsTheGameAndConfirmFinishesIt() throws Exception {
        MainActivity activity = startInitialised();

        Dialog prompt = exitPrompt();
        // Cancel must answer Exit with ResultCode 0, dismiss the prompt and leave the activity
        // running. Confirm, below, answers 1 and finishes it.
        prompt.findViewById(R.id.cacel).performClick();
        waitFor(() -> has("Exit"));
        assertEquals(0, reply("Exit").getInt("ResultCode"));
        assertFalse(prompt.isShowing());
        assertFalse(activity.isFinishing());

        // Clearing the captured output makes the next has("Exit") wait for the second reply.
        // Otherwise it would match the cancel reply that is already there.
        CoreTestSupport.clearOut();
        exitPrompt().findViewById(R.id.btn_out_sdk).performClick();
        waitFor(() -> has("Exit"));
        assertEquals(1, reply("Exit").getInt("ResultCode"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registeredRoleIsStoredForTheMemberAndReportedThenUpdated() throws Exception {
        // The app ids are set before ChannelInit so that the init answer carries them. This is
        // what starts the two ad SDKs whose log lines are checked below.
        CoreRoutes.toutiaoAppId = 3001;
        CoreRoutes.kuaishouAppId = 4001;
        startInitialised();
        // The session id maps to member 20001 on the server. The stored role therefore lands under
        // that member, keyed by server and role id as "s7/r900".
        NetDataSource.huoshuId = "advert-session";
        StandInServer.SESSIONS.put(NetDataSource.huoshuId, "20001");

        JSBridge.receiveMessage(userData("REGISTER", "12"));
        waitFor(() -> AdvertRoutes.ROLES.containsKey("20001") && AdvertRoutes.ROLES.get("20001").containsKey("s7/r900"));
        JSONObject role = AdvertRoutes.ROLES.get("20001").get("s7/r900");
        assertEquals("ZhaoYun", role.getString("roleName"));
        assertEquals("七区", role.getString("serverName"));
        assertEquals("12", role.getString("level"));
        // The ad SDK calls run after the server store, so the test waits for the first log line
        // and then checks the rest at once.
        waitFor(() -> out().contains("toutiao onEventCreateGameRole ZhaoYun"));
        assertTrue(out().contains("kuaishou login/role s7"));
        assertTrue(out().contains("talkingdata: account r900 setAccountName r900\n"));
        assertTrue(out().contains("toutiao onEventUpdateLevel 12"));
        assertTrue(out().contains("kuaishou level 12"));

        // An UPDATE for the same server and role rewrites the stored entry in place. The member's
        // map must still hold exactly one role, now at level 13.
        JSBridge.receiveMessage(userData("UPDATE", "13"));
        waitFor(() -> "13".equals(AdvertRoutes.ROLES.get("20001").get("s7/r900").optString("level")));
        assertEquals(1, AdvertRoutes.ROLES.get("20001").size());
        assertTrue(out().contains("toutiao onEventUpdateLevel 13"));
    }

    /**
     * Builds the UserData message the game would send. Only SourceType and Level change between
     * calls, so the role key stays the same.
     */
    private static String userData(String sourceType, String level) throws Exception {
        return new JSONObject().put("Type", "UserData").put("SourceType", sourceType)
                .put("ServerName", "七区").put("ServerID", "s7").put("AccountType", "REGISTERED")
                .put("AccountID", "a1").put("AccountName", "player").put("RoleID", "r900").put("RoleName", "ZhaoYun")
                .put("Level", level).put("Gender", "1").put("Age", "20").toString();
    }

    @Test
    public void theDeviceOaidReachesGameConfigBesideTheDeviceFieldsAndBaidu() throws Exception {
        YTAppService.gameConfig = new GameConfig(); // as an OAID callback that came first leaves it
        MainActivity activity = CoreTestSupport.startGame();

        // the OAID arrives on a worker thread, which then hands it to Baidu
        waitFor(() -> YTAppService.gameConfig != null && YTAppService.gameConfig.oaid != null
                && !YTAppService.gameConfig.oaid.isEmpty() && out().contains("baidu setOaid " + YTAppService.gameConfig.oaid));
        // The package name is filled into the same GameConfig object as the OAID.
        assertEquals(activity.getPackageName(), YTAppService.gameConfig.pkg);
    }
}
