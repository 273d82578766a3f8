package ru.telvolin.connect.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.logic.controllers.ControllerSettings;
import ru.telvolin.connect.screens.ScreenChatWebView;
import ru.telvolin.connect.screens.settings_message.ScreenSettingsMessage;
import ru.tormevex.navigation.Navigation;

/**
 * The in-app page (ScreenChatWebView) from the messaging settings' chat terms link: the page it asks for, the
 * loader until the page is loaded, web links kept in the page, and a non-web link opened outside, which closes it.
 * The test plays the WebView's host: it hands the page's events to the app's WebViewClient.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static final String TERMS = "https://support.example/chats";
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void chatTermsPageLoadsKeepsWebLinksAndOpensOthersOutside() throws Exception {
        app = SignedInApp.install("79160000030");
        Calls.validatedInternet();
        app.launch();
        app.closeOnboarding();
        app.signInFromWelcome();
        Calls.runEngine(app);
        // the profile's row to this screen is hidden while ControllerAuth.isRcsEnable() is false (the first
        // commit's choice); the screen is opened as the row's presenter does (ProfilePresenter.onMessageSettingsClick)
        Navigation.showScreen(new ScreenSettingsMessage());
        app.waitFor("the messaging settings", () -> app.screen() instanceof ScreenSettingsMessage && app.find(R.id.loading) == null);
        app.find(R.id.switch_chat_enable).performClick();
        app.waitFor("chats on", () -> ControllerSettings.INSTANCE.isIncomingMessageEnable() && app.find(R.id.loading) == null);
        TextView description = app.find(R.id.tv_setting_message_description);
        ((Spanned) description.getText()).getSpans(0, description.length(), URLSpan.class)[0].onClick(description);
        app.waitFor("the chat terms page", () -> app.screen() instanceof ScreenChatWebView);

        ScreenChatWebView screen = (ScreenChatWebView) app.screen();
        WebView web = screen.getWebView();
        assertEquals(TERMS, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, TERMS, null);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, screen.getProgress().getVisibility());
        client.onPageFinished(web, TERMS);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, screen.getProgress().getVisibility());

        assertFalse(client.shouldOverrideUrlLoading(web, TERMS + "/sms"));
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0890"));
        Intent outside = shadowOf(app.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(TERMS, outside.getDataString());
        app.waitFor("the page closed", () -> app.screen() instanceof ScreenSettingsMessage);
    }
}
