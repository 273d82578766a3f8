package ru.telvolin.connect.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import ru.telvolin.connect.database.MessageDirectionEnum;
import ru.telvolin.connect.database.SmsStatusEnum;
import ru.telvolin.connect.database.entity.MessagePart;
import ru.telvolin.connect.logic.controllers.ControllerApi;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.screens.debugmenu.DebugView;
import ru.telvolin.connect.utils.SpController;
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx;
import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodMessage;
import stubs.server.BackendServer;

/**
 * The app's own ControllerApi against the backend stand-in of stubs/server: activate with a code the
 * stand-in issued, user.auth at the profile's wsapi, and an sms sent by the app arriving at a second
 * account, played here by a plain WebSocket client.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRoundTripTest {
    private static final String APP = "79160000001", OTHER = "79160000002";
    private BackendServer server;

    @Before
    public void pointAtServer() throws Exception {
        server = new BackendServer().start();
        DebugView.Server local = new DebugView.Server(true, "local", server.acsUrl(), true);
        new SpController(RuntimeEnvironment.getApplication(), SpController.Companion.getBASE_SP_KEY())
                .put(DebugView.Companion.getDEBUG_SERVERS_KEY(), new Gson().toJson(Collections.singletonList(local)));
        // a connected LTE network, named as a device names it (activate sends the network's name)
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(lte, "mSubtypeName", "LTE");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(lte);
    }

    @After
    public void stopServer() throws Exception {
        ControllerApi.INSTANCE.stop();
        server.close();
    }

    @Test
    public void activateAuthAndMessageToAnotherAccount() throws Exception {
        // activate at the ACS, as AuthComponent does with the code from the login page
        CountDownLatch activated = new CountDownLatch(1);
        AtomicReference<ApiMessage> activation = new AtomicReference<>();
        ControllerApi.INSTANCE.activate(server.issueCode(APP), "push-token", new ApiResponseListener() {
            @Override public void response(ApiMessage response, ApiMessage request) {
                if (response.isOk()) ControllerAuth.INSTANCE.setMasterProfile(response.getData().toJson());
                activation.set(response);
                activated.countDown();
            }
            @Override public void timeout(ApiMessage request) { activated.countDown(); }
            @Override public void onResponse(ApiSystemMethodMessage<?, ?, ?> r, ApiSystemMethodMessage<?, ?, ?> q) { response((ApiMessage) r, (ApiMessage) q); }
            @Override public void onTimeout(ApiSystemMethodMessage<?, ?, ?> q) { timeout((ApiMessage) q); }
        });
        await(activated, "activate");
        assertNotNull("activate timed out", activation.get());
        assertTrue("activate: " + activation.get().getStatus(), activation.get().isOk());
        ControllerApi.INSTANCE.stop();
        assertTrue(ControllerAuth.INSTANCE.isAuth());
        assertEquals(server.apiUrl(), ApiConfig.INSTANCE.getApiUrl());

        // user.auth at the profile's wsapi
        CountDownLatch authed = new CountDownLatch(1);
        AtomicReference<String> authError = new AtomicReference<>();
        ControllerApi.INSTANCE.userUpdateInfo(new ITaskCompleteEx() {
            @Override public void complete() { authed.countDown(); }
            @Override public void error(String code, String message) { authError.set(code + " " + message); authed.countDown(); }
        });
        await(authed, "user.auth");
        assertEquals(null, authError.get());

        // the other account signs in with a plain client; the app sends it an sms
        Client other = signIn(OTHER);
        String instance = ControllerAuth.INSTANCE.getInstance(null);
        assertEquals(server.instanceOf(APP), instance);
        MessagePart part = new MessagePart(0, 1, MessageDirectionEnum.OUTGOING, "sms-1", null, null, null,
                APP, "+" + OTHER, "hello from the app", "utf-8", System.currentTimeMillis(), false, true,
                SmsStatusEnum.UNDEFINED, null);
        CountDownLatch sent = new CountDownLatch(1);
        ControllerApi.INSTANCE.sendTextSmsMessage(instance, part, new ITaskCompleteEx() {
            @Override public void complete() { sent.countDown(); }
            @Override public void error(String code, String message) { sent.countDown(); }
        });
        JsonObject got = null;
        for (long end = System.currentTimeMillis() + 20_000; got == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            got = other.in.poll(50, TimeUnit.MILLISECONDS);
            if (got != null && !"message.send".equals(got.get("method").getAsString())) got = null;
        }
        assertNotNull("the message did not arrive", got);
        JsonObject data = got.getAsJsonObject("data");
        assertEquals(APP, data.get("from").getAsString());
        assertEquals("hello from the app", data.get("content").getAsString());
        assertEquals(server.instanceOf(OTHER), data.get("instance_id").getAsString());
        await(sent, "message.send response");
    }

    /** Waits at most 20 s, running the main looper meanwhile. */
    private static void await(CountDownLatch latch, String what) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; latch.getCount() > 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            latch.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(what + " timed out", 0, latch.getCount());
    }

    /** A plain WebSocket client that keeps what the server sends. */
    private static final class Client extends WebSocketListener {
        final BlockingQueue<JsonObject> in = new LinkedBlockingQueue<>();
        WebSocket ws;
        @Override public void onMessage(WebSocket w, String text) { in.add(JsonParser.parseString(text).getAsJsonObject()); }

        JsonObject call(String method, JsonObject data) throws InterruptedException {
            JsonObject m = new JsonObject();
            m.addProperty("type", "request");
            m.addProperty("system", "core");
            m.addProperty("method", method);
            m.addProperty("request_id", method + "-1");
            m.add("data", data);
            ws.send(m.toString());
            JsonObject r = in.poll(10, TimeUnit.SECONDS);
            assertNotNull("nothing came for " + method, r);
            assertEquals("ok", r.get("status").getAsString());
            return r.getAsJsonObject("data");
        }
    }

    private Client connect(String url) {
        Client c = new Client();
        c.ws = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), c);
        return c;
    }

    /** activate at the ACS, then user.auth at the profile's wsapi. */
    private Client signIn(String msisdn) throws InterruptedException {
        Client acs = connect(server.acsUrl());
        JsonObject code = new JsonObject();
        code.addProperty("code", server.issueCode(msisdn));
        code.addProperty("device_id", "d-" + msisdn);
        JsonObject profile = acs.call("activate", code);
        acs.ws.close(1000, null);
        Client api = connect(profile.get("wsapi").getAsString());
        JsonObject auth = new JsonObject();
        auth.addProperty("instance_id", profile.get("instance_id").getAsString());
        auth.addProperty("access_token", profile.get("access_token").getAsString());
        api.call("user.auth", auth);
        return api;
    }
}
