package com.game.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.game.sdk.YTAppService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import standin.CoreRoutes;
import standin.StandInServer;

/** The encrypted channel's codec and signature, as the client writes them and the server checks them. */
@RunWith(RobolectricTestRunner.class)
public class EncryptTest {

    @After
    public void tearDown() {
        CoreRoutes.reset();
    }

    private static StandInServer.Req request(String json) throws Exception {
        StandInServer.Req req = new StandInServer.Req();
        req.body = Encrypt.computeData(json, true, true);
        return req;
    }

    @Test
    public void aSignedRequestRoundTripsAndTamperingIsRejected() throws Exception {
        YTAppService.appKey = "standinappkey";
        ParamJson params = new ParamJson();
        params.setUsername("alice");
        ParamsObjUtil.setPublicParams(params, "login");
        String json = params.buildParams().toString();

        byte[] body = Encrypt.computeData(json, true, true);
        assertFalse(new String(body, StandardCharsets.UTF_8).contains("alice"));
        assertEquals(json, Encrypt.readNetStream(new ByteArrayInputStream(body), true, true));
        assertEquals("alice", CoreRoutes.decodeSigned(request(json), "login").getString("b"));

        assertNull("token made for another action", CoreRoutes.decodeSigned(request(json), "init"));
        JSONObject tampered = new JSONObject(json).put("b", "mallory");
        assertNull("a changed field", CoreRoutes.decodeSigned(request(tampered.toString()), "login"));
        CoreRoutes.appKey = "otherkey";
        assertNull("signed with another app key", CoreRoutes.decodeSigned(request(json), "login"));
    }
}
