package ru.telvolin.connect.accounts;

import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.screens.ScreenNoAuthMain;

/** Log out from the profile: the exit, its confirmation, core/deactivate, the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void exitSignsOutToTheWelcomeScreen() throws Exception {
        app = SignedInApp.signIn("79160000001");
        app.startEngineService();
        app.openProfile();
        app.click(R.id.exit);
        app.waitFor("the confirmation", () -> app.find(R.id.action) != null);
        app.click(R.id.action);
        app.waitFor("the welcome screen", () -> app.screen() instanceof ScreenNoAuthMain && app.find(R.id.buttonCV) != null);
        assertFalse(ControllerAuth.INSTANCE.isAuth());
        app.waitFor("the server's deactivation", () -> app.server.instanceOf("79160000001") == null);
    }
}
