package ru.telvolin.connect;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.logic.controllers.ControllerAuth;

/** The signed-in start: launcher, onboarding, sign-in at the stand-in, the first signed-in screen. */
@RunWith(RobolectricTestRunner.class)
public class SignedInStartTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void launcherSignsInAtTheStandIn() throws Exception {
        app = SignedInApp.install("79160000001");
        // the app reports its own version to core/must_update: 3.3.5 is let in
        app.server.setMinAppVersion("3.3.5");
        app.launch();
        app.closeOnboarding();
        app.signInFromWelcome();
        System.out.println("SIGNED-IN: " + app.screenName());
        assertTrue(ControllerAuth.INSTANCE.isAuth());
    }
}
