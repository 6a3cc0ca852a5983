package com.game.sdk.advertUtils;

import static com.game.sdk.CoreTestSupport.has;
import static com.game.sdk.CoreTestSupport.out;
import static com.game.sdk.CoreTestSupport.waitFor;
import static com.game.sdk.CoreTestSupport.tap;
import static com.game.sdk.CoreTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.CoreTestSupport;
import com.game.sdk.YTAppService;
import com.game.sdk.domain.base.NetDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.JSBridge;
import standin.CoreRoutes;
import standin.LoginRoutes;
import standin.PayRoutes;
import standin.StandInServer;

/**
 * Attribution reports through AdvertDispatcher, with the SDKs started by the init answer.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertDispatcherTest {
    private Activity activity;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.reset();
        CoreRoutes.toutiaoAppId = 3001;
        CoreRoutes.kuaishouAppId = 4001;
        LoginRoutes.identitySwitch = 0;
        LoginRoutes.NOTICES.clear();
        activity = CoreTestSupport.startGame();
        activity.getSharedPreferences("config", 0).edit().putBoolean("privacy_agreed", true).apply();
        JSBridge.receiveMessage("{\"Type\":\"ChannelInit\"}");
        waitFor(() -> has("ChannelInit"));
        assertTrue(out().contains("toutiao AppLog.init appId=3001"));
        assertTrue(out().contains("kuaishou init appId=4001"));
    }

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.tearDown();
    }

    @Test
    public void aPaidPaymentIsReportedOnlyWhenThePayConfigAllowsAdCallbacks() throws Exception {
        NetDataSource.huoshuId = "advert-pay-session";
        StandInServer.SESSIONS.put(NetDataSource.huoshuId, "20002");

        YTAppService.paramMap = null;
        AdvertDispatcher.reportPayment("G100", "yuanbao", "alipay", 6f, true);
        // loadPayInfo sets paramMap right after handing the config to the dispatcher.
        waitFor(() -> YTAppService.paramMap != null);
        assertFalse(out().contains("toutiao onEventPurchase"));
        assertFalse(out().contains("kuaishou purchase"));

        PayRoutes.canCallbackAd = true;
        YTAppService.paramMap = null;
        AdvertDispatcher.reportPayment("G101", "yuanbao", "alipay", 6f, true);
        waitFor(() -> YTAppService.paramMap != null);
        assertTrue(out().contains("toutiao onEventPurchase type=G101 name=yuanbao id= count=1 channel=alipay currency=RMB success=true amount=6"));
        assertTrue(out().contains("kuaishou purchase 6.0"));
    }

    @Test
    public void aPasswordLoginIsReportedWithTheMembersId() throws Exception {
        LoginRoutes.Account account = LoginRoutes.create("advert01", "secret01", "");
        JSBridge.receiveMessage("{\"Type\":\"Login\"}");
        waitFor(() -> view("handLoginlayout") != null && view("handLoginlayout").isShown());
        ((TextView) view("et_username")).setText("advert01");
        ((TextView) view("et_pwd")).setText("secret01");
        tap("btn_login");
        waitFor(() -> out().contains("toutiao AppLog.setUserUniqueID " + account.id));
        assertTrue(out().contains("toutiao onEventLogin method=mobile success=true"));
    }

    @Test
    public void captchaCloseSendsNothingAndItsPassSendsTheRegisterWhichIsReported() throws Exception {
        CoreRoutes.openPicCaptcha = 1;
        YTAppService.openPicCaptcha = 1; // as init handed it out
        JSBridge.receiveMessage("{\"Type\":\"Login\"}");
        waitFor(() -> view("tv_fast_register") != null && view("tv_fast_register").isShown());
        tap("tv_fast_register");
        waitFor(() -> !((TextView) view("fast_et_username")).getText().toString().isEmpty());
        String name = ((TextView) view("fast_et_username")).getText().toString();

        tap("btn_fast_register");
        assertTrue(view("img_ver_code").isShown());
        tap("code_cacel");
        assertFalse(view("img_ver_code").isShown());
        assertEquals(0, ((ViewGroup) view("shumeiCapter")).getChildCount());

        tap("btn_fast_register");
        assertTrue(((ViewGroup) view("shumeiCapter")).getChildAt(0).performClick()); // the slide passes
        waitFor(() -> LoginRoutes.ACCOUNTS.containsKey(name) && out().contains("toutiao onEventRegister"));
        assertEquals("the closed captcha sent no register", 1, out().split("POST /sdk/registerNew.php").length - 1);
        assertTrue(out().contains("toutiao onEventRegister method=fastRegister success=true"));
        assertTrue(out().contains("kuaishou register"));
    }
}
