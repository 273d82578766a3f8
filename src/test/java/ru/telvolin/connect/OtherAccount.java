package ru.telvolin.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import stubs.server.BackendServer;

/** The other side of a chat: a second account at the stand-in, played by a plain WebSocket client. */
public final class OtherAccount extends WebSocketListener {
    public final String msisdn;
    private final BackendServer server;
    private final OkHttpClient http = new OkHttpClient();
    private final BlockingQueue<JsonObject> requests = new LinkedBlockingQueue<>(), responses = new LinkedBlockingQueue<>();
    private WebSocket ws;
    public String instanceId;
    private String token;
    private int seq;

    private OtherAccount(BackendServer server, String msisdn) {
        this.server = server;
        this.msisdn = msisdn;
    }

    /** activate at the ACS with a code the stand-in issued, then user.auth at the profile's wsapi. */
    public static OtherAccount signIn(BackendServer server, String msisdn) throws InterruptedException {
        OtherAccount acs = new OtherAccount(server, msisdn).connect(server.acsUrl());
        JsonObject code = new JsonObject();
        code.addProperty("code", server.issueCode(msisdn));
        code.addProperty("device_id", "d-" + msisdn);
        JsonObject profile = acs.call("core", "activate", code);
        acs.ws.close(1000, null);
        OtherAccount api = new OtherAccount(server, msisdn).connect(profile.get("wsapi").getAsString());
        api.instanceId = profile.get("instance_id").getAsString();
        api.token = profile.get("access_token").getAsString();
        JsonObject auth = new JsonObject();
        auth.addProperty("instance_id", api.instanceId);
        auth.addProperty("access_token", api.token);
        api.call("core", "user.auth", auth);
        return api;
    }

    /** An SMS to the number, as a phone sends it through messaging/message.send. */
    public void sendSms(String to, String text) throws InterruptedException {
        JsonObject sms = new JsonObject();
        sms.addProperty("instance_id", instanceId);
        sms.addProperty("message_id", msisdn + "-" + (++seq));
        sms.addProperty("to", to);
        sms.addProperty("content", text);
        sms.addProperty("charset", "utf-8");
        sms.addProperty("date", System.currentTimeMillis());
        call("messaging", "message.send", sms);
    }

    /** An RCS message this phone got (msrp/message.send, with its file link) sent on to a number as it came. */
    public void sendOn(JsonObject message, String to) throws InterruptedException {
        JsonObject out = message.deepCopy();
        out.remove("from");
        out.addProperty("instance_id", instanceId);
        out.addProperty("message_id", msisdn + "-" + (++seq));
        out.addProperty("to", to);
        call("msrp", "message.send", out);
    }

    /** The number in this account's black list (its SMS are not delivered here), or out of it again. */
    public void block(String number, boolean blocked) throws InterruptedException {
        JsonObject entry = new JsonObject();
        entry.addProperty("instance_id", instanceId);
        entry.addProperty("uri", number);
        entry.addProperty("type", "sms");
        call("bl", blocked ? "mk_blacklist.add" : "mk_blacklist.remove", entry);
    }

    /** The data of the next request of the server with this method (acked, as a phone acks it), the app running meanwhile. */
    public JsonObject await(SignedInApp app, String method) {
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

    public void close() {
        ws.close(1000, null);
    }

    private void ack(JsonObject request) {
        JsonObject r = new JsonObject();
        r.addProperty("type", "response");
        r.addProperty("request_id", request.get("request_id").getAsString());
        r.addProperty("status", "ok");
        ws.send(r.toString());
    }

    /** Uploads a file as the app's uploader does; returns the stand-in's answer ({file, timestamp}). */
    public JsonObject upload(String name, String type, byte[] bytes) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.get(type), bytes)).build();
        Request request = new Request.Builder().url(server.uploadUrl()).post(body)
                .header("X-instance-id", instanceId).header("Authorization", "Bearer " + token).build();
        try (Response response = http.newCall(request).execute()) {
            assertEquals(200, response.code());
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private OtherAccount connect(String url) {
        ws = http.newWebSocket(new Request.Builder().url(url).build(), this);
        return this;
    }

    /** A request of this account; returns the answer's data. */
    public JsonObject call(String system, String method, JsonObject data) throws InterruptedException {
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
