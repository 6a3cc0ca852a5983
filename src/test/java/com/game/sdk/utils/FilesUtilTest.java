/*
 * Follows the last-account record from LoginUtil.handleLoginResponse to AccountLoadTask. Each
 * answer is a NetResponse whose data JSON carries the member id under a and the token under b. A
 * successful answer sets YTAppService.userInfo and stores the name and password. load() runs the
 * task and pumps the main looper until the listener fires. clearSdk in setUp wipes SDK state, so
 * the first load sees only what this test saved.
 */
package com.game.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.game.sdk.CoreTestSupport;
import com.game.sdk.YTAppService;
import com.game.sdk.bean.NetResponse;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.login.AccountLoadTask;
import com.game.sdk.login.LoginResultListener;
import com.game.sdk.login.LoginUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FilesUtilTest {

    @Before
    public void setUp() {
        CoreTestSupport.clearSdk();
    }

    /**
     * A login answer saves the account as the last one (internal file, plus the name alone in the external
     * one once storage is granted); the next AccountLoadTask offers it for quick login. A failed answer saves nothing.
     */
    @Test
    public void lastAccountFileRoundTripsFromLoginToAccountLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        LoginUtil.handleLoginResponse(app, response("1001", "tok1"), "bob", "pw2", null);
        assertEquals("1001", YTAppService.userInfo.mem_id);
        UserInfo last = load(app);
        assertEquals("bob", last.getLastusername());
        assertEquals("pw2", last.getLastpassword());

        // An empty id and token count as a failed login, so the stored last name is still bob
        // afterwards.
        LoginUtil.handleLoginResponse(app, response("", ""), "eve", "x", null);
        assertEquals("bob", load(app).getLastusername());

        // Only after WRITE_EXTERNAL_STORAGE is granted is the external copy written; it is index 1
        // of readAccountFile and holds the name alone, while the internal copy still gives both
        // name and password.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginUtil.handleLoginResponse(app, response("1002", "tok2"), "carol", "pw3", null);
        assertEquals("shared storage gets no password", "carol", FilesUtil.readAccountFile(app, 1));
        last = load(app);
        assertEquals("carol", last.getLastusername());
        assertEquals("pw3", last.getLastpassword());
    }

    private static NetResponse response(String memId, String token) {
        NetResponse r = new NetResponse();
        r.data = "{\"a\":\"" + memId + "\",\"b\":\"" + token + "\"}";
        return r;
    }

    private static UserInfo load(Application app) throws InterruptedException {
        final AtomicReference<UserInfo> result = new AtomicReference<>();
        new AccountLoadTask(app, new LoginResultListener() {
            @Override
            public void onResult(UserInfo info) {
                result.set(info);
            }
        }).execute();
        // Waits at most 10 s. The task's result arrives through the main looper, so each round
        // idles it and then sleeps so the background work can run. On timeout load returns null
        // and the caller's assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }
}
