package ru.telvolin.connect.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.connect.OtherAccount;
import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream;
import ru.telvolin.connect.screens.chats_stream.sms_chat_select.ScreenChatContactsSelectStream;

/** A new SMS chat: the pencil, "new chat", a number and a text; the other account gets it and its status shows; a long text asks first (and comes back on the back key). */
@RunWith(RobolectricTestRunner.class)
public class NewChatTest {
    private static final String APP = "79161000200", OTHER = "79161000201";
    private SignedInApp app;
    private OtherAccount other;

    @After
    public void close() throws Exception {
        if (other != null) other.close();
        if (app != null) app.close();
    }

    @Test
    public void numberAndTextReachTheOtherAccount() throws Exception {
        app = SignedInApp.signIn(APP);
        other = OtherAccount.signIn(app.server, OTHER);
        Sms.openTab(app, R.id.bottom_navigation_messenger);
        ViewGroup menu = app.find(R.id.menu_container);
        app.waitFor("the pencil", () -> menu.getChildAt(menu.getChildCount() - 1).isShown());
        SignedInApp.tap(menu.getChildAt(menu.getChildCount() - 1));
        app.waitFor("the contact choice", () -> app.screen() instanceof ScreenChatContactsSelectStream);
        app.click(R.id.item_new_chat);
        app.waitFor("the new chat", () -> app.screen() instanceof ScreenChatDetailedStream && app.find(R.id.number_edit) != null);

        // send stays off until both the number and the text are there
        View send = app.find(R.id.send_message_button);
        ((EditText) app.find(R.id.message_input_edit_text)).setText("Привет");
        assertFalse(send.isClickable());
        ((EditText) app.find(R.id.number_edit)).setText("+7 916 100-02-01");
        assertTrue(send.isClickable());
        ((EditText) app.find(R.id.message_input_edit_text)).setText(" ");
        assertFalse(send.isClickable());
        ((EditText) app.find(R.id.message_input_edit_text)).setText("Привет");
        app.click(R.id.send_message_button);

        JsonObject got = other.await(app, "message.send");
        assertEquals(APP, got.get("from").getAsString());
        assertEquals("Привет", got.get("content").getAsString());
        View row = Sms.row(app, R.id.chat_recycler_view, R.id.message_tv, "Привет");
        app.waitFor("delivered", () -> !row.findViewById(R.id.load).isShown());
        assertNull(Sms.text(row, R.id.error_tv));

        // a text longer than one SMS goes only after MessageTooLongDialog's "send", in two parts
        String longText = "Длинное сообщение, которое не помещается в одну СМС и уходит двумя частями сразу";
        ((EditText) app.find(R.id.message_input_edit_text)).setText(longText);
        app.click(R.id.send_message_button);
        // the back key closes the question and gives the text back to the input
        SignedInApp.backKey(app.find(R.id.send));
        app.waitFor("the question closed", () -> app.find(R.id.send) == null);
        assertEquals(longText, ((EditText) app.find(R.id.message_input_edit_text)).getText().toString());
        app.click(R.id.send_message_button);
        app.click(R.id.send);
        JsonObject first = other.await(app, "message.send"), second = other.await(app, "message.send");
        assertEquals(longText, first.get("content").getAsString() + second.get("content").getAsString());
        Sms.row(app, R.id.chat_recycler_view, R.id.message_tv, longText);
        assertEquals(2, Sms.rows(app, R.id.chat_recycler_view, 2).size());
    }
}
