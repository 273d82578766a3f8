package ru.telvolin.connect.logic.controllers;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.Triple;

import ru.tormevex.navigation.Navigation;
import ru.tormevex.navigation.ScreenShowMode;
import ru.tormevex.utils.date.UtilDate;
import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.zenbeno.lib_async.interfaces.ITaskResultEx;
import ru.zenbeno.lib_async.threading.MainThread;
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn;
import ru.zenbeno.lib_utils.logs.UtilsLog;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMessageSendRequest;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMessageStatusRequest;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesNotifyResponse;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesResponse;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageComposingRequest;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageSendRequest;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageStatusRequest;
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupInfoRequest;
import ru.telvolin.connect.database.AppDatabase;
import ru.telvolin.connect.database.ComposingStatusEnum;
import ru.telvolin.connect.database.GroupChatTypeEnum;
import ru.telvolin.connect.database.MessageDirectionEnum;
import ru.telvolin.connect.database.MessageDispositionTypeEnum;
import ru.telvolin.connect.database.RcsDeliveryStatusEnum;
import ru.telvolin.connect.database.entity.Chat;
import ru.telvolin.connect.database.entity.ChatInfo;
import ru.telvolin.connect.database.entity.MessagePart;
import ru.telvolin.connect.database.entity.User;
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker;
import ru.telvolin.connect.helpers.contacts.DelayHelper;
import ru.telvolin.connect.logic.controllers.send_message.ControllerSendMediaMessage;
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream;
import ru.telvolin.connect.screens.groups_of_users.ScreenGroupsOfUsers;
import ru.telvolin.connect.screens.map.entity.PositionOnMap;
import ru.telvolin.connect.screens.sms_chat_detailed.ScreenChatDetailed;
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType;

/**
 * Process-wide singleton that funnels messaging work onto one HandlerThread looper, so database
 * updates for sends, receipts and statuses run one at a time, in posting order. Capability
 * requests go to a separate thread pool instead.
 */
public final class ControllerMessenger {

    private static volatile ControllerMessenger instance;
    private static final Object lock = new Object();

    private static final String TAG = "Messaging";

    private static final String SELF_MESSAGE_UUID_PREFIX = "self_";
    private static final String INCOMING_SMS_THREAD_NAME = "SmsHandlerThread";
    private static final int START_UPLOAD_DELAY = 200;
    private static final int FIRST_CHUNK_INDEX = 0;

    /**
     * Handler "what" codes. Each must stay unique because the handler tells the work apart by this
     * value alone. They are grouped by hundreds: 1xx received, 2xx send, 3xx resend, 4xx send
     * callbacks, 5xx open chat, 6xx cancel, 7xx composing, 8xx delayed composing, 9xx
     * capabilities, 1001 group info.
     */
    private static final int SEND_SMS_MESSAGE = 201;
    private static final int SEND_RCS_TEXT_MESSAGE = 202;
    private static final int SEND_VOICE_MESSAGE = 203;
    private static final int SEND_IMAGE_MESSAGE = 207;
    private static final int SEND_VIDEO_MESSAGE = 206;
    private static final int SEND_CONTACT_MESSAGE = 208;
    private static final int SEND_GEO_MESSAGE = 209;
    private static final int SEND_FILE_MESSAGE = 210;
    private static final int SEND_UNLOADED_MESSAGE = 211;
    private static final int SEND_CHUNKED_MESSAGE = 212;
    private static final int SEND_RCS_AUDIO_MESSAGE = 205;
    private static final int RECEIVED_SMS_MESSAGE = 100;
    private static final int RECEIVED_SMS_MESSAGE_STATUS = 101;
    private static final int RECEIVED_RCS_MESSAGE = 103;
    private static final int RECEIVED_RCS_MESSAGE_STATUS = 104;
    private static final int RECEIVED_RCS_MESSAGE_PUSH_STATUS = 105;
    private static final int RESEND_SMS_MESSAGE = 301;
    private static final int ON_SEND_SMS_MESSAGE_RESPONSE = 401;
    private static final int ON_SEND_SMS_MESSAGE_ERROR = 402;
    private static final int ON_SEND_RCS_MESSAGE_RESPONSE = 403;
    private static final int ON_SEND_RCS_MESSAGE_ERROR = 404;
    private static final int ON_SEND_COMPOSING_STATUS_RESPONSE = 405;
    private static final int ON_SEND_COMPOSING_STATUS_ERROR = 406;
    private static final int ON_SEND_RCS_MESSAGE_STATUS = 407;
    private static final int ON_SEND_CAPABILITIES_RESPONSE = 408;
    private static final int ON_SEND_CAPABILITIES_ERROR = 409;
    private static final int ON_SEND_RCS_MESSAGE_STATUS_RESPONSE = 410;
    private static final int ON_SEND_RCS_MESSAGE_STATUS_ERROR = 411;
    private static final int CANCEL_SENDING_MESSAGE = 601;
    /**
     * openChat posts these two codes directly as the message "what", so they double as the screen
     * mode.
     */
    private static final int OPEN_CHAT_WITHOUT_STACK = 501;
    private static final int OPEN_CHAT_WITH_STACK = 502;
    private static final int RECEIVED_MESSAGE_COMPOSING_STATUS = 701;
    private static final int SEND_MESSAGE_COMPOSING_STATUS = 702;
    private static final int DELETE_COMPOSING_DELAYED = 801;
    private static final int RECEIVED_CAPABILITIES_NOTIFY_RESPONSE = 901;
    private static final int RECEIVED_GROUP_INFO = 1001;

    /**
     * Gate flags for sendMessage and receiveMessage. They are static and volatile, so a value
     * written on one thread is visible on every other.
     */
    private static volatile boolean IS_SENDING_MESSAGE = false;
    private static volatile boolean IS_RECEIVING_MESSAGE = false;
    private static final int MESSAGES_QUEUE_DELAY = 500;

    private final Handler messagesHandler;
    private final Looper messagesLooper;
    private final DelayHelper delayHelper;
    /**
     * Messages parked while the matching gate flag is set. These are concurrent queues because
     * callers on any thread may add to them.
     */
    private final ConcurrentLinkedQueue<Message> messagesSendingQueue = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<Message> messagesReceivingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Volatile, so a chat id set from the UI is seen by the handler thread without locking.
     */
    private volatile Long currentChatId = null;
    private ThreadPoolExecutor poolExecutor;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * The core size stays between 2 and 4. With 8 CPUs, min(7, 4) = 4, so the core is 4. With 1
     * CPU, min(0, 4) = 0, which max raises to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;
    /**
     * Unbounded, so submitted tasks are queued rather than rejected.
     */
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    private final AppDatabase database;

    private ControllerMessenger() {
        HandlerThread smsThread = new HandlerThread(INCOMING_SMS_THREAD_NAME);
        // The thread must be started before getLooper, which waits for the looper to be prepared.
        smsThread.start();
        messagesLooper = smsThread.getLooper();
        messagesHandler = new SmsHandler(messagesLooper);
        delayHelper = new DelayHelper();
        database = AppDatabase.Companion.get();

        poolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                workQueue
        );
        // Media sending shares this same executor. Replacing poolExecutor means updating it there
        // as well.
        ControllerSendMediaMessage.INSTANCE.setPoolExecutor(poolExecutor);


        // Posted at the front of the queue, so the stored time difference is refreshed before any
        // message already queued. It is skipped while no application context exists.
        messagesHandler.postAtFrontOfQueue(() -> {
            if (App.getContext() != null) {
                UtilDate.updateSpTimeDiff(App.getContext());
            }
        });

    }

    /**
     * Double-checked locking. The instance field is volatile, so a thread that skips the lock
     * never sees a partly built controller.
     */
    public static ControllerMessenger get() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ControllerMessenger();
                }
            }
        }
        return instance;
    }

    public void setCurrentChatId(Long chatId) {
        currentChatId = chatId;
    }

    public void dispatchIncomingSmsMessage(Pair<String, ApiDataMessagingMessageSendRequest> pair) {
        messagesHandler.obtainMessage(RECEIVED_SMS_MESSAGE, pair).sendToTarget();
    }

    public void dispatchIncomingRCSMessage(Pair<String, ApiDataMessagingMsrpMessageSendRequest> pair) {
        // Unlike the other incoming dispatches, RCS messages pass through the receive gate. They
        // are handled one at a time, and later ones wait in messagesReceivingQueue.
        receiveMessage(messagesHandler.obtainMessage(RECEIVED_RCS_MESSAGE, pair));
    }

    public void dispatchIncomingSmsMessageStatus(Pair<String, ApiDataMessagingMessageStatusRequest> pair) {
        messagesHandler.obtainMessage(RECEIVED_SMS_MESSAGE_STATUS, pair).sendToTarget();
    }

    public void dispatchIncomingRCSMessageStatus(Pair<String, ApiDataMessagingMsrpMessageStatusRequest> pair) {
        messagesHandler.obtainMessage(RECEIVED_RCS_MESSAGE_STATUS, pair).sendToTarget();
    }

    public void dispatchIncomingRCSMessageComposingStatus(Pair<String, ApiDataMessagingMsrpMessageComposingRequest> pair) {
        messagesHandler.obtainMessage(RECEIVED_MESSAGE_COMPOSING_STATUS, pair).sendToTarget();
    }

    public void dispatchGroupInfo(Pair<String, ApiDataMsrpGroupInfoRequest> pair) {
        messagesHandler.obtainMessage(RECEIVED_GROUP_INFO, pair).sendToTarget();
    }

    public void dispatchIncomingCapabilitiesNotify(Pair<String, ApiDataMessagingMsrpCapabilitiesNotifyResponse> pair) {
        messagesHandler.obtainMessage(RECEIVED_CAPABILITIES_NOTIFY_RESPONSE, pair).sendToTarget();
    }

    public void sendTextMessage(String instanceId, String msisdn, String text) {
        // The handler reads the Triple by position: instanceId, msisdn, text.
        Triple<String, String, String> triple = new Triple<>(instanceId, msisdn, text);
        messagesHandler.obtainMessage(SEND_SMS_MESSAGE, triple).sendToTarget();
    }

    // Only one message is sent at a time; the rest wait in the queue
    public void sendMessage(Message message) {
        // The flag is checked and then set, and the check does not lock. While a send is in
        // flight, the message is parked instead of posted.
        if (IS_SENDING_MESSAGE) {
            messagesSendingQueue.add(message);
        } else {
            IS_SENDING_MESSAGE = true;
            message.sendToTarget();
        }
    }

    // Only one message is received at a time; the rest wait in the queue
    public void receiveMessage(Message message) {
        if (IS_RECEIVING_MESSAGE) {
            messagesReceivingQueue.add(message);
        } else {
            IS_RECEIVING_MESSAGE = true;
            message.sendToTarget();
        }
    }

    public void sendRCSTextMessage(String instanceId, String msisdn, String text,
                                   boolean isRetryingRcsSend, boolean awaitDelivery) {
        // The handler reads these by index. awaitDelivery travels as the string "true" or "false"
        // because the list holds Strings.
        List<String> params = Arrays.asList(instanceId, msisdn, text, String.valueOf(awaitDelivery));
        Message message = messagesHandler.obtainMessage(SEND_RCS_TEXT_MESSAGE, params);
        // Only retries go through the send gate. A first attempt is posted straight to the
        // handler.
        if (isRetryingRcsSend) {
            sendMessage(message);
        } else {
            message.sendToTarget();
        }
    }

    public void sendVoiceMessage(String instanceId, String msisdn, String path) {
        // This list has four elements: the duration slot is null and there is no messageId. The
        // handler must accept this shorter form.
        List<Object> params = Arrays.asList(instanceId, msisdn, path, null);
        sendMessage(messagesHandler.obtainMessage(SEND_VOICE_MESSAGE, params));
    }

    public void sendVoiceMessage(String instanceId, String msisdn, String path, Long duration, String messageId) {
        List<Object> params = Arrays.asList(instanceId, msisdn, path, duration, messageId);
        sendMessage(messagesHandler.obtainMessage(SEND_VOICE_MESSAGE, params));
    }

    public void sendImageMessage(String instanceId, String msisdn, String filename,
                                 String mimeType, String fileUrl, String thumbnailUrl,
                                 String messageId, Long createdAt) {
        // String.valueOf on a null Long produces the text "null", not null.
        List<String> params = Arrays.asList(instanceId, msisdn, filename, mimeType, fileUrl, thumbnailUrl, messageId, String.valueOf(createdAt));
        sendMessage(messagesHandler.obtainMessage(SEND_IMAGE_MESSAGE, params));
    }

    public void sendVideoMessage(String instanceId, String msisdn, String fileName,
                                 String mimeType, String fileUrl, String thumbnailUrl,
                                 String messageId, String callbackTimeout) {
        List<String> params = Arrays.asList(instanceId, msisdn, fileName, mimeType, fileUrl, thumbnailUrl, messageId, callbackTimeout);
        sendMessage(messagesHandler.obtainMessage(SEND_VIDEO_MESSAGE, params));
    }

    public void sendGeoMessage(String instanceId, String msisdn, String messageId,
                               PositionOnMap userLocation, String address,
                               boolean awaitDelivery) {
        // awaitDelivery is boxed to a Boolean here, not turned into a string as in
        // sendRCSTextMessage.
        List<Object> params = Arrays.asList(instanceId, msisdn, messageId, userLocation, address, awaitDelivery);
        sendMessage(messagesHandler.obtainMessage(SEND_GEO_MESSAGE, params));
    }

    public void sendFileMessage(String instanceId, String msisdn, String messageId,
                                String path, String mimeType) {
        List<String> params = Arrays.asList(instanceId, msisdn, messageId, path, mimeType);
        sendMessage(messagesHandler.obtainMessage(SEND_FILE_MESSAGE, params));
    }

    public void sendUnloadedMessage(String instanceId, String msisdn, String path,
                                    ChatDetailedViewType type, String mimeType,
                                    MessageDispositionTypeEnum dispositionTypeEnum,
                                    String fileName, long revokePeriod,
                                    String chunksStorePath, String callbackTimeout,
                                    long deletedAt) {
        // There are eleven positional parameters. The long values are boxed to Long, and the
        // handler reads them back by index.
        List<Object> params = Arrays.asList(instanceId, msisdn, path, type, mimeType, dispositionTypeEnum,
                fileName, revokePeriod, chunksStorePath, callbackTimeout, deletedAt);
        sendMessage(messagesHandler.obtainMessage(SEND_UNLOADED_MESSAGE, params));
    }

    public void sendContactMessage(String instanceId, String msisdn, String callbackTimeout,
                                   ContactData contactData, long serverPeriod) {
        List<Object> params = Arrays.asList(instanceId, msisdn, callbackTimeout, contactData, serverPeriod);
        sendMessage(messagesHandler.obtainMessage(SEND_CONTACT_MESSAGE, params));
    }

    public void resumeSendingChunkedMessage(ru.telvolin.connect.database.entity.Message message) {
        sendMessage(messagesHandler.obtainMessage(SEND_CHUNKED_MESSAGE, message));
    }

    public void sendRCSMessageStatus(String instanceId, String msisdn, String recipient,
                                     String messageId, Long messagePartId, String cause,
                                     RcsDeliveryStatusEnum messageStatusEnum) {
        // This overload defaults isRetryingRcsSend to true.
        sendRCSMessageStatus(instanceId, msisdn, recipient, messageId, messagePartId, cause, messageStatusEnum, true);
    }

    public void sendRCSMessageStatus(String instanceId, String msisdn, String recipient,
                                     String messageId, Long messagePartId, String cause,
                                     RcsDeliveryStatusEnum messageStatusEnum,
                                     boolean isRetryingRcsSend) {
        UtilsLog.d(TAG, "Outgoing RCS prepare sending message status for instanceId  " + instanceId + " to " + recipient);

        // The cut length matches the prefix: "self_" has 5 characters, so "self_ab12" is sent as
        // "ab12". messageId must not be null, because startsWith is called on it.
        if (messageId.startsWith(SELF_MESSAGE_UUID_PREFIX)) {
            messageId = messageId.substring(5);
        }

        // The list is typed Serializable, so every element must be one: String, Long, the enum and
        // Boolean. isRetryingRcsSend is carried as data only. The status message is always posted
        // directly and never passes the send gate.
        List<Serializable> params = Arrays.asList(instanceId, msisdn, recipient, messageId,
                messageStatusEnum, messagePartId, cause, isRetryingRcsSend);
        Message message = messagesHandler.obtainMessage(ON_SEND_RCS_MESSAGE_STATUS, params);
        UtilsLog.d(TAG, "Outgoing RCS send To Target message status for instanceId  " + instanceId + " to " + recipient);
        message.sendToTarget();
    }

    public void sendMessageComposingStatus(String msisdn, String instanceId,
                                           ComposingStatusEnum composingState,
                                           ComposingStatusEnum ownMessageStatus) {
        // Note the order: msisdn comes first and instanceId second, unlike the send methods.
        List<Object> params = Arrays.asList(msisdn, instanceId, composingState, ownMessageStatus);
        messagesHandler.obtainMessage(SEND_MESSAGE_COMPOSING_STATUS, params).sendToTarget();
    }

    public void resendMessage(String callbackTimeout, Long chatId) {
        Pair<String, Long> pair = new Pair<>(callbackTimeout, chatId);
        messagesHandler.obtainMessage(RESEND_SMS_MESSAGE, pair).sendToTarget();
    }

    private void onSendMessageResponse(Long messageId, MessagePart messagePart) {
        messagesHandler.obtainMessage(ON_SEND_SMS_MESSAGE_RESPONSE, new Pair(messageId, messagePart)).sendToTarget();
    }

    private void onSendMessageError(Long messageId, MessagePart messagePart) {
        messagesHandler.obtainMessage(ON_SEND_SMS_MESSAGE_ERROR, new Pair(messageId, messagePart)).sendToTarget();
    }

    private void onSendRCSMessageResponse(String instanceId, Long messagePartId) {
        List<Object> params = Arrays.asList(instanceId, messagePartId);
        messagesHandler.obtainMessage(ON_SEND_RCS_MESSAGE_RESPONSE, params).sendToTarget();
    }

    private void onSendRCSMessageError(String instanceId, Long messagePartId) {
        // This overload defaults isContact to false.
        onSendRCSMessageError(instanceId, messagePartId, false);
    }

    private void onSendRCSMessageError(String instanceId, Long messagePartId, Boolean isContact) {
        List<Object> params = Arrays.asList(instanceId, messagePartId, isContact);
        messagesHandler.obtainMessage(ON_SEND_RCS_MESSAGE_ERROR, params).sendToTarget();
    }

    private void onSendRCSMessageStatusResponse(String callbackTimeout) {
        messagesHandler.obtainMessage(ON_SEND_RCS_MESSAGE_STATUS_RESPONSE, callbackTimeout).sendToTarget();
    }

    private void onSendRCSMessageStatusError(String instanceId, Long messagePartId) {
        List<Object> params = Arrays.asList(instanceId, messagePartId);
        messagesHandler.obtainMessage(ON_SEND_RCS_MESSAGE_STATUS_ERROR, params).sendToTarget();
    }

    private void onSendComposingStatusResponse(String instanceId) {
        messagesHandler.obtainMessage(ON_SEND_COMPOSING_STATUS_RESPONSE, instanceId).sendToTarget();
    }

    private void onSendComposingStatusError(String instanceId) {
        messagesHandler.obtainMessage(ON_SEND_COMPOSING_STATUS_ERROR, instanceId).sendToTarget();
    }

    private void onSendCapabilitiesResponse(String instanceId) {
        messagesHandler.obtainMessage(ON_SEND_CAPABILITIES_RESPONSE, instanceId).sendToTarget();
    }

    private void onSendCapabilitiesError(String instanceId) {
        messagesHandler.obtainMessage(ON_SEND_CAPABILITIES_ERROR, instanceId).sendToTarget();
    }


    public void cancelSendingMessage(Long messagePartId) {
        messagesHandler.obtainMessage(CANCEL_SENDING_MESSAGE, messagePartId).sendToTarget();
    }

    public void sendRCSCapabilitiesRequest(String msisdn, String instanceId, String recipient, ITaskResultEx<ApiDataMessagingMsrpCapabilitiesResponse> taskResult) {
        // Runs on the pool rather than the handler thread, so a capability request never holds up
        // message processing.
        execute(() -> {
            UtilsLog.d(TAG, "Sending capabilities request to: " + recipient);
            // revokePeriod is passed as null here. The other overload passes the caller's value.
            ControllerApi.INSTANCE.sendRcsCapabilitiesRequest(msisdn, instanceId, recipient, null, true, taskResult);
        });
    }

    public void sendRCSCapabilitiesRequest(String msisdn, String instanceId, String recipient, long revokePeriod, ITaskResultEx<ApiDataMessagingMsrpCapabilitiesResponse> taskResult) {
        execute(() -> {
            UtilsLog.d(TAG, "Sending capabilities request to: " + recipient);
            ControllerApi.INSTANCE.sendRcsCapabilitiesRequest(msisdn, instanceId, recipient, revokePeriod, true, taskResult);
        });
    }

    public void openNewChat() {
        openNewChat(ScreenShowMode.NEW);
    }

    public void openNewChat(ScreenShowMode screenShowMode) {
        // Screens are shown on the main thread, since Android views may only be touched there.
        MainThread.getInstance().post(() -> NavigationChatDesignPicker.INSTANCE.showScreen(
                ScreenChatDetailed.Companion.createNew(),
                ScreenChatDetailedStream.Companion.createNew(), screenShowMode));
    }

    public void openChatWithoutStack(String msisdn) {
        openChat(msisdn, false, OPEN_CHAT_WITHOUT_STACK);
    }

    public void openChatWithStack(String msisdn) {
        openChat(msisdn, false, OPEN_CHAT_WITH_STACK);
    }

    public void openChatWithoutStack(String msisdn, boolean isFormatted) {
        openChat(msisdn, isFormatted, OPEN_CHAT_WITHOUT_STACK);
    }

    public void openChatWithStack(String msisdn, boolean isFormatted) {
        openChat(msisdn, isFormatted, OPEN_CHAT_WITH_STACK);
    }

    private void openChat(String msisdn, boolean isFormatted, int screenMode) {
        // When isFormatted is true, the msisdn is used as given; otherwise its formatting is
        // cleared first. The flag travels as the string "true" or "false".
        String clearMsisdn = isFormatted ? msisdn : UtilsFormatMsisdn.INSTANCE.clearFormatting(msisdn, true);
        List<String> params = Arrays.asList(clearMsisdn, String.valueOf(isFormatted));
        messagesHandler.obtainMessage(screenMode, params).sendToTarget();
    }


    public void openNewGroupChat() {
        MainThread.getInstance().post(() -> {
            ScreenGroupsOfUsers screen = new ScreenGroupsOfUsers();
            screen.setTitleText(R.string.screen_messenger_new_group_title);
            screen.setTitleNextText(R.string.screen_messenger_new_group_title);

            screen.setGroupType(GroupChatTypeEnum.GROUP_CHAT);

            Navigation.showScreen(screen);
        });
    }

    public void openNewGroupMailing() {
        MainThread.getInstance().post(() -> {
            ScreenGroupsOfUsers screen = new ScreenGroupsOfUsers();
            screen.setTitleText(R.string.screen_messenger_new_pool_message_title);
            screen.setTitleNextText(R.string.screen_messenger_new_pool_message_title);

            screen.setGroupType(GroupChatTypeEnum.GROUP_MAILING);

            Navigation.showScreen(screen);
        });
    }

    private void handleOpenChatWithoutStack(List<String> params) {
        handleOpenChat(params, false);
    }

    private void handleOpenChatWithStack(List<String> params) {
        handleOpenChat(params, true);
    }

    private void handleOpenChat(List<String> params, boolean saveStack) {
        // Runs on the handler thread. The user lookup or insert and the chat lookup or insert
        // finish here, and only the screen change is posted to the main thread.
        long userId = getUserId(getMsisdnByInstanceId(ControllerAuth.INSTANCE.getInstance()));
        String msisdn = params.get(0);
        boolean isFormatted = Boolean.parseBoolean(params.get(1));
        // isFormatted fills getChatId's isBot parameter, which only matters when the chat has to
        // be created.
        long chatId = getChatId(userId, msisdn, isFormatted);
        // Without saveStack the chat screen uses REPLACE mode. With it, the default show mode
        // keeps the current screens beneath.
        Runnable showChatRunnable = saveStack
                ? () -> NavigationChatDesignPicker.INSTANCE.showScreen(
                        ScreenChatDetailed.Companion.create(chatId, msisdn, isFormatted),
                        ScreenChatDetailedStream.Companion.create(chatId))
                : () -> NavigationChatDesignPicker.INSTANCE.showScreen(
                        ScreenChatDetailed.Companion.create(chatId, msisdn, isFormatted),
                        ScreenChatDetailedStream.Companion.create(chatId),
                        ScreenShowMode.REPLACE);
        MainThread.getInstance().post(showChatRunnable);
    }

    private void execute(Runnable r) {
        poolExecutor.execute(r);
    }

    private String clearMsisdn(String msisdnOrInstance) {
        return UtilsFormatMsisdn.INSTANCE.clearFormatting(msisdnOrInstance, true);
    }

    /**
     * Returns the id of the stored user for this msisdn. If none exists, a default user is
     * inserted and the id returned by add is used.
     */
    private long getUserId(String msisdn) {
        long userId;
        User user = AppDatabase.Companion.get().userDao().get(msisdn);
        if (user == null) {
            user = User.Companion.createDefaultUser(msisdn);
            userId = AppDatabase.Companion.get().userDao().add(user);
        } else {
            userId = user.getUserId();
        }
        return userId;
    }

    /**
     * A chat counts as new when it does not exist, or when none of its messages in either
     * direction is DELIVERED or DISPLAYED. Outgoing messages are checked first, and a single hit
     * ends the check.
     */
    private boolean isNewChat(long userId, String msisdn) {
        // Normalised the same way as in getChatId, so lookups hit the same row.
        msisdn = UtilFormatMsisdn.formatMsisdnForChatId(msisdn);
        Chat chat = database.chatDao().getChat(userId, msisdn);
        if (chat == null) {
            return true;
        } else {
            Integer delivered = database.messageDao().isMessagesDelivered(chat.getChatId(),
                    MessageDirectionEnum.OUTGOING, RcsDeliveryStatusEnum.DELIVERED, RcsDeliveryStatusEnum.DISPLAYED);
            if (delivered > 0) {
                return false;
            } else {
                delivered = database.messageDao().isMessagesDelivered(chat.getChatId(),
                        MessageDirectionEnum.INCOMING, RcsDeliveryStatusEnum.DELIVERED, RcsDeliveryStatusEnum.DISPLAYED);
                return delivered <= 0;
            }
        }
    }

    /**
     * Finds the chat for this user and normalised msisdn, inserting a default one if it is
     * missing. isBot and the creation time apply only to a newly inserted chat.
     */
    private long getChatId(long userId, String msisdn, boolean isBot) {
        msisdn = UtilFormatMsisdn.formatMsisdnForChatId(msisdn);
        long chatId;
        Chat chat = database.chatDao().getChat(userId, msisdn);
        if (chat == null) {
            chat = Chat.Companion.createDefaultChat(userId, msisdn, System.currentTimeMillis(), isBot);
            chatId = database.chatDao().add(chat);
        } else {
            chatId = chat.getChatId();
        }
        return chatId;
    }

    private boolean isChatBot(long userId, String msisdn) {
        msisdn = UtilFormatMsisdn.formatMsisdnForChatId(msisdn);

        Chat chat = database.chatDao().getChat(userId, msisdn);
        if (chat == null) {
            // The default chat is built only for reading its bot flag; it is not stored.
            chat = Chat.Companion.createDefaultChat(userId, msisdn, System.currentTimeMillis());
        }
        // A null flag counts as not a bot.
        return chat.is_bot_messaging() != null && chat.is_bot_messaging();
    }

    /**
     * Returns null when no chat info exists. The icon is attached only when a row is found, and
     * the msisdn is used without normalising.
     */
    public ChatInfo getChatInfo(long userId, String msisdn) {
        ChatInfo chatInfo = database.chatInfoDao().getChat(userId, msisdn);
        if (chatInfo != null) {
            chatInfo.setIcon(database.chatIcons().get(chatInfo.getChat_id()));
        }
        return chatInfo;
    }
}
