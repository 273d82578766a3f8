package ru.telvolin.connect.sms;

import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.OtherAccount;
import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream;
import ru.telvolin.connect.screens.contacts_stream.ScreenContactsStream;
import ru.telvolin.connect.screens.notifications.NotificationsFragment;

/** The notifications screen lists an unread SMS; a tap on it opens its chat. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsMessageTest {
    private static final String APP = "79161000700", OTHER = "79161000701";
    private SignedInApp app;
    private OtherAccount other;

    @After
    public void close() throws Exception {
        if (other != null) other.close();
        if (app != null) app.close();
    }

    @Test
    public void unreadSmsOpensItsChat() throws Exception {
        app = SignedInApp.signIn(APP);
        other = OtherAccount.signIn(app.server, OTHER);
        other.sendSms(APP, "Перезвони");
        other.await(app, "message.status");

        // the bell on the Contacts tab (on the Calls tab the call tabs lie over the bar)
        Sms.openTab(app, R.id.bottom_navigation_contacts);
        app.waitFor("the contacts", () -> app.screen() instanceof ScreenContactsStream);
        ViewGroup bar = app.find(R.id.menu_container);
        app.waitFor("the bell", () -> bar.getChildCount() > 0 && bar.getChildAt(bar.getChildCount() - 1).isShown());
        SignedInApp.tap(bar.getChildAt(bar.getChildCount() - 1));
        app.waitFor("the notifications", () -> app.screen() instanceof NotificationsFragment);

        SignedInApp.tap(Sms.row(app, R.id.new_notifications_recycler, R.id.text, "Перезвони"));
        app.waitFor("the chat", () -> app.screen() instanceof ScreenChatDetailedStream);
        Sms.row(app, R.id.chat_recycler_view, R.id.message_tv, "Перезвони");
    }
}
