package ru.telvolin.connect.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.telvolin.connect.OtherAccount;
import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.helpers.HelperSmsNotifications;

/** Quick reply: the notification's reply field answers the SMS without opening the app. */
@RunWith(RobolectricTestRunner.class)
public class QuickReplyTest {
    private static final String APP = "79161000400", OTHER = "79161000401";
    private SignedInApp app;
    private OtherAccount other;

    @After
    public void close() throws Exception {
        if (other != null) other.close();
        if (app != null) app.close();
    }

    @Test
    public void replyFromTheNotificationReachesTheSender() throws Exception {
        app = SignedInApp.signIn(APP);
        other = OtherAccount.signIn(app.server, OTHER);
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        app.controller.pause().stop();
        other.sendSms(APP, "Ты где?");
        Notification[] sms = new Notification[1];
        app.waitFor("the notification with its reply", () -> {
            for (Notification n : shadowOf(notifications).getAllNotifications()) if (n.actions != null) sms[0] = n;
            return sms[0] != null;
        });
        // a second message before the reply: the first notification's reply field still answers
        other.sendSms(APP, "Ответь");
        app.waitFor("the second notification", () -> {
            int n = 0;
            for (Notification x : shadowOf(notifications).getAllNotifications()) if (x.actions != null) n++;
            return n == 2;
        });
        Notification.Action reply = sms[0].actions[0];
        // the reply goes to the notification's own chat
        assertNotEquals(-1L, shadowOf(reply.actionIntent).getSavedIntent().getLongExtra(HelperSmsNotifications.getKEY_CHAT_ID(), -1));

        // the host's part: the text typed into the notification's field
        Intent typed = new Intent();
        Bundle text = new Bundle();
        text.putCharSequence(reply.getRemoteInputs()[0].getResultKey(), "Дома");
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), typed, text);
        reply.actionIntent.send(context, 0, typed);
        assertEquals("Дома", other.await(app, "message.send").get("content").getAsString());

        app.controller.start().resume();
        Sms.openTab(app, R.id.bottom_navigation_messenger);
        assertEquals("Дома", Sms.text(Sms.rows(app, R.id.chats_recycler, 1).get(0), R.id.subtitle_tv));
    }
}
