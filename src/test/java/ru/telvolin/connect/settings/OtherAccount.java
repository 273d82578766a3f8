package ru.telvolin.connect.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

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

/** A second account, played as a plain WebSocket client of the stand-in (the far end of a chat). */
final class OtherAccount extends WebSocketListener {
    private final BlockingQueue<JsonObject> in = new LinkedBlockingQueue<>();
    private final AtomicInteger requests = new AtomicInteger();
    private final OkHttpClient http = new OkHttpClient();
    private final BackendServer server;
    private WebSocket ws;
    String instanceId, token;

    private OtherAccount(BackendServer server) {
        this.server = server;
    }

    /** activate at the ACS, then user.auth at the profile's wsapi. */
    static OtherAccount signIn(BackendServer server, String msisdn) throws InterruptedException {
        OtherAccount acs = new OtherAccount(server).connect(server.acsUrl());
        JsonObject code = new JsonObject();
        code.addProperty("code", server.issueCode(msisdn));
        code.addProperty("device_id", "d-" + msisdn);
        JsonObject profile = acs.call("core", "activate", code);
        acs.ws.close(1000, null);
        OtherAccount api = new OtherAccount(server).connect(profile.get("wsapi").getAsString());
        api.instanceId = profile.get("instance_id").getAsString();
        api.token = profile.get("access_token").getAsString();
        JsonObject auth = new JsonObject();
        auth.addProperty("instance_id", api.instanceId);
        auth.addProperty("access_token", api.token);
        api.call("core", "user.auth", auth);
        return api;
    }

    /** Uploads a file as the app's uploader does; returns the stand-in's answer ({file, timestamp}). */
    JsonObject upload(String name, String type, byte[] bytes) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.get(type), bytes)).build();
        Request request = new Request.Builder().url(server.uploadUrl()).post(body)
                .header("X-instance-id", instanceId).header("Authorization", "Bearer " + token).build();
        try (Response response = http.newCall(request).execute()) {
            assertEquals(200, response.code());
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** A request of this account; returns the answer's data. */
    JsonObject call(String system, String method, JsonObject data) throws InterruptedException {
        String id = method + "-" + requests.incrementAndGet();
        JsonObject m = new JsonObject();
        m.addProperty("type", "request");
        m.addProperty("system", system);
        m.addProperty("method", method);
        m.addProperty("request_id", id);
        m.add("data", data);
        ws.send(m.toString());
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            JsonObject r = in.poll(100, TimeUnit.MILLISECONDS);
            if (r != null && id.equals(r.get("request_id").getAsString()) && "response".equals(r.get("type").getAsString())) {
                assertEquals(method + ": " + r, "ok", r.get("status").getAsString());
                return r.getAsJsonObject("data");
            }
        }
        throw new AssertionError("no answer to " + method);
    }

    private OtherAccount connect(String url) {
        ws = http.newWebSocket(new Request.Builder().url(url).build(), this);
        assertNotNull(ws);
        return this;
    }

    @Override
    public void onMessage(WebSocket w, String text) {
        in.add(JsonParser.parseString(text).getAsJsonObject());
    }

    void close() {
        ws.close(1000, null);
    }
}
