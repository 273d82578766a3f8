package ru.telvolin.connect.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.telvolin.connect.database.entity.Chat;
import ru.telvolin.connect.database.entity.Message;
import ru.telvolin.connect.helpers.chatbots.ChatbotCategoryItem;
import ru.telvolin.connect.helpers.chatbots.ChatbotRepository;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    /** Room refuses queries on the main thread, which is the test's. */
    private static <T> T off(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** The stored chatbot category names once awaited is among them (the repository writes on its own thread). */
    private static Set<String> categories(SupportSQLiteDatabase sql, String awaited) throws InterruptedException {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 100 && !names.contains(awaited); i++) {
            if (i > 0) Thread.sleep(50);
            names.clear();
            try (Cursor c = sql.query("SELECT chatbot_category_name FROM chatbot_category")) {
                while (c.moveToNext()) names.add(c.getString(0));
            }
        }
        return names;
    }

    @Test
    public void opensWithEveryTableAtVersion31AndReadsBackAMessage() throws Exception {
        AppDatabase.Companion.init(RuntimeEnvironment.getApplication());
        AppDatabase db = AppDatabase.Companion.get();

        SupportSQLiteDatabase sql = off(() -> db.getOpenHelper().getWritableDatabase());
        assertEquals(31, sql.getVersion());
        Set<String> tables = new HashSet<>();
        try (Cursor c = sql.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN"
                + " ('android_metadata', 'room_master_table', 'sqlite_sequence')")) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        // the 56 tables of AppDatabase's entities, the three that no migration creates among them
        assertEquals(56, tables.size());
        assertTrue(tables.containsAll(Arrays.asList("users", "sms_chats", "sms_messages")));

        long chatId = off(() -> db.chatDao().add(Chat.Companion.createDefaultChat(1L, "79990001122", 1000L)));
        Message sent = Message.Companion.createOutgoingText(chatId, "hello", 2000L, "79990001122", null, false);
        long id = off(() -> db.messageDao().add(sent));
        Message read = off(() -> db.messageDao().getMessage(id));
        assertEquals("hello", read.getContent());
        assertEquals(chatId, read.getChatId());
        assertEquals(2000L, read.getTimestamp());

        // a new category list replaces the stored one
        ChatbotRepository.INSTANCE.addCategoriesToDb(Arrays.asList(new ChatbotCategoryItem("old")));
        assertEquals(Collections.singleton("old"), categories(sql, "old"));
        ChatbotRepository.INSTANCE.addCategoriesToDb(Arrays.asList(new ChatbotCategoryItem("new")));
        assertEquals(Collections.singleton("new"), categories(sql, "new"));
    }
}
