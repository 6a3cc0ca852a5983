/*
 * Sends the game's CZ purchase message through JSBridge into the pay window and checks the CZ
 * reply that comes back, with StandInServer answering the requests. setUp first completes the
 * ChannelInit round trip. It then puts member m9 both in YTAppService and in the server's session
 * map, so the window can load that member's balance. openPay sends a CZ for one order and waits
 * for the balance line. payWithAlipay picks the Alipay row, presses pay and waits for the reply
 * that carries that order id. The result preset on PayTask decides paid or unpaid, and tearDown
 * clears it.
 */
package game;

import static game.GameTestSupport.out;
import static game.GameTestSupport.startLoaded;
import static game.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.YTAppService;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.domain.base.NetDataSource;
import com.game.sdk.floatview.FloatViewManager3;
import com.tormelix.czsg.duojiao2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The game's CZ message through the pay window to its CZ reply. */
@RunWith(RobolectricTestRunner.class)
public class JSBridgePayTest {
    private MainActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        GameTestSupport.reset();
        activity = startLoaded();
        JSBridge.receiveMessage("{\"Type\":\"ChannelInit\"}");
        waitFor(() -> out().contains("to game: {\"Type\":\"ChannelInit\""));
        UserInfo user = new UserInfo(); // the login's part
        user.mem_id = "m9";
        user.user_token = "tok9";
        user.setUsername("user9");
        user.setPassword("pass9");
        YTAppService.userInfo = user;
        // Keyed by NetDataSource.huoshuId, this maps the server's session to m9, the same mem_id
        // placed in userInfo above, so balance and card requests resolve to this member.
        StandInServer.SESSIONS.put(NetDataSource.huoshuId, "m9");
    }

    @After
    public void tearDown() {
        // Clearing the preset result puts PayTask back on its default answer, which the test reads
        // as a cancel with code 6001, so one test's paid result cannot leak into the next.
        PayTask.setResultForTest(null, null);
        FloatViewManager3.getInstance(activity).close();
        YTAppService.userInfo = null;
        GameTestSupport.restoreOut();
    }

    /**
     * A format string whose %s takes the order id. Amount and Money are both 600 and the window
     * shows ¥6.0, which is 600 divided by 100.
     */
    private static final String CZ = "{\"Type\":\"CZ\",\"RoleID\":\"r1\",\"RoleName\":\"hero\",\"OrderID\":\"%s\",\"Amount\":600,"
            + "\"ProductID\":\"p60\",\"ProductName\":\"60元宝\",\"ProductDesc\":\"60\",\"Money\":\"600\",\"VirtualCurrency\":\"60\","
            + "\"ServerID\":\"12\",\"ServerName\":\"North\",\"CheckUrl\":\"c\",\"SavaUrl\":\"s\",\"Attach\":\"x\"}";

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the pay window for this order and waits for the member's balance. */
    private void openPay(String orderId) throws InterruptedException {
        JSBridge.receiveMessage(String.format(CZ, orderId));
        // The view check comes first because the window is built only after the message is
        // handled. The balance text arrives later from the server, so its prefix marks a fully
        // loaded window.
        waitFor(() -> activity.findViewById(R.id.ptb_balance) != null && text(R.id.ptb_balance).startsWith("平台币余额"));
    }

    /** Pays with Alipay from the pay window and waits for the CZ reply of this order. */
    private void payWithAlipay(String orderId) throws InterruptedException {
        activity.findViewById(R.id.select_pay_alipay_rl).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_pay_status_alipay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.select_pay_status_wx).getVisibility());
        activity.findViewById(R.id.gotopay).performClick();
        // Runs what the pay click posted to the main looper. The reply is still polled afterwards
        // because it may come later than this idle.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> out().contains("\"OrderID\":\"" + orderId + "\""));
    }

    /** The pay window with order money, balance, WeChat preselected; Alipay pays, default answer is unpaid. */
    @Test
    public void czRepliesUnpaidByDefaultAndPaidWhenTheChannelPays() throws Exception {
        JSBridge.receiveMessage(String.format(CZ, "o0").replace("\"Amount\":600", "\"Amount\":0")); // answered at once, no window
        // ResultCode 1 is the unpaid answer and ResultCode 2 the paid one, as the o1 and o2
        // replies below also show.
        waitFor(() -> out().contains("to game: {\"Type\":\"CZ\",\"ResultCode\":1,\"ProductID\":\"p60\",\"OrderID\":\"o0\",\"Amount\":0}"));
        assertTrue(activity.findViewById(R.id.pay_game_lin) == null);
        openPay("o1");
        assertEquals("¥6.0", text(R.id.order_money));
        assertEquals("平台币余额：0平台币", text(R.id.ptb_balance)); // a new member has no coins and no cards
        assertEquals("待支付 ¥6.0元", text(R.id.pay_money));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_pay_status_wx).getVisibility());
        // The usable-card count loads separately from the balance, so it is polled rather than
        // read at once.
        waitFor(() -> text(R.id.canUsedCard).equals("0个可用"));
        payWithAlipay("o1");
        assertTrue(out().contains("to game: {\"Type\":\"CZ\",\"ResultCode\":1,\"ProductID\":\"p60\",\"OrderID\":\"o1\",\"Amount\":600,\"Error\":\"6001 用户取消\"}"));
        // Closing the float window lets openPay find the newly built window of the next order
        // rather than the old one.
        FloatViewManager3.getInstance(activity).close();
        // From here PayTask reports status 9000, so order o2 comes back with ResultCode 2 and no
        // Error field.
        PayTask.setResultForTest("9000", "支付成功");
        openPay("o2");
        payWithAlipay("o2");
        assertTrue(out().contains("to game: {\"Type\":\"CZ\",\"ResultCode\":2,\"ProductID\":\"p60\",\"OrderID\":\"o2\",\"Amount\":600}"));
    }
}
