package ru.telvolin.connect;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.screens.ScreenNoAuthMain;

/** A sign-in code the stand-in never issued: the app's "Ошибка" dialog, and the user stays on the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class RefusedSignInTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void aCodeNeverIssuedIsRefused() throws Exception {
        app = SignedInApp.install("79160000001");
        app.launch();
        app.closeOnboarding();
        app.click(R.id.buttonCV);
        WebView web = app.loadedWebView();
        // the page's redirect back to the app, with a code the stand-in never issued in place of its own
        String redirect = app.browse(shadowOf(web).getLastLoadedUrl()).replaceAll("code=[^&]*", "code=0000000000000000");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        app.waitFor("the error dialog", () -> app.find(R.id.title) != null
                && "Ошибка".equals(((TextView) app.find(R.id.title)).getText().toString()));
        app.click(R.id.button_ok);
        app.waitFor("the welcome screen", () -> app.screen() instanceof ScreenNoAuthMain && app.find(R.id.buttonCV) != null);
        assertFalse(ControllerAuth.INSTANCE.isAuth());
    }
}
