/*
 * Feeds ResponseUtil.handleResponse an answer with code -240 and checks the whole reaction. The
 * callback receives onNetFail with that code, the logged-in flag and user info are cleared, and a
 * login or privacy dialog is on screen. setUp puts a logged-in state in place so the test can see
 * it being dropped.
 */
package com.game.sdk.domain.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.game.sdk.CoreTestSupport;
import com.game.sdk.YTAppService;
import com.game.sdk.bean.NetResponse;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.callback.NetCallBack;
import com.tormelix.czsg.duojiao2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** -240 (session expired) drops the session and reopens the login; the heartbeat's -240 is in JSBridgeLoginTest. */
@RunWith(RobolectricTestRunner.class)
public class ResponseUtilTest {
    /**
     * A one-element array lets the anonymous callback record the response that reached onNetFail.
     */
    private final NetResponse[] failed = new NetResponse[1];
    private final NetCallBack callBack = new NetCallBack() {
        @Override
        public void onNetSuccess(NetResponse response) {
        }

        @Override
        public void onNetFail(NetResponse response) {
            failed[0] = response;
        }
    };

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        CoreTestSupport.reset();
        YTAppService.loggedIn = true;
        YTAppService.userInfo = new UserInfo();
    }

    @After
    public void tearDown() {
        CoreTestSupport.tearDown();
    }

    /** The login window, or the privacy agreement that comes before it. */
    private static boolean loginShowing() {
        // Every shown dialog is scanned, not only the latest one, and each is matched by a view id
        // that belongs only to the login or the agreement layout.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && (d.findViewById(R.id.et_username) != null || d.findViewById(R.id.sdk_agreement_layout) != null)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anEncryptedAnswerWithMinus240ReopensTheLogin() {
        Activity game = CoreTestSupport.startSdk();
        // The assertions follow the call with no wait, so the failure callback, the state reset
        // and the dialog must all be in place by the time it returns.
        ResponseUtil.handleResponse(game, "announcement", 1, "{\"code\":-240,\"msg\":\"登录已过期\",\"data\":\"\"}", false, callBack);

        assertEquals(-240, failed[0].code);
        assertFalse(YTAppService.loggedIn);
        assertNull(YTAppService.userInfo);
        assertTrue(loginShowing());
    }
}
