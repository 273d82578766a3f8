package ru.telvolin.connect;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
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
import ru.telvolin.connect.engine.EngineService;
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

    /**
     * Android's part when it rebuilds the activity (a reclaimed activity or process, a configuration change): this one
     * stopped with its state saved, a new one created from that state; the new one.
     */
    public ActivityMain rebuild() {
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state);
        return Robolectric.buildActivity(ActivityMain.class, main.getIntent()).create(state).get();
    }

    /** Waits out the onboarding's start and closes it with its cross. */
    public void closeOnboarding() {
        waitFor("the onboarding", () -> find(R.id.iv_close) != null);
        click(R.id.iv_close);
        waitFor("the welcome screen", () -> Navigation.getCurrentScreen() != null && find(R.id.buttonCV) != null);
    }

    /** "Войти", then the sign-in page played for the WebView; waits for the signed-in start. */
    public void signInFromWelcome() throws Exception {
        click(R.id.buttonCV);
        WebView web = loadedWebView();
        String redirect = browse(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        waitFor("the signed-in start", () -> ru.telvolin.connect.logic.controllers.ControllerAuth.INSTANCE.isAuth()
                && !(Navigation.getCurrentScreen() instanceof ru.telvolin.connect.screens.ScreenAuth));
    }

    /** The WebView of the screen shown, once the app has asked it to load a page. */
    public WebView loadedWebView() {
        waitFor("the web page", () -> {
            WebView web = find(R.id.webview);
            return web != null && shadowOf(web).getLastLoadedUrl() != null;
        });
        return find(R.id.webview);
    }

    /**
     * The browser's part: asks the stand-in for the page the app loads (the login host resolved to it), with the
     * number the user types in; returns where the page redirects.
     */
    public String browse(String appUrl) throws Exception {
        URL asked = new URL(appUrl);
        return redirectOf(server.httpUrl(asked.getPath()) + "?" + asked.getQuery() + "&msisdn=" + msisdn);
    }

    /** The browser's part: the page at this address, fetched from the stand-in; where it redirects. */
    public static String redirectOf(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        String location = c.getHeaderField("Location");
        c.disconnect();
        assertNotNull("the page did not redirect: " + url, location);
        return location;
    }

    /** "Ещё" in the bottom bar: the profile. */
    public void openProfile() {
        waitFor("the bottom bar", () -> find(R.id.bottom_navigation_more) != null);
        click(R.id.bottom_navigation_more);
        waitFor("the profile", () -> screen() instanceof ru.telvolin.connect.screens.profile.ProfileFragment);
    }

    /** Android's part: runs the engine service the app asked to start (startService); it, or null when none was asked for. */
    public EngineService startEngineService() {
        EngineService service = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (i.getComponent() != null && EngineService.class.getName().equals(i.getComponent().getClassName()))
                service = Robolectric.buildService(EngineService.class, i).create().startCommand(0, 1).get();
        idle();
        return service;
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

    /** A finger's tap on the shown view with this id, scrolled to first as a user would. */
    public void click(int id) {
        View v = find(id);
        assertNotNull("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), v);
        scrollTo(v);
        tap(v);
    }

    /** A finger's drag on the scrolling view around this one, until it stands wholly in its window (as far as it can). */
    public void scrollTo(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        idle();
    }

    /**
     * A picture of what the windows show, saved as target/pictures/NAME.png (the test class needs
     * {@code @GraphicsMode(GraphicsMode.Mode.NATIVE)} for the views to draw).
     */
    public static void picture(String name) throws Exception {
        List<View> roots = windowRoots();
        View first = roots.get(0).getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(first.getWidth(), 1), Math.max(first.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            if (!root.isShown()) continue;
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            drawnNow(root).draw(canvas);
            canvas.restore();
        }
        File file = new File("target/pictures/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The view as a device's frames leave it: its window's drawing time set to now and one frame drawn aside,
     * which lets go of the animations that have ended (a finished fade-in keeps its alpha).
     */
    static View drawnNow(View v) {
        Object attachInfo = ReflectionHelpers.getField(v, "mAttachInfo");
        if (attachInfo != null) ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        v.draw(new Canvas(Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        return v;
    }

    /** A finger's tap at the view's centre: down, then up, through its window's root view. */
    public static void tap(View v) {
        hold(v, () -> { });
    }

    /** The back key pressed and let go in this view's window (a dialog's or a sheet's too), as a user does. */
    public static void backKey(View v) {
        v.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        v.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A finger held at the view's centre past the long-press timeout, then lifted. */
    public static void longPress(View v) {
        hold(v, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100)));
    }

    /** A finger put on the view's centre, held while meanwhile runs, then lifted: through its window's root view. */
    public static void hold(View v, Runnable meanwhile) {
        String name = v.getId() == View.NO_ID ? v.toString() : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(v.getId());
        assertTrue(name + " is not shown", v.isShown());
        assertTrue(name + " has no size: " + v.getWidth() + "x" + v.getHeight(), v.getWidth() > 0 && v.getHeight() > 0);
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        assertTrue(name + "'s centre " + x + "," + y + " lies outside its window " + root.getWidth() + "x" + root.getHeight(),
                x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        long down = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
        meanwhile.run();
        event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<View> windowRoots() {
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
