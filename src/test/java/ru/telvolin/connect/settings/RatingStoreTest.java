package ru.telvolin.connect.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;

/** After an answered call the rating dialog: five stars offer the store, "Открыть" opens the app's page there. */
@RunWith(RobolectricTestRunner.class)
public class RatingStoreTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void fiveStarsAfterACallOpenTheStore() throws Exception {
        app = SignedInApp.signIn("79160000027");
        Calls.answeredOutgoingCall(app, "79001234567");
        RatingTest.rate(app, 5);
        app.waitFor("the store offer", () -> app.find(R.id.positive_action) != null);
        app.click(R.id.positive_action);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.mts.talker", store.getDataString());
    }
}
