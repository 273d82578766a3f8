package ru.telvolin.connect;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.screens.contacts_stream.ScreenContactsStream;

/**
 * The signed-in start: launcher, onboarding, sign-in at the stand-in (the push token, the app's version), the first
 * signed-in screen; then a launch of the signed-in app (analytics profile, providers, engine, location).
 */
@RunWith(RobolectricTestRunner.class)
public class SignedInStartTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void launcherSignsInAtTheStandInAndRelaunchesSignedIn() throws Exception {
        app = SignedInApp.install("79160000001");
        // the app reports its own version to core/must_update: 3.3.5 is let in
        app.server.setMinAppVersion("3.3.5");
        app.launch();
        app.closeOnboarding();
        app.signInFromWelcome();
        app.waitFor("the contacts screen", () -> app.screen() instanceof ScreenContactsStream);
        assertTrue(ControllerAuth.INSTANCE.isAuth());

        app.controller.pause().stop().destroy();
        app.launch();
        app.waitFor("the contacts screen after a signed-in launch", () -> app.screen() instanceof ScreenContactsStream);
    }
}
