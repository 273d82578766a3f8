/*
 * Creates MessagesDataSource instances for one chat, passing the shared database, the chat id, and
 * the chat info and search flag set through the chaining setters. The paging library calls create
 * again after each invalidation, so a setter change only affects sources created after it.
 */
package ru.telvolin.connect.helpers.chats;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;

import ru.telvolin.connect.database.AppDatabase;
import ru.telvolin.connect.database.entity.ChatInfo;
import ru.telvolin.connect.database.entity.Message;

public class MessagesDataSourceFactory extends DataSource.Factory<Message, Message> {

    /**
     * Идентификатор.
     */
    private final long mChatId;

    private ChatInfo chatInfo;

    private boolean isModeSearchable;

    public MessagesDataSourceFactory(
            final long chatId) {

        mChatId = chatId;
    }

    public boolean isModeSearchable() {
        return isModeSearchable;
    }

    public MessagesDataSourceFactory setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;

        return this;
    }

    public MessagesDataSourceFactory setModeSearchable(boolean isModeSearchable) {
        this.isModeSearchable = isModeSearchable;

        return this;
    }

    @NonNull
    @Override
    public DataSource<Message, Message> create() {

        return new MessagesDataSource(
                AppDatabase.Companion.get(),
                mChatId,
                chatInfo,
                isModeSearchable
        );
    }
}
