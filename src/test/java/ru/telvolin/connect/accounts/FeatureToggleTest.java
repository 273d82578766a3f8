package ru.telvolin.connect.accounts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;

/** Feature toggles that user.auth brings: with call recording and balance off, the profile has no records row and no balance. */
@RunWith(RobolectricTestRunner.class)
public class FeatureToggleTest {
    private static final String MSISDN = "79160000001";
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void disabledFeaturesLeaveTheirRowsOut() throws Exception {
        app = SignedInApp.install(MSISDN);
        Accounts.activate(app.server, MSISDN);
        app.server.setFeature(MSISDN, "call_recording", "disabled");
        app.server.setFeature(MSISDN, "balance", "disabled");
        app.launch();
        app.closeOnboarding();
        app.signInFromWelcome();
        app.openProfile();
        assertNotNull(app.find(R.id.settings_tap_area));
        assertNull(app.find(R.id.records_tap_area));
        assertNull(app.find(R.id.pay_button));
    }
}
