package ru.telvolin.connect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.helpers.HelperMustUpdate;
import ru.telvolin.connect.screens.ScreenMustUpdate;
import ru.telvolin.connect.screens.ScreenNoAuthMain;

/** The forced update: the stand-in lets in nothing below 3.3.6, so the app (3.3.5) opens on ScreenMustUpdate
 * once it has the answer. */
@RunWith(RobolectricTestRunner.class)
public class MustUpdateTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void anOldVersionMustUpdateAtLaunch() throws Exception {
        app = SignedInApp.install("79160000001");
        app.server.setMinAppVersion("3.3.6");
        app.launch();
        // the app asks core/must_update as it starts and keeps the answer: the next launch opens on the update
        app.waitFor("the stand-in's answer", HelperMustUpdate::hasMustUpdate);
        // the first start settles (a slow answer leaves it on the welcome screen, shown 2 s after onboarding opens), so
        // that none of its timers outlives the restart
        app.waitFor("the first start's screen", () -> app.screen() instanceof ScreenMustUpdate || app.screen() instanceof ScreenNoAuthMain);
        app.controller.pause().stop().destroy();
        app.launch();
        app.waitFor("the forced update", () -> app.screen() instanceof ScreenMustUpdate);
    }
}
