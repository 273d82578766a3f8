// Test of the stand-in for the operator's backend: sign-in codes, and a message routed between two
// accounts over the WebSocket API, with its delivery status and the receiver's black list.
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import org.junit.After;
import org.junit.Test;

public class BackendServerTest {
    private final BackendServer server;
    private final OkHttpClient http = new OkHttpClient();

    public BackendServerTest() throws Exception { server = new BackendServer().start(); }

    @After public void stop() throws Exception { server.close(); }

    /** A client socket that keeps what the server sends. */
    private final class Client extends WebSocketListener {
        final BlockingQueue<JsonObject> in = new LinkedBlockingQueue<>();
        final WebSocket ws;
        Client(String url) { ws = http.newWebSocket(new Request.Builder().url(url).build(), this); }
        @Override public void onMessage(WebSocket w, String text) { in.add(JsonParser.parseString(text).getAsJsonObject()); }

        JsonObject call(String system, String method, JsonObject data) throws InterruptedException {
            ws.send(Api.obj("type", "request", "system", system, "method", method, "request_id", method + "-1", "data", data).toString());
            return next("response", method);
        }

        JsonObject next(String type, String method) throws InterruptedException {
            JsonObject m = in.poll(5, TimeUnit.SECONDS);
            assertNotNull("nothing came for " + method, m);
            assertEquals(type, Api.str(m, "type"));
            assertEquals(method, Api.str(m, "method"));
            return m;
        }
    }

    /** Signs a number in as the app does: activate at the ACS, then user.auth at the profile's wsapi. */
    private Client signIn(String msisdn) throws InterruptedException {
        Client acs = new Client(server.acsUrl());
        JsonObject profile = acs.call("core", "activate", Api.obj("code", server.issueCode(msisdn), "device_id", "d-" + msisdn)).getAsJsonObject("data");
        acs.ws.close(1000, null);
        Client api = new Client(Api.str(profile, "wsapi"));
        JsonObject auth = api.call("core", "user.auth", Api.obj("instance_id", Api.str(profile, "instance_id"), "access_token", Api.str(profile, "access_token")));
        assertEquals("ok", Api.str(auth, "status"));
        return api;
    }

    @Test public void unknownCodeIsRefused() throws Exception {
        JsonObject r = new Client(server.acsUrl()).call("core", "activate", Api.obj("code", "not-issued", "device_id", "d"));
        assertEquals("error", Api.str(r, "status"));
        assertEquals("INVALID_CODE", Api.str(r.getAsJsonObject("error"), "code"));
    }

    @Test public void messageReachesOtherAccountAndStatusComesBack() throws Exception {
        Client a = signIn("79160000001"), b = signIn("79160000002");
        String aId = server.instanceOf("79160000001");
        JsonObject send = Api.obj("instance_id", aId, "message_id", "m1", "to", "+79160000002", "content", "hello");
        assertEquals("ok", Api.str(a.call("messaging", "message.send", send), "status"));

        JsonObject got = b.next("request", "message.send");
        JsonObject data = got.getAsJsonObject("data");
        assertEquals("79160000001", Api.str(data, "from"));
        assertEquals("hello", Api.str(data, "content"));
        assertEquals(server.instanceOf("79160000002"), Api.str(data, "instance_id"));
        b.ws.send(Api.obj("type", "response", "system", "messaging", "method", "message.send", "request_id", Api.str(got, "request_id"), "status", "ok").toString());

        JsonObject status = a.next("request", "message.status").getAsJsonObject("data");
        assertEquals("m1", Api.str(status, "message_id"));
        assertEquals("delivered", Api.str(status, "message_status"));

        // Once B blocks A, A's next message is not delivered.
        b.call("bl", "mk_blacklist.add", Api.obj("instance_id", server.instanceOf("79160000002"), "uri", "tel:+79160000001"));
        send.addProperty("message_id", "m2");
        a.call("messaging", "message.send", send);
        assertEquals("not_delivered", Api.str(a.next("request", "message.status").getAsJsonObject("data"), "message_status"));
    }
}
