package ru.telvolin.connect.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ru.telvolin.connect.OtherAccount;
import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.ScreenEditContact;
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream;

/** Receiving SMS: a notification each while the app is away, the chat in the list with its count and the bottom badge; opening the chat shows them once and marks them read;
 * its unknown number is made a contact from the chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiveSmsTest {
    private static final String APP = "79161000300", OTHER = "79161000301";
    private SignedInApp app;
    private OtherAccount other;

    @After
    public void close() throws Exception {
        if (other != null) other.close();
        if (app != null) app.close();
    }

    @Test
    public void smsShowAndOpeningTheChatReadsThem() throws Exception {
        app = SignedInApp.signIn(APP);
        other = OtherAccount.signIn(app.server, OTHER);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Sms.openTab(app, R.id.bottom_navigation_messenger);
        // the app in the background: each SMS gets its notification (with the summary)
        app.controller.pause().stop();
        for (String text : new String[]{"Первое", "Второе", "Третье"}) {
            other.sendSms(APP, text);
            other.await(app, "message.status");
        }
        app.waitFor("the notifications", () -> shadowOf(notifications).getAllNotifications().size() == 4);
        app.controller.start().resume();
        View chat = Sms.rows(app, R.id.chats_recycler, 1).get(0);
        assertEquals("Третье", Sms.text(chat, R.id.subtitle_tv));
        assertEquals("3", Sms.text(chat, R.id.counter_tv));
        app.waitFor("the badge", () -> "3".equals(Sms.text(Sms.tabItem(app, R.id.bottom_navigation_messenger), R.id.badge_text)));

        SignedInApp.tap(chat.findViewById(R.id.cl_FG));
        app.waitFor("the chat", () -> app.screen() instanceof ScreenChatDetailedStream);
        // the messages and the input show, with nothing drawn over them
        for (View row : Sms.rows(app, R.id.chat_recycler_view, 3)) Sms.assertSeen(row.findViewById(R.id.message_tv));
        Sms.assertSeen(app.find(R.id.message_input_edit_text));
        SignedInApp.picture("sms_open_chat");
        app.waitFor("the notifications gone", () -> shadowOf(notifications).getAllNotifications().isEmpty());
        app.main.onBackPressed();
        app.waitFor("the chat read", () -> Sms.text(Sms.rows(app, R.id.chats_recycler, 1).get(0), R.id.counter_tv) == null);
        app.waitFor("the badge gone", () -> Sms.text(Sms.tabItem(app, R.id.bottom_navigation_messenger), R.id.badge_text) == null);

        // the unknown number's info from the chat's title: "Создать контакт" opens the editor
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        SignedInApp.tap(Sms.rows(app, R.id.chats_recycler, 1).get(0).findViewById(R.id.cl_FG));
        app.waitFor("the chat", () -> app.screen() instanceof ScreenChatDetailedStream);
        app.click(R.id.nav_title_tv);
        app.click(R.id.about_contact);
        app.waitFor("the number's info", () -> app.find(R.id.create_contact) != null);
        app.click(R.id.create_contact);
        app.waitFor("the contact editor", () -> app.screen() instanceof ScreenEditContact);
    }
}
