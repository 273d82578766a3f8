package ru.telvolin.connect;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import ru.telvolin.connect.activities.ActivityMain;
import ru.telvolin.connect.activities.ActivitySplash;
import ru.telvolin.connect.logic.controllers.ControllerApi;
import ru.telvolin.connect.screens.debugmenu.DebugView;
import ru.telvolin.connect.utils.SpController;
import ru.tormevex.navigation.AScreen;
import ru.tormevex.navigation.Navigation;
import stubs.server.BackendServer;

/**
 * The app from its launcher to the signed-in start, against the backend stand-in: ActivitySplash, ActivityMain,
 * the onboarding closed, "Войти" on the welcome screen, and the sign-in page, whose loading the test plays as the
 * WebView's host: the page the app asks for is fetched from the stand-in (where the login host points), the user's
 * number is entered there, and the redirect it ends on goes back to the app's WebViewClient.
 * Each test class that signs in runs in a JVM of its own (the app's singletons outlive a test).
 */
public final class SignedInApp implements AutoCloseable {
    public final BackendServer server;
    public final String msisdn;
    public ActivityController<ActivityMain> controller;
    public ActivityMain main;

    private SignedInApp(BackendServer server, String msisdn) {
        this.server = server;
        this.msisdn = msisdn;
    }

    /** A new install pointed at a new stand-in; nothing started yet. */
    public static SignedInApp install(String msisdn) throws Exception {
        ShadowLog.stream = System.out;
        BackendServer server = new BackendServer().start();
        DebugView.Server local = new DebugView.Server(true, "local", server.acsUrl(), true);
        new SpController(RuntimeEnvironment.getApplication(), SpController.Companion.getBASE_SP_KEY())
                .put(DebugView.Companion.getDEBUG_SERVERS_KEY(), new Gson().toJson(Collections.singletonList(local)));
        // a connected LTE network, named as a device names it (activate and device.state send it)
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(lte, "mSubtypeName", "LTE");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(lte);
        return new SignedInApp(server, msisdn);
    }

    /** Installs, launches and signs in; returns on the first signed-in screen. */
    public static SignedInApp signIn(String msisdn) throws Exception {
        SignedInApp app = install(msisdn);
        app.launch();
        app.closeOnboarding();
        app.signInFromWelcome();
        return app;
    }

    /** The launcher, then the ActivityMain it starts 2 s later; the launcher, finished, is destroyed as Android does. */
    public void launch() {
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull("the splash started nothing", next);
        controller = Robolectric.buildActivity(ActivityMain.class, next).setup();
        main = controller.get();
        if (splash.get().isFinishing()) splash.pause().stop().destroy();
        idle();
    }

    /** Waits out the onboarding's start and closes it with its cross. */
    public void closeOnboarding() {
        waitFor("the onboarding", () -> find(R.id.iv_close) != null);
        View close = find(R.id.iv_close);
        close.performClick();
        idle();
        waitFor("the welcome screen", () -> Navigation.getCurrentScreen() != null && find(R.id.buttonCV) != null);
    }

    /** "Войти", then the sign-in page played for the WebView; waits for the signed-in start. */
    public void signInFromWelcome() throws Exception {
        click(R.id.buttonCV);
        waitFor("the sign-in page", () -> {
            WebView web = find(R.id.webview);
            return web != null && shadowOf(web).getLastLoadedUrl() != null;
        });
        WebView web = find(R.id.webview);
        String redirect = browse(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        waitFor("the signed-in start", () -> ru.telvolin.connect.logic.controllers.ControllerAuth.INSTANCE.isAuth()
                && !(Navigation.getCurrentScreen() instanceof ru.telvolin.connect.screens.ScreenAuth));
    }

    /**
     * The browser's part: asks the stand-in for the page the app loads (the login host resolved to it), with the
     * number the user types in; returns where the page redirects.
     */
    public String browse(String appUrl) throws Exception {
        URL asked = new URL(appUrl);
        URL page = new URL(server.httpUrl(asked.getPath()) + "?" + asked.getQuery() + "&msisdn=" + msisdn);
        HttpURLConnection c = (HttpURLConnection) page.openConnection();
        c.setInstanceFollowRedirects(false);
        String location = c.getHeaderField("Location");
        c.disconnect();
        assertNotNull("the sign-in page did not redirect: " + page, location);
        return location;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and real time, for the app's threads and sockets) until the condition holds. */
    public void waitFor(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            idle();
            if (condition.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what + "; screen " + screenName());
    }

    public AScreen screen() {
        return Navigation.getCurrentScreen();
    }

    public String screenName() {
        AScreen s = screen();
        return s == null ? "none" : s.getClass().getSimpleName();
    }

    /** The shown view with this id in ActivityMain's window (the topmost when several), or null. */
    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        List<View> found = new ArrayList<>();
        for (View root : windowRoots()) collect(root, id, found);
        return found.isEmpty() ? null : (T) found.get(found.size() - 1);
    }

    public void click(int id) {
        View v = find(id);
        assertNotNull("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), v);
        assertTrue(v.performClick());
        idle();
    }

    private static List<View> windowRoots() {
        Object global = ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
        return new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
    }

    private static void collect(View v, int id, List<View> found) {
        if (!v.isShown() && v.getParent() != null) return;
        if (v.getId() == id && v.isShown()) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, found);
        }
    }

    @Override
    public void close() throws Exception {
        ControllerApi.INSTANCE.stop();
        server.close();
    }
}
