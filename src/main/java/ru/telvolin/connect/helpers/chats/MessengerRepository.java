/*
 * Gives the app one shared entry point to its local messaging database: chats, chat info,
 * messages, users, group-chat members and conference state, chat icons, mute rows and the black
 * list. A lazily created singleton holds the AppDatabase from AppDatabase.Companion.get(), and
 * most methods forward to a single DAO call with the fixed direction, type and read-status enums
 * that each query takes. A few methods add logic on top of the DAOs. These cover get-or-create for
 * chats and users, attaching icons to ChatInfo results, and turning null list emissions into empty
 * lists. The rest build search results with a suggestions flag and assemble a paged LiveData of
 * chat messages.
 */
package ru.telvolin.connect.helpers.chats;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn;
import ru.zenbeno.lib_utils.logs.UtilsLog;
import ru.telvolin.connect.database.AppDatabase;
import ru.telvolin.connect.database.GroupChatEntryTypeEnum;
import ru.telvolin.connect.database.MessageDirectionEnum;
import ru.telvolin.connect.database.MessageStatusReadEnum;
import ru.telvolin.connect.database.MessageTypeEnum;
import ru.telvolin.connect.database.RcsDeliveryStatusEnum;
import ru.telvolin.connect.database.SmsStatusEnum;
import ru.telvolin.connect.database.entity.BlackListEntity;
import ru.telvolin.connect.database.entity.Chat;
import ru.telvolin.connect.database.entity.ChatsMuted;
import ru.telvolin.connect.database.entity.ChatInfo;
import ru.telvolin.connect.database.entity.ChatMedia;
import ru.telvolin.connect.database.entity.Message;
import ru.telvolin.connect.database.entity.MessageDeliveryStatus;
import ru.telvolin.connect.database.entity.User;
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon;
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceInfo;
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceState;
import ru.telvolin.connect.database.entity.group_chat_info.UserGroupInfo;
import ru.telvolin.connect.database.model.ChatWithUnreadMessageCount;
import ru.telvolin.connect.helpers.chats.models.chat.SearchChatMessageModel;
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage;
import ru.telvolin.connect.screens.sms_chat_detailed.entity.SearchResultEntity;
import ru.telvolin.connect.screens.sms_chat_detailed.mapper.ChatDetailedMapper;
import ru.telvolin.connect.ui.dialogs.contacts_selector_dialog.OtherChatInfoModel;
import ru.telvolin.connect.utils.ChatInfoUtilKt;

public final class MessengerRepository {

    /**
     * Page size of the paged chat message list; the prefetch distance is the same value, so
     * another page is asked for once the user comes within one page of the loaded edge.
     */
    public static final int MESSAGE_PAGE_SIZE = 40;
    public static final int MESSAGE_PREFETCH_DISTANCE = 40;
    /**
     * The initial load hint is three pages, 40 * 3 = 120 messages, so the first load fetches up to
     * 120 messages before further pages of 40 follow.
     */
    public static final int MESSAGE_INITIAL_LOAD_SIZE_HINT = MESSAGE_PAGE_SIZE * 3;
    private static final String TAG = MessengerRepository.class.getSimpleName();
    /**
     * volatile is needed for the double-checked locking in get(), so a thread that reads a
     * non-null reference also sees the fully constructed instance.
     */
    private static volatile MessengerRepository sInstance;
    private static final Object sLock = new Object();
    private final AppDatabase mAppDatabase;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building an instance.
     */
    public static MessengerRepository get() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new MessengerRepository();
                }
            }
        }

        return sInstance;
    }

    /**
     * Private, so only get() constructs it; the database reference is fetched once and kept for
     * the lifetime of the singleton.
     */
    private MessengerRepository() {
        mAppDatabase = AppDatabase.Companion.get();
    }

    // ---------------------------------------------------------------------------------------------

    public long addChat(Chat chat) {
        // Returns the row id the DAO reports for the inserted chat.
        return mAppDatabase.chatDao().add(chat);
    }

    public Chat getChat(long chatId) {
        return mAppDatabase.chatDao().getChat(chatId);
    }

    public ChatIcon getIcon(String contactNumber) {
        // The number is stripped of formatting before the lookup, so a formatted and a plain form
        // of the same number reach the same icon row; the two boolean flags are passed as they
        // stand.
        String msisdn = UtilsFormatMsisdn.INSTANCE.clearFormatting(contactNumber, false, true);
        return mAppDatabase.chatIcons().get(msisdn);
    }

    /**
     * Returns null when there is no chat info, and then no icon query runs; otherwise the icon
     * found by chat id is attached to the returned object in place.
     */
    public ChatInfo getChatInfo(long chatId) {
        ChatInfo chatInfo = mAppDatabase.chatInfoDao().getChat(chatId);
        if (chatInfo != null) {
            // Установка иконок
            chatInfo.setIcon(mAppDatabase.chatIcons().get(chatInfo.getChat_id()));
        }
        return chatInfo;
    }

    /**
     * Same as getChatInfo(long), but the DAO row must also match the given conversation id.
     */
    public ChatInfo getChatInfo(long chatId, String conversationId) {
        ChatInfo chatInfo = mAppDatabase.chatInfoDao().getChat(chatId, conversationId);
        if (chatInfo != null) {
            // Установка иконок
            chatInfo.setIcon(mAppDatabase.chatIcons().get(chatInfo.getChat_id()));
        }
        return chatInfo;
    }

    /**
     * Collects only group chats and group mailings: each chat of the user is looked up in the chat
     * info table, and it is kept only if it is of a group kind and has a ConferenceState row.
     * Other chats are dropped, so the result can be shorter than the chat list, and it is an empty
     * list rather than null when nothing qualifies.
     */
    public List<OtherChatInfoModel> getUserChatsStateInfo(long userId) {
        List<OtherChatInfoModel> chats = new ArrayList<>();

        // The direction and read-status enums are the same arguments getChats(long) passes to its
        // chat query.
        List<Chat> dbChats = mAppDatabase.chatDao().getСhats(
                userId,
                MessageDirectionEnum.INCOMING,
                MessageStatusReadEnum.UNREAD,
                MessageStatusReadEnum.WELCOME
        );

        for (Chat dbChat : dbChats) {
            // Null entries from the DAO are skipped rather than failing the whole list.
            if (dbChat == null) {
                continue;
            }
            // Получение информации о чате
            ChatInfo chatInfo = mAppDatabase.chatInfoDao().getChat(dbChat.getChatId());
            if (chatInfo != null && (ChatInfoUtilKt.isGroupChat(chatInfo) || ChatInfoUtilKt.isGroupMailing(chatInfo))) {
                // Установка иконок
                chatInfo.setIcon(mAppDatabase.chatIcons().get(dbChat.getChatId()));
                // Информация о последнем состоянии группового чата
                ConferenceState confState = mAppDatabase.groupChatConferenceStateDao().get(dbChat.getChatId());
                if (confState != null) {
                    chats.add(new OtherChatInfoModel(chatInfo, confState));
                }
            }
        }

        return chats;
    }

    public ChatInfo getChatInfoByName(long userId, String name) {
        ChatInfo chatInfo = mAppDatabase.chatInfoDao().getChatByName(userId, name);
        if (chatInfo != null) {
            // Установка иконок
            chatInfo.setIcon(mAppDatabase.chatIcons().get(chatInfo.getChat_id()));
        }
        return chatInfo;
    }

    public List<ChatInfo> getChatsInfoLikeName(long userId, String name) {
        // Поиск шаблона в любом месте строки
        name = "%" + name + "%";
        List<ChatInfo> chatInfos = mAppDatabase.chatInfoDao().getChatLikeName(userId, name);

        // Icons are attached to each found item; a null or empty list is returned as the DAO gave
        // it.
        if (chatInfos != null && chatInfos.size() > 0) {
            for (ChatInfo chatInfo : chatInfos) {
                // Установка иконок
                chatInfo.setIcon(mAppDatabase.chatIcons().get(chatInfo.getChat_id()));
            }
        }

        return chatInfos;
    }

    public ConferenceInfo getChatConferenceInfo(Long chatId) {
        // A null chat id returns null before any query is made.
        if (chatId == null) {
            return null;
        }
        return mAppDatabase.groupChatConferenceInfoDao().get(chatId);
    }

    public ConferenceState getChatConferenceStateInfo(Long chatId) {
        // Same null short-circuit as getChatConferenceInfo.
        if (chatId == null) {
            return null;
        }
        return mAppDatabase.groupChatConferenceStateDao().get(chatId);
    }

    public String getChatMsisdn(long chatId) {
        return mAppDatabase.chatDao().getChatMsisdn(chatId);
    }

    /**
     * Получение чата между владельцем и указанным пользователем, если чат не существует, то он
     * будет создан.
     *
     * @param userId идентификатор владельца чата.
     * @param msisdn идентификатор другого пользователя (но чата).
     *
     * @return чат.
     */
    public Chat getChat(long userId, String msisdn) {
        // The number is converted to the chat-id form first, so the lookup and any newly created
        // row use the same key.
        msisdn = UtilFormatMsisdn.formatMsisdnForChatId(msisdn);
        Chat chat = mAppDatabase.chatDao().getChat(userId, msisdn);
        // Get-or-create: a default chat stamped with the current time is inserted, then re-read by
        // the returned id, so the caller gets the stored row with its generated id.
        if (chat == null) {
            Chat newChat = Chat.Companion.createDefaultChat(userId, msisdn, System.currentTimeMillis());
            long chatId = mAppDatabase.chatDao().add(newChat);
            chat = mAppDatabase.chatDao().getChat(chatId);
        }
        return chat;
    }

    /**
     * Получить все чаты по идентификатору владельца.
     *
     * @param userId идентификатор владельца чатов.
     *
     * @return список чатов.
     */
    public LiveData<List<ChatWithUnreadMessageCount>> getChats(long userId) {
        final LiveData<List<ChatWithUnreadMessageCount>> freshData = mAppDatabase.chatDao().getLDChatsWithUnreadMessageCount(
                userId,
                MessageDirectionEnum.INCOMING,
                MessageStatusReadEnum.UNREAD,
                MessageStatusReadEnum.WELCOME
        );

        // Transformations.map keeps the result live and replaces a null emission with an empty
        // list, so observers never receive null.
        return Transformations.map(freshData, input -> input != null ? input : Collections.emptyList());
    }

    public LiveData<List<ChatWithUnreadMessageCount>> getChats(List<Long> chatIds) {
        final LiveData<List<ChatWithUnreadMessageCount>> freshData = mAppDatabase.chatDao().getChatsWithUnreadMessageCount(
                chatIds,
                MessageDirectionEnum.INCOMING,
                MessageStatusReadEnum.UNREAD,
                MessageStatusReadEnum.WELCOME
        );

        // Same null-to-empty mapping as getChats(long), for an explicit set of chat ids.
        return Transformations.map(freshData, input -> input != null ? input : Collections.emptyList());
    }

    public Message getMessageByMessageId(long messageId) {
        return mAppDatabase.messageDao().getMessage(messageId);
    }

    public Message getMessageByMessageUid(String messageUid, long chatId) {
        return mAppDatabase.messageDao().getMessage(messageUid, chatId);
    }

    public List<Message> getLastMessage(long chatId) {
        List<Message> messages = mAppDatabase.messageDao().getMostRecentlyMessages(chatId);
        // A null DAO result becomes an empty list.
        return messages != null ? messages : Collections.emptyList();
    }

    public LiveData<List<Message>> getLDLastMessage(long chatId) {
        // INVISIBLE is passed as the read-status argument of the live query.
        final LiveData<List<Message>> freshData = mAppDatabase.messageDao().getLDMostRecentlyMessages(
                chatId,
                MessageStatusReadEnum.INVISIBLE
        );

        return Transformations.map(freshData, input -> input != null ? input : Collections.emptyList());
    }

    public List<Message> getMessageByPattern(long chatId, String pattern) {
        // The MESSAGE type and the INVISIBLE status are passed as query arguments alongside the
        // search pattern; a null result becomes an empty list.
        List<Message> messages = mAppDatabase.messageDao().getFilterMessages(
                chatId,
                pattern,
                MessageTypeEnum.MESSAGE,
                MessageStatusReadEnum.INVISIBLE
        );
        return messages != null ? messages : Collections.emptyList();
    }

    /**
     * Получить список сообщений при инициализации страницы с результатами поиска.
     * Идентичен приведенному ниже методу {@link #getMessagesInitial(long, String, Long, Long)}.
     */
    public List<SearchResultEntity> getMessagesInitial(long chatId, String pattern) {
        // The type and the two read statuses are query arguments; the rows then go through the
        // shared builder below, which adds the suggestions check.
        List<Message> messages = mAppDatabase.messageDao().getMessagesInitial(
                chatId,
                pattern,
                MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE,
                MessageStatusReadEnum.INVISIBLE,
                MessageStatusReadEnum.WELCOME
        );


        return getMessagesInitial(chatId, pattern, messages);
    }

    /**
     * Получить список сообщений при инициализации страницы с результатами поиска.
     */
    public List<SearchResultEntity> getMessagesInitial(long chatId, String pattern, Long fromId, Long toId) {
        // Same as the two-argument form, with the fromId and toId bounds passed to the DAO as
        // given, null included.
        List<Message> messages = mAppDatabase.messageDao().getMessagesInitial(
                chatId,
                pattern,
                fromId,
                toId,
                MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE,
                MessageStatusReadEnum.INVISIBLE,
                MessageStatusReadEnum.WELCOME
        );
        return getMessagesInitial(chatId, pattern, messages);
    }


    /**
     * Wraps each found message as SearchResultEntity(message, 0, false), then loads the chat's
     * maximum message with the same filters and asks for bot suggestions matching the pattern. If
     * suggestions exist, the matching entry is flagged, or the last message is appended with the
     * flag set. For example, with results 5 and 9 and a last message 12 that has suggestions, the
     * list becomes 5, 9, 12(true); if the last message is 9, entry 9 is flagged and no duplicate
     * is added.
     */
    private List<SearchResultEntity> getMessagesInitial(long chatId, String pattern, List<Message> messages) {
        if (messages == null) {
            // A null list is replaced by an empty one, so the loop adds nothing and the
            // suggestions check still runs.
            messages = Collections.emptyList();
        } else if (!messages.isEmpty()) {
            messages.get(0).getMessageId();
        }
        List<SearchResultEntity> searchModels = new ArrayList<>();
        for (Message message : messages) {
            searchModels.add(new SearchResultEntity(message, 0, false));
        }
        // The maximum message does not depend on the pattern, so it can be a message the search
        // did not return.
        Message lastMessage = mAppDatabase.messageDao().getMaxMessage(
                chatId,
                MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE,
                MessageStatusReadEnum.INVISIBLE,
                MessageStatusReadEnum.WELCOME
        );
        if (lastMessage != null) {
            // Only a null check decides whether suggestions exist; any non-null result counts.
            if (mAppDatabase.botMessageDao().getMessageSuggestions(lastMessage.getMessageId(), pattern) != null) {
                boolean haveMessageInSearchList = false;
                for (SearchResultEntity model : searchModels) {
                    if (model.getMsg().getMessageId() == lastMessage.getMessageId()) {
                        model.setHaveSuggestions(true);
                        haveMessageInSearchList = true;
                        // At most one entry is flagged, so the loop stops at the first id match.
                        break;
                    }
                }
                if (!haveMessageInSearchList) {
                    // The appended entry goes last, after the entries in query order.
                    searchModels.add(new SearchResultEntity(lastMessage, 0, true));
                }
            }
        }
        return searchModels;
    }

    public long addMessage(Message message) {
        return mAppDatabase.messageDao().add(message);
    }

    public void deleteMessage(long messageId) {
        mAppDatabase.messageDao().deleteMessage(messageId);
    }

    public void deleteMessage(String messageUid, long chatId) {
        mAppDatabase.messageDao().deleteMessage(messageUid, chatId);
    }

    public void deleteMessages(List<Long> ids) {
        mAppDatabase.messageDao().deleteMessages(ids);
    }

    public void deleteAllMessages(long chatId) {
        mAppDatabase.messageDao().deleteChatMessages(chatId);
    }

    public void deleteChatMedia(ChatMedia chatMedia) {
        // Soft delete: the media row for the message is flagged as deleted, not removed.
        mAppDatabase.chatMediaDao().updateIsDeleted(chatMedia.getMessageId(), true);
    }

    /**
     * Marks incoming messages READ and sets the RCS delivery status of incoming messages to
     * DISPLAYED; the second call covers the RCS delivery field, which the first does not touch.
     */
    public void setChatIncomingMessagesAsRead(long chatId) {
        mAppDatabase.messageDao().setIncomingMessagesStatusRead(
                chatId,
                MessageStatusReadEnum.READ,
                MessageDirectionEnum.INCOMING
        );
        mAppDatabase.messageDao().setIncomingRCSMessagesStatusRead(
                chatId,
                RcsDeliveryStatusEnum.DISPLAYED,
                MessageDirectionEnum.INCOMING
        );
    }

    /**
     * Inverse of setChatIncomingMessagesAsRead: incoming messages go back to UNREAD and their RCS
     * delivery status to PROCESSED.
     */
    public void setChatIncomingMessagesAsUnRead(long chatId) {
        mAppDatabase.messageDao().setIncomingMessagesStatusRead(
                chatId,
                MessageStatusReadEnum.UNREAD,
                MessageDirectionEnum.INCOMING
        );
        mAppDatabase.messageDao().setIncomingRCSMessagesStatusRead(
                chatId,
                RcsDeliveryStatusEnum.PROCESSED,
                MessageDirectionEnum.INCOMING
        );
    }

    public List<Message> getChatIncomingUnreadMessages(long chatId) {
        return mAppDatabase.messageDao().getChatIncomingUnreadMessages(
                chatId,
                MessageStatusReadEnum.UNREAD,
                MessageDirectionEnum.INCOMING
        );
    }

    public List<Message> getChatIncomingReadMessages(long chatId) {
        return mAppDatabase.messageDao().getChatIncomingReadMessages(
                chatId,
                MessageStatusReadEnum.READ,
                MessageDirectionEnum.INCOMING
        );
    }

    public List<Message> getChatMessages(long chatId) {
        return mAppDatabase.messageDao().getChatMessages(
                chatId
        );
    }

    public void setIncomingMessageAsRead(String messageUid, long chatId) {
        // Changes a single message, found by its uid within the chat.
        mAppDatabase.messageDao().setMessageStatus(messageUid, chatId, MessageStatusReadEnum.READ);
    }

    /**
     * Writes the same path to the message row, matched by uid and chat, and to the chat media row,
     * matched by its id, so both tables hold the same file path.
     */
    public void updateMainContentFilePath(String messageUid, Long chatMediaId, String mediaFilePath, long chatId) {
        mAppDatabase.messageDao().updateMainContentFilePath(messageUid, chatId, mediaFilePath);
        mAppDatabase.chatMediaDao().updateMainContentFilePath(chatMediaId, mediaFilePath);
    }

    /**
     * Same double write as the four-argument form, but the message row is matched by the chat
     * media id.
     */
    public void updateMainContentFilePath(Long chatMediaId, String mediaFilePath) {
        mAppDatabase.messageDao().updateMainContentFilePath(chatMediaId, mediaFilePath);
        mAppDatabase.chatMediaDao().updateMainContentFilePath(chatMediaId, mediaFilePath);
    }

    public void updateThumbnailFilePath(String messageUid, Long chatMediaId, long chatId, String thumbnailFilePath) {
        // Only the message row gets the thumbnail path; the chat media table is not written here.
        mAppDatabase.messageDao().updateThumbnailFilePath(messageUid, chatId, thumbnailFilePath);
    }

    /**
     * Меняем статус файла в сообщениях с SENDING на NOT_SENT если закончилось время ожидания
     *
     * @param chatId   идентификатор чата (страница чата)
     * @param boundary timestamp времени когда считаем, что загрузка файла зависла
     */
    public void changeStatusToCanceledByTimestamp(long chatId, String boundary) {
        // Both calls use the same boundary: the first moves SENDING rows of the FTHTTP type to
        // NOT_SENT in the text-message update, and the second moves SENDING media to HOLD. How the
        // string boundary is compared is decided in the DAO queries.
        mAppDatabase.messageDao().changeStatusTextMessageByTimestamp(
                chatId,
                boundary,
                MessageTypeEnum.FTHTTP,
                SmsStatusEnum.SENDING,
                SmsStatusEnum.NOT_SENT
        );

        mAppDatabase.messageDao().changeStatusMediaByTimestamp(
                chatId,
                boundary,
                MessageTypeEnum.FTHTTP,
                SmsStatusEnum.SENDING,
                SmsStatusEnum.HOLD
        );
    }

    /**
     * Builds the paged message list: a per-chat factory yields Message pages, and each page is
     * mapped to AMessage models. startMessage is cast to Message for the initial key, so it must
     * be null or a Message instance, or the cast throws ClassCastException.
     */
    public LiveData<PagedList<AMessage>> getPagingMessageListFromPosition(long chatId,
                                                                          ChatInfo chatInfo,
                                                                          AMessage startMessage) {

        PagedList.Config pagedListConfig = (new PagedList.Config.Builder())
                .setPageSize(MESSAGE_PAGE_SIZE)
                .setPrefetchDistance(MESSAGE_PREFETCH_DISTANCE)
                .setInitialLoadSizeHint(MESSAGE_INITIAL_LOAD_SIZE_HINT)
                .setEnablePlaceholders(false)
                .build();

        /** источник получения сообщений для чата */
        DataSource.Factory factory = new MessagesDataSourceFactory(chatId)
                .setChatInfo(chatInfo)
                .setModeSearchable(startMessage instanceof SearchChatMessageModel)
                .mapByPage(ChatDetailedMapper.INSTANCE::parseChatMessages);

        return (new LivePagedListBuilder<Message, AMessage>(factory, pagedListConfig))
                .setInitialLoadKey((Message) startMessage)
                .build();
    }

    public Message getFirstChatUnreadIncomingMessage(long chatId) {
        return mAppDatabase.messageDao().getFirstChatUnreadIncomingMessage(
                chatId,
                MessageDirectionEnum.INCOMING,
                MessageStatusReadEnum.UNREAD
        );
    }

    /**
     * Получение уникального идентификатора пользователя.
     *
     * @param msisdn номер абонента.
     *
     * @return идентификатор пользователя.
     */
    public long getUserId(String msisdn) {
        // Normalizing first makes every formatting of one number resolve to one user row.
        msisdn = UtilsFormatMsisdn.INSTANCE.clearFormatting(msisdn);

        Long userId;
        // The lock makes the read, the insert and the fallback read below one step for all callers
        // of this method.
        synchronized (User.class) { // HelperChat.getUserId's lock: one look-up and insert at a time
            User user = mAppDatabase.userDao().get(msisdn);
            if (user == null) {
                user = User.Companion.createDefaultUser(msisdn);
                // add returns the new row id; a negative value sends the code to re-read the id by
                // number below.
                userId = mAppDatabase.userDao().add(user);
                // случай когда этот пользователь уже имеется в БД
                if (userId < 0) {
                    userId = mAppDatabase.userDao().getUserId(msisdn);
                }
            } else {
                userId = user.getUserId();
            }
        }
        // The boxed id is unboxed to long on return.
        return userId;
    }

    public User getUserById(Long userId) {
        // userId is unboxed, so a null argument throws NullPointerException before any query.
        return mAppDatabase.userDao().get(userId.longValue());
    }

    public User getUserByMsisdn(String msisdn) {
        return mAppDatabase.userDao().get(msisdn);
    }

    public LiveData<Integer> getTotalUnreadMessageCount(long userId) {
        // The live total over all of the user's chats takes the same direction and status
        // arguments as the chat list queries.
        return mAppDatabase.messageDao().getLDTotalUnreadMessageCount(
                userId,
                MessageDirectionEnum.INCOMING,
                MessageStatusReadEnum.UNREAD,
                MessageStatusReadEnum.WELCOME
        );
    }

    public Integer getTotalUnreadMessagesCount(long userId) {
        // One-shot form of getTotalUnreadMessageCount with the same query arguments.
        return mAppDatabase.messageDao().getTotalUnreadMessageCount(
                userId,
                MessageDirectionEnum.INCOMING,
                MessageStatusReadEnum.UNREAD,
                MessageStatusReadEnum.WELCOME
        );
    }

    public Integer getTotalUnreadMessageCountInChat(long chatId) {
        // Unlike the two user-wide totals, only INCOMING and UNREAD are passed here, without
        // WELCOME.
        return mAppDatabase.messageDao().getUnreadMessageCountInChat(
                chatId,
                MessageDirectionEnum.INCOMING,
                MessageStatusReadEnum.UNREAD
        );
    }

    public void deleteChat(long chatId) {
        // Удаление чата
        mAppDatabase.chatDao().delete(chatId);

        mAppDatabase.chatInfoDao().getChat(chatId);
    }

    public void resetUploadProgress(long chatMediaId) {
        // A null progress clears the stored value, whereas updateUploadProgress stores a number.
        mAppDatabase.messageDao().updateUploadProgress(chatMediaId, null);
    }

    public void updateUploadProgress(long chatMediaId, float progress) {
        mAppDatabase.messageDao().updateUploadProgress(chatMediaId, progress);
    }

    public void updateMessageContactData(String messageUid, long chatMediaId, String contactData) {
        mAppDatabase.messageDao().updateMessageContactData(messageUid, chatMediaId, contactData);
    }

    /**
     * Gets or creates the chat for the number through getChat(long, String), then lets createChat
     * fill in the chat info, with the number used both as system chat id and as msisdn.
     */
    public ChatInfo getOrCreateGroupChatInfo(String subject, long userId, String msisdn, String conversationId) {
        Chat chat = getChat(userId, msisdn);
        ChatInfo chatInfo = getChatInfo(userId, msisdn);

        return createChat(chatInfo, subject, userId, chat, msisdn, msisdn, conversationId);
    }

    /**
     * Creates the chat if none is given, keyed by systemChatId, and creates a ChatInfo if none is
     * given, storing the id that add returns through setVal_id. The chat name is then set to
     * conversationId in every case.
     */
    public ChatInfo createChat(ChatInfo chatInfo, String subject, Long userId, Chat chat, String systemChatId,
                               String msisdn, String conversationId) {
        //Чат для сообщений пользователю
        if (chat == null) {
            Chat newChat = Chat.Companion.createDefaultChat(userId, systemChatId, System.currentTimeMillis());
            long chatId = mAppDatabase.chatDao().add(newChat);
            chat = mAppDatabase.chatDao().getChat(chatId);
        }

        //Информация о чате
        if (chatInfo == null) {
            chatInfo = ChatInfo.Companion.createChatInfo(chat.getChatId(), subject, msisdn, conversationId);
            chatInfo.setVal_id(mAppDatabase.chatInfoDao().add(chatInfo));
        }

        // Runs even when both rows already existed, so an existing chat's name is overwritten with
        // conversationId.
        mAppDatabase.chatDao().setChatName(chat.getChatId(), conversationId);

        return chatInfo;
    }

    /**
     * Acts only on auto-named groups with at least one member: the name is rebuilt from the member
     * list and written to both the chat info and chat tables when it is non-empty and differs. The
     * in-memory object gets the rebuilt name whenever members exist.
     */
    public void updateChatSubject(ChatInfo chatInfo) {
        //если имя группы не менялось пользователем, то переименуем группу (уточняем по участникам)
        if (chatInfo.getSubject_auto_complete()) {
            List<UserGroupInfo> users = mAppDatabase.groupChatUserGroupInfoDao().get(chatInfo.getChat_id());
            if (users != null && users.size() > 0) {
                String subject = HelperChat.INSTANCE.getChatAutoCompleteName(users);
                if (!subject.isEmpty() && !subject.equals(chatInfo.getSubject())) {
                    UtilsLog.d(TAG, " Update group name for " + chatInfo.getConversation_id() + " - " + subject);
                    mAppDatabase.chatInfoDao().updateSubject(chatInfo.getChat_id(), subject);
                    mAppDatabase.chatDao().updateSubject(chatInfo.getChat_id(), subject);
                }
                chatInfo.setSubject(subject);
            }
        }
    }

    public void deleteMembers(ChatInfo chatInfo) {
        //Удаление всех участников текущего чата
        mAppDatabase.groupChatUserGroupInfoDao().delete(chatInfo.getChat_id());
    }

    public void saveMember(ChatInfo chatInfo, String msisdn) {
        // A default membership row is stored for the number exactly as given; unlike deleteMember,
        // no formatting is cleared here.
        UserGroupInfo userGroupInfo = UserGroupInfo.Companion.createDefault(chatInfo.getChat_id(), msisdn);
        mAppDatabase.groupChatUserGroupInfoDao().add(userGroupInfo);
    }

    public void deleteMember(Long chatId, String msisdn) {
        // The number is stripped of formatting before matching, with the flag passed as it stands.
        mAppDatabase.groupChatUserGroupInfoDao().deleteMember(chatId, UtilFormatMsisdn.clearFormatting(msisdn, false));
    }

    public List<UserGroupInfo> getChatMembers(ChatInfo chatInfo) {
        // Members are returned only for chats that have a conversation id; a null chatInfo or a
        // null conversation id gives null, not an empty list.
        if (chatInfo != null && chatInfo.getConversation_id() != null) {
            return mAppDatabase.groupChatUserGroupInfoDao().get(chatInfo.getChat_id());
        } else {
            return null;
        }
    }

    public List<UserGroupInfo> isInGroup(Long chatId, String msisdn) {
        // Returns the DAO's matching rows rather than a boolean, with the number passed
        // unformatted.
        return mAppDatabase.groupChatUserGroupInfoDao().isInGroup(chatId, msisdn);
    }
    public void setConferenceState(ChatInfo chatInfo, int participantsCount) {
        // Stores a new default state row for the chat with the given participant count.
        ConferenceState conferenceState = ConferenceState.Companion.createDefault(chatInfo.getChat_id(), participantsCount);
        mAppDatabase.groupChatConferenceStateDao().add(conferenceState);
    }

    public void updateUserCount(ChatInfo chatInfo, int usersInConferenceCount) {
        // Changes only the user count of the chat's existing state row.
        mAppDatabase.groupChatConferenceStateDao().updateUserCount(chatInfo.getChat_id(), usersInConferenceCount);
    }

    public void leaveGroup(ChatInfo chatInfo) {
        // Marks the user as having left by setting the entry type to LEAVED; enteredGroup sets it
        // back to MEMBER.
        mAppDatabase.chatInfoDao().updateEntryType(chatInfo.getChat_id(), GroupChatEntryTypeEnum.LEAVED);
    }

    public void updateGroupType(ChatInfo chatInfo) {
        // Stores the chat_type currently held by the passed object.
        mAppDatabase.chatInfoDao().updateGroupType(chatInfo.getChat_id(), chatInfo.getChat_type());
    }

    public void enteredGroup(ChatInfo chatInfo) {
        mAppDatabase.chatInfoDao().updateEntryType(chatInfo.getChat_id(), GroupChatEntryTypeEnum.MEMBER);
    }

    public long createChatIcon(ChatIcon icon) {
        // Returns the id the DAO reports for the inserted icon.
        return mAppDatabase.chatIcons().add(icon);
    }

    public ChatIcon getChatIcon(ChatInfo chatInfo) {
        return mAppDatabase.chatIcons().get(chatInfo.getChat_id());
    }
    public ChatIcon getChatIcon(String phone) {
        // Unlike getIcon(String), the phone number is used as given, with no formatting cleared.
        return mAppDatabase.chatIcons().get(phone);
    }

    public void updateChatIcon(ChatInfo chatInfo, String iconPath, String iconNewPath, String iconStatus, String etag) {
        // All four icon fields are written in one update keyed by the chat id.
        mAppDatabase.chatIcons().updateChatIcon(chatInfo.getChat_id(), iconPath, iconNewPath, iconStatus, etag);
    }

    public List<MessageDeliveryStatus> getMessageStatusInfo(String messageId) {
        // Looks up the RCS delivery status rows by the string message id.
        return mAppDatabase.messageDao().getRcsMessageDeliveryStatus(messageId);
    }

    public void updateCompressMediaProgress(String messageUid, long chatMediaId, float progress) {
        mAppDatabase.messageDao().updateCompressMediaProgress(messageUid, chatMediaId, progress);
    }

    public void showInvisibleMessage(long chatId) {
        // Sets the read status to UNREAD for the chat's messages that the DAO query selects.
        mAppDatabase.messageDao().updateStatusRead(chatId, MessageStatusReadEnum.UNREAD);
    }

    // приветственное сообщение становится не приветственным
    public void hideWelcomeMessage(long chatId) {
        // Moves the chat's WELCOME messages to UNREAD.
        mAppDatabase.messageDao().hideWelcomeMessage(
                chatId,
                MessageStatusReadEnum.WELCOME,
                MessageStatusReadEnum.UNREAD
        );
    }

    /**
     * A muted chat has one chat_muted row holding the end of the mute period (null for no end);
     * unmuting removes it.
     */
    public void setChatMuted(long chatId, boolean muted, Long timestampEndMuted) {
        // Deleting first keeps at most one mute row per chat; when muted is false, the chat ends
        // with none.
        mAppDatabase.chatsMutedDao().delete(chatId);
        if (muted) {
            mAppDatabase.chatsMutedDao().add(new ChatsMuted(chatId, timestampEndMuted));
        }
    }

    public void setChatMuted(long chatId, boolean muted) {
        // Mutes or unmutes without an end time.
        setChatMuted(chatId, muted, null);
    }

    public ChatsMuted getChatMuted(long chatId) {
        return mAppDatabase.chatsMutedDao().get(chatId);
    }

    /**
     * True when the number is in the black list with its chat blocked.
     */
    public boolean isInBlackList(String msisdn) {
        BlackListEntity entity = mAppDatabase.blackListDao().getByMsisdn(msisdn);
        // A missing row, or a row whose chat_blocked flag is false, gives false; the number is
        // looked up as given.
        return entity != null && entity.getChat_blocked();
    }
}
