package ru.telvolin.connect.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.telvolin.connect.calls.Phone.US;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.screens.callsettings.ScreenCallsSettings;

/** Calls settings for the number: on, Wi-Fi only, off and on again reach the server; confident receive. */
@RunWith(RobolectricTestRunner.class)
public class CallsSettingsTest {
    private Phone phone;

    @After
    public void close() throws Exception {
        if (phone != null) phone.app.close();
    }

    @Test
    public void incomingOptionsReachTheServer() throws Exception {
        phone = Phone.signIn();
        phone.app.click(R.id.bottom_navigation_more);
        phone.app.waitFor("the calls row", () -> phone.app.find(R.id.call_tap_area) != null);
        phone.app.click(R.id.call_tap_area);
        phone.app.waitFor("calls settings", () -> phone.app.screen() instanceof ScreenCallsSettings);
        assertEquals("Вкл.", status());

        choose(R.id.wifi);
        phone.app.waitFor("Wi-Fi only at the server", () -> state(true, true));
        assertEquals("Wi-Fi", status());

        choose(R.id.disable);
        phone.app.waitFor("off at the server", () -> state(false, false));
        assertEquals("Выкл.", status());
        phone.later(1000);
        assertTrue(state(false, false));

        choose(R.id.enabled);
        phone.app.waitFor("on at the server", () -> state(true, false));

        // confident receive keeps the engine in the foreground, with its notification
        phone.app.click(R.id.switch_confident_recieve);
        assertNotNull(shadowOf(phone.service).getLastForegroundNotification());
        // its channel, made first here, is the one incoming calls are told on: high, for heads-up alerts
        NotificationManager notices = (NotificationManager) Phone.application().getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = shadowOf(phone.service).getLastForegroundNotification().getChannelId();
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notices.getNotificationChannel(channel).getImportance());
        assertFalse(shadowOf(phone.service).isForegroundStopped());
        phone.app.click(R.id.switch_confident_recieve);
        assertTrue(shadowOf(phone.service).isForegroundStopped());
    }

    private void choose(int option) {
        phone.app.click(R.id.current_profile);
        phone.app.click(option);
    }

    private String status() {
        return ((TextView) phone.app.find(R.id.call_status_text)).getText().toString();
    }

    private boolean state(boolean incoming, boolean wifiOnly) {
        JsonObject s = phone.app.server.settings(US);
        return s.get("incoming").getAsBoolean() == incoming && s.get("wifi_only").getAsBoolean() == wifiOnly;
    }
}
