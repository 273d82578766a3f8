package ru.telvolin.connect.sms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.telvolin.connect.OtherAccount;
import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream;
import ru.telvolin.connect.screens.notifications.NotificationsFragment;

/** An unread SMS: a tap on its notification, while the app runs in the background, opens the notifications, which list it; a tap there opens its chat. */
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
        app.controller.pause().stop(); // the app in the background, still running: the SMS gets its notification
        other.sendSms(APP, "Перезвони");
        other.await(app, "message.status");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] sms = new Notification[1];
        app.waitFor("the SMS notification", () -> {
            for (Notification n : shadowOf(notifications).getAllNotifications())
                if ("Перезвони".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) sms[0] = n;
            return sms[0] != null;
        });

        // the system's part of the tap: the content intent, which brings the running ActivityMain back (single top)
        sms[0].contentIntent.send();
        app.controller.start().newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).resume();
        app.waitFor("the notifications", () -> app.screen() instanceof NotificationsFragment); // its one page, which lists messages too

        SignedInApp.tap(Sms.row(app, R.id.new_notifications_recycler, R.id.text, "Перезвони"));
        app.waitFor("the chat", () -> app.screen() instanceof ScreenChatDetailedStream);
        Sms.row(app, R.id.chat_recycler_view, R.id.message_tv, "Перезвони");
    }
}
