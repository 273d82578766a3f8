package ru.telvolin.connect.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.helpers.HelperSettings;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.logic.controllers.ControllerSettings;
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH.SettingsName;
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH.SettingsType;
import ru.telvolin.connect.screens.settings_message.ScreenSettingsMessage;
import ru.tormevex.navigation.Navigation;

/**
 * The messaging settings: the chat switch goes to the server (core/rcs_state) and back, the description's
 * link names the chat terms page, and choices made in the settings dialogs are kept in the local settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingsTest {
    private static final String MSISDN = "79160000022";
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void chatSwitchGoesToTheServerAndDialogChoicesAreKept() throws Exception {
        app = SignedInApp.install(MSISDN);
        Calls.validatedInternet();
        app.launch();
        app.closeOnboarding();
        app.signInFromWelcome();
        Calls.runEngine(app);
        // the profile's row to this screen is hidden while ControllerAuth.isRcsEnable() is false (the first
        // commit's choice); the screen is opened as the row's presenter does (ProfilePresenter.onMessageSettingsClick)
        Navigation.showScreen(new ScreenSettingsMessage());
        app.waitFor("the messaging settings", () -> app.screen() instanceof ScreenSettingsMessage);
        // the status query: chats are off at the server
        app.waitFor("the chat status", () -> app.find(R.id.loading) == null);
        SwitchCompat chat = app.find(R.id.switch_chat_enable);
        assertFalse(chat.isChecked());

        chat.performClick();
        app.waitFor("chats on at the server", () -> ControllerSettings.INSTANCE.isIncomingMessageEnable()
                && app.find(R.id.loading) == null);
        assertTrue(chat.isChecked());

        // with chats on, the description links to the chat terms
        TextView description = app.find(R.id.tv_setting_message_description);
        URLSpan[] links = ((Spanned) description.getText()).getSpans(0, description.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://support.example/chats", links[0].getURL());

        // photos: load over Wi-Fi only (second of three); read reports: nobody (first of three)
        app.click(R.id.photo_container);
        Views.row(app, R.id.rv_choose, 1).findViewById(R.id.container).performClick();
        app.waitFor("the photo choice", () -> app.find(R.id.rv_choose) == null);
        assertEquals(RuntimeEnvironment.getApplication().getString(SettingsType.WIFI.getTitle()),
                ((TextView) app.find(R.id.tv_photo_setting)).getText().toString());
        app.click(R.id.read_order_container);
        Views.row(app, R.id.rv_choose, 0).findViewById(R.id.container).performClick();
        app.waitFor("the read report choice", () -> app.find(R.id.rv_choose) == null);

        assertEquals(SettingsType.WIFI, HelperSettings.getSetting(app.main, ControllerAuth.INSTANCE.getMsisdn(), SettingsName.AUTOLOAD_PHOTO).getType());
        assertEquals(SettingsType.NOBODY, HelperSettings.getSetting(app.main, ControllerAuth.INSTANCE.getMsisdn(), SettingsName.SECURITY_READ_MESSAGE_REPORT).getType());
    }
}
