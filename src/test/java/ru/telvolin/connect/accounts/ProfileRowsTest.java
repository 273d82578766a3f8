package ru.telvolin.connect.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.callsettings.ScreenCallsSettings;
import ru.telvolin.connect.screens.profile.ProfileFragment;
import ru.telvolin.connect.screens.records.RecordsFragment;
import ru.telvolin.connect.screens.settings.SettingsFragment;

/** The profile's rows open their screens: calls settings (with the current number), settings (with the app's version), records (none yet). */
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
        // the phone lets the app at its storage (records asks for it first)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.openProfile();

        app.click(R.id.call_tap_area);
        app.waitFor("the calls settings", () -> app.screen() instanceof ScreenCallsSettings);
        assertEquals("+7 (916) 000-00-01", ((TextView) app.find(R.id.number)).getText().toString());
        back();
        app.click(R.id.settings_tap_area);
        app.waitFor("the settings", () -> app.screen() instanceof SettingsFragment);
        assertEquals("3.3.5", ((TextView) app.find(R.id.app_version)).getText().toString());
        back();
        app.click(R.id.records_tap_area);
        app.waitFor("the records", () -> app.screen() instanceof RecordsFragment && app.find(R.id.no_records_text) != null);
        assertEquals("Записей пока нет", ((TextView) app.find(R.id.no_records_text)).getText().toString());
    }

    private void back() {
        app.main.onBackPressed();
        app.waitFor("the profile tab", () -> app.screen() instanceof ProfileFragment);
    }
}
