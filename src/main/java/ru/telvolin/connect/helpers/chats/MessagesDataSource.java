/*
 * Pages a chat's messages from the Room database for the paging library, using each message as its
 * own key so that its timestamp, and in search mode its content, drive the queries. The first load
 * picks one of four queries: the latest page, a page around a given message, a text search, or a
 * text search limited to one calendar day. Later loads fetch only older messages, and only outside
 * search mode. A Room observer on the sms_messages table invalidates the source on writes unless
 * it is in search mode. Every page gets sender icons and bot data filled in before delivery.
 */
package ru.telvolin.connect.helpers.chats;

import androidx.annotation.NonNull;
import androidx.paging.ItemKeyedDataSource;
import androidx.room.InvalidationTracker;

import java.util.Date;
import java.util.List;
import java.util.Set;

import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn;
import ru.telvolin.connect.database.AppDatabase;
import ru.telvolin.connect.database.MessageStatusReadEnum;
import ru.telvolin.connect.database.MessageTypeEnum;
import ru.telvolin.connect.database.entity.ChatInfo;
import ru.telvolin.connect.database.entity.Message;

/**
 * Источник данных сообщений.
 */
public class MessagesDataSource extends ItemKeyedDataSource<Message, Message> {

    private static final String TAG = "MessagesDataSource";

    /**
     * База данных.
     */
    private final AppDatabase mAppDatabase;

    /**
     * Room holds observers added with addWeakObserver only weakly, so this field is what keeps the
     * observer alive for the life of the source.
     */
    private final InvalidationTracker.Observer mObserver;

    /**
     * Идентификатор.
     */
    private final long mChatId;

    private ChatInfo chatInfo;

    private boolean isSearchMode;

    public MessagesDataSource(
            final AppDatabase appDatabase,
            final long chatId,
            final ChatInfo chatInfo,
            final boolean searchModeEnabled) {

        mAppDatabase = appDatabase;
        mObserver = new InvalidationTracker.Observer("sms_messages") {

            @Override
            public void onInvalidated(@NonNull Set<String> set) {

                // Search results stay fixed while new messages arrive; only the normal chat view
                // reloads.
                if (!isSearchMode) invalidate();
            }
        };
        mAppDatabase.getInvalidationTracker().addWeakObserver(mObserver);

        mChatId = chatId;
        this.chatInfo = chatInfo;
        isSearchMode = searchModeEnabled;
    }

    @Override
    public void loadInitial(
            @NonNull LoadInitialParams<Message> params,
            @NonNull LoadInitialCallback<Message> callback) {

        List<Message> messages;
        final int localLimit = params.requestedLoadSize;

        // Search mode depends on the initial key: without one, the plain latest-page query runs
        // even when isSearchMode is set.
        if (params.requestedInitialKey != null) {

            if (isSearchMode) {

                // In search mode the key carries the search text in its content, wrapped in % so
                // the query matches it anywhere. A timestamp of zero or less means there is no
                // date limit.
                final String query = params.requestedInitialKey.getContent();
                final long timestampMessage = params.requestedInitialKey.getTimestamp();

                if (timestampMessage <= 0) {

                    messages = mAppDatabase.messageDao().getMessagesInitial(
                            mChatId,
                            localLimit,
                            "%" + query + "%",
                            MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE,
                            MessageStatusReadEnum.INVISIBLE,
                            MessageStatusReadEnum.WELCOME
                    );
                } else {
                    // The time of day is cleared, in local time. For a key at 14:35:20 the bounds
                    // become 00:00:00 that day and 00:00:00 the next day, since setHours(24) rolls
                    // over to the following day.
                    final Date date = new Date(timestampMessage - timestampMessage % 1000);
                    date.setHours(0);
                    date.setMinutes(0);
                    date.setSeconds(0);
                    final long dateLeftBoarder = date.getTime();
                    date.setHours(24);
                    final long dateRightBoarder = date.getTime();

                    messages = mAppDatabase.messageDao().getMessagesInitial(
                            mChatId,
                            localLimit,
                            "%" + query + "%",
                            dateLeftBoarder,
                            dateRightBoarder,
                            MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE,
                            MessageStatusReadEnum.INVISIBLE,
                            MessageStatusReadEnum.WELCOME
                    );
                }
            } else {

                // Loads around a given message: one page from the key's timestamp plus every newer
                // message, with the newer ones placed at the front of the list.
                final long timestamp = params.requestedInitialKey.getTimestamp();

                messages = mAppDatabase.messageDao().getMessagesInitial(
                        mChatId,
                        timestamp,
                        localLimit,
                        MessageStatusReadEnum.INVISIBLE,
                        MessageStatusReadEnum.WELCOME

                );

                final List<Message> messagesNewest = mAppDatabase.messageDao().getNewestMessages(
                        mChatId,
                        timestamp,
                        MessageStatusReadEnum.INVISIBLE,
                        MessageStatusReadEnum.WELCOME
                );

                messages.addAll(
                        0,
                        messagesNewest
                );
            }
        } else {

            messages = mAppDatabase.messageDao().getMessagesInitial(
                    mChatId,
                    localLimit,
                    MessageStatusReadEnum.INVISIBLE,
                    MessageStatusReadEnum.WELCOME
            );
        }

        // Messages are filled in place before the list is handed to the callback.
        mapMessage(messages);
        callback.onResult(messages);
    }


    @Override
    public void loadBefore(@NonNull LoadParams<Message> params, @NonNull LoadCallback<Message> callback) {
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Message> params, @NonNull LoadCallback<Message> callback) {
        //добавление старых сообщений

        if (!isSearchMode) { //в режиме поиска добавление сообщений не допустимо

            // The key is the last loaded item, so each further page starts from its timestamp.
            final long timestamp = params.key.getTimestamp();
            final int localLimit = params.requestedLoadSize;

            List<Message> messages = mAppDatabase.messageDao().getOldestMessages(
                    mChatId,
                    timestamp,
                    localLimit,
                    MessageStatusReadEnum.INVISIBLE,
                    MessageStatusReadEnum.WELCOME
            );

            mapMessage(messages);

            callback.onResult(messages);
        }
    }

    @Override
    public boolean isInvalid() {

        // Makes Room check for pending table changes now, so that a write made since the last
        // check runs the observer and invalidates this source before the state is read.
        mAppDatabase.getInvalidationTracker().refreshVersionsSync();
        return super.isInvalid();
    }

    @NonNull
    @Override
    public Message getKey(@NonNull Message item) {

        // The item itself is the key, so the next load reads its timestamp directly.
        return item;
    }

    private void mapMessage(List<Message> messages) {

        for (Message message : messages) {

            // Установка иконки

            if (message.getFromMsisdn() != null) {

                // Icons are looked up by the sender's number with its formatting removed, so
                // differently formatted forms of one number share an icon.
                message.setMsisdIcon(mAppDatabase.chatIcons().get(
                        UtilsFormatMsisdn.INSTANCE.clearFormatting(
                                message.getFromMsisdn(),
                                false,
                                true
                        )
                ));
            }

            // Bot messages get their extra data loaded through HelperChat.
            if (message.is_bot_messaging()) {
                message.setBot_message(HelperChat.INSTANCE.getBotMessage(mAppDatabase, message));
            }
        }
    }
}
