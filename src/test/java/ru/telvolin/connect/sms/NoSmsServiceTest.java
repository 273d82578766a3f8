package ru.telvolin.connect.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.chats_stream.sms_chat.ScreenChatStream;
import ru.telvolin.connect.screens.virt.ScreenPromo;

/** A number without SMS service: "Сообщения" explains it in place of the chats and offers a virtual number. */
@RunWith(RobolectricTestRunner.class)
public class NoSmsServiceTest {
    private static final String APP = "79161000800";
    private SignedInApp app;

    @After
    public void close() throws Exception {
        if (app != null) app.close();
    }

    @Test
    public void messagesExplainAndOfferAVirtualNumber() throws Exception {
        app = SignedInApp.install(APP);
        app.server.setSmsService(APP, false);
        app.launch();
        app.closeOnboarding();
        app.signInFromWelcome();

        Sms.openTab(app, R.id.bottom_navigation_messenger);
        app.waitFor("the explanation", () -> app.screen() instanceof ScreenChatStream && app.find(R.id.message_not_available_text) != null);
        assertEquals(app.main.getString(R.string.sms_no_sms_service), ((TextView) app.find(R.id.message_not_available_text)).getText().toString());
        assertNull(app.find(R.id.chats_recycler));
        app.click(R.id.buttonAddVirtual);
        app.waitFor("the virtual number offer", () -> app.screen() instanceof ScreenPromo);
    }
}
