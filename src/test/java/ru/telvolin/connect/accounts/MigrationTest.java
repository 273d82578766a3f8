package ru.telvolin.connect.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.helpers.HelperSp;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.screens.ScreenMigrate;

/** An install that kept a v1 profile ("auth_profile": number and token) moves to the v2 profile at the start (core/migrate). */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
    private static final String MSISDN = "79160000003";
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void v1ProfileMigratesAtStart() throws Exception {
        app = SignedInApp.install(MSISDN);
        // the v1 app had signed in at the server, which keeps the account and its token
        String token = Accounts.activate(app.server, MSISDN).get("access_token").getAsString();
        HelperSp.getSpCommon().saveString("auth_profile", "{\"msisdn\":\"" + MSISDN + "\",\"access_token\":\"" + token + "\"}");

        // signed in with no sign-in page: only ScreenMigrate's core/migrate does that (it may end within the launch)
        app.launch();
        app.waitFor("the signed-in start", () -> ControllerAuth.INSTANCE.isAuth() && !(app.screen() instanceof ScreenMigrate));
        assertEquals(app.server.instanceOf(MSISDN), ControllerAuth.INSTANCE.getInstance(null));
        assertFalse(ControllerAuth.INSTANCE.hasOldProfile());
    }
}
