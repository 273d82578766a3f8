/*
 * Drives a chat screen: it keeps the current chat and anchor message in a LiveData query, which
 * switchMap turns into a paged message list from MessengerRepository. Sending, deleting,
 * read-status and download calls look up the chat's msisdn and the owner's instance id in the
 * repository, then pass the work to ControllerMessenger or ControllerApi. Most repository and
 * network work goes to a background thread through the BaseViewModel helpers, and callbacks come
 * back through runOnUiThread. A shared flag and a 15-second timer limit composing notifications to
 * one per window. Shared preferences hold a JSON list of possibly blocked numbers.
 */
package ru.telvolin.connect.helpers.chats;

import android.net.Uri;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.PagedList;

import com.example.lib_ez_vcard.AndroidCustomFieldScribe;
import com.example.lib_ez_vcard.ContactOperations;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.io.text.VCardReader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import kotlin.Triple;

import ru.tormevex.navigation.ScreenShowMode;
import ru.tormevex.utils.date.UtilDate;
import ru.tormevex.utils.format.UtilFormatLink;
import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.tormevex.utils.io.UtilFile;
import ru.tormevex.utils.task.ITaskComplete;
import ru.tormevex.utils.task.ITaskCompleteEx;
import ru.tormevex.utils.task.ITaskResult;
import ru.tormevex.utils.text.UtilText;
import ru.zenbeno.lib_async.interfaces.ITaskResultEx;
import ru.zenbeno.lib_async.tasks.TasksDisposer;
import ru.zenbeno.lib_async.timer.Timer;
import ru.zenbeno.lib_datatype.json.UtilsJson;
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn;
import ru.zenbeno.lib_utils.logs.UtilsLog;
import ru.zenbeno.lib_utils.meta.UtilsMetaRetriever;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesResponse;
import ru.telvolin.connect.database.ComposingStatusEnum;
import ru.telvolin.connect.database.GroupChatEntryTypeEnum;
import ru.telvolin.connect.database.MessageContentTypeEnum;
import ru.telvolin.connect.database.MessageDirectionEnum;
import ru.telvolin.connect.database.MessageDispatchTypeEnum;
import ru.telvolin.connect.database.MessageDispositionTypeEnum;
import ru.telvolin.connect.database.MessageTypeEnum;
import ru.telvolin.connect.database.RcsDeliveryStatusEnum;
import ru.telvolin.connect.database.entity.Chat;
import ru.telvolin.connect.database.entity.ChatInfo;
import ru.telvolin.connect.database.entity.ChatMedia;
import ru.telvolin.connect.database.entity.Message;
import ru.telvolin.connect.database.entity.MessageDeliveryStatus;
import ru.telvolin.connect.database.entity.User;
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon;
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceInfo;
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceState;
import ru.telvolin.connect.database.entity.group_chat_info.UserGroupInfo;
import ru.telvolin.connect.helpers.HelperHtml;
import ru.telvolin.connect.helpers.HelperMediaContent;
import ru.telvolin.connect.helpers.HelperSmsNotifications;
import ru.telvolin.connect.helpers.HelperSp;
import ru.telvolin.connect.helpers.chats.interfaces.ITaskResultCapability;
import ru.telvolin.connect.helpers.chats.models.chat.HtmlOgTagsModel;
import ru.telvolin.connect.helpers.chats.models.chat.SearchChatMessageModel;
import ru.telvolin.connect.helpers.chats.models.message.TextMessageModel;
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage;
import ru.telvolin.connect.helpers.contacts.ContactManager;
import ru.telvolin.connect.helpers.contacts.DelayHelper;
import ru.telvolin.connect.logic.controllers.ControllerApi;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.logic.controllers.ControllerFileDownloader;
import ru.telvolin.connect.logic.controllers.ControllerMessenger;
import ru.telvolin.connect.logic.livedata.messenger.RcsCapabilitiesLiveData;
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream;
import ru.telvolin.connect.screens.map.entity.PositionOnMap;
import ru.telvolin.connect.screens.sms_chat_detailed.ScreenChatDetailed;
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType;
import ru.telvolin.connect.ui.dialogs.contacts_selector_dialog.OtherChatInfoModel;
import ru.telvolin.connect.utils.AuthProfileUtilKt;
import ru.telvolin.connect.utils.ChatInfoUtilKt;
import ru.telvolin.connect.utils.ChatUtilKt;
import ru.telvolin.connect.utils.FileUtilKt;
import ru.telvolin.connect.viewmodels.BaseViewModel;

/**
 * Depends on the BaseViewModel helpers runOnWorkerThread, runInNewThread, runOnUiThread and
 * isExecutorShutdown. A few methods use HelperChat.INSTANCE.runInNewThread instead.
 */
public class MessagesViewModel extends BaseViewModel {

    private static final String TAG = "MessagesViewModel";

    /**
     * Holds the pending composing timer tasks, and cancelTasks drops them. Only
     * cancelComposingTimer sets it back to null. Every other caller checks for null first, except
     * startComposingTimer, which passes it to Timer as it is.
     */
    private TasksDisposer disposer = null;
    /**
     * Gate for composing notifications. While it is true, the next sendComposingStatus sends at
     * once. It becomes false after a send and stays false until the timer fires or a message is
     * sent.
     */
    private Boolean isCanSendComposing = true;
    /**
     * Progress writes in updateMessageDownloadOrUpload go through this helper with an argument of
     * 100 instead of hitting the repository on every callback.
     */
    private DelayHelper delayHelper;

    /**
     * Key for the paged list. Each new instance posted to mMessageQueryLiveData makes switchMap
     * drop the current list and ask the repository for a new one. initMessage is the anchor passed
     * as the position; replaceView and refreshMessagesData pass null.
     */
    public static class MessageQuery {
        public final long chatId;
        public final ChatInfo chatInfo;
        public final AMessage initMessage;

        public MessageQuery(long chatId, ChatInfo chatInfo, AMessage initMessage) {
            this.chatId = chatId;
            this.initMessage = initMessage;
            this.chatInfo = chatInfo;
        }

        /**
         * Leaves chatInfo null, so the repository builds the list without chat info for this
         * query.
         */
        public MessageQuery(long chatId, AMessage initMessage) {
            this.chatId = chatId;
            this.initMessage = initMessage;
            this.chatInfo = null;
        }
    }

    /**
     * Holds the chat and anchor that are shown now. Per LiveData rules, the setValue callers must
     * run on the main thread, while the postValue callers may run on any thread.
     */
    private final MutableLiveData<MessageQuery> mMessageQueryLiveData = new MutableLiveData<>();
    /**
     * Derived from mMessageQueryLiveData by switchMap. Observers see only the list for the latest
     * query.
     */
    public final LiveData<PagedList<AMessage>> messagesLiveData;
    public final RcsCapabilitiesLiveData rcsCapabilitiesLiveData = new RcsCapabilitiesLiveData();

    private MessengerRepository mRepository;

    /**
     * The last list the UI handed back through setPageList, stored as a raw type. It stays null
     * until setPageList is called, and loadMoredata and isPageListNotEmpty do nothing useful
     * before then.
     */
    private PagedList pagedList;

    public MessagesViewModel() {
        super();
        // On each new query, switchMap stops observing the previous repository LiveData and starts
        // observing the new one.
        messagesLiveData = Transformations.switchMap(mMessageQueryLiveData, input -> loadMessages(input));
        mRepository = MessengerRepository.get();

        // The fields start out null, so the constructor always creates both helpers. Only
        // cancelComposingTimer later nulls disposer.
        if (disposer == null) {
            disposer = new TasksDisposer();
        }

        if (delayHelper == null) {
            delayHelper = new DelayHelper();
        }
    }

    /**
     * Uses setValue, so it must be called on the main thread. The new query replaces the list at
     * once through switchMap.
     */
    public void loadMessages(long chatId, AMessage initMessage) {
        mMessageQueryLiveData.setValue(new MessageQuery(chatId, initMessage));
    }

    public void loadMessages(long chatId, ChatInfo chatInfo, AMessage initMessage) {
        mMessageQueryLiveData.setValue(new MessageQuery(chatId, chatInfo, initMessage));
    }

    /**
     * Only the switchMap in the constructor calls this. It passes the query's three fields
     * straight to the repository.
     */
    private LiveData<PagedList<AMessage>> loadMessages(MessageQuery messageQuery) {
        return mRepository.getPagingMessageListFromPosition(messageQuery.chatId, messageQuery.chatInfo, messageQuery.initMessage);
    }

    /**
     * Stores the list the UI received so that loadMoredata can ask it for more pages.
     */
    public void setPageList(PagedList list) {
        this.pagedList = list;
    }

    /**
     * True only after setPageList has supplied a non-null list with at least one item.
     */
    public boolean isPageListNotEmpty() {
        return pagedList != null && !pagedList.isEmpty();
    }

    /**
     * Replaces the shown list with a fresh one for the current chat, loaded from its start.
     */
    public void replaceView() {
        // Keeps the chat id and chat info but drops the anchor message. Before any query has been
        // set, the value is null and nothing happens.
        MessageQuery query = mMessageQueryLiveData.getValue();
        if (query != null) {
            mMessageQueryLiveData.setValue(new MessageQuery(query.chatId, query.chatInfo, null));
        }
    }

    public void loadMoredata() {
        if (pagedList != null && !pagedList.isEmpty()) {
            // Asks the paged list to load the pages around position 120, or around its last
            // position if it is shorter. It does nothing until setPageList has supplied a
            // non-empty list.
            pagedList.loadAround(Math.min(120, pagedList.size() - 1));
        }
    }

    /**
     * The callback fires on the UI thread only when the repository finds the chat, and it gets no
     * call at all otherwise. contactData is whatever ContactManager finds for the chat's msisdn
     * and may be null when no contact matches.
     */
    public void loadChatData(long chatId, ITaskResult<Pair<Chat, ContactData>> callback) {

        runOnWorkerThread(() -> {

            Chat chat = mRepository.getChat(chatId);

            if (chat != null) {
                ContactData contactData = ContactManager.findByMsisdn(chat.getMsisdn());
                runOnUiThread(() -> {
                    if (callback != null) {
                        callback.result(Pair.create(chat, contactData));
                    }
                });
            }
        });
    }


    /**
     * The sendMessage overloads all end in the nine-argument form. Defaults are RENDER
     * disposition, a null uri, compressedMessageId -1, consent false and isGroupChat false. This
     * one reaches the (disposition, Long) overload through the boxed -1L.
     */
    public void sendMessage(MessageDispatchTypeEnum msgType, ChatDetailedViewType contentType, Long chatId, String message) {
        sendMessage(msgType, contentType, chatId, message, MessageDispositionTypeEnum.RENDER, -1L);
    }

    /**
     * Resolves to the (disposition, Long, boolean) overload, which keeps the consent flag and
     * fills in a null uri.
     */
    public void sendMessage(MessageDispatchTypeEnum msgType, ChatDetailedViewType contentType, Long chatId, String message, boolean explicitConsentChecked) {
        sendMessage(msgType, contentType, chatId, message, MessageDispositionTypeEnum.RENDER, -1L, explicitConsentChecked);
    }

    /**
     * Uses -1 as compressedMessageId, the same default the shorter overloads use.
     */
    public void sendMessage(MessageDispatchTypeEnum msgType, ChatDetailedViewType contentType, Long chatId, String message, MessageDispositionTypeEnum dispositionType) {
        this.sendMessage(msgType, contentType, chatId, message, dispositionType, null, -1L, false);
    }

    public void sendMessage(MessageDispatchTypeEnum msgType, ChatDetailedViewType contentType, Long chatId, String message, MessageDispositionTypeEnum dispositionType, boolean explicitConsentChecked) {
        this.sendMessage(msgType, contentType, chatId, message, dispositionType, null, -1L, explicitConsentChecked);
    }

    public void sendMessage(MessageDispatchTypeEnum msgType, ChatDetailedViewType contentType, Long chatId, String message, MessageDispositionTypeEnum dispositionType, Long compressedMessageId) {
        this.sendMessage(msgType, contentType, chatId, message, dispositionType, null, compressedMessageId, false);
    }

    public void sendMessage(MessageDispatchTypeEnum msgType, ChatDetailedViewType contentType, Long chatId, String message, MessageDispositionTypeEnum dispositionType, Long compressedMessageId, boolean explicitConsentChecked) {
        this.sendMessage(msgType, contentType, chatId, message, dispositionType, null, compressedMessageId, explicitConsentChecked);
    }
    /**
     * Отправка сообщения
     */
    public void sendMessage(MessageDispatchTypeEnum msgType, ChatDetailedViewType contentType, Long chatId, String message, MessageDispositionTypeEnum dispositionType, Uri uri, Long compressedMessageId, boolean explicitConsentChecked) {
        this.sendMessage(msgType, contentType, chatId, message, dispositionType, uri, compressedMessageId, explicitConsentChecked, false);
    }

    /**
     * The body runs through execute: inline when called off the main thread, otherwise on a
     * background thread. The lines after the lambda therefore run either after the send or right
     * after the hand-off.
     */
    public void sendMessage(MessageDispatchTypeEnum msgType, ChatDetailedViewType contentType, Long chatId, String message, MessageDispositionTypeEnum dispositionType, Uri uri, Long compressedMessageId, boolean isExplicitConsent, boolean isGroupChat) {
        execute(() -> {

            // When the text is a link, any ControllerFileDownloader task keyed by the trimmed,
            // http-prefixed form of that link is stopped before sending.
            if (HelperHtml.INSTANCE.isUrl(message)) {
                ControllerFileDownloader.INSTANCE.stopTaskExecuting(UtilFormatLink.addHttpPrefixIfNotExists(message.trim()));
            }

            UtilsLog.d(TAG, "Start sending message with viewType: " + contentType + ", content: " + message);

            String chatMsisdn = mRepository.getChatMsisdn(chatId);
            Chat chat = mRepository.getChat(chatId);

            // With no chat row, the message is dropped after a log line. No callback or error
            // reaches the caller.
            if (chat == null) {
                UtilsLog.d(TAG, "ERROR: Sending message chatId == null: " + contentType + ", content: " + message);
                return;
            }

            // Takes the owner from the chat's owner id. This path has no null check on owner,
            // unlike sendVoiceMessage and the read-status methods.
            User owner = mRepository.getUserById(chat.getOwnerUserId());
            String ourUserID = AuthProfileUtilKt.getOurInstanceId(owner.getMsisdn());
            // The lowercase name of RENDER, which image and video sends pass as their disposition
            // string whatever dispositionType the caller gave.
            String dispositionTypeRender = MessageDispositionTypeEnum.RENDER.toString().toLowerCase(Locale.ROOT);

            // Выбор способа отправки по порядковому номеру типа отображения
            switch (contentType.ordinal()) {
                // Routing depends on the declaration order of ChatDetailedViewType, so reordering
                // its constants changes which sender runs. Example: a view type declared eighth
                // has ordinal 7 and goes to sendImageMessage. Ordinals not listed here, such as 4,
                // 5, 10 and 11, reach default and send nothing.
                case 12:
                case 13:
                    sendFileMessage(ourUserID, message, chatMsisdn, uri);
                    break;
                case 1:
                case 0:
                case 15:
                case 14:
                    sendTextMessage(msgType, ourUserID, message, chatMsisdn, isExplicitConsent, isGroupChat);
                    break;
                case 3:
                case 2:
                    checkFileNameAndSendVoiceMessage(ourUserID, message, chatMsisdn);
                    break;
                case 7:
                case 6:
                    sendImageMessage(ourUserID, message, chatMsisdn, dispositionTypeRender, compressedMessageId);
                    break;
                case 9:
                case 8:
                    sendVideoMessage(ourUserID, message, chatMsisdn, dispositionTypeRender);
                    break;
                default:
                    break;
            }
        });

        // Reopens the composing gate and cancels any pending composing timer, so the next
        // keystroke after a send reports a composing status at once.
        isCanSendComposing = true;
        if (disposer != null) disposer.cancelTasks();
    }

    /**
     * Only looks up an existing chat for our owner user and the msisdn; it never creates one. The
     * callback runs on the UI thread only when that chat exists.
     */
    public void createNewChat(String msisdn, ITaskResult<Long> callback) {
        runOnWorkerThread(() -> {
            String ourMsisdn = ControllerAuth.INSTANCE.getMsisdn();
            long ownerUserId = MessengerRepository.get().getUserId(ourMsisdn);
            Chat chat = mRepository.getChat(ownerUserId, msisdn);

            if (chat == null) {
                return;
            }

            User owner = mRepository.getUserById(chat.getOwnerUserId());
            AuthProfileUtilKt.getOurInstanceId(owner.getMsisdn());

            runOnUiThread(() -> {
                callback.result(chat.getChatId());
            });
        });
    }

    /**
     * Отправка первого сообщения для только что созданного чата
     */
    public void sendMessageForNewChat(MessageDispatchTypeEnum msgType, ChatDetailedViewType contentType, String msisdn, String message) {
        // Runs on a new thread. Navigation to the chat screen is queued right after the sends are
        // dispatched, without waiting for the capability answer.
        runInNewThread(() -> {

            String ourMsisdn = ControllerAuth.INSTANCE.getMsisdn();
            long ownerUserId = MessengerRepository.get().getUserId(ourMsisdn);
            Chat chat = mRepository.getChat(ownerUserId, msisdn);

            if (chat == null) {
                return;
            }

            User owner = mRepository.getUserById(chat.getOwnerUserId());
            String ourUserID = AuthProfileUtilKt.getOurInstanceId(owner.getMsisdn());

            // SMS text is sent at once. RCS text is sent only when the capability answer reports
            // chat support. Any other content type also needs file transfer support. A null answer
            // or an error sends nothing.
            if (contentType.equals(ChatDetailedViewType.OUTCOMING_TEXT)) {
                if (msgType.equals(MessageDispatchTypeEnum.SMS)) {
                    ControllerMessenger.get().sendTextMessage(ourUserID, msisdn, message);
                } else {
                    sendCapabilitiesRequest(chat.getChatId(), new ITaskResultEx<ApiDataMessagingMsrpCapabilitiesResponse>() {
                        @Override
                        public void result(@Nullable ApiDataMessagingMsrpCapabilitiesResponse question) {
                            if (question != null) {
                                if (question.getChat()) {
                                    MessagesViewModel.this.sendMessage(msgType, contentType, chat.getChatId(), message, MessageDispositionTypeEnum.RENDER);
                                }
                            }
                        }

                        @Override
                        public void error(@Nullable String errorMsg, @Nullable String errorKey) {
                        }
                    });
                }
            } else {
                sendCapabilitiesRequest(chat.getChatId(), new ITaskResultEx<ApiDataMessagingMsrpCapabilitiesResponse>() {
                    @Override
                    public void result(@Nullable ApiDataMessagingMsrpCapabilitiesResponse question) {
                        if (question != null) {
                            if (question.getChat() && question.getFt()) {
                                MessagesViewModel.this.sendMessage(msgType, contentType, chat.getChatId(), message, MessageDispositionTypeEnum.RENDER);
                            }
                        }
                    }

                    @Override
                    public void error(@Nullable String errorMsg, @Nullable String errorKey) {
                    }
                });
            }

            runOnUiThread(() -> {
                NavigationChatDesignPicker.showScreen(ScreenChatDetailed.Companion.create(chat.getChatId()),
                        ScreenChatDetailedStream.Companion.create(chat.getChatId()),
                        ScreenShowMode.REPLACE
                );
            });
        });
    }

    /**
     * Отправка первого сообщения для только что созданного чата
     */
    public void sendMessagesForNewChat(String msisdn, List<AMessage> messageList) {

        // Does nothing, not even navigation, when the list is null or empty.
        runInNewThread(() -> {

            if (messageList != null && !messageList.isEmpty()) {

                String ourMsisdn = ControllerAuth.INSTANCE.getMsisdn();
                long ownerUserId = MessengerRepository.get().getUserId(ourMsisdn);
                Chat chat = mRepository.getChat(ownerUserId, msisdn);

                // Uses RCS only when RCS is enabled and the capability answer reports chat
                // support. A negative or null answer, an error, or RCS turned off all fall back to
                // SMS. forwardMessages then sends only the text items.
                if (ControllerAuth.INSTANCE.isRcsEnable()) {

                    sendCapabilitiesRequest(chat.getChatId(), new ITaskResultEx<ApiDataMessagingMsrpCapabilitiesResponse>() {
                        @Override
                        public void result(@Nullable ApiDataMessagingMsrpCapabilitiesResponse question) {
                            if (question != null && question.getChat()) {
                                MessagesViewModel.this.forwardMessages(msisdn, messageList, MessageDispatchTypeEnum.RCS, null);
                            } else {
                                MessagesViewModel.this.forwardMessages(msisdn, messageList, MessageDispatchTypeEnum.SMS, null);
                            }
                        }

                        @Override
                        public void error(@Nullable String errorMsg, @Nullable String errorKey) {
                            MessagesViewModel.this.forwardMessages(msisdn, messageList, MessageDispatchTypeEnum.SMS, null);
                        }
                    });
                } else {
                    MessagesViewModel.this.forwardMessages(msisdn, messageList, MessageDispatchTypeEnum.SMS, null);
                }

                runOnUiThread(() -> {
                    NavigationChatDesignPicker.showScreen(ScreenChatDetailed.Companion.create(chat.getChatId()),
                            ScreenChatDetailedStream.Companion.create(chat.getChatId()),
                            ScreenShowMode.REPLACE
                    );
                });
            }
        });
    }

    /**
     * If the owner is missing, a null id goes to ControllerAuth.getInstance. If the chat is
     * missing, nothing is sent.
     */
    public void sendVoiceMessage(long chatId, String filePath) {

        runInNewThread(() -> {
            String chatMsisdn = mRepository.getChatMsisdn(chatId);
            Chat chat = mRepository.getChat(chatId);
            if (chat == null) {
                return;
            }

            User owner = mRepository.getUserById(chat.getOwnerUserId());
            String ourUserID = owner == null ? null : AuthProfileUtilKt.getOurInstanceId(owner.getMsisdn());

            ControllerMessenger.get().sendVoiceMessage(ControllerAuth.INSTANCE.getInstance(ourUserID), chatMsisdn, filePath);
        });
    }

    /**
     * Unlike sendVoiceMessage, the send happens inside the UI-thread block after navigation, and
     * it uses getInstance() with no user id.
     */
    public void sendVoiceMessageForNewChat(String msisdn, String filePath) {
        runInNewThread(() -> {

            String ourMsisdn = ControllerAuth.INSTANCE.getMsisdn();
            long ownerUserId = MessengerRepository.get().getUserId(ourMsisdn);
            Chat chat = mRepository.getChat(ownerUserId, msisdn);

            runOnUiThread(() -> {
                NavigationChatDesignPicker.showScreen(ScreenChatDetailed.Companion.create(chat.getChatId()),
                        ScreenChatDetailedStream.Companion.create(chat.getChatId()),
                        ScreenShowMode.REPLACE
                );
                ControllerMessenger.get().sendVoiceMessage(ControllerAuth.INSTANCE.getInstance(), msisdn, filePath);
            });
        });
    }

    /**
     * Отмена отправки сообщения
     */
    public void cancelSendingMessage(AMessage message) {

        // Stops the file-downloader tasks keyed by the local content path and, if there is one,
        // the remote URL. Only then does it ask the messenger to cancel the send on a new thread.
        ControllerFileDownloader.INSTANCE.stopTaskExecuting(message.getContent());

        if (message.getMainContentUrl() != null) {
            ControllerFileDownloader.INSTANCE.stopTaskExecuting(message.getMainContentUrl());
        }

        runInNewThread(() -> ControllerMessenger.get().cancelSendingMessage(message.getMessageId()));
    }

    /**
     * Удаление сообщения
     */
    public void removeMessage(Long messageId) {
        removeMessage(messageId, true);
    }

    /**
     * The content file is deleted before the row, both on the same background thread, so the row
     * is still readable when the file is resolved.
     */
    public void removeMessage(Long messageId, boolean removeFile) {
        runInNewThread(() -> {
            AMessage message = getMessageByMessageId(messageId);
            if (removeFile) {
                ChatUtilKt.deleteMessageContentFromStorage(message);
            }
            mRepository.deleteMessage(messageId);
        });
    }

    public AMessage getMessageByMessageId(Long messageId) {
        return mRepository.getMessageByMessageId(messageId);
    }

    /**
     * Удаление всех голосовых сообщений чата, файлов нет
     */
    public void removeChatVoiceMessagesByUnusedContent(long chatId) {
        removeChatVoiceMessagesByUnusedContent(null, chatId);
    }

    /**
     * First deletes the given message, with its file, when an id is passed and the message exists.
     * Then it scans the whole chat and drops outgoing audio rows that no longer have anything to
     * play.
     */
    public void removeChatVoiceMessagesByUnusedContent(Long messageId, long chatId) {
        runInNewThread(() -> {

            if (messageId != null) {
                AMessage message = getMessageByMessageId(messageId);
                if (message != null) {
                    ChatUtilKt.deleteMessageContentFromStorage(message);
                    mRepository.deleteMessage(messageId);
                }
            }

            List<Message> messageList = mRepository.getChatMessages(chatId);
            for (Message message : messageList) {

                // Deletes a row only when three things hold: it is outgoing audio, its local file
                // is gone, and its remote URL is blank. Example: an outgoing audio row whose local
                // file was removed and whose main content URL is empty is deleted; with a URL set,
                // it is kept.
                if (message.getDirection().equals(MessageDirectionEnum.OUTGOING)
                        && FileUtilKt.getFileContentType(message.getMimeType()).equals(MessageContentTypeEnum.AUDIO.toString().toLowerCase(Locale.ROOT))) {
                    String localUrl = message.getContent();
                    if (localUrl != null) {
                        File file = new File(localUrl);

                        if (!file.exists() && UtilText.isBlank(message.getMainContentUrl())) {
                            mRepository.deleteMessage(message.getMessageId());
                        }
                    }
                }
            }
        });
    }

    /**
     * Удаление сообщений чата
     */
    public void removeMessages(List<AMessage> messageList) {

        // Ids are gathered on the calling thread before the hand-off, so later changes to the
        // caller's list do not affect the deletion. Content files are not removed here, unlike
        // removeChatMessages.
        List<Long> messageIds = new LinkedList<>();

        for (AMessage message : messageList) {
            messageIds.add(message.getMessageId());
        }

        runInNewThread(() -> {
            mRepository.deleteMessages(messageIds);
        });
    }

    /**
     * Удаление всех сообщений чата
     */
    public void removeChatMessages(long chatId) {
        // Deletes every message's stored content first, then all rows for the chat, in that order
        // on one background thread.
        runInNewThread(() -> {

            List<Message> messageList = mRepository.getChatMessages(chatId);

            for (Message message : messageList) {
                ChatUtilKt.deleteMessageContentFromStorage(message);
            }

            mRepository.deleteAllMessages(chatId);
        });
    }


    /**
     * Пометка чата, как прочитанный
     */
    public void setChatIncomingMessagesAsRead(long chatId, ITaskComplete callback) {

        // Reports read status for incoming RCS messages to the network, clears the chat's
        // notifications, and then marks rows read locally according to the chat's group entry
        // type.
        runInNewThread(() -> {

            String chatMsisdn = mRepository.getChatMsisdn(chatId);

            Chat chat = mRepository.getChat(chatId);

            User owner = mRepository.getUserById(chat.getOwnerUserId());
            String ourUserID = owner == null ? null : AuthProfileUtilKt.getOurInstanceId(owner.getMsisdn());

            // cID carries the chat info's conversation id only when it is non-empty. Chats without
            // chat info or with an empty id send null.
            String cID = null;
            ChatInfo currentChatInfo = getChatInfo(chatId);
            if (currentChatInfo != null) {
                if (!currentChatInfo.getConversation_id().isEmpty()) {
                    cID = currentChatInfo.getConversation_id();
                }
            }
            List<Message> unreadMessages = mRepository.getChatIncomingUnreadMessages(chatId);
            UtilsLog.d(TAG, "Outgoing RCS Incoming unreadMessages message for  " + chatId + " is " + unreadMessages.size());
            if (unreadMessages != null && !unreadMessages.isEmpty()) {

                for (Message item : unreadMessages) {
                    // NOTIFY_BECAME_RCS_CAPABLE notices get no network status. A DELIVERED message
                    // gets DISPLAYED. A message in any other state except DISPLAYED gets DELIVERED
                    // then DISPLAYED. An already DISPLAYED message gets nothing.
                    if (item.getDispatchType().equals(MessageDispatchTypeEnum.RCS)
                            && item.getType() != MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE) {
                        if (item.getDeliveryStatus().equals(RcsDeliveryStatusEnum.DELIVERED)) {
                            ControllerMessenger.get().sendRCSMessageStatus(ControllerAuth.INSTANCE.getInstance(ourUserID),
                                    owner.getMsisdn(),
                                    chatMsisdn,
                                    item.getUid(),
                                    chatId,
                                    cID,
                                    RcsDeliveryStatusEnum.DISPLAYED);
                        } else if (!item.getDeliveryStatus().equals(RcsDeliveryStatusEnum.DISPLAYED)) {
                            ControllerMessenger.get().sendRCSMessageStatus(ControllerAuth.INSTANCE.getInstance(ourUserID),
                                    owner.getMsisdn(),
                                    chatMsisdn,
                                    item.getUid(),
                                    chatId,
                                    cID,
                                    RcsDeliveryStatusEnum.DELIVERED);
                            ControllerMessenger.get().sendRCSMessageStatus(ControllerAuth.INSTANCE.getInstance(ourUserID),
                                    owner.getMsisdn(),
                                    chatMsisdn,
                                    item.getUid(),
                                    chatId,
                                    cID,
                                    RcsDeliveryStatusEnum.DISPLAYED);
                        }
                    }
                }
            }

            HelperSmsNotifications.INSTANCE.cancelChatNotifications(chatId);

            // Chats with no chat info or an empty conversation id, and MEMBER entries of a
            // conversation, have all incoming rows marked read. Other entry types with a
            // conversation id have only the NOTIFY_BECAME_RCS_CAPABLE notices marked read, so
            // their other messages stay unread locally.
            if (currentChatInfo != null) {
                if (!currentChatInfo.getConversation_id().isEmpty()) {
                    if (currentChatInfo.getEntry_type() == GroupChatEntryTypeEnum.MEMBER) {
                        UtilsLog.d(TAG, " RCS message setChatIncomingMessagesAsRead(chatInfo) for chat " + chatId);
                        mRepository.setChatIncomingMessagesAsRead(chatId);
                    } else {
                        for (Message message : unreadMessages) {
                            if (message.getType() == MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE) {
                                mRepository.setIncomingMessageAsRead(message.getUid(), chatId);
                                UtilsLog.d(TAG, " RCS message " + message.getUid() + " set status read by fiend NOTIFY_BECAME_RCS_CAPABLE for chat " + chatId);
                            }
                        }
                    }
                } else {
                    UtilsLog.d(TAG, " RCS message setChatIncomingMessagesAsRead for chat " + chatId);
                    mRepository.setChatIncomingMessagesAsRead(chatId);
                }
            } else {
                UtilsLog.d(TAG, " RCS message setChatIncomingMessagesAsRead for chat " + chatId);
                mRepository.setChatIncomingMessagesAsRead(chatId);
            }

            // The callback, if given, runs on the UI thread after the local update has been
            // issued.
            runOnUiThread(() -> {
                if (callback != null) callback.complete();
            });
        });
    }

    public void setChatIncomingMessagesAsUnRead(long chatId, ITaskComplete callback) {

        // HelperChat's runInNewThread takes a lambda that returns a value, hence the return null
        // at the end. It sends PROCESSED for every read incoming RCS message, then marks the
        // chat's incoming rows unread.
        HelperChat.INSTANCE.runInNewThread(() -> {
            String chatMsisdn = mRepository.getChatMsisdn(chatId);
            Chat chat = mRepository.getChat(chatId);
            User owner = mRepository.getUserById(chat.getOwnerUserId());
            String ourUserID = owner == null ? null : AuthProfileUtilKt.getOurInstanceId(owner.getMsisdn());

            String cID = null;
            ChatInfo currentChatInfo = getChatInfo(chatId);

            if (currentChatInfo != null) {
                if (!currentChatInfo.getConversation_id().isEmpty()) {
                    cID = currentChatInfo.getConversation_id();
                }
            }

            List<Message> readMessages = mRepository.getChatIncomingReadMessages(chatId);
            if (readMessages != null && !readMessages.isEmpty()) {

                for (Message item : readMessages) {
                    if (item.getDispatchType().equals(MessageDispatchTypeEnum.RCS)) {
                        ControllerMessenger.get().sendRCSMessageStatus(ControllerAuth.INSTANCE.getInstance(ourUserID),
                                owner.getMsisdn(),
                                chatMsisdn,
                                item.getUid(),
                                chatId,
                                cID,
                                RcsDeliveryStatusEnum.PROCESSED);
                    }
                }
            }

            mRepository.setChatIncomingMessagesAsUnRead(chatId);

            runOnUiThread(() -> {
                if (callback != null) callback.complete();
            });

            return null;
        });
    }

    /**
     * Получение первого непрочитанного сообщения чата
     */
    public void getFirstChatUnreadIncomingMessage(long chatId, ITaskResult<Message> callback) {

        // The callback receives null when the repository finds no unread incoming message.
        runInNewThread(() -> {
            Message msg = mRepository.getFirstChatUnreadIncomingMessage(chatId);

            runOnUiThread(() -> {
                if (callback != null) callback.result(msg);
            });
        });
    }

    /**
     * Unlike setChatIncomingMessagesAsRead, this does not filter by dispatch type and passes the
     * instance id string rather than a ControllerAuth instance. Each unread message gets
     * DISPLAYED, preceded by DELIVERED unless it is already DELIVERED. With no owner, nothing is
     * sent or marked.
     */
    public void markUnreadMessagesAsRead(Long chatId) {
        runOnWorkerThread(() -> {
            String chatMsisdn = mRepository.getChatMsisdn(chatId);
            Chat chat = mRepository.getChat(chatId);
            User owner = mRepository.getUserById(chat.getOwnerUserId());
            ChatInfo currentChatInfo = getChatInfo(chatId);
            String cID = null;
            if (currentChatInfo != null) {
                if (!currentChatInfo.getConversation_id().isEmpty()) {
                    cID = currentChatInfo.getConversation_id();
                }
            }

            if (owner != null) {
                String ourUserID = AuthProfileUtilKt.getOurInstanceId(owner.getMsisdn());
                List<Message> unreadMessages = mRepository.getChatIncomingUnreadMessages(chatId);
                UtilsLog.d(TAG, "Outgoing RCS unreadMessages message for  " + chatId.toString() + " is " + unreadMessages.size());
                for (Message item : unreadMessages) {
                    if (!item.getDeliveryStatus().equals(RcsDeliveryStatusEnum.DELIVERED)) {
                        ControllerMessenger.get().sendRCSMessageStatus(ourUserID,
                                owner.getMsisdn(),
                                chatMsisdn,
                                item.getUid(),
                                chatId,
                                cID,
                                RcsDeliveryStatusEnum.DELIVERED);
                    }
                    ControllerMessenger.get().sendRCSMessageStatus(ourUserID,
                            owner.getMsisdn(),
                            chatMsisdn,
                            item.getUid(),
                            chatId,
                            cID,
                            RcsDeliveryStatusEnum.DISPLAYED);
                }

                mRepository.setChatIncomingMessagesAsRead(chatId);
            } else {
                UtilsLog.d(TAG, "Outgoing RCS ourUser is null for  " + chatMsisdn);
            }

        });
    }

    /**
     * Переотправка сообщений в другой чат
     */
    public void forwardMessages(String msisdn, List<AMessage> messages, MessageDispatchTypeEnum dispatchType, ITaskResult<Long> callback) {
        // Makes sure a chat for the msisdn exists, then sends only TextMessageModel items through
        // the RENDER sendMessage overload, with the dispatch type given. Other message kinds are
        // skipped without notice. The callback gets the chat id on the UI thread once all sends
        // have been issued.
        runInNewThread(() -> {
            createChatIfNotExist(msisdn, chatId -> {
                for (AMessage msg : messages) {
                    if (msg instanceof TextMessageModel) {
                        sendMessage(dispatchType, msg.getViewType(), chatId, msg.getContent(), MessageDispositionTypeEnum.RENDER);
                    }
                }

                runOnUiThread(() -> {
                    if (callback != null) {
                        callback.result(chatId);
                    }
                });
            });
        });
    }

    /**
     * Получение списка сообщений, содержащий поисковой запрос
     */
    @Deprecated
    public void filterChatsMessage(long chatId, ChatInfo chatInfo, String msisdn, Date date) {

        // An anchor built from the filter is used only when a non-empty msisdn or a date is given;
        // otherwise the list starts without one. postValue is needed because this runs off the
        // main thread.
        HelperChat.INSTANCE.runInNewThread(() -> {

            SearchChatMessageModel initMessage = null;

            if ((msisdn != null && msisdn.length() > 0) || date != null) {
                initMessage = new SearchChatMessageModel(SearchChatMessageModel.createFakeMessage(chatId, msisdn, date));
            }

            mMessageQueryLiveData.postValue(new MessageQuery(chatId, chatInfo, initMessage));

            return null;
        });
    }

    /**
     * Создание чата, если он еще не создан
     */
    public void createChatIfNotExist(String msisdn, ITaskResult<Long> callback) {
        // For a new chat, the id is the one addChat returns. The callback always runs on the UI
        // thread, which createChatIfNotExist callers such as forwardMessages rely on.
        runInNewThread(() -> {
            String ourMsisdn = ControllerAuth.INSTANCE.getMsisdn();
            long ownerUserId = mRepository.getUserId(ourMsisdn);
            Chat chat = mRepository.getChat(ownerUserId, msisdn);
            long chatId;

            if (chat == null) {
                chat = Chat.Companion.createDefaultChat(ownerUserId, msisdn, System.currentTimeMillis());
                chatId = mRepository.addChat(chat);
            } else {
                chatId = chat.getChatId();
            }

            runOnUiThread(() -> {
                callback.result(chatId);
            });
        });
    }

    /**
     * Отправка собеседнику статуса набора сообщения
     */
    public void sendComposingStatus(Long chatId, ComposingStatusEnum from, ComposingStatusEnum to) {

        // While the gate is closed, no status is sent; the pending timer is cancelled and
        // restarted, so the 15 seconds count from the latest keystroke. Example: keys at 0 s, 5 s
        // and 10 s send one status at 0 s, and the timer fires at 25 s.
        if (!isCanSendComposing) {
            if (disposer != null) disposer.cancelTasks();
            startComposingTimer(chatId);
            return;
        }

        runOnWorkerThread(() -> {

            String chatMsisdn = mRepository.getChatMsisdn(chatId);
            Chat chat = mRepository.getChat(chatId);
            User owner = mRepository.getUserById(chat.getOwnerUserId());
            String ourUserID = null;
            if (owner != null) {
                ourUserID = AuthProfileUtilKt.getOurInstanceId(owner.getMsisdn());
            }

            // ControllerMessenger takes the target status before the previous one, the reverse of
            // this method's parameters.
            ControllerMessenger.get().sendMessageComposingStatus(ControllerAuth.INSTANCE.getInstance(ourUserID), chatMsisdn, to, from);
        });

        // The timer starts and the gate closes on the calling thread, before the background send
        // has run.
        startComposingTimer(chatId);
        isCanSendComposing = false;
    }

    private void startComposingTimer(Long chatId) {
        // When the timer fires, it reopens the gate and sends a status with from IDLE and to TEXT.
        // That nested call starts a new timer and closes the gate again, so the next two lines
        // reopen the gate and cancel the new timer.
        Timer.setWaitTimer(15_000, disposer, () -> {
            isCanSendComposing = true;
            sendComposingStatus(chatId, ComposingStatusEnum.IDLE, ComposingStatusEnum.TEXT);
            isCanSendComposing = true;
            if (disposer != null) disposer.cancelTasks();
        });
    }

    /**
     * After this, disposer stays null. The send methods skip their cancel, and startComposingTimer
     * hands a null disposer to Timer.
     */
    public void cancelComposingTimer() {
        if (disposer != null) {
            disposer.cancelTasks();
            disposer = null;
        }
    }

    /**
     * The answer arrives through ControllerMessenger. When the owner user is missing, the callback
     * is never called.
     */
    public void sendCapabilitiesRequest(Long chatId, ITaskResultEx<ApiDataMessagingMsrpCapabilitiesResponse> callback) {

        runOnWorkerThread(() -> {

            String chatMsisdn = mRepository.getChatMsisdn(chatId);
            Chat chat = mRepository.getChat(chatId);
            User owner = mRepository.getUserById(chat.getOwnerUserId());

            if (owner != null) {
                String ourUserMsisdn = owner.getMsisdn();
                String ourUserID = AuthProfileUtilKt.getOurInstanceId(ourUserMsisdn);
                ControllerMessenger.get().sendRCSCapabilitiesRequest(ControllerAuth.INSTANCE.getInstance(ourUserID), ourUserMsisdn, chatMsisdn, callback);
            }
        });
    }

    /**
     * Same as the two-argument form, but the caller supplies requestId and it is passed on to the
     * capability request.
     */
    public void sendCapabilitiesRequest(Long chatId, long requestId, ITaskResultEx<ApiDataMessagingMsrpCapabilitiesResponse> callback) {

        runOnWorkerThread(() -> {

            String chatMsisdn = mRepository.getChatMsisdn(chatId);
            Chat chat = mRepository.getChat(chatId);
            User owner = mRepository.getUserById(chat.getOwnerUserId());

            if (owner != null) {
                String ourUserMsisdn = owner.getMsisdn();
                String ourUserID = AuthProfileUtilKt.getOurInstanceId(ourUserMsisdn);
                ControllerMessenger.get().sendRCSCapabilitiesRequest(ControllerAuth.INSTANCE.getInstance(ourUserID), ourUserMsisdn, chatMsisdn, requestId, callback);
            }
        });
    }

    /**
     * Has five outcomes. RCS off gives notCapableByDefault. A missing msisdn gives no callback at
     * all. A missing chat gives error("", ""), called directly on the worker thread. A group,
     * mailing list or bot chat gives capableByDefault. Otherwise, a known owner gives the triple
     * and an unknown one gives an error on the UI thread.
     */
    public void getCapabilityParams(Long chatId, @NonNull ITaskResultCapability<Triple<String, String, String>> callback) {

        runOnWorkerThread(() -> {

            if (!ControllerAuth.INSTANCE.isRcsEnable()) {
                runOnUiThread(callback::notCapableByDefault);
                return;
            }

            String chatMsisdn = mRepository.getChatMsisdn(chatId);

            if (chatMsisdn == null) {
                return;
            }

            Chat chat = mRepository.getChat(chatId);

            if (chat == null) {
                callback.error("", "");
                return;
            }

            ChatInfo chatInfo = getChatInfo(chatId);
            // The parentheses make this (chat info present and group or mailing) or (bot chat). At
            // this point chat is already known to be non-null.
            if (chatInfo != null && (ChatInfoUtilKt.isGroupChat(chatInfo) ||
                    ChatInfoUtilKt.isGroupMailing(chatInfo)) || (chat != null && chat.is_bot_messaging())) {
                // Для группового чата, mailing-list и бота capabilities не проверяем, выставляем признак capable = true.
                runOnUiThread(callback::capableByDefault);
                return;
            }

            User owner = mRepository.getUserById(chat.getOwnerUserId());

            if (owner != null) {
                String ourUserMsisdn = owner.getMsisdn();
                String ourUserID = AuthProfileUtilKt.getOurInstanceId(ourUserMsisdn);
                String contactMsisdn = UtilsFormatMsisdn.INSTANCE.replaceStartCodeNumberDigit(chatMsisdn);
                // The triple holds our instance id, our msisdn and the contact msisdn with its
                // leading code digit rewritten by replaceStartCodeNumberDigit.
                runOnUiThread(() -> callback.result(new Triple<>(ourUserID, ourUserMsisdn, contactMsisdn)));
            } else {
                runOnUiThread(() -> callback.error("", ""));
            }
        });
    }

    /**
     * The getters from here to getChatMembers call the repository synchronously on the calling
     * thread.
     */
    public ChatInfo getChatInfo(long chatId) {
        return mRepository.getChatInfo(chatId);
    }

    public ChatIcon getChatIcon(String msisdn) {
        return mRepository.getChatIcon(msisdn);
    }

    public Chat getChat(long chatId) {
        return mRepository.getChat(chatId);
    }

    public List<OtherChatInfoModel> getUserChatsStateInfo(long chatId) {
        return mRepository.getUserChatsStateInfo(chatId);
    }

    public ConferenceInfo getChatConferenceInfo(Long chatId) {
        return mRepository.getChatConferenceInfo(chatId);
    }

    public ConferenceState getChatConferenceStateInfo(Long chatId) {
        return mRepository.getChatConferenceStateInfo(chatId);
    }

    public List<UserGroupInfo> getChatMembers(ChatInfo chatInfo) {
        return mRepository.getChatMembers(chatInfo);
    }


    /**
     * Отправка СМС или MSRP/RCS сообщения
     */
    private void sendTextMessage(MessageDispatchTypeEnum msgType, String ourUserID, String content, String chatMsisdn, boolean explicitConsentChecked, boolean isGroupChat) {

        // SMS is used only for one-to-one chats. A group chat always goes out as RCS text even
        // when SMS was requested.
        if (msgType.equals(MessageDispatchTypeEnum.SMS) && !isGroupChat) {
            ControllerMessenger.get().sendTextMessage(ourUserID, chatMsisdn, content);
        } else {
            ControllerMessenger.get().sendRCSTextMessage(ourUserID, chatMsisdn, content, explicitConsentChecked, isGroupChat);
        }
    }

    /**
     * Отправка голосового сообщения
     */
    private void sendVoiceMessage(String ourUserID, String content, String chatMsisdn) {

        // A missing duration becomes "0", which is later parsed as the voice message length.
        String playingLength = UtilsMetaRetriever.INSTANCE.getPlayingLength(content);

        if (playingLength == null) {
            playingLength = "0";
        }

        // Falls back to a second MIME lookup through a file Uri when the path-based lookup gives
        // nothing.
        String mimeType = FileUtilKt.getFileMimeType(content);
        if (mimeType == null || mimeType.isEmpty()) {
            mimeType = FileUtilKt.getFileMimeTypeV2(Uri.fromFile(new File(content)));
        }

        // Playable audio is sent as a voice message. fileName is passed only when the MIME type's
        // extension does not contain "amr", which the code calls needTranscode; otherwise it stays
        // null. Unplayable or unknown types go out as a plain file with their byte size.
        if (mimeType != null && ChatUtilKt.isAudioSupportsPlayback(mimeType)) {
            String fileName = null;
            Boolean needTranscode = !FileUtilKt.getFileExtension(mimeType).contains("amr");

            if (needTranscode) {
                fileName = new File(content).getName();
            }

            ControllerMessenger.get().sendVoiceMessage(ourUserID, chatMsisdn, content, Long.parseLong(playingLength), fileName);
        } else {
            String fileSize = String.valueOf(new File(content).length());
            ControllerMessenger.get().sendFileMessage(ourUserID, chatMsisdn, content, mimeType, fileSize);
        }
    }

    /**
     * Копирование голосового файла с новым именем перед отправкой
     */
    private void checkFileNameAndSendVoiceMessage(String ourUserID, String content, String chatMsisdn) {

        // An existing file is sent under a new audio name when the copy works. A missing file, or
        // a failed copy, sends the original path.
        File file = new File(content);

        if (file.exists()) {
            File newFile = FileUtilKt.copyMediaFileWithNewName(file, "audio");
            // copySync reports a failed copy (IOException) as false.
            sendVoiceMessage(ourUserID, UtilFile.copySync(file, newFile) ? newFile.getAbsolutePath() : content, chatMsisdn);
        } else {
            sendVoiceMessage(ourUserID, content, chatMsisdn);
        }
    }

    /**
     * Отправка изображения
     */
    private void sendImageMessage(String ourUserID, String content, String chatMsisdn, String dispositionType, Long compressedMessageId) {

        // With no MIME type the image is dropped silently; with a missing file, after an error
        // log. Otherwise the file is copied into the media folder if needed, and a 248 by 136
        // thumbnail is written before sending.
        String contentMimeType = FileUtilKt.getFileMimeType(content);

        if (contentMimeType != null) {

            if (!new File(content).exists()) {
                UtilsLog.e(TAG, "ERROR sendImageMessage, file not exists.");
                return;
            }

            String localUrl = copyImageToExternalStorageIfNeeded(content);
            String fileSize = String.valueOf(new File(localUrl).length());

            String thumbnailUrl = FileUtilKt.writeThumbnailToDiskSync(localUrl, 248, 136);

            ControllerMessenger.get().sendImageMessage(ourUserID, chatMsisdn, localUrl, contentMimeType, thumbnailUrl, fileSize, dispositionType, compressedMessageId);
        }
    }

    /**
     * Returns the original path unless the file is outside the app media folder and the copy
     * succeeds. Exceptions are printed and also fall back to the original path.
     */
    private String copyImageToExternalStorageIfNeeded(String content) {

        String localUrl = content;

        if (!HelperMediaContent.INSTANCE.isFileInConnectMediaDirr(content)) {

            try {
                File file = FileUtilKt.copyMediaFileWithNewName(new File(content), "image");
                File newFile = file;
                // content is reused to hold the new path. localUrl switches to it only after
                // copySync reports success.
                content = file.getAbsolutePath();
                boolean copied = UtilFile.copySync(new File(localUrl), newFile);
                UtilsLog.d(TAG, "Image NOT in a external storage, copying to " + file + " " + " was successful: " + copied);
                if (copied) {
                    localUrl = content;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return localUrl;
    }

    /**
     * Отправка видео
     */
    private void sendVideoMessage(String ourUserID, String url, String chatMsisdn, String dispositionType) {

        // Only files whose MIME type maps to the video content type are sent. If no thumbnail can
        // be extracted, nothing is sent. The duration is passed as it is, even when null.
        String playingLength = UtilsMetaRetriever.INSTANCE.getPlayingLength(url);
        String contentMimeType = FileUtilKt.getFileMimeType(url);

        if (contentMimeType != null && FileUtilKt.getFileContentType(contentMimeType).equals(MessageContentTypeEnum.VIDEO.toString().toLowerCase(Locale.ROOT))) {

            String thumbnail = FileUtilKt.extractThumbnailFromVideo(url, -1, -1);

            if (thumbnail == null) {
                return;
            }

            UtilsLog.d(TAG, "sendVideoMessage thumb create success: " + thumbnail);

            String fileSize = String.valueOf(new File(url).length());
            thumbnail = FileUtilKt.writeThumbnailToDiskSync(thumbnail, 248, 136);

            ControllerMessenger.get().sendVideoMessage(ourUserID, chatMsisdn, url, contentMimeType, thumbnail, fileSize, dispositionType, playingLength);
        }
    }

    /**
     * Отправка файла
     */
    private void sendFileMessage(String ourUserID, String content, String chatMsisdn, Uri uri) {

        // The MIME type from the Uri has priority. The path is used only when the Uri gives none,
        // for example when uri is null on the text-style overloads.
        String contentMimeType = UtilFile.getFileMimeTypeFromUri(uri);
        if (contentMimeType == null) {
            contentMimeType = FileUtilKt.getFileMimeType(content);
        }

        String fileSize = String.valueOf(new File(content).length());

        UtilsLog.d(TAG, "sendFileMessage: " + content + ", mime: " + contentMimeType);
        ControllerMessenger.get().sendFileMessage(ourUserID, chatMsisdn, content, contentMimeType, fileSize);
    }

    /**
     * Отправка гео сообщения
     */
    public void sendGeoMessage(Long chatId, PositionOnMap position, String url, boolean explicitConsentChecked) {

        runInNewThread(() -> {

            String chatMsisdn = mRepository.getChatMsisdn(chatId);
            Chat chat = mRepository.getChat(chatId);

            if (chat == null) {
                return;
            }

            User owner = mRepository.getUserById(chat.getOwnerUserId());

            String ourUserID = AuthProfileUtilKt.getOurInstanceId(owner.getMsisdn());


            // The expiry is sent as a millisecond string, one hour ahead. Example: a current time
            // of 1,000,000 gives "4600000".
            String geoMessageExpireDate = String.valueOf(System.currentTimeMillis() + (3600 * 1000)); // через 1 час
            ControllerMessenger.get().sendGeoMessage(ourUserID, chatMsisdn, url, position, geoMessageExpireDate, explicitConsentChecked);
        });

        isCanSendComposing = true;
        if (disposer != null) disposer.cancelTasks();
    }

    /**
     * Отправка незагруженного медиа сообщения
     */
    public void sendUnloadedMessage(Long chatId, String content, ChatDetailedViewType contentType, MessageDispositionTypeEnum dispositionType, String mime, String mainContentUrl, Long longMessageId, String longMessageQuestId, String longMessageAddressId, long longMessageCannedId) {

        // Runs through execute, so a call from a background thread sends synchronously. A missing
        // chat drops the message without a callback.
        execute(() -> {

            String chatMsisdn = mRepository.getChatMsisdn(chatId);
            Chat chat = mRepository.getChat(chatId);

            if (chat == null) {
                return;
            }

            User owner = mRepository.getUserById(chat.getOwnerUserId());

            String ourUserID = AuthProfileUtilKt.getOurInstanceId(owner.getMsisdn());

            MessageDispositionTypeEnum messageReadStatus = MessageDispositionTypeEnum.RENDER; // Всегда один статус для отправляемых

            UtilsLog.d(TAG, "sendUnloadedMessage with mime type:" + mime + ", url: " + mainContentUrl);
            ControllerMessenger.get().sendUnloadedMessage(ourUserID, chatMsisdn, content, contentType, mime, messageReadStatus, mainContentUrl, longMessageId, longMessageQuestId, longMessageAddressId, longMessageCannedId);
        });
    }

    public void sendContactMessage(Long chatId, ContactData contactData, String imagePath, String imageMimeType) {

        runInNewThread(() -> {

            // A null pair from the vCard builder means nothing is sent. The size sent is the
            // generated vCard file's length.
            Pair<File, ContactData> pair = FileUtilKt.createVcardFileData(contactData, imagePath, imageMimeType);

            if (pair != null) {

                File contactFile = pair.first;
                ContactData finalContactData = pair.second;
                String chatMsisdn = mRepository.getChatMsisdn(chatId);
                Chat chat = mRepository.getChat(chatId);

                if (chat == null) {
                    return;
                }

                User owner = mRepository.getUserById(chat.getOwnerUserId());
                String ourUserID = AuthProfileUtilKt.getOurInstanceId(owner.getMsisdn());
                ControllerMessenger.get().sendContactMessage(ourUserID, chatMsisdn, contactFile.getAbsolutePath(), finalContactData, contactFile.length());
            }
        });

        isCanSendComposing = true;
        if (disposer != null) disposer.cancelTasks();
    }

    /**
     * Passes straight to ControllerMessenger on the calling thread.
     */
    public void resumeSendingChunkedMessage(Message msg) {
        ControllerMessenger.get().resumeSendingChunkedMessage(msg);
    }

    /**
     * Загрузка контента сообщения
     */
    public void downloadFile(String url, ITaskResultEx<String> callback) {

        // A null URL returns without calling the callback.
        if (url == null) {
            return;
        }

        ControllerApi.INSTANCE.downloadFile(url, false, callback);
    }

    /**
     * Загрузка контента сообщения
     */
    public void downloadMessageContent(AMessage message, ITaskResult<String> callback, ITaskCompleteEx finishedCallback, ITaskResult<Float> progressCallback) {

        // Messages without a remote URL return at once, and no callback runs. Otherwise progress
        // is set to 0 and then updated as bytes arrive. finishedCallback is called without a null
        // check on both outcomes, so callers must supply it.
        if (message.getMainContentUrl() == null) {
            return;
        }

        startMessageDownloadOrUpload(message);

        ControllerApi.INSTANCE.downloadFile(message.getMainContentUrl(), false, uploadedBytesPercent -> updateMessageDownloadOrUpload(message, uploadedBytesPercent, progressCallback), new ITaskResultEx<String>() {
            @Override
            public void result(@Nullable String answer) {
                // On success, the local path is stored on the row and a media entry is recorded
                // before the caller's callbacks run.
                updateMainContentFilePath(message.getMessageId(), answer);
                saveMedia(message.getMessageId(), answer);
                if (callback != null) callback.result(answer);
                finishedCallback.complete();
            }

            @Override
            public void error(@Nullable String errorMsg, @Nullable String errorKey) {
                // On failure, the progress is cleared so the row no longer shows a partial
                // transfer.
                resetMessageUploadProgress(message);
                finishedCallback.error(errorMsg, errorKey);
            }
        });
    }

    /**
     * Обновление пути до файла
     */
    public void updateMainContentFilePath(AMessage message, String localUrl) {
        // Finds the row by uid, id and chat. The overload below uses the message id alone.
        runInNewThread(() -> mRepository.updateMainContentFilePath(message.getUid(), message.getMessageId(), localUrl, message.getChatId()));
    }

    public void updateMainContentFilePath(Long messageId, String localUrl) {
        runInNewThread(() -> mRepository.updateMainContentFilePath(messageId, localUrl));
    }

    public void updateThumbnailFilePath(AMessage message, String localUrl) {
        runInNewThread(() -> mRepository.updateThumbnailFilePath(message.getUid(), message.getMessageId(), message.getChatId(), localUrl));
    }

    public void downloadHtmlOgTags(String url, Boolean updateCache, ITaskResult<HtmlOgTagsModel> callback) {

        runOnWorkerThread(() -> {

            // The URL is trimmed and given an http prefix if it has none. Both failure and success
            // reach the callback as a result on the UI thread, with null meaning no tags.
            ControllerApi.INSTANCE.getHtmlOgTags(UtilFormatLink.addHttpPrefixIfNotExists(url.trim()), updateCache, new ITaskResultEx<HtmlOgTagsModel>() {
                @Override
                public void result(@Nullable HtmlOgTagsModel answerModel) {
                    runOnUiThread(() -> callback.result(answerModel));
                }

                @Override
                public void error(@Nullable String errorMsg, @Nullable String errorKey) {
                    runOnUiThread(() -> callback.result(null));
                }
            });
        });
    }

    public void changeStatusToCanceledByTimeout(long chatId) {

        // The cutoff is two minutes before now (120,000 ms), taken on the calling thread. Example:
        // a current time of 1,000,000 gives "880000".
        String timestamp = String.valueOf(System.currentTimeMillis() - (1000 * 60 * 2));
        runOnWorkerThread(() -> mRepository.changeStatusToCanceledByTimestamp(chatId, timestamp));
    }

    public void startMessageDownloadOrUpload(AMessage message) {
        // Sets the progress to 0 so the row shows a transfer has started.
        runOnWorkerThread(() -> mRepository.updateUploadProgress(message.getMessageId(), 0F));
    }

    public void updateMessageDownloadOrUpload(AMessage message, Float uploadProgress, ITaskResult<Float> callback) {

        // Updates are ignored once ControllerFileDownloader no longer reports a download task for
        // this message, for example after cancelSendingMessage.
        if (!ControllerFileDownloader.INSTANCE.isDownloadTaskExecuting(message)) {
            return;
        }

        if (delayHelper != null) {
            delayHelper.invokeWaitThenInvokeLast(() -> {

                // If the worker executor is shut down, a new thread is used. The callback runs on
                // that background thread, not on the UI thread.
                if (isExecutorShutdown()) {
                    runInNewThread(() -> {
                        mRepository.updateUploadProgress(message.getMessageId(), uploadProgress);
                        if (callback != null) {
                            callback.result(uploadProgress);
                        }
                    });
                } else {
                    runOnWorkerThread(() -> {
                        mRepository.updateUploadProgress(message.getMessageId(), uploadProgress);
                        if (callback != null) {
                            callback.result(uploadProgress);
                        }
                    });
                }

                return null;
            }, 100);
        }
    }

    /**
     * Uses the same fallback as the progress writes: a new thread when the worker executor is shut
     * down.
     */
    public void resetMessageUploadProgress(AMessage message) {
        if (isExecutorShutdown()) {
            runInNewThread(() -> mRepository.resetUploadProgress(message.getMessageId()));
        } else {
            runOnWorkerThread(() -> mRepository.resetUploadProgress(message.getMessageId()));
        }
    }

    /**
     * Serializes ContactData to JSON with a Uri adapter and stores it on the message row. Any
     * failure is only logged.
     */
    public void updateMessageContactData(AMessage message, ContactData contactData) {

        runOnWorkerThread(() -> {
            try {
                Type sType = new TypeToken<ContactData>() {
                }.getType();
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Uri.class, new UtilsJson.UriSerializer());
                Gson gson = gsonBuilder.create();
                String cnd = gson.toJson(contactData, sType);
                mRepository.updateMessageContactData(message.getUid(), message.getChatId(), cnd);
            } catch (Exception e) {
                UtilsLog.e(TAG, "ERROR: method updateMessageContactData, reason: " + e);
            }

        });
    }

    /**
     * Finds the message by uid within the chat, then records the media entry. An unknown uid does
     * nothing.
     */
    public void saveMedia(String messageId, String filePath, Long chatId) {
        HelperChat.INSTANCE.runInNewThread(() -> {
            Message message = mRepository.getMessageByMessageUid(messageId, chatId);
            if (message != null) {
                saveMedia(message, filePath);
            }
            return null;
        });
    }

    /**
     * Finds the message by its id. An unknown id does nothing.
     */
    public void saveMedia(Long messageId, String filePath) {
        HelperChat.INSTANCE.runInNewThread(() -> {
            Message message = mRepository.getMessageByMessageId(messageId);
            if (message != null) {
                saveMedia(message, filePath);
            }
            return null;
        });
    }

    /**
     * Records media only when the file exists. The new entry carries the previous entry's image
     * path, or "" when there was none.
     */
    public void saveMedia(Message message, String filePath) {
        HelperChat.INSTANCE.runInNewThread(() -> {
            if (message != null) {
                long chatId = message.getChatId();
                String format = HelperMediaContent.INSTANCE.getFormatFileFrom(filePath);

                File fileSave = new File(filePath);
                if (fileSave.exists()) {
                    ChatMediaRepository repository = new ChatMediaRepository(chatId);
                    ChatMedia oldMedia = repository.getMedia(message.getMessageId());
                    String oldMediaPath = oldMedia != null ? oldMedia.getImagePath() : "";

                    repository.addMedia(ChatMedia.Companion.createChatMedia(message.getMessageId(),
                            message.getUid(),
                            chatId,
                            HelperChat.INSTANCE.getUserId(),
                            mRepository.getChatMsisdn(chatId),
                            fileSave.getName(),
                            format,
                            filePath,
                            fileSave.length(),
                            HelperMediaContent.INSTANCE.getFormatMediaType(format),
                            new Date(message.getTimestamp()),
                            oldMediaPath));
                }
            }
            return null;
        });
    }

    /**
     * Takes the first phone number from the first vCard in the file, then reads the file again and
     * inserts every card. contactId ends up as the last inserted id, or 0 if none was inserted.
     */
    public void addContact(AMessage message, ITaskResultEx<ContactData> contactCreated) {
        runOnWorkerThread(() -> {
            String phone = null;
            int contactId = 0;
            VCardReader vCardsReader = null;
            try {
                VCard vcard = Ezvcard.parse(new File(message.getContent())).first();
                if (vcard.getTelephoneNumbers() != null &&
                        !vcard.getTelephoneNumbers().isEmpty() &&
                        vcard.getTelephoneNumbers().get(0).getText() != null) {
                    phone = vcard.getTelephoneNumbers().get(0).getText();
                }
                vCardsReader = new VCardReader(new File(message.getContent()));
                vCardsReader.registerScribe(new AndroidCustomFieldScribe());
                ContactOperations operations = new ContactOperations(App.getContext());
                while ((vcard = vCardsReader.readNext()) != null) {
                    contactId = operations.insertContact(vcard);
                }
            } catch (Exception e) {
                UtilsLog.e(TAG, "ERROR: addContact exception: " + e.getLocalizedMessage());
                Exception finalE = e;
                runOnUiThread(() -> contactCreated.error(null, finalE.getLocalizedMessage()));
            } finally {
                if (vCardsReader != null) {
                    try {
                        vCardsReader.close();
                    } catch (IOException e) {
                        UtilsLog.e(TAG, "ERROR: addContact exception: " + e.getLocalizedMessage());
                        runOnUiThread(() -> contactCreated.error(null, e.getLocalizedMessage()));
                    }
                }
                String finalPhone = phone;
                int finalcontactId = contactId;
                // If the vCard phone matches a contact after the reload, that contact is stored on
                // the message and returned. Otherwise, the contact with the last inserted id is
                // returned without updating the message.
                ITaskComplete contactAdded = () -> {
                    if (finalPhone != null) {
                        ContactData contactData = ContactManager.findByMsisdn(finalPhone);
                        if (contactData != null) {
                            updateMessageContactData(message, contactData);
                            runOnUiThread(() -> contactCreated.result(contactData));
                        } else {
                            ContactData contactCreatedData = ContactManager.getContactById(finalcontactId);
                            runOnUiThread(() -> contactCreated.result(contactCreatedData));
                        }
                    } else {
                        ContactData contactCreatedData = ContactManager.getContactById(finalcontactId);
                        runOnUiThread(() -> contactCreated.result(contactCreatedData));
                    }
                };
                ContactManager.reinitContacts(contactAdded);
            }
        });
    }

    public List<MessageDeliveryStatus> getMessageStatusInfo(String messageUid) {
        return mRepository.getMessageStatusInfo(messageUid);
    }

    /**
     * Uses the same fallback as the progress writes: a new thread when the worker executor is shut
     * down.
     */
    public void updateCompressMediaProgress(String compressedFilePath, Long messageId, Float uploadProgress) {
        if (isExecutorShutdown()) {
            runInNewThread(() -> mRepository.updateCompressMediaProgress(compressedFilePath, messageId, uploadProgress));
        } else {
            runOnWorkerThread(() -> mRepository.updateCompressMediaProgress(compressedFilePath, messageId, uploadProgress));
        }
    }

    /**
     * On the main thread, the action goes to the worker executor, or to a new thread if that
     * executor is shut down. On any other thread it runs inline, so the work is finished when
     * execute returns.
     */
    private void execute(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (isExecutorShutdown()) {
                runInNewThread(action);
            } else {
                runOnWorkerThread(action);
            }
        } else {
            action.run();
        }
    }

    /**
     * Uses postValue, so it may be called from any thread. The list reloads without an anchor
     * message.
     */
    public void refreshMessagesData(long chatId, ChatInfo chatInfo) {
        mMessageQueryLiveData.postValue(new MessageQuery(chatId, chatInfo, null));
    }

    /**
     * Builds an outgoing media row for our cleaned msisdn, with size 0 and RENDER disposition, and
     * returns its uid at once. From the main thread, the insert may still be pending when the uid
     * is returned.
     */
    public String addStubMessageToDatabase(long chatId, ChatInfo chatInfo, MessageContentTypeEnum contentType, String content, Boolean isExplicitConsent) {

        String ourMsisdn = UtilFormatMsisdn.clearFormatting(ControllerAuth.INSTANCE.getMsisdn(), true);

        String cID = null;

        if (chatInfo != null) {
            if (!chatInfo.getConversation_id().isEmpty()) {
                cID = chatInfo.getConversation_id();
            }
        }

        Message message = Message.Companion.createOutgoingMedia(
                chatId,
                "",
                content,
                UtilDate.getTimestampByCurrentTimezone(App.getContext()),
                contentType.toString(),
                0L,
                MessageDispositionTypeEnum.RENDER,
                ourMsisdn,
                cID,
                isExplicitConsent
        );

        // Insert goes through execute, so off the main thread the row exists before the uid is
        // returned.
        execute(() -> mRepository.addMessage(message));

        return message.getUid();
    }

    /**
     * Deletes by uid within the chat. From the main thread the deletion is asynchronous.
     */
    public void deleteMessage(long chatId, String messageUid) {
        execute(() -> mRepository.deleteMessage(messageUid, chatId));
    }

    /**
     * The callback runs on whatever thread execute chose: a background thread when called from the
     * main thread, not the UI thread.
     */
    public void getChatMsisdn(long chatId, ITaskResult<String> callback) {

        execute(() -> {
            String chatMsisdn = mRepository.getChatMsisdn(chatId);
            callback.result(chatMsisdn);
        });
    }

    /**
     * Reads the repository on the calling thread.
     */
    public String getChatMsisdnSync(long chatId) {
        return mRepository.getChatMsisdn(chatId);
    }

    /**
     * The stored value is a JSON array of strings. A missing entry (Gson returns null for null
     * input) or malformed JSON yields an empty list, so callers always get a list they can change.
     */
    public List<String> getPossibleBlockedList() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        List<String> list;

        try {
            String listStr = HelperSp.getSpCurrentProfile().loadString("sp_possible_blocked_list");
            list = gson.fromJson(listStr, type);
            if (list == null) {
                list = new ArrayList<>();
            }
        } catch (JsonSyntaxException e) {
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * Reads the list, removes the first entry equal to the msisdn if there is one, and writes the
     * whole list back.
     */
    public void removeFromPossibleBlockedList(String msisdn) {
        List<String> possibleBlockedList = getPossibleBlockedList();
        possibleBlockedList.remove(msisdn);
        savePossibleBlockedListSp(possibleBlockedList);
    }

    /**
     * Stores the list as one JSON string under the same key getPossibleBlockedList reads.
     */
    private void savePossibleBlockedListSp(List<String> possibleBlockedList) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        String listStr = gson.toJson(possibleBlockedList);
        HelperSp.getSpCurrentProfile().saveString("sp_possible_blocked_list", listStr);
    }
}
