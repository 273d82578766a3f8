package ru.telvolin.connect.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.telvolin.connect.OtherAccount;
import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.database.SmsStatusEnum;
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream;
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.adapter.ChatDetailedAdapterStream;

/** A chat's message actions: copy and delete in select mode, resend of an SMS that was not delivered. */
@RunWith(RobolectricTestRunner.class)
public class MessageActionsTest {
    private static final String APP = "79161000600", OTHER = "79161000601";
    private SignedInApp app;
    private OtherAccount other;

    @After
    public void close() throws Exception {
        if (other != null) other.close();
        if (app != null) app.close();
    }

    @Test
    public void copyDeleteAndResend() throws Exception {
        app = SignedInApp.signIn(APP);
        other = OtherAccount.signIn(app.server, OTHER);
        other.sendSms(APP, "Раз");
        other.await(app, "message.status");
        Sms.openTab(app, R.id.bottom_navigation_messenger);
        SignedInApp.tap(Sms.rows(app, R.id.chats_recycler, 1).get(0).findViewById(R.id.cl_FG));
        app.waitFor("the chat", () -> app.screen() instanceof ScreenChatDetailedStream);
        send("Два");
        other.await(app, "message.send");
        RecyclerView chat = app.find(R.id.chat_recycler_view);
        app.waitFor("delivered", () -> ((ChatDetailedAdapterStream) chat.getAdapter()).getItemByPosition(0).getStatus() == SmsStatusEnum.DELIVERED);

        // copy
        SignedInApp.longPress(Sms.row(app, R.id.chat_recycler_view, R.id.message_tv, "Раз"));
        app.click(R.id.copy_all);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Раз", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // delete
        SignedInApp.longPress(Sms.row(app, R.id.chat_recycler_view, R.id.message_tv, "Два"));
        app.click(R.id.nav_delete_all_button);
        assertEquals("Раз", Sms.text(Sms.rows(app, R.id.chat_recycler_view, 1).get(0), R.id.message_tv));

        // not delivered while the other side blocks the number; resent once it does not
        other.block(APP, true);
        send("Три");
        View failed = Sms.row(app, R.id.chat_recycler_view, R.id.message_tv, "Три");
        app.waitFor("the error mark", () -> Sms.text(failed, R.id.error_tv) != null);
        other.block(APP, false);
        SignedInApp.tap(failed.findViewById(R.id.error_tv));
        app.click(R.id.repeat);
        assertEquals("Три", other.await(app, "message.send").get("content").getAsString());
        // the chat shows it once, delivered
        app.waitFor("resent", () -> ((ChatDetailedAdapterStream) chat.getAdapter()).getItemByPosition(0).getStatus() == SmsStatusEnum.DELIVERED);
        List<View> rows = Sms.rows(app, R.id.chat_recycler_view, 2);
        assertEquals("Три", Sms.text(rows.get(0), R.id.message_tv));
        assertNull(Sms.text(rows.get(0), R.id.error_tv));
        assertEquals("Раз", Sms.text(rows.get(1), R.id.message_tv));
    }

    private void send(String text) {
        ((EditText) app.find(R.id.message_input_edit_text)).setText(text);
        app.click(R.id.send_message_button);
    }
}
