package ru.telvolin.connect.accounts;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.callsettings.ScreenCallsSettings;
import ru.telvolin.connect.screens.profile.ProfileFragment;
import ru.telvolin.connect.screens.records.RecordsFragment;
import ru.telvolin.connect.screens.settings.SettingsFragment;

/** The profile's rows open their screens: calls settings (with the current number), settings, records. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRowsTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void rowsOpenCallsSettingsSettingsAndRecords() throws Exception {
        app = SignedInApp.signIn("79160000001");
        app.openProfile();

        app.click(R.id.call_tap_area);
        app.waitFor("the calls settings", () -> app.screen() instanceof ScreenCallsSettings);
        assertEquals("+7 (916) 000-00-01", ((TextView) app.find(R.id.number)).getText().toString());
        back();
        app.click(R.id.settings_tap_area);
        app.waitFor("the settings", () -> app.screen() instanceof SettingsFragment);
        back();
        app.click(R.id.records_tap_area);
        app.waitFor("the records", () -> app.screen() instanceof RecordsFragment);
    }

    private void back() {
        app.main.onBackPressed();
        app.waitFor("the profile tab", () -> app.screen() instanceof ProfileFragment);
    }
}
