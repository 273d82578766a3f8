package ru.telvolin.connect.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.ScreenPollWebView;
import stubs.server.PollServer;

/**
 * The poll: from the fourth launch, once three outgoing calls were answered, closing a call screen registers the
 * poll SDK's event; the poll the SDK's server (the stand-in PollServer) holds for it opens ScreenPollWebView on the
 * poll's page, and the page's #/close ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class PollTest {
    private static final String EVENT = "event_fe353c75-5602-462f-80e2-b578802896ad";
    private static final String POLL_URL = "https://surveys.example/p/7";
    private PollServer polls;
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
        if (polls != null) polls.close();
    }

    @Test
    public void pollAfterTheThirdCallOfTheFourthLaunchOpensAndCloses() throws Exception {
        polls = new PollServer().start();
        polls.setPoll(EVENT, "poll-7", POLL_URL, 0, 3600);
        app = SignedInApp.install("79160000028");
        app.launch();
        app.closeOnboarding();
        app.signInFromWelcome();
        for (int i = 0; i < 3; i++) {
            app.controller.pause().stop().destroy();
            app.launch();
        }
        for (int i = 0; i < 3; i++) Calls.answeredOutgoingCall(app, "7900123456" + i);

        app.waitFor("the poll", () -> app.screen() instanceof ScreenPollWebView);
        assertTrue(polls.asked().stream().anyMatch(a -> a.path.endsWith("/polls")
                && a.body.get("events").toString().contains(EVENT) && "79160000028".equals(a.body.getAsJsonObject("metadata").get("main").getAsString())));
        WebView page = ((ScreenPollWebView) app.screen()).getView().findViewById(R.id.webview);
        assertEquals(POLL_URL, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, POLL_URL + "/index.html#/close");
        app.waitFor("the poll closed", () -> !(app.screen() instanceof ScreenPollWebView));
    }
}
