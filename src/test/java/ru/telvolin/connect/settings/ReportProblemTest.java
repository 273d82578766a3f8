package ru.telvolin.connect.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.settings.SettingsFragment;
import ru.telvolin.connect.screens.settings.report_error.ReportErrorFragment;

/**
 * Settings → "Сообщить об ошибке": an e-mail in the wrong form is refused; then the report with the user's number,
 * e-mail and comment reaches core/report, and "Закрыть" on its success dialog leads back to the settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportProblemTest {
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void reportFromSettingsReachesTheServer() throws Exception {
        app = SignedInApp.signIn("79160000023");
        Views.openSettings(app);
        SignedInApp.picture("settings");
        app.click(R.id.report);
        app.waitFor("the report screen", () -> app.screen() instanceof ReportErrorFragment);
        SignedInApp.picture("report");
        ((EditText) app.find(R.id.text_email)).setText("user@mail");
        ((EditText) app.find(R.id.text_comment)).setText("Звонок обрывается");
        Views.pause(app, 500);
        app.click(R.id.btn_send);
        app.waitFor("the refusal", () -> app.find(android.R.id.message) != null);
        assertEquals("Укажите Email в правильной форме", ((TextView) app.find(android.R.id.message)).getText().toString());
        app.click(android.R.id.button1);
        assertTrue(app.server.reports().isEmpty());

        ((EditText) app.find(R.id.text_email)).setText("user@mail.example");
        Views.pause(app, 500);
        app.click(R.id.btn_send);
        app.waitFor("the report at the server", () -> !app.server.reports().isEmpty());
        // "Закрыть" on the success dialog leads back to the settings
        app.waitFor("the success dialog", () -> app.find(android.R.id.button1) != null);
        app.click(android.R.id.button1);
        app.waitFor("the settings again", () -> app.screen() instanceof SettingsFragment);
        Views.pause(app, 500);
        assertTrue("one step back, not two", app.screen() instanceof SettingsFragment);

        JsonObject report = app.server.reports().get(0);
        assertEquals("79160000023", report.get("phone_number").getAsString());
        assertEquals("user@mail.example", report.get("mail").getAsString());
        assertEquals("Звонок обрывается", report.get("textContent").getAsString());
        assertEquals("3.3.5", report.get("appVersion").getAsString());
    }
}
