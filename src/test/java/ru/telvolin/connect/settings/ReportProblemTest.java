package ru.telvolin.connect.settings;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.settings.report_error.ReportErrorFragment;

/** Settings → "Сообщить об ошибке": the report with the user's number, e-mail and comment reaches core/report. */
@RunWith(RobolectricTestRunner.class)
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
        app.click(R.id.report);
        app.waitFor("the report screen", () -> app.screen() instanceof ReportErrorFragment);
        ((EditText) app.find(R.id.text_email)).setText("user@mail.example");
        ((EditText) app.find(R.id.text_comment)).setText("Звонок обрывается");
        Views.pause(app, 500);
        app.click(R.id.btn_send);
        app.waitFor("the report at the server", () -> !app.server.reports().isEmpty());

        JsonObject report = app.server.reports().get(0);
        assertEquals("79160000023", report.get("phone_number").getAsString());
        assertEquals("user@mail.example", report.get("mail").getAsString());
        assertEquals("Звонок обрывается", report.get("textContent").getAsString());
        assertEquals("3.3.5", report.get("appVersion").getAsString());
    }
}
