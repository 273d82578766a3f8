package ru.telvolin.connect.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.engine.EngineService;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.screens.ScreenAuthAddSlave;
import ru.telvolin.connect.screens.profile.ProfileFragment;
import stubs.server.BackendServer;

/** What the accounts tests share: the host's part (web pages, the started service, another device) and linking a number. */
final class Accounts {
    private Accounts() {}

    /** The profile tab from the bottom navigation. */
    static void openProfile(SignedInApp app) {
        app.click(R.id.bottom_navigation_more);
        app.waitFor("the profile tab", () -> app.screen() instanceof ProfileFragment);
    }

    /** On the profile tab: "Добавить номер", the add-number page (where the user signs in with the number), back on the profile. */
    static void linkNumber(SignedInApp app, String msisdn) throws Exception {
        app.click(R.id.add_account);
        app.waitFor("the add-account sheet", () -> app.find(R.id.add_number) != null);
        app.click(R.id.add_number);
        WebView web = loadedWebView(app);
        assertEquals(ScreenAuthAddSlave.class, app.screen().getClass());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirectOf(shadowOf(web).getLastLoadedUrl() + "&msisdn=" + msisdn));
        app.waitFor("the linked number", () -> ControllerAuth.INSTANCE.getMasterProfile().getSlaveByMsisdn(msisdn) != null
                && app.screen() instanceof ProfileFragment);
    }

    /** The WebView of the screen shown, once the app has asked it to load a page. */
    static WebView loadedWebView(SignedInApp app) {
        app.waitFor("the web page", () -> {
            WebView web = app.find(R.id.webview);
            return web != null && shadowOf(web).getLastLoadedUrl() != null;
        });
        return app.find(R.id.webview);
    }

    /** The browser's part: the page the app loads, fetched from the stand-in; where it redirects. */
    static String redirectOf(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        String location = c.getHeaderField("Location");
        c.disconnect();
        assertNotNull("the page did not redirect: " + url, location);
        return location;
    }

    /** The system's part: runs the engine service the app asked to start. */
    static void startEngineService() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (EngineService.class.getName().equals(i.getComponent().getClassName()))
                Robolectric.buildService(EngineService.class, i).create().startCommand(0, 1);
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
