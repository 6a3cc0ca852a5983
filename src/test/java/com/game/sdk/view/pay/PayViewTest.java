/*
 * Drives the pay window that YTSDKManager.showPay opens over a plain Activity, with StandInServer
 * answering the pay config, the card list and the orders. setUp plants a logged-in member m7: user
 * info in YTAppService, a session id that the server maps to m7, 100 coins and three cards. Each
 * test taps views and uses waitFor to pump the main looper until the window or the
 * OnPaymentListener reaches the expected state. The listener writes into result, which stays null
 * until payment succeeds or fails. tearDown closes the FloatViewManager3 window so it does not
 * carry into the next test.
 */
package com.game.sdk.view.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.CoreTestSupport;
import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.domain.base.NetDataSource;
import com.game.sdk.floatview.FloatViewManager2;
import com.game.sdk.floatview.FloatViewManager3;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.PaymentCallbackInfo;
import com.game.sdk.pay.PaymentErrorMsg;
import com.game.sdk.pay.WindowJavaScriptInterface;
import com.game.sdk.ui.PayH5WebActivity;
import com.tormelix.czsg.duojiao2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CoreRoutes;
import standin.PayRoutes;
import standin.StandInServer;

/** The pay window as YTSDKManager.showPay opens it (JSBridge's CZ message), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PayViewTest {
    private Activity activity;
    private String result; // "ok <money>" or "error <code> <msg>"

    private final OnPaymentListener listener = new OnPaymentListener() {
        @Override
        public void paymentSuccess(PaymentCallbackInfo info) {
            result = "ok " + info.money;
        }

        @Override
        public void paymentError(PaymentErrorMsg error) {
            result = "error " + error.code + " " + error.msg;
        }
    };

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; the per-test members, coins and cards are put in setUp.
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.clearSdk();
        YTAppService.appKey = CoreRoutes.appKey; // the init's part
        // the login's part: a member logged in under a session cookie
        UserInfo user = new UserInfo();
        user.mem_id = "m7";
        user.user_token = "tok7";
        user.setUsername("user7");
        user.setPassword("pass7");
        YTAppService.userInfo = user;
        // Must match the key put into StandInServer.SESSIONS on the next line, which ties this
        // session to m7.
        NetDataSource.huoshuId = "pay-session";
        StandInServer.SESSIONS.put("pay-session", "m7");
        PayRoutes.COINS.put("m7", 100); // the member's coins and cards
        // Wrapped in an ArrayList so the list can be changed, which List.of alone does not allow.
        // The tests exercise type 1 (a fixed 5 off) and type 3 (a 0.8 rate).
        PayRoutes.CARDS.put("m7", new ArrayList<>(List.of(PayRoutes.card("m7-1", "1", 5, 0, "5元充值券"),
                PayRoutes.card("m7-2", "3", 0.8, 10, "8折折扣券"), PayRoutes.card("m7-3", "2", 10, 30, "10元抵用券"))));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Closes the window that showPay left open, so no pay window reaches the next test.
        FloatViewManager3.getInstance(activity).close();
        YTAppService.userInfo = null;
    }

    private void showPay(String money) {
        YTSDKManager.getInstance(activity).showPay(activity, "r1", money, "s1", "p1", "元宝", "60元宝", "att", "一区", "角色", listener);
        // The balance text appears once the pay config has come from the server, so after this
        // wait the window is ready for taps.
        waitFor(() -> text(R.id.ptb_balance).startsWith("平台币余额"));
    }

    private String text(int id) {
        View view = activity.findViewById(id);
        // A view that is not there reads as empty, so waitFor conditions do not throw while the
        // window is still being built.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted before the next assertion reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 15 s. Each round advances the main looper's clock by 50 ms so delayed posts
     * fire, then sleeps 20 ms so server threads can answer. It fails inside the loop as soon as
     * the deadline passes.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void payAndWait() {
        tap(R.id.gotopay);
        waitFor(() -> result != null);
    }

    /** WeChat (the default way) goes through ipaynow; its default answer is cancelled (code 2). */
    @Test
    public void wechatCancelledByDefault() {
        // Installing a package under the WeChat name makes the app look present, so the payment
        // goes the WeChat way; without it, as in rechargeCoinsFromPage, the WeChat recharge fails.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        showPay("6.0");
        payAndWait();
        assertEquals("error 2 用户取消", result);
    }

    /** Coins that cover the whole order: nothing left to pay, paid at once, the server lowers the balance. */
    @Test
    public void coinsCoverOrderInFull() {
        // Calls showPay directly instead of the helper, so the coin row can be tapped before the
        // balance has been shown.
        YTSDKManager.getInstance(activity).showPay(activity, "r1", "6.0", "s1", "p1", "元宝", "60元宝", "att", "一区", "角色", listener);
        tap(R.id.seleced_ptb_rel); // before the pay config has come: nothing to deduct yet
        waitFor(() -> text(R.id.ptb_balance).startsWith("平台币余额"));
        tap(R.id.seleced_ptb_rel);
        // 100 coins at 10 per yuan are worth 10 yuan; the 6-yuan order uses 6 × 10 = 60 of them,
        // leaving 100 − 60 = 40 on display and 0.0 to pay.
        assertEquals("平台币余额：40.0平台币", text(R.id.ptb_balance));
        assertEquals("待支付 ¥0.0元", text(R.id.pay_money));
        payAndWait();
        assertEquals("ok 0.0", result);
        // The payment completes with 0.0, and the server's own balance is lowered to the same 40.
        assertEquals(Integer.valueOf(40), PayRoutes.COINS.get("m7"));
    }

    /** Part coins, then a discount card (type 3) and a recharge card (type 1) on what is left; the server agrees. */
    @Test
    public void coinsAndCards() {
        showPay("20.0");
        tap(R.id.seleced_ptb_rel); // 100 coins = 10 yuan
        assertEquals("待支付 ¥10.0元", text(R.id.pay_money));
        // The card list fills in asynchronously; this waits until all three of m7's cards are
        // rows.
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.card_list)).getChildCount() == 3);
        ViewGroup cards = activity.findViewById(R.id.card_list);
        // card_down opens the card list and is tapped again before each choice.
        tap(R.id.card_down);
        cards.getChildAt(2).performClick(); // 8折 on 10 yuan
        assertEquals("待支付 ¥8.0元", text(R.id.pay_money));
        // The set-off counts everything taken from the 20 yuan: 10 from coins plus 2 from the 0.8
        // rate on the 10 left, giving 12.
        assertEquals("| 抵扣 ¥12.0", text(R.id.pay_setoff));
        assertEquals("8.0折", text(R.id.selectCardTag));
        tap(R.id.card_down);
        cards.getChildAt(1).performClick(); // 5元充值券
        // The recharge card replaces the discount instead of stacking on it: 10 − 5 = 5, not 8 − 5
        // = 3.
        assertEquals("待支付 ¥5.0元", text(R.id.pay_money));
        tap(R.id.select_pay_alipay_rl);
        payAndWait();
        // The Alipay answer is a cancel (6001), but the order already exists on the server, with a
        // net amount of 5.0 and status pending.
        assertEquals("error 6001 用户取消", result);
        // Takes the first order, relying on ORDERS holding only this test's single order.
        PayRoutes.Order order = PayRoutes.ORDERS.values().iterator().next();
        assertEquals(5.0, order.net, 0.001);
        assertEquals("pending", order.status);
    }

    /** Once coins cover everything a card is refused; turning coins off again restores the price. */
    @Test
    public void cardRefusedWhenCoinsCoverAll() {
        showPay("6.0");
        // For a 6-yuan order the list shows two rows.
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.card_list)).getChildCount() == 2);
        tap(R.id.seleced_ptb_rel);
        tap(R.id.card_down);
        ((ViewGroup) activity.findViewById(R.id.card_list)).getChildAt(1).performClick();
        assertEquals("待支付 ¥0.0元", text(R.id.pay_money));
        tap(R.id.seleced_ptb_rel);
        // Turning coins off brings back the full 6.0, so the refused card was not kept.
        assertEquals("待支付 ¥6.0元", text(R.id.pay_money));
    }

    @Test
    public void closeButtonClosesWindow() {
        showPay("6.0");
        tap(R.id.close_rel);
        // The window's root view is gone and no listener call came, so closing is not reported as
        // a payment error.
        assertNull(activity.findViewById(R.id.pay_game_lin));
        assertNull(result);
    }

    @Test
    public void notLoggedInIsAnError() {
        YTAppService.userInfo = null;
        YTSDKManager.getInstance(activity).showPay(activity, "r1", "6.0", "s1", "p1", "元宝", "60元宝", "att", "一区", "角色", listener);
        // Checked without waiting: with no user, showPay reports -1 at once and opens no window.
        assertEquals("error -1 请先登录", result);
        assertNull(activity.findViewById(R.id.pay_game_lin));
    }

    /** An H5 pay way opens the cashier page; leaving it unpaid answers an error from the order status. */
    @Test
    public void h5CashierUnpaid() {
        // With h5, gotopay starts PayH5WebActivity with a cashier URL and an order id instead of
        // answering the listener directly.
        PayRoutes.alipayType = "h5";
        showPay("6.0");
        tap(R.id.select_pay_alipay_rl);
        tap(R.id.gotopay);
        // The started Intent is only recorded; the test builds PayH5WebActivity itself from it
        // below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The cashier URL ends with the order id that the Intent also carries as orderId.
        assertTrue(intent.getStringExtra("url").endsWith("/sdk/pay/cashier.php?order=" + intent.getStringExtra("orderId")));
        PayH5WebActivity page = Robolectric.buildActivity(PayH5WebActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web_lin)).getChildAt(0);
        assertEquals(intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // Leaving the page unpaid makes the SDK report an error from the order status: code 0.
        page.onBackPressed();
        waitFor(() -> result != null);
        assertEquals("error 0 订单未支付", result);
    }

    /** The user-centre page recharges coins; a card that covers it all recharges at once. */
    @Test
    public void rechargeCoinsFromPage() {
        FloatViewManager2.getInstance(activity).open(); // the user centre loads the pay ways
        // rechargePtb is called only after the pay ways have arrived and filled paramMap.
        waitFor(() -> YTAppService.paramMap != null);
        WebView page = new WebView(activity);
        WindowJavaScriptInterface js = new WindowJavaScriptInterface(activity, page);
        // Card m7-1 (5 off) on a 5-yuan recharge leaves paymentamount 0, so no payment app runs.
        // Coins rise by 5 × 10 = 50, from 100 to 150.
        js.rechargePtb("{\"uid\":\"m7\",\"rechargeMoney\":\"5\",\"paymentamount\":\"0\",\"selectPayWay\":\"alipay\","
                + "\"callBackMethodName\":\"onPay\",\"selectCard\":\"m7-1\"}");
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:onPay"));
        // The result reaches the page as a javascript: URL that calls callBackMethodName with a
        // status and message JSON.
        assertEquals("javascript:onPay({\"status\":\"1\",\"msg\":\"充值成功\"})", shadowOf(page).getLastLoadedUrl());
        assertEquals(Integer.valueOf(150), PayRoutes.COINS.get("m7"));
        // A 10-yuan Alipay recharge with no card needs a real payment and is answered with status
        // 0.
        js.rechargePtb("{\"uid\":\"m7\",\"rechargeMoney\":\"10\",\"paymentamount\":\"10\",\"selectPayWay\":\"alipay\","
                + "\"callBackMethodName\":\"onPay2\",\"selectCard\":\"\"}");
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:onPay2"));
        assertEquals("javascript:onPay2({\"status\":\"0\",\"msg\":\"充值失败\"})", shadowOf(page).getLastLoadedUrl());
        js.rechargePtb("{\"uid\":\"m7\",\"rechargeMoney\":\"10\",\"paymentamount\":\"10\",\"selectPayWay\":\"weixin\","
                + "\"callBackMethodName\":\"onPay3\",\"selectCard\":\"\"}"); // WeChat is not installed
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:onPay3"));
        assertEquals("javascript:onPay3({\"status\":\"0\",\"msg\":\"充值失败\"})", shadowOf(page).getLastLoadedUrl());
        // Closes the user-centre window opened at the start of the test.
        FloatViewManager2.getInstance(activity).dismiss();
    }
}
