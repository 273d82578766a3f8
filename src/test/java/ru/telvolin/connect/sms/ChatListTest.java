package ru.telvolin.connect.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.widget.SearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ru.telvolin.connect.OtherAccount;
import ru.telvolin.connect.R;
import ru.telvolin.connect.SignedInApp;
import ru.telvolin.connect.screens.chats_stream.sms_chat.ScreenChatStream;

/** "Сообщения": chats with their unread counts, search, and select mode (read, pin with its limit, unpin, read all, delete). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // a phone tall enough for the seven chats
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatListTest {
    private static final String APP = "79161000100";
    private final List<OtherAccount> others = new ArrayList<>();
    private SignedInApp app;

    @After
    public void close() throws Exception {
        for (OtherAccount o : others) o.close();
        if (app != null) app.close();
    }

    @Test
    public void chatsCountsSearchAndSelectMode() throws Exception {
        app = SignedInApp.signIn(APP);
        for (int i = 1; i <= 7; i++) {
            OtherAccount o = OtherAccount.signIn(app.server, "7916100010" + i);
            others.add(o);
            o.sendSms(APP, "Привет " + i);
            o.await(app, "message.status");
        }
        others.get(0).sendSms(APP, "Ещё раз");
        others.get(0).await(app, "message.status");

        Sms.openTab(app, R.id.bottom_navigation_messenger);
        app.waitFor("the chat of two SMS first", () -> "Ещё раз".equals(Sms.text(Sms.rows(app, R.id.chats_recycler, 7).get(0), R.id.subtitle_tv)));
        List<View> rows = Sms.rows(app, R.id.chats_recycler, 7);
        assertEquals("2", Sms.text(rows.get(0), R.id.counter_tv));
        assertEquals("1", Sms.text(rows.get(1), R.id.counter_tv));

        // select mode: the first chat read
        SignedInApp.longPress(Sms.row(app, R.id.chats_recycler, R.id.subtitle_tv, "Ещё раз"));
        app.click(R.id.nav_make_read_button);
        app.waitFor("the chat read", () -> Sms.text(Sms.row(app, R.id.chats_recycler, R.id.subtitle_tv, "Ещё раз"), R.id.counter_tv) == null);

        // pin two chats, then six at once: over the limit
        SignedInApp.longPress(Sms.row(app, R.id.chats_recycler, R.id.subtitle_tv, "Привет 2"));
        View third = Sms.row(app, R.id.chats_recycler, R.id.subtitle_tv, "Привет 3");
        SignedInApp.tap(third);
        Sms.assertSeen(third.findViewById(R.id.chat_checkbox));
        assertTrue(((CheckBox) third.findViewById(R.id.chat_checkbox)).isChecked());
        SignedInApp.picture("sms_chat_list_select");
        app.click(R.id.menu);
        app.click(R.id.pin);
        assertEquals(2, Sms.rows(app, R.id.chats_recycler_pinned, 2).size());
        Sms.rows(app, R.id.chats_recycler, 5);
        // unpin one
        SignedInApp.longPress(Sms.row(app, R.id.chats_recycler_pinned, R.id.subtitle_tv, "Привет 3"));
        app.click(R.id.menu);
        app.click(R.id.pin);
        Sms.rows(app, R.id.chats_recycler_pinned, 1);
        List<View> unpinned = Sms.rows(app, R.id.chats_recycler, 6);
        SignedInApp.longPress(unpinned.get(0));
        for (View row : unpinned.subList(1, 6)) SignedInApp.tap(row);
        app.click(R.id.menu);
        app.click(R.id.pin);
        app.waitFor("the too-many-pins dialog", () -> app.find(R.id.ok) != null);
        app.click(R.id.ok);
        Sms.rows(app, R.id.chats_recycler_pinned, 1);

        // read all
        app.click(R.id.menu);
        app.click(R.id.read);
        app.waitFor("every chat read", () -> {
            for (View row : Sms.rows(app, R.id.chats_recycler, 6)) if (Sms.text(row, R.id.counter_tv) != null) return false;
            return true;
        });

        // delete a chat that holds two unread SMS: the badge counts the rest
        others.get(5).sendSms(APP, "Пока 6");
        others.get(5).await(app, "message.status");
        for (String text : new String[]{"Пока 7", "Пока 7!"}) {
            others.get(6).sendSms(APP, text);
            others.get(6).await(app, "message.status");
        }
        app.waitFor("the badge of three", () -> "3".equals(Sms.text(Sms.tabItem(app, R.id.bottom_navigation_messenger), R.id.badge_text)));
        SignedInApp.longPress(Sms.row(app, R.id.chats_recycler, R.id.subtitle_tv, "Пока 7!"));
        app.click(R.id.nav_delete_all_button);
        app.click(R.id.action);
        Sms.rows(app, R.id.chats_recycler, 5);
        app.waitFor("the badge of one", () -> "1".equals(Sms.text(Sms.tabItem(app, R.id.bottom_navigation_messenger), R.id.badge_text)));

        // search by the text of a message, also past a line break (last: under native graphics the bar's closing reveal never ends)
        others.get(3).sendSms(APP, "Две\nстроки");
        others.get(3).await(app, "message.status");
        app.click(R.id.icon_search);
        ((SearchView) app.find(R.id.search)).setQuery("Привет 3", false);
        assertEquals("Привет 3", Sms.text(Sms.rows(app, R.id.chats_recycler, 1).get(0), R.id.subtitle_tv));
        ((SearchView) app.find(R.id.search)).setQuery("строки", false);
        Sms.row(app, R.id.chats_recycler, R.id.subtitle_tv, "Две\nстроки");
        app.click(R.id.back_search);
        Sms.rows(app, R.id.chats_recycler, 5);
    }
}
