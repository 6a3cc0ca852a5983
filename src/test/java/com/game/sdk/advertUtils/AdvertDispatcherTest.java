/*
 * Checks that AdvertDispatcher.reportPayment forwards a paid order to both ad SDKs only when the
 * pay config answer allows ad callbacks. setUp stores the privacy flag, sets the app ids and runs
 * ChannelInit, and then confirms from the log that both SDKs were initialised.
 * YTAppService.paramMap is used as the signal that each report's config request has finished.
 */
package com.game.sdk.advertUtils;

import static com.game.sdk.CoreTestSupport.has;
import static com.game.sdk.CoreTestSupport.out;
import static com.game.sdk.CoreTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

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
        activity = CoreTestSupport.startGame();
        // The privacy flag is written before ChannelInit is sent, so it is already stored when
        // init runs.
        activity.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("privacy_agreed", true).apply();
        JSBridge.receiveMessage("{\"Type\":\"ChannelInit\"}");
        waitFor(() -> has("ChannelInit"));
        // These lines prove that the app ids from the init answer reached both SDKs. Without them,
        // the absent purchase lines below would prove nothing.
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

        // paramMap is cleared first so the wait below ends on this report's config load and not on
        // a value left from earlier.
        YTAppService.paramMap = null;
        AdvertDispatcher.reportPayment("G100", "yuanbao", "alipay", 6f, true);
        // loadPayInfo sets paramMap right after handing the config to the dispatcher.
        waitFor(() -> YTAppService.paramMap != null);
        // With canCallbackAd left at its default, the paid order must produce no purchase event in
        // either SDK.
        assertFalse(out().contains("toutiao onEventPurchase"));
        assertFalse(out().contains("kuaishou purchase"));

        PayRoutes.canCallbackAd = true;
        YTAppService.paramMap = null;
        AdvertDispatcher.reportPayment("G101", "yuanbao", "alipay", 6f, true);
        waitFor(() -> YTAppService.paramMap != null);
        // The same 6f amount is logged as "amount=6" by one SDK and as "6.0" by the other.
        assertTrue(out().contains("toutiao onEventPurchase type=G101 name=yuanbao id= count=1 channel=alipay currency=RMB success=true amount=6"));
        assertTrue(out().contains("kuaishou purchase 6.0"));
    }
}
