package com.game.sdk.init;

import static com.game.sdk.CoreTestSupport.has;
import static com.game.sdk.CoreTestSupport.reply;
import static com.game.sdk.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.CoreTestSupport;
import com.game.sdk.YTAppService;
import com.game.sdk.domain.base.NetDataSource;
import com.game.sdk.utils.PreferencesUtil;
import com.tormelix.czsg.duojiao2.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;
import game.JSBridge;
import game.MainActivity;
import standin.CoreRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InitUtilTest {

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

    @Test
    public void channelInitAppliesTheServersAnswerAndReplies() throws Exception {
        MainActivity activity = CoreTestSupport.startGame();
        CoreRoutes.heartbeatCycle = 30;
        CoreRoutes.openPicCaptcha = 1;
        CoreRoutes.picCaptchaVendor = 2;

        JSBridge.receiveMessage("{\"Type\":\"ChannelInit\"}");
        waitFor(() -> has("ChannelInit"));

        JSONObject reply = reply("ChannelInit");
        assertEquals(1, reply.getInt("ResultCode"));
        assertEquals("101", reply.getString("AppID"));
        // The reply pairs the app id from the answer with the device's push registration id.
        assertEquals(JPushInterface.getRegistrationID(activity.getApplicationContext()), reply.getString("PushIdentity"));
        assertEquals(30, YTAppService.heartbeatIntervalSec);
        assertEquals(1, YTAppService.openPicCaptcha);
        // The captcha switch goes to YTAppService and the vendor is saved in preferences, along
        // with the init status.
        assertEquals(2, PreferencesUtil.getcaptcha_vendor(activity));
        assertTrue(PreferencesUtil.getInitStatus(activity));
        assertNotNull("the init session cookie is kept", NetDataSource.huoshuId);
        assertTrue("c6 carries the device data", YTAppService.deviceData.contains("|gpu=") && YTAppService.deviceData.contains("|uuid="));
    }

    @Test
    public void aFailingAnswerIsRetriedOnceThenRepliedWithItsMessage() throws Exception {
        CoreTestSupport.startGame();
        CoreRoutes.initFailMessage = "服务维护中";

        JSBridge.receiveMessage("{\"Type\":\"ChannelInit\"}");
        waitFor(() -> has("ChannelInit"));

        JSONObject reply = reply("ChannelInit");
        assertEquals(0, reply.getInt("ResultCode"));
        assertEquals("服务维护中", reply.getString("ResultMessage"));
        // Two requests are counted on the server: the first attempt and the single retry. The
        // answer's message is passed through unchanged.
        assertEquals(2, CoreRoutes.INIT_REQUESTS.get());
    }

    @Test
    public void anAnswerCutOffMidwayIsRetriedOnceThenRepliedAsANetworkError() throws Exception {
        CoreTestSupport.startGame();
        // The server truncates the body of this path. After the retry, the reply is a failure with
        // the network-error message.
        CoreRoutes.truncatedAt = "/sdk/init.php";

        JSBridge.receiveMessage("{\"Type\":\"ChannelInit\"}");
        waitFor(() -> has("ChannelInit"));

        assertEquals(0, reply("ChannelInit").getInt("ResultCode"));
        assertEquals("网络异常", reply("ChannelInit").getString("ResultMessage"));
    }

    @Test
    public void aConnectionFailureRepliesThatTheServerCannotBeReached() throws Exception {
        CoreTestSupport.startGame();
        // The dropped connection must give a failure reply with the could-not-connect message,
        // distinct from the truncated case.
        CoreRoutes.initDropsConnection = true;

        JSBridge.receiveMessage("{\"Type\":\"ChannelInit\"}");
        waitFor(() -> has("ChannelInit"));

        assertEquals(0, reply("ChannelInit").getInt("ResultCode"));
        assertEquals("服务器连接失败", reply("ChannelInit").getString("ResultMessage"));
    }

    @Test
    public void anUpdateAtInitHoldsTheReplyUntilTheUserSkipsIt() throws Exception {
        CoreTestSupport.startGame();
        // With a newer version in the answer, the update dialog shows first, and no ChannelInit
        // reply may arrive while it is open.
        CoreRoutes.latestVersion = "9.0.0";

        JSBridge.receiveMessage("{\"Type\":\"ChannelInit\"}");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.version_nb) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.version_nb)).getText().toString().contains("9.0.0"));
        assertFalse(has("ChannelInit"));

        // Skipping dismisses the dialog and releases the held reply, which is a success.
        dialog.findViewById(R.id.cacel).performClick();
        waitFor(() -> has("ChannelInit"));
        assertEquals(1, reply("ChannelInit").getInt("ResultCode"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aForcedUpdateOffersNoSkip() throws Exception {
        CoreTestSupport.startGame();
        CoreRoutes.latestVersion = "9.0.0";
        // A minimum version turns the prompt into a forced update. The skip button is hidden,
        // confirming leaves the dialog on screen, and no reply is sent.
        CoreRoutes.minVersion = "2.0.0";

        JSBridge.receiveMessage("{\"Type\":\"ChannelInit\"}");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.version_nb) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.cacel).getVisibility());
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(dialog.isShowing());
        assertFalse(has("ChannelInit"));
    }
}
