/*
 * Exercises NetUtil against the test backend. Each test builds a NetUtil whose delegate writes the
 * callback kind and payload into the shared outcome array. It then fires a request, waits until
 * outcome[0] is set, and checks the result. Because outcome is shared by all calls in a test, each
 * later request first resets outcome[0] to null; otherwise the wait would return at once on the
 * earlier result.
 */
package com.selbenor.iquiz;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.selbenor.iquiz.util.NetReceiveDelegate;
import com.selbenor.iquiz.util.NetUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;

public class NetUtilTest extends AppTestBase {
    /**
     * outcome[0] holds "success" or "fail", and outcome[1] holds the result text or the failure
     * message.
     */
    private final String[] outcome = new String[2];

    /**
     * Builds a fresh NetUtil for each request; every instance reports into the same outcome array,
     * so only one request may be pending at a time.
     */
    private NetUtil netUtil() {
        NetUtil netUtil = new NetUtil();
        netUtil.delegate = new NetReceiveDelegate() {
            @Override
            public void receiveSuccess(NetReceiveDelegate delegate, String result) {
                outcome[0] = "success";
                outcome[1] = result;
            }

            @Override
            public void receiveFail(NetReceiveDelegate delegate, String msg) {
                outcome[0] = "fail";
                outcome[1] = msg;
            }
        };
        return netUtil;
    }

    @Test
    public void getAndPostReachTheStandInAndTheDelegateGetsTheDecryptedJson() throws Exception {
        // The handler echoes every parameter back under data. This lets the assertion below check
        // that a JSON string with non-ASCII text and an ampersand comes back unchanged after the
        // round trip.
        backend.api("User/updateSNSProfile", p -> {
            JsonObject echo = new JsonObject();
            p.forEach(echo::addProperty);
            return Backend.ok(echo);
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("sns", "{\"name\":\"小明 & co\"}");
        netUtil().updateUserSNSProfile(params);
        waitFor(() -> outcome[0] != null);
        assertEquals("success", outcome[0]);
        assertEquals("{\"name\":\"小明 & co\"}", new JSONObject(outcome[1]).getJSONObject("data").getString("sns"));

        outcome[0] = null;
        params.clear();
        params.put("deviceid", "860000000000002");
        netUtil().regUtil(params);
        waitFor(() -> outcome[0] != null);
        // The regUtil reply carries a session id, and the backend maps that session to the
        // deviceid that was sent.
        String session = new JSONObject(outcome[1]).getJSONObject("data").getString("xfsession");
        assertEquals("860000000000002", backend.sessions.get(session));
    }

    @Test
    public void noServerOrAnUnreadableReplyEndsInReceiveFail() throws Exception {
        // A plain-text reply that the client cannot read ends in receiveFail with the message "des
        // crypt error!", not in success.
        backend.plain("app.example/Mobile//User/unbind", p -> new String[] {"text/plain", "not encrypted"});
        netUtil().exitLogin(new HashMap<String, String>());
        waitFor(() -> outcome[0] != null);
        assertEquals("fail", outcome[0]);
        assertEquals("des crypt error!", outcome[1]);

        outcome[0] = null;
        // With the backend stopped, no reply arrives and the delegate gets the generic "error"
        // message.
        backend.stop();
        netUtil().regUtil(new HashMap<String, String>());
        waitFor(() -> outcome[0] != null);
        assertEquals("fail", outcome[0]);
        assertEquals("error", outcome[1]);
    }
}
