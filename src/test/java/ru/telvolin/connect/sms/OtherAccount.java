package ru.telvolin.connect.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import ru.telvolin.connect.SignedInApp;
import stubs.server.BackendServer;

/** The other side of a chat: a second account at the stand-in, played by a plain WebSocket client. */
final class OtherAccount extends WebSocketListener {
    final String msisdn;
    private final BlockingQueue<JsonObject> requests = new LinkedBlockingQueue<>(), responses = new LinkedBlockingQueue<>();
    private WebSocket ws;
    private String instance;
    private int seq;

    private OtherAccount(String msisdn) {
        this.msisdn = msisdn;
    }

    /** activate at the ACS with a code the stand-in issued, then user.auth at the profile's wsapi. */
    static OtherAccount signIn(BackendServer server, String msisdn) throws InterruptedException {
        OtherAccount acs = new OtherAccount(msisdn).connect(server.acsUrl());
        JsonObject code = new JsonObject();
        code.addProperty("code", server.issueCode(msisdn));
        code.addProperty("device_id", "d-" + msisdn);
        JsonObject profile = acs.call("core", "activate", code);
        acs.ws.close(1000, null);
        OtherAccount api = new OtherAccount(msisdn).connect(profile.get("wsapi").getAsString());
        api.instance = profile.get("instance_id").getAsString();
        JsonObject auth = new JsonObject();
        auth.addProperty("instance_id", api.instance);
        auth.addProperty("access_token", profile.get("access_token").getAsString());
        api.call("core", "user.auth", auth);
        return api;
    }

    /** An SMS to the number, as a phone sends it through messaging/message.send. */
    void sendSms(String to, String text) throws InterruptedException {
        JsonObject sms = new JsonObject();
        sms.addProperty("instance_id", instance);
        sms.addProperty("message_id", msisdn + "-" + (++seq));
        sms.addProperty("to", to);
        sms.addProperty("content", text);
        sms.addProperty("charset", "utf-8");
        sms.addProperty("date", System.currentTimeMillis());
        call("messaging", "message.send", sms);
    }

    /** An RCS message this phone got (msrp/message.send, with its file link) sent on to a number as it came. */
    void sendOn(JsonObject message, String to) throws InterruptedException {
        JsonObject out = message.deepCopy();
        out.remove("from");
        out.addProperty("instance_id", instance);
        out.addProperty("message_id", msisdn + "-" + (++seq));
        out.addProperty("to", to);
        call("msrp", "message.send", out);
    }

    /** The number in this account's black list (its SMS are not delivered here), or out of it again. */
    void block(String number, boolean blocked) throws InterruptedException {
        JsonObject entry = new JsonObject();
        entry.addProperty("instance_id", instance);
        entry.addProperty("uri", number);
        entry.addProperty("type", "sms");
        call("bl", blocked ? "mk_blacklist.add" : "mk_blacklist.remove", entry);
    }

    /** The data of the next request of the server with this method (acked, as a phone acks it), the app running meanwhile. */
    JsonObject await(SignedInApp app, String method) {
        JsonObject[] got = new JsonObject[1];
        app.waitFor(method + " at " + msisdn, () -> {
            for (JsonObject m; got[0] == null && (m = requests.poll()) != null; ) {
                ack(m);
                if (method.equals(m.get("method").getAsString())) got[0] = m.getAsJsonObject("data");
            }
            return got[0] != null;
        });
        return got[0];
    }

    void close() {
        ws.close(1000, null);
    }

    private void ack(JsonObject request) {
        JsonObject r = new JsonObject();
        r.addProperty("type", "response");
        r.addProperty("request_id", request.get("request_id").getAsString());
        r.addProperty("status", "ok");
        ws.send(r.toString());
    }

    private OtherAccount connect(String url) {
        ws = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), this);
        return this;
    }

    private JsonObject call(String system, String method, JsonObject data) throws InterruptedException {
        JsonObject m = new JsonObject();
        m.addProperty("type", "request");
        m.addProperty("system", system);
        m.addProperty("method", method);
        m.addProperty("request_id", method + "-" + (++seq));
        m.add("data", data);
        ws.send(m.toString());
        JsonObject r = responses.poll(10, TimeUnit.SECONDS);
        assertNotNull("nothing came for " + method, r);
        assertEquals(method + ": " + r, "ok", r.get("status").getAsString());
        return r.getAsJsonObject("data");
    }

    @Override
    public void onMessage(WebSocket w, String text) {
        JsonObject m = JsonParser.parseString(text).getAsJsonObject();
        ("request".equals(m.get("type").getAsString()) ? requests : responses).add(m);
    }
}
