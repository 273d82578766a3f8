package ru.telvolin.connect.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.screens.ScreenAuthAddSlave;
import ru.telvolin.connect.screens.profile.ProfileFragment;
import stubs.server.BackendServer;

/** What the accounts tests share: the profile tab, linking a number, and another device signing in. */
final class Accounts {
    private Accounts() {}

    /** On the profile tab: "Добавить номер", the add-number page (where the user signs in with the number), back on the profile. */
    static void linkNumber(SignedInApp app, String msisdn) throws Exception {
        app.click(R.id.add_account);
        app.waitFor("the add-account sheet", () -> app.find(R.id.add_number) != null);
        app.click(R.id.add_number);
        WebView web = app.loadedWebView();
        assertEquals(ScreenAuthAddSlave.class, app.screen().getClass());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SignedInApp.redirectOf(shadowOf(web).getLastLoadedUrl() + "&msisdn=" + msisdn));
        app.waitFor("the linked number", () -> ControllerAuth.INSTANCE.getMasterProfile().getSlaveByMsisdn(msisdn) != null
                && app.screen() instanceof ProfileFragment);
    }

    /** A device (another one, or an older app) signs the number in at the server: core/activate with a code of the sign-in page; the profile it gets. */
    static JsonObject activate(BackendServer server, String msisdn) throws InterruptedException {
        BlockingQueue<JsonObject> in = new LinkedBlockingQueue<>();
        WebSocket ws = new OkHttpClient().newWebSocket(new Request.Builder().url(server.acsUrl()).build(), new WebSocketListener() {
            @Override public void onMessage(WebSocket w, String text) { in.add(JsonParser.parseString(text).getAsJsonObject()); }
        });
        JsonObject data = new JsonObject();
        data.addProperty("code", server.issueCode(msisdn));
        JsonObject m = new JsonObject();
        m.addProperty("type", "request");
        m.addProperty("system", "core");
        m.addProperty("method", "activate");
        m.addProperty("request_id", "activate");
        m.add("data", data);
        ws.send(m.toString());
        JsonObject r = in.poll(10, TimeUnit.SECONDS);
        ws.close(1000, null);
        assertNotNull("no answer to activate", r);
        assertEquals(r.toString(), "ok", r.get("status").getAsString());
        return r.getAsJsonObject("data");
    }
}
