/*
 * Routes the app's SMS and RCS traffic through one singleton: incoming messages and statuses,
 * typing indicators, group updates, outgoing text and media, and chat navigation. Public methods
 * pack arguments into a Pair, Triple or List and post a Message that SmsHandler maps by what-code
 * to a private handler, so database steps run in order on one HandlerThread. Network and slower
 * work goes to a shared thread pool whose callbacks post result codes to that handler. Sends
 * through sendMessage and RCS arrivals through receiveMessage go one at a time, gated by static
 * flags and queues that sendNextMessageFromQueue and receiveNextMessageFromQueue release.
 */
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
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import org.json.JSONException;
import org.json.JSONObject;
import ru.telvolin.connect.backend.Data.ApiDataAttachment;
import ru.telvolin.connect.backend.Data.ApiDataAttachmentContent;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpDispositionStatus;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpPushMessageStatus;
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotInfoResponse;
import ru.telvolin.connect.backend.http.HttpCodesEnum;
import ru.telvolin.connect.database.ChatComposingDestinationEnum;
import ru.telvolin.connect.database.GroupChatEntryTypeEnum;
import ru.telvolin.connect.database.MessageContentTypeEnum;
import ru.telvolin.connect.database.MessageDispatchTypeEnum;
import ru.telvolin.connect.database.MessageStatusReadEnum;
import ru.telvolin.connect.database.MessageTypeEnum;
import ru.telvolin.connect.database.RcsDeliveryStatusTypeEnum;
import ru.telvolin.connect.database.SmsStatusEnum;
import ru.telvolin.connect.database.entity.ChatMedia;
import ru.telvolin.connect.database.entity.MessageDeliveryStatus;
import ru.telvolin.connect.database.entity.bot_message_info.Action;
import ru.telvolin.connect.database.entity.bot_message_info.BotMessage;
import ru.telvolin.connect.database.entity.bot_message_info.CalendarAction;
import ru.telvolin.connect.database.entity.bot_message_info.ComposeAction;
import ru.telvolin.connect.database.entity.bot_message_info.ComposeRecordingMessage;
import ru.telvolin.connect.database.entity.bot_message_info.ComposeTextMessage;
import ru.telvolin.connect.database.entity.bot_message_info.Content;
import ru.telvolin.connect.database.entity.bot_message_info.CreateCalendarEvent;
import ru.telvolin.connect.database.entity.bot_message_info.DeviceAction;
import ru.telvolin.connect.database.entity.bot_message_info.DialerAction;
import ru.telvolin.connect.database.entity.bot_message_info.GeneralPurposeCard;
import ru.telvolin.connect.database.entity.bot_message_info.GeneralPurposeCardCarousel;
import ru.telvolin.connect.database.entity.bot_message_info.LayoutCard;
import ru.telvolin.connect.database.entity.bot_message_info.LayoutCarousel;
import ru.telvolin.connect.database.entity.bot_message_info.Location;
import ru.telvolin.connect.database.entity.bot_message_info.MapAction;
import ru.telvolin.connect.database.entity.bot_message_info.Media;
import ru.telvolin.connect.database.entity.bot_message_info.PhoneNumber;
import ru.telvolin.connect.database.entity.bot_message_info.Postback;
import ru.telvolin.connect.database.entity.bot_message_info.Reply;
import ru.telvolin.connect.database.entity.bot_message_info.RequestDeviceSpecifics;
import ru.telvolin.connect.database.entity.bot_message_info.SettingsAction;
import ru.telvolin.connect.database.entity.bot_message_info.ShowLocation;
import ru.telvolin.connect.database.entity.bot_message_info.Suggestion;
import ru.telvolin.connect.database.entity.bot_message_info.Url;
import ru.telvolin.connect.database.entity.bot_message_info.UrlAction;
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon;
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceDescription;
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceInfo;
import ru.telvolin.connect.database.entity.group_chat_info.EndpointGroupInfo;
import ru.telvolin.connect.database.entity.group_chat_info.SidebarByRef;
import ru.telvolin.connect.database.entity.group_chat_info.SlidebarByVal;
import ru.telvolin.connect.database.entity.group_chat_info.UserGroupInfo;
import ru.telvolin.connect.helpers.HelperComposingStatuses;
import ru.telvolin.connect.helpers.HelperGroupChat;
import ru.telvolin.connect.helpers.HelperHtml;
import ru.telvolin.connect.helpers.HelperMediaContent;
import ru.telvolin.connect.helpers.HelperSettings;
import ru.telvolin.connect.helpers.HelperSmsNotifications;
import ru.telvolin.connect.helpers.HelperSp;
import ru.telvolin.connect.helpers.chatbots.ChatbotItem;
import ru.telvolin.connect.helpers.chats.BlackListRepository;
import ru.telvolin.connect.helpers.chats.HelperChat;
import ru.telvolin.connect.helpers.chats.MessengerRepository;
import ru.telvolin.connect.helpers.chats.models.chat.HtmlOgTagsModel;
import ru.telvolin.connect.helpers.chats.models.composing.ComposingModel;
import ru.telvolin.connect.helpers.chats.models.message.FileMessageModel;
import ru.telvolin.connect.helpers.chats.models.message.ImageMessageModel;
import ru.telvolin.connect.helpers.chats.models.message.VideoMessageModel;
import ru.telvolin.connect.helpers.chats.models.message.VoiceMessageModel;
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage;
import ru.telvolin.connect.helpers.contacts.ContactManager;
import ru.telvolin.connect.helpers.messaging.HelperMessaging;
import ru.telvolin.connect.logic.controllers.capabilities.ControllerCapabilities;
import ru.telvolin.connect.logic.controllers.send_message.RevokeController;
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH;
import ru.telvolin.connect.screens.groups_of_users.ControllerChatIcon;
import ru.telvolin.connect.screens.groups_of_users.ControllerGroupsOfUsers;
import ru.telvolin.connect.screens.groups_of_users.RepositoryGroupsOfUsers;
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryTypedEntity;
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH;
import ru.telvolin.connect.screens.sms_chat_detailed.mapper.ChatDetailedMapper;
import ru.telvolin.connect.utils.AuthProfileUtilKt;
import ru.telvolin.connect.utils.ChatInfoUtilKt;
import ru.telvolin.connect.utils.ChatUtilKt;
import ru.telvolin.connect.utils.EmodziUtil;
import ru.telvolin.connect.utils.FileUtilKt;
import ru.tormevex.utils.format.UtilFormatLink;
import ru.tormevex.utils.io.UtilFile;
import ru.tormevex.utils.logger.Log;
import ru.tormevex.utils.resources.UtilResources;
import ru.tormevex.utils.text.UtilText;
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx;
import ru.zenbeno.lib_async.interfaces.ITaskResult;
import ru.zenbeno.lib_datatype.json.UtilsJson;
import ru.zenbeno.lib_utils.meta.UtilsMetaRetriever;

/**
 * The private constructor leaves get() as the only way to obtain an instance, so the
 * HandlerThread, the thread pool and the two gating queues exist once per process.
 */
public final class ControllerMessenger {

    /**
     * Volatile is what makes the double-checked locking in get() work: without it another thread
     * could see a non-null reference before the constructor's writes to the handler, looper and
     * pool are visible.
     */
    private static volatile ControllerMessenger instance;
    private static final Object lock = new Object();

    private static final String TAG = "Messaging";

    /**
     * The prefix is five characters long, which is why sendRCSMessageStatus strips it with
     * substring(5); addSelfPrefix writes the same text as a literal, so both must change together.
     */
    private static final String SELF_MESSAGE_UUID_PREFIX = "self_";
    private static final String INCOMING_SMS_THREAD_NAME = "SmsHandlerThread";
    /**
     * Milliseconds the outgoing media handlers wait, through postDelayed on the handler thread,
     * before handing the upload to the thread pool.
     */
    private static final int START_UPLOAD_DELAY = 200;
    /**
     * Chunk indexes are zero-based inside this class; uploadChunkedFile reports chunkNumber + 1 to
     * the server, so this first index goes out as chunk 1.
     */
    private static final int FIRST_CHUNK_INDEX = 0;

    /**
     * What-codes for SmsHandler's switch, grouped by hundreds: 1xx received, 2xx send, 3xx resend,
     * 4xx API callbacks, 5xx navigation, 6xx cancel, 7xx composing, 8xx delayed composing removal,
     * 9xx capabilities, 1001 group info. Each value must stay unique, because the switch picks the
     * handler by this number alone.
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
    private static final int OPEN_CHAT_WITHOUT_STACK = 501;
    private static final int OPEN_CHAT_WITH_STACK = 502;
    private static final int RECEIVED_MESSAGE_COMPOSING_STATUS = 701;
    private static final int SEND_MESSAGE_COMPOSING_STATUS = 702;
    private static final int DELETE_COMPOSING_DELAYED = 801;
    private static final int RECEIVED_CAPABILITIES_NOTIFY_RESPONSE = 901;
    private static final int RECEIVED_GROUP_INFO = 1001;

    /**
     * Static gate flags: true while a gated send or receive is in progress. sendMessage and
     * receiveMessage set them; only the delayed tasks in sendNextMessageFromQueue and
     * receiveNextMessageFromQueue clear them, so a path that never calls its release leaves later
     * items queued.
     */
    private static volatile boolean IS_SENDING_MESSAGE = false;
    private static volatile boolean IS_RECEIVING_MESSAGE = false;
    /**
     * Milliseconds between a release call and the moment the next queued message is posted to the
     * handler.
     */
    private static final int MESSAGES_QUEUE_DELAY = 500;

    /**
     * Bound to the HandlerThread's looper, so every handle* method runs on that single thread in
     * post order, and database steps done there never overlap one another.
     */
    private final Handler messagesHandler;
    private final Looper messagesLooper;
    /**
     * Spaces out progress callbacks: getUploadDownloadProgressCallback hands each update to it
     * with a 50 value instead of writing every progress tick.
     */
    private final DelayHelper delayHelper;
    /**
     * Messages that arrived while the matching gate flag was set; each keeps its target handler
     * and is later posted directly, oldest first.
     */
    private final ConcurrentLinkedQueue<Message> messagesSendingQueue = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<Message> messagesReceivingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Chat the UI marks as open; incoming SMS text for this chat is stored as READ instead of
     * UNREAD. Volatile because the UI thread writes it and the handler thread reads it.
     */
    private volatile Long currentChatId = null;
    /**
     * Created once in the constructor and shared with ControllerSendMediaMessage, so both classes
     * queue their network work on the same threads.
     */
    private ThreadPoolExecutor poolExecutor;

    /**
     * Core size is CPU count minus one, kept between 2 and 4: 8 cores give min(7, 4) = 4, 2 cores
     * give max(2, min(1, 4)) = 2.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * With 8 cores this is 8 * 2 + 1 = 17.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;
    /**
     * The queue has no capacity bound, so tasks that find all core threads busy wait here in
     * submission order.
     */
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    private final AppDatabase database;

    private ControllerMessenger() {
        // start() must come before getLooper(): HandlerThread.getLooper returns null for a thread
        // that is not alive and otherwise blocks until the looper has been prepared.
        HandlerThread smsThread = new HandlerThread(INCOMING_SMS_THREAD_NAME);
        smsThread.start();
        messagesLooper = smsThread.getLooper();
        messagesHandler = new SmsHandler(messagesLooper);
        delayHelper = new DelayHelper();
        database = AppDatabase.Companion.get();

        // Idle threads above the core size end after 30 seconds.
        poolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                workQueue
        );
        ControllerSendMediaMessage.INSTANCE.setPoolExecutor(poolExecutor);


        // postAtFrontOfQueue runs this before any message already waiting, so the stored time
        // difference is refreshed before the first event is handled; it is skipped while the
        // application context is still null.
        messagesHandler.postAtFrontOfQueue(() -> {
            if (App.getContext() != null) {
                UtilDate.updateSpTimeDiff(App.getContext());
            }
        });

    }

    /**
     * Double-checked locking: the unsynchronized test keeps later calls lock-free, and the second
     * test inside the lock stops two racing threads from each building a controller with its own
     * HandlerThread and pool.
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

    public Long getCurrentChatId() {
        return currentChatId;
    }

    public void setCurrentChatId(Long chatId) {
        currentChatId = chatId;
    }

    /**
     * Posted straight to the handler without the receive gate. The Pair's first element is the
     * transaction id that handleIncomingMessage confirms to the API when done.
     */
    public void dispatchIncomingSmsMessage(Pair<String, ApiDataMessagingMessageSendRequest> pair) {
        messagesHandler.obtainMessage(RECEIVED_SMS_MESSAGE, pair).sendToTarget();
    }

    /**
     * Unlike the other dispatch methods, incoming RCS messages go through the receive gate, so
     * only one is processed until a receiveNextMessageFromQueue call releases the next.
     */
    public void dispatchIncomingRCSMessage(Pair<String, ApiDataMessagingMsrpMessageSendRequest> pair) {
        receiveMessage(messagesHandler.obtainMessage(RECEIVED_RCS_MESSAGE, pair));
    }

    /**
     * Status, composing, group-info and capability notices below are posted directly and are not
     * gated; each carries the request id its handler confirms.
     */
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

    /**
     * Triple order is instance id, recipient msisdn, text, which handleOutgoingTextMessage reads
     * through component1 to component3. Plain SMS sends skip the send gate.
     */
    public void sendTextMessage(String instanceId, String msisdn, String text) {
        Triple<String, String, String> triple = new Triple<>(instanceId, msisdn, text);
        messagesHandler.obtainMessage(SEND_SMS_MESSAGE, triple).sendToTarget();
    }

    // Only one message is sent at a time; the rest wait in the queue
    public void sendMessage(Message message) {
        // The test and the assignment are separate steps on volatile flags; a queued message is
        // not re-checked later but posted as is by sendNextMessageFromQueue.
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

    /**
     * Only a retried send passes through the send gate; a first attempt is posted directly to the
     * handler.
     */
    public void sendRCSTextMessage(String instanceId, String msisdn, String text,
                                   boolean isRetryingRcsSend, boolean awaitDelivery) {
        // awaitDelivery travels as the string "true" or "false" at index 3;
        // handleOutgoingRcsTextMessage reads only indexes 0 to 2.
        List<String> params = Arrays.asList(instanceId, msisdn, text, String.valueOf(awaitDelivery));
        Message message = messagesHandler.obtainMessage(SEND_RCS_TEXT_MESSAGE, params);
        if (isRetryingRcsSend) {
            sendMessage(message);
        } else {
            message.sendToTarget();
        }
    }

    /**
     * Arrays.asList accepts the two null entries, so the list still has five slots and the
     * handler's get(3) and get(4) return null.
     */
    public void sendVoiceMessage(String instanceId, String msisdn, String path) {
        // The duration and link slots are null.
        List<Object> params = Arrays.asList(instanceId, msisdn, path, null, null);
        sendMessage(messagesHandler.obtainMessage(SEND_VOICE_MESSAGE, params));
    }

    public void sendVoiceMessage(String instanceId, String msisdn, String path, Long duration, String messageId) {
        List<Object> params = Arrays.asList(instanceId, msisdn, path, duration, messageId);
        sendMessage(messagesHandler.obtainMessage(SEND_VOICE_MESSAGE, params));
    }

    /**
     * createdAt is stringified, so a null Long becomes the text "null"; the handler treats index 7
     * as a message id whenever the list is longer than seven entries.
     */
    public void sendImageMessage(String instanceId, String msisdn, String filename,
                                 String mimeType, String fileUrl, String thumbnailUrl,
                                 String messageId, Long createdAt) {
        List<String> params = Arrays.asList(instanceId, msisdn, filename, mimeType, fileUrl, thumbnailUrl, messageId, String.valueOf(createdAt));
        sendMessage(messagesHandler.obtainMessage(SEND_IMAGE_MESSAGE, params));
    }

    /**
     * All eight values travel as strings in a fixed order; the video handler reads them purely by
     * position.
     */
    public void sendVideoMessage(String instanceId, String msisdn, String fileName,
                                 String mimeType, String fileUrl, String thumbnailUrl,
                                 String messageId, String callbackTimeout) {
        List<String> params = Arrays.asList(instanceId, msisdn, fileName, mimeType, fileUrl, thumbnailUrl, messageId, callbackTimeout);
        sendMessage(messagesHandler.obtainMessage(SEND_VIDEO_MESSAGE, params));
    }

    /**
     * awaitDelivery is autoboxed into the Object list at index 5, where the geo handler reads
     * index 5 as a Boolean.
     */
    public void sendGeoMessage(String instanceId, String msisdn, String messageId,
                               PositionOnMap userLocation, String address,
                               boolean awaitDelivery) {
        List<Object> params = Arrays.asList(instanceId, msisdn, messageId, userLocation, address, awaitDelivery);
        sendMessage(messagesHandler.obtainMessage(SEND_GEO_MESSAGE, params));
    }

    public void sendFileMessage(String instanceId, String msisdn, String messageId,
                                String path, String mimeType) {
        List<String> params = Arrays.asList(instanceId, msisdn, messageId, path, mimeType);
        sendMessage(messagesHandler.obtainMessage(SEND_FILE_MESSAGE, params));
    }

    /**
     * revokePeriod and deletedAt are autoboxed to Long; the unloaded-message handler casts
     * positions 7 and 10 back to long, so those two slots must never be null.
     */
    public void sendUnloadedMessage(String instanceId, String msisdn, String path,
                                    ChatDetailedViewType type, String mimeType,
                                    MessageDispositionTypeEnum dispositionTypeEnum,
                                    String fileName, long revokePeriod,
                                    String chunksStorePath, String callbackTimeout,
                                    long deletedAt) {
        List<Object> params = Arrays.asList(instanceId, msisdn, path, type, mimeType, dispositionTypeEnum,
                fileName, revokePeriod, chunksStorePath, callbackTimeout, deletedAt);
        sendMessage(messagesHandler.obtainMessage(SEND_UNLOADED_MESSAGE, params));
    }

    /**
     * serverPeriod is autoboxed to Long at index 4, where handleOutgoingContactMessage unboxes it
     * with a (long) cast.
     */
    public void sendContactMessage(String instanceId, String msisdn, String callbackTimeout,
                                   ContactData contactData, long serverPeriod) {
        List<Object> params = Arrays.asList(instanceId, msisdn, callbackTimeout, contactData, serverPeriod);
        sendMessage(messagesHandler.obtainMessage(SEND_CONTACT_MESSAGE, params));
    }

    /**
     * Takes the stored Message entity itself; handleResumeSendingChunkedMessage continues from its
     * saved failed-chunk index.
     */
    public void resumeSendingChunkedMessage(ru.telvolin.connect.database.entity.Message message) {
        sendMessage(messagesHandler.obtainMessage(SEND_CHUNKED_MESSAGE, message));
    }

    /**
     * Defaults the flag to true, which handleOnSendRCSMessageStatus treats as "skip the status if
     * the message row is missing".
     */
    public void sendRCSMessageStatus(String instanceId, String msisdn, String recipient,
                                     String messageId, Long messagePartId, String cause,
                                     RcsDeliveryStatusEnum messageStatusEnum) {
        sendRCSMessageStatus(instanceId, msisdn, recipient, messageId, messagePartId, cause, messageStatusEnum, true);
    }

    /**
     * Builds the parameter list for handleOnSendRCSMessageStatus, which reads the eight slots by
     * position; the slots carrying messagePartId and cause are read there as the chat id and the
     * conversation id, so callers fill them with those values.
     */
    public void sendRCSMessageStatus(String instanceId, String msisdn, String recipient,
                                     String messageId, Long messagePartId, String cause,
                                     RcsDeliveryStatusEnum messageStatusEnum,
                                     boolean isRetryingRcsSend) {
        UtilsLog.d(TAG, "Outgoing RCS prepare sending message status for instanceId  " + instanceId + " to " + recipient);

        // Strips the five-character self prefix, e.g. "self_abc" becomes "abc", so the status
        // names the uid the sender knows rather than the locally prefixed one.
        if (messageId.startsWith(SELF_MESSAGE_UUID_PREFIX)) {
            messageId = messageId.substring(5);
        }

        // Every value here is Serializable; the enum sits at index 4 and the flag at index 7,
        // matching the casts in the handler.
        List<Serializable> params = Arrays.asList(instanceId, msisdn, recipient, messageId,
                messageStatusEnum, messagePartId, cause, isRetryingRcsSend);
        Message message = messagesHandler.obtainMessage(ON_SEND_RCS_MESSAGE_STATUS, params);
        UtilsLog.d(TAG, "Outgoing RCS send To Target message status for instanceId  " + instanceId + " to " + recipient);
        message.sendToTarget();
    }

    /**
     * Posted directly, not gated; the handler reads position 0 as the id it resolves to our
     * msisdn, 1 as the destination, 2 as the content kind and 3 as the state.
     */
    public void sendMessageComposingStatus(String msisdn, String instanceId,
                                           ComposingStatusEnum composingState,
                                           ComposingStatusEnum ownMessageStatus) {
        List<Object> params = Arrays.asList(msisdn, instanceId, composingState, ownMessageStatus);
        messagesHandler.obtainMessage(SEND_MESSAGE_COMPOSING_STATUS, params).sendToTarget();
    }

    public void resendMessage(String callbackTimeout, Long chatId) {
        Pair<String, Long> pair = new Pair<>(callbackTimeout, chatId);
        messagesHandler.obtainMessage(RESEND_SMS_MESSAGE, pair).sendToTarget();
    }

    /**
     * These private callbacks only wrap API results into handler messages, so the database updates
     * that follow always run on the handler thread, never on the network thread that reported
     * them.
     */
    private void onSendMessageResponse(Long messageId, MessagePart messagePart) {
        messagesHandler.obtainMessage(ON_SEND_SMS_MESSAGE_RESPONSE, new Pair(messageId, messagePart)).sendToTarget();
    }

    private void onSendMessageError(Long messageId, MessagePart messagePart) {
        messagesHandler.obtainMessage(ON_SEND_SMS_MESSAGE_ERROR, new Pair(messageId, messagePart)).sendToTarget();
    }

    /**
     * RCS response and error codes are where the send gate is released, through
     * sendNextMessageFromQueue in their handlers.
     */
    private void onSendRCSMessageResponse(String instanceId, Long messagePartId) {
        List<Object> params = Arrays.asList(instanceId, messagePartId);
        messagesHandler.obtainMessage(ON_SEND_RCS_MESSAGE_RESPONSE, params).sendToTarget();
    }

    private void onSendRCSMessageError(String instanceId, Long messagePartId) {
        onSendRCSMessageError(instanceId, messagePartId, false);
    }

    /**
     * The third flag lands where handleOnSendRCSMessageError reads a retryable flag; false there
     * makes an outgoing file transfer end in HOLD status, true leaves it NOT_SENT.
     */
    private void onSendRCSMessageError(String instanceId, Long messagePartId, Boolean isContact) {
        List<Object> params = Arrays.asList(instanceId, messagePartId, isContact);
        messagesHandler.obtainMessage(ON_SEND_RCS_MESSAGE_ERROR, params).sendToTarget();
    }

    /**
     * Only the uid travels here; the matching handler just logs the acceptance.
     */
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


    /**
     * Posted directly, bypassing the gate, so a cancel can overtake queued sends; the handler
     * itself releases the next queued send.
     */
    public void cancelSendingMessage(Long messagePartId) {
        messagesHandler.obtainMessage(CANCEL_SENDING_MESSAGE, messagePartId).sendToTarget();
    }

    /**
     * Runs on the thread pool; the revokePeriod slot is passed as null here and as the given value
     * in the overload below, and the result goes to taskResult, not to the handler.
     */
    public void sendRCSCapabilitiesRequest(String msisdn, String instanceId, String recipient, ITaskResultEx<ApiDataMessagingMsrpCapabilitiesResponse> taskResult) {
        execute(() -> {
            UtilsLog.d(TAG, "Sending capabilities request to: " + recipient);
            ControllerApi.INSTANCE.sendRcsCapabilitiesRequest(msisdn, instanceId, recipient, null, true, taskResult);
        });
    }

    public void sendRCSCapabilitiesRequest(String msisdn, String instanceId, String recipient, long revokePeriod, ITaskResultEx<ApiDataMessagingMsrpCapabilitiesResponse> taskResult) {
        execute(() -> {
            UtilsLog.d(TAG, "Sending capabilities request to: " + recipient);
            ControllerApi.INSTANCE.sendRcsCapabilitiesRequest(msisdn, instanceId, recipient, revokePeriod, true, taskResult);
        });
    }

    /**
     * Defaults to ScreenShowMode.NEW.
     */
    public void openNewChat() {
        openNewChat(ScreenShowMode.NEW);
    }

    /**
     * Screen construction is posted to the main thread, since navigation must not run on the
     * handler thread or a pool thread.
     */
    public void openNewChat(ScreenShowMode screenShowMode) {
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

    /**
     * When the number is not marked as formatted, formatting is cleared first. The flag then
     * travels as "true" or "false" at index 1 and also becomes the bot argument when
     * handleOpenChat has to create the chat.
     */
    private void openChat(String msisdn, boolean isFormatted, int screenMode) {
        String clearMsisdn = isFormatted ? msisdn : UtilsFormatMsisdn.INSTANCE.clearFormatting(msisdn, true);
        List<String> params = Arrays.asList(clearMsisdn, String.valueOf(isFormatted));
        messagesHandler.obtainMessage(screenMode, params).sendToTarget();
    }


    /**
     * Both group screens use the same title resource for the title and the next-step title; only
     * the group type differs between chat and mailing.
     */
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

    /**
     * The chat lookup, which may insert a new Chat row, runs on the handler thread; only screen
     * creation is posted to the main thread. saveStack picks the default show mode, otherwise
     * ScreenShowMode.REPLACE swaps the current screen out.
     */
    private void handleOpenChat(List<String> params, boolean saveStack) {
        long userId = getUserId(getMsisdnByInstanceId(ControllerAuth.INSTANCE.getInstance()));
        String msisdn = params.get(0);
        boolean isFormatted = Boolean.parseBoolean(params.get(1));
        // isFormatted is passed in getChatId's bot position, so a chat first created from a
        // formatted number is stored with that flag set.
        long chatId = getChatId(userId, msisdn, isFormatted);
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

    /**
     * Tasks run on pool threads, so they may run concurrently with each other and with the handler
     * thread; ordering between them is only submission order in the queue.
     */
    private void execute(Runnable r) {
        poolExecutor.execute(r);
    }

    private String clearMsisdn(String msisdnOrInstance) {
        return UtilsFormatMsisdn.INSTANCE.clearFormatting(msisdnOrInstance, true);
    }

    private long getUserId(String msisdn) {
        return HelperChat.INSTANCE.getUserId(msisdn);
    }

    /**
     * A chat counts as new when no Chat row exists, or when it has no message marked DELIVERED or
     * DISPLAYED in either direction. Example: a chat holding only failed outgoing messages and no
     * incoming ones is still new.
     */
    private boolean isNewChat(long userId, String msisdn) {
        msisdn = UtilFormatMsisdn.formatMsisdnForChatId(msisdn);
        Chat chat = database.chatDao().getChat(userId, msisdn);
        if (chat == null) {
            return true;
        } else {
            // Outgoing delivered or displayed messages are checked first; only when there are none
            // are incoming ones counted.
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
     * Finds the chat by owner and formatted msisdn, inserting a default Chat when none exists;
     * isBot is used only for that insert, never to update an existing chat.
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

    /**
     * For a missing chat the answer comes from a default Chat built here and never saved, so no
     * row is created by this check.
     */
    private boolean isChatBot(long userId, String msisdn) {
        msisdn = UtilFormatMsisdn.formatMsisdnForChatId(msisdn);

        Chat chat = database.chatDao().getChat(userId, msisdn);
        if (chat == null) {
            chat = Chat.Companion.createDefaultChat(userId, msisdn, System.currentTimeMillis());
        }
        // is_bot_messaging() may be null; null counts as not a bot.
        return chat.is_bot_messaging() != null && chat.is_bot_messaging();
    }

    /**
     * Callers pass either an msisdn or a group conversation id as the lookup key; the stored icon
     * is attached to the returned object, which is null when nothing matches.
     */
    public ChatInfo getChatInfo(long userId, String msisdn) {
        ChatInfo chatInfo = database.chatInfoDao().getChat(userId, msisdn);
        if (chatInfo != null) {
            chatInfo.setIcon(database.chatIcons().get(chatInfo.getChat_id()));
        }
        return chatInfo;
    }

    /**
     * Always resolves or creates the Chat row first, then creates ChatInfo and a default icon only
     * when none exists; the subject, when given, is written as the chat name in both cases.
     * Returns the ChatInfo, despite the name.
     */
    private ChatInfo getOrCreateGroupChatId(String conference_id, long user_id, String chat_address, String subject) {
        long chat_id = getChatId(user_id, chat_address, false);
        ChatInfo chat_inf = getChatInfo(user_id, chat_address);
        if (chat_inf == null) {
            chat_inf = ChatInfo.Companion.createChatInfo(chat_id, conference_id, chat_address, subject != null ? subject : "");
            database.chatInfoDao().add(chat_inf);
            createChatIcon(chat_inf);
        } else {
            chat_id = chat_inf.getChat_id();
        }

        // A null subject leaves the existing chat name untouched; an empty string would overwrite
        // it.
        if (subject != null) {
            database.chatDao().setChatName(chat_id, subject);
        }
        return chat_inf;
    }

    /**
     * Adds a default icon only if the chat has none, so an icon the user already set survives
     * repeated group updates.
     */
    private void createChatIcon(ChatInfo chat_inf) {
        if (database.chatIcons().get(chat_inf.getChat_id()) == null) {
            database.chatIcons().add(ChatIcon.Companion.createDefault(chat_inf.getChat_id()));
        }
    }

    /**
     * Full-state diff: compares the stored member list with the conference's full user list, posts
     * an "added" notice and stores each newcomer, then posts a "left" notice and deletes each
     * departed member. Returns true if anything changed.
     */
    private boolean chatNotifyMessageFull(ChatInfo chat_inf, ConferenceInfo conferenceInfo, String our_msisdn) {

        boolean is_group_notify_change = false;

        //Entered
        List<UserGroupInfo> users_event_join = HelperGroupChat.INSTANCE.checkNewMembersForFull(database.groupChatUserGroupInfoDao().get(chat_inf.getChat_id()), conferenceInfo.getUsers(), our_msisdn);
        // Each newcomer gets the chat id before being stored, since the conference data carries
        // none.
        if (users_event_join.size() > 0) {

            for (UserGroupInfo user_join : users_event_join) {

                is_group_notify_change = true;
                user_join.setChat_id(chat_inf.getChat_id());

                // Notices show the contact's display name when the number is in the address book,
                // otherwise the raw name field.
                String user_join_phone = user_join.getName();
                ContactData contact = ContactManager.findByMsisdn(user_join.getName());
                if (contact != null) {
                    user_join_phone = ContactManager.getDisplayName(contact);
                }

                UtilsLog.d("Messaging", "Member was entered in group(full state) " + chat_inf.getSubject() + ": " + user_join_phone + " " + user_join.getName());

                // In a group we are only invited to, the notice is stored INVISIBLE rather than
                // UNREAD, so it does not raise the unread count until we join.
                MessengerRepository.get().addMessage(ru.telvolin.connect.database.entity.Message.Companion.createNotifyMessage(chat_inf.getChat_id(), String.format(UtilResources.getString(R.string.group_chats_member_added), user_join_phone),
                        UtilDate.getTimestampByCurrentTimezone(App.getContext()), chat_inf.getEntry_type() == GroupChatEntryTypeEnum.INVITED ? MessageStatusReadEnum.INVISIBLE : MessageStatusReadEnum.UNREAD,
                        RcsDeliveryStatusEnum.DELIVERED)
                );

                addGroupMember(user_join);
            }
        }

        //Left
        List<UserGroupInfo> users_event_join_leave = HelperGroupChat.INSTANCE.checkLeaveMembersForFull(chat_inf.getChat_id(), conferenceInfo.getUsers(), database.groupChatUserGroupInfoDao(), our_msisdn);
        // Departed members are found by HelperGroupChat against the stored rows for this chat,
        // excluding our own number.
        if (users_event_join_leave.size() > 0) {
            for (UserGroupInfo user_leave : users_event_join_leave) {

                String user_leave_fio = user_leave.getName();
                ContactData contact = ContactManager.findByMsisdn(user_leave.getName());
                if (contact != null) {
                    user_leave_fio = ContactManager.getDisplayName(contact);
                }

                MessengerRepository.get().addMessage(ru.telvolin.connect.database.entity.Message.Companion.createNotifyMessage(chat_inf.getChat_id(), String.format(UtilResources.getString(R.string.group_chats_member_leaved), user_leave_fio),
                        UtilDate.getTimestampByCurrentTimezone(App.getContext()), chat_inf.getEntry_type() == GroupChatEntryTypeEnum.INVITED ? MessageStatusReadEnum.INVISIBLE : MessageStatusReadEnum.UNREAD,
                        RcsDeliveryStatusEnum.DELIVERED)
                );

                // The delete result is only logged; a zero count does not stop the notice from
                // being stored.
                int del_res = database.groupChatUserGroupInfoDao().deleteMember(chat_inf.getChat_id(), user_leave.getName());

                UtilsLog.d("Messaging", "Member was leaved in group(full state) " + chat_inf.getSubject() + ": " + user_leave_fio + " " + user_leave.getName() + " delRes = " + del_res);

                is_group_notify_change = true;
            }
        }

        return is_group_notify_change;
    }

    /**
     * Partial-state update: each event describes one member change through its first endpoint's
     * status. CONNECTED for a member not yet stored adds them; DISCONNECTED with a qualifying
     * disconnection method for a stored member removes them. Returns true when any change was
     * applied.
     */
    private Boolean chatNotifyMessagePartial(ChatInfo chat_inf, ConferenceInfo conferenceInfo, String our_msisdn) {

        boolean is_need_update = false;

        // A null or empty user list means nothing changed and false is returned.
        List<UserGroupInfo> events = conferenceInfo.getUsers();
        if (events != null && events.size() > 0) {
            for (UserGroupInfo event : events) {

                // Events without endpoints or without a status carry no change and are skipped.
                if (event == null || event.getEndpoints() == null || event.getEndpoints().size() == 0)
                    continue;
                EndpointGroupInfo event_endpoint = event.getEndpoints().get(0);
                if (event_endpoint.getStatus() == null) continue;

                //проверка что мы сами себе не добавляем сообщение в группу
                String user_msisdn_tmp = UtilsFormatMsisdn.INSTANCE.clearFormatting(event.getName(), false, true);
                // Both sides pass through formationNumber, so our own number matches regardless of
                // prefix or formatting, and we never post a join or leave notice about ourselves.
                if (ControllerGroupsOfUsers.Companion.formationNumber(user_msisdn_tmp).equals(ControllerGroupsOfUsers.Companion.formationNumber(our_msisdn))) {
                    continue;
                }

                event.setChat_id(chat_inf.getChat_id());

                String user_fio;

                ContactData contact = ContactManager.findByMsisdn(event.getName());
                if (contact != null) {
                    user_fio = ContactManager.getDisplayName(contact);
                } else {
                    user_fio = user_msisdn_tmp; //нет в контактах, показываем номер
                }


                // Stays empty when the event matches neither branch, which suppresses the notice
                // below.
                String template_message = "";
                // Both membership checks read the stored rows again for every event, so a join
                // applied earlier in this loop is visible to later events.
                if (
                        event_endpoint.getStatus().equals(ConferenceInfo.JsonEntryStates.CONNECTED.getEnumName())
                                &&
                                HelperGroupChat.INSTANCE.checkNewMembersPatrial(database.groupChatUserGroupInfoDao().get(chat_inf.getChat_id()), event)) {
                    is_need_update = true;
                    UtilsLog.d("Messaging", "Member was entered in group(partial state) " + chat_inf.getSubject() + ": " + user_fio);


                    template_message = String.format(UtilResources.getString(R.string.group_chats_member_added), user_fio);
                    addGroupMember(event);

                } else if (event_endpoint.getStatus().equals(ConferenceInfo.JsonEntryStates.DISCONNECTED.getEnumName())
                        &&
                        HelperGroupChat.INSTANCE.isMemberIsDisconnect(event_endpoint.getDisconnection_method())
                        &&
                        HelperGroupChat.INSTANCE.checkLeaveMembersPatrial(database.groupChatUserGroupInfoDao().get(chat_inf.getChat_id()), event)) {
                    is_need_update = true;
                    UtilsLog.d("Messaging", "Member was leaved in group(partial state) " + chat_inf.getSubject() + ": " + user_fio);

                    // Deletion uses the cleared msisdn, the same key form addGroupMember deletes
                    // by.
                    template_message = String.format(UtilResources.getString(R.string.group_chats_member_leaved), user_fio);
                    database.groupChatUserGroupInfoDao().deleteMember(chat_inf.getChat_id(), user_msisdn_tmp);

                }

                // One notice per applied change; the read status follows the same invited-only
                // rule as the full-state diff.
                if (!template_message.isEmpty()) {

                    MessengerRepository.get().addMessage(ru.telvolin.connect.database.entity.Message.Companion.createNotifyMessage(chat_inf.getChat_id(), template_message,
                            UtilDate.getTimestampByCurrentTimezone(App.getContext()), chat_inf.getEntry_type() == GroupChatEntryTypeEnum.INVITED ? MessageStatusReadEnum.INVISIBLE : MessageStatusReadEnum.UNREAD,
                            RcsDeliveryStatusEnum.DELIVERED)
                    );
                }
            }
        }

        return is_need_update;
    }

    /**
     * Replaces each stored section of the conference data for the chat: every table is cleared for
     * the chat id before the new row is added, so each chat keeps exactly one current copy.
     * Sections absent from the update keep their stored rows.
     */
    private void updateContentInfo(ChatInfo chat_inf, ConferenceInfo conferenceInfo) {

        // The conference info row is replaced unconditionally, before any null checks on its
        // parts.
        database.groupChatConferenceInfoDao().delete(chat_inf.getChat_id());
        database.groupChatConferenceInfoDao().add(conferenceInfo);

        if (conferenceInfo.getConference_description() != null) {
            conferenceInfo.getConference_description().setChat_id(chat_inf.getChat_id());

            database.groupChatConferenceDescrDao().delete(chat_inf.getChat_id());
            database.groupChatConferenceDescrDao().add(conferenceInfo.getConference_description());

            // An empty subject leaves the stored subject and icon alone.
            if (!TextUtils.isEmpty(conferenceInfo.getConference_description().getSubject())) {
                String subj = conferenceInfo.getConference_description().getSubject();


                database.chatInfoDao().updateSubject(chat_inf.getChat_id(), subj);
                database.chatDao().updateSubject(chat_inf.getChat_id(), subj);
                // A subject made only of emoji becomes empty after emoji removal; the chat icon is
                // then reset to the icon ControllerChatIcon builds for an empty name.
                String emModzi = EmodziUtil.INSTANCE.deleteEmodzi(subj);
                if (emModzi.length() == 0) {
                    ChatIcon chatIcon = new ControllerChatIcon(App.getContext()).emptyNameChatIcon(ChatIcon.Companion.createDefault(chat_inf.getChat_id()));
                    database.chatIcons().updateChatIcon(chat_inf.getChat_id(), chatIcon.getDrawable(), chatIcon.getIcon_path_origin(), chatIcon.getIcon_path(), chatIcon.getColor());
                }
            }
        }

        if (conferenceInfo.getHost_info() != null) {
            conferenceInfo.getHost_info().setChat_id(chat_inf.getChat_id());
            database.groupChatHostInfoDao().delete(chat_inf.getChat_id());
            database.groupChatHostInfoDao().add(conferenceInfo.getHost_info());
        }

        if (conferenceInfo.getConference_state() != null) {
            conferenceInfo.getConference_state().setChat_id(chat_inf.getChat_id());
            database.groupChatConferenceStateDao().delete(chat_inf.getChat_id());
            database.groupChatConferenceStateDao().add(conferenceInfo.getConference_state());
        }

        // The member table is rebuilt from scratch: members whose endpoints mark them as leaving
        // are not re-added, and the count is recalculated from what was stored.
        if (conferenceInfo.getUsers() != null) {
            database.groupChatUserGroupInfoDao().delete(chat_inf.getChat_id());
            for (UserGroupInfo user : conferenceInfo.getUsers()) {

                if (user != null) {
                    user.setChat_id(chat_inf.getChat_id());
                    // Users with null endpoints are skipped as well, so they are not counted as
                    // members.
                    if (user.getEndpoints() != null
                            &&
                            !HelperGroupChat.INSTANCE.isMemberLeavingGroup(user.getEndpoints())) {
                        addGroupMember(user);
                    }
                }
            }
            updateChatMemberCount(chat_inf.getChat_id());
        }

        // Both sidebar lists follow the same rule: cleared and rewritten only when the update
        // carries them, null entries ignored.
        if (conferenceInfo.getSidebars_by_ref() != null) {
            database.groupChatSidebarByRefDao().delete(chat_inf.getChat_id());
            for (SidebarByRef side : conferenceInfo.getSidebars_by_ref()) {
                if (side != null) {
                    side.setChat_id(chat_inf.getChat_id());
                    database.groupChatSidebarByRefDao().add(side);
                }
            }
        }

        if (conferenceInfo.getSidebars_by_val() != null) {
            database.groupChatSlidebarByValDao().delete(chat_inf.getChat_id());
            for (SlidebarByVal side : conferenceInfo.getSidebars_by_val()) {

                if (side != null) {
                    side.setChat_id(chat_inf.getChat_id());
                    database.groupChatSlidebarByValDao().add(side);
                }
            }
        }
    }

    /**
     * Deleting by the cleared msisdn before inserting keeps at most one row per member per chat,
     * even when the same join arrives twice.
     */
    private void addGroupMember(UserGroupInfo user) {
        String msisdn = UtilsFormatMsisdn.INSTANCE.clearFormatting(user.getName(), false, true);
        database.groupChatUserGroupInfoDao().deleteMember(user.getChat_id(), msisdn);
        database.groupChatUserGroupInfoDao().add(user);
        //нет в контактах и нет иконки — создаём иконку по умолчанию с эмодзи
        if (
                ContactManager.findByMsisdn(msisdn) == null && database.chatIcons().get(msisdn) == null
        ) {
            // Members not in the address book get a default emoji icon keyed by their msisdn,
            // created only once.
            database.chatIcons().add(ChatIcon.Companion.createDefaultWithEmodzi(msisdn));
        }
    }

    /**
     * A null list from the DAO counts as zero members.
     */
    private void updateChatMemberCount(Long chat_id) {
        List<UserGroupInfo> members = database.groupChatUserGroupInfoDao().get(chat_id);
        int userCount = members != null ? members.size() : 0;
        database.groupChatConferenceStateDao().updateUserCount(chat_id, userCount);
    }

    private ChatInfo getChatInfo(long chat_id) {
        ru.telvolin.connect.database.entity.ChatInfo chat_inf = database.chatInfoDao().getChat(chat_id);
        if (chat_inf != null) {
            chat_inf.setIcon(database.chatIcons().get(chat_inf.getChat_id()));
        }
        return chat_inf;
    }

    private String getMsisdnByInstanceId(String instanceId) {
        return instanceId != null ? ControllerAuth.INSTANCE.getMsisdnClear(instanceId) : null;
    }

    private void updateSubjectName(ChatInfo chat_inf) {
        MessengerRepository.get().updateChatSubject(chat_inf);
    }

    /**
     * Returns the first substring matching Android's Patterns.WEB_URL, e.g. "see example.org now"
     * gives "example.org"; returns "" when there is no match.
     */
    private String getLink(String text) {
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    /**
     * Null fields from the request are replaced with neutral defaults: empty strings for
     * addresses, content and charset, 0 for the date, false for the invisible and delivery-report
     * flags.
     */
    private MessagePart newMessagePart(long chat_id, MessageDirectionEnum direction, ApiDataMessagingMessageSendRequest response,
                                       SmsStatusEnum status, Long purposePartID) {

        return MessagePart.Companion.createDefaultMessagePart(chat_id,
                direction,
                response.getMessage_id(),
                response.getPart_reference(),
                response.getPart_number(),
                response.getPart_total(),
                response.getFrom() != null ? response.getFrom() : "",
                response.getTo() != null ? response.getTo() : "",
                response.getContent() != null ? response.getContent() : "",
                response.getCharset() != null ? response.getCharset() : "",
                response.getDate() != null ? response.getDate() : 0L,
                response.getInvisible() == null ? false : response.getInvisible(),
                response.getDelivery_report() == null ? false : response.getDelivery_report(),
                status,
                purposePartID);
    }

    /**
     * The second argument is handed to the DAO's part-reference slot; handleIncomingMessageStatus
     * fills it with our msisdn.
     */
    private List<MessagePart> getMessagePart(String message_id, String part_reference) {
        return database.messagePartDao().getMessageParts(message_id, part_reference, SmsStatusEnum.NOT_SENT);
    }

    /**
     * Builds a synthetic incoming bot message and feeds it straight into handleIncomingRCSMessage
     * on the caller's thread, bypassing the receive gate. The card and suggestions are nested as
     * JSON strings, the shape saveBotTextMessage parses.
     */
    public void createFakeIncomingMessage(String msisdn, BotMessage botmsg, ArrayList<Suggestion> sugList) {

        // When msisdn is null a fixed sender address is used instead.
        String msisdnR = msisdn == null? "sip:testbot@bots.example" : msisdn;

        // Produces {"message": "<card JSON as a string>"}; saveBotTextMessage reads the "message"
        // key and parses its string value with Gson.
        JsonObject msgJO = new JsonObject();
        msgJO.addProperty("message", new Gson().toJson(botmsg));

        JsonObject sugJO = new JsonObject();
        sugJO.addProperty("suggestions", new Gson().toJson(sugList));

        // Message id is a random number from 0 to 99998, so repeated test messages rarely collide
        // on uid.
        ApiDataMessagingMsrpMessageSendRequest message_send = new ApiDataMessagingMsrpMessageSendRequest(
                ControllerAuth.INSTANCE.getInstance(),
                String.valueOf(new Random().nextInt(99999)),
                msisdnR,
                ControllerAuth.INSTANCE.getMsisdn(),
                msgJO.toString(),
                1615568366496L,
                "bot_message",
                "text/plain",
                "both",
                true,
                true,
                null,
                null,
                sugJO.toString(),
                null,
                true,
                "advertisment",
                null

        );

        // The pair's first element stands where a transaction id normally goes, and the API
        // confirmation is later sent with it.
        handleIncomingRCSMessage(new Pair<>("TEST99999TEST", message_send));
    }

    /**
     * Handles one incoming SMS: works out which of our numbers it was sent to, drops blacklisted
     * senders, then stores it as an invisible part, a multipart fragment or a whole message, shows
     * a notification, and confirms the transaction in every case.
     */
    private void handleIncomingMessage(Pair<String, ApiDataMessagingMessageSendRequest> request) {

        String transactionID = request.first;
        ApiDataMessagingMessageSendRequest incoming_message = request.second;
        // Despite the variable name, this holds our msisdn for the instance, or null when the
        // instance is unknown.
        String instanceID = this.getMsisdnByInstanceId(incoming_message.getInstance_id());
        String our_phone;
        if (instanceID == null) {
            our_phone = incoming_message.getTo();
        } else {
            if (instanceID.equals(this.clearMsisdn(incoming_message.getTo()))) {
                our_phone = instanceID;
            } else {
                our_phone = incoming_message.getTo();
            }
        }
        // Our number is the instance's msisdn only when it equals the cleared recipient; otherwise
        // the raw recipient is used. Both end up cleared of formatting here.
        our_phone = this.clearMsisdn(our_phone);

        long user_id = this.getUserId(our_phone);
        // The chat is resolved, and created if missing, before the blacklist check, so a blocked
        // sender can still leave an empty chat row.
        long chat_id = this.getChatId(user_id, incoming_message.getFrom(), false);

        // Blocked messages are still confirmed, so the server does not redeliver them; nothing is
        // stored.
        if (incoming_message.getFrom() != null && BlackListRepository.INSTANCE.getByMsisdn(incoming_message.getFrom()) != null) {
            UtilsLog.d("Messaging", "Incoming SMS message from " + incoming_message.getFrom() + " blocked by black list.");
            ControllerApi.INSTANCE.confirmSmsMessage(transactionID);
            return;
        } else {
            // A digits-only sender whose chat has no messages yet is recorded in the per-profile
            // "possible blocked" list.
            if (incoming_message.getFrom() != null && TextUtils.isDigitsOnly(incoming_message.getFrom())) {

                List<ru.telvolin.connect.database.entity.Message> msgs_search = database.messageDao().getChatMessages(chat_id);

                if (msgs_search == null || msgs_search.isEmpty()) {
                    addToPossibleBlockedListSp(incoming_message.getFrom());
                }
            }
        }

        // Invisible messages are kept only as a part row with INVISIBLE status; no notification is
        // shown.
        boolean invisible = incoming_message.getInvisible() != null && incoming_message.getInvisible();
        if (invisible) {
            addInvisibleMsg(incoming_message, chat_id);
        } else if (incoming_message.isPart()) {
            // Returns the joined text once the last part arrives, else null; the notification uses
            // a copy of the request with the full text in place of this fragment.
            String text = addMessagePart(incoming_message, our_phone, chat_id);
            if (text != null) {
                ApiDataMessagingMessageSendRequest sms_message_send = new ApiDataMessagingMessageSendRequest(
                        incoming_message.getInstance_id(),
                        incoming_message.getMessage_id(),
                        incoming_message.getFrom(),
                        incoming_message.getTo(),
                        text,
                        incoming_message.getCharset(),
                        incoming_message.getDate(),
                        incoming_message.getType(),
                        incoming_message.getPart_reference(),
                        incoming_message.getPart_number(),
                        incoming_message.getPart_total(),
                        incoming_message.getDelivery_report(),
                        incoming_message.getInvisible());
                HelperSmsNotifications.INSTANCE.showMessageNotification(sms_message_send);
            }
        } else if (!checkMessageExist(chat_id, incoming_message.getContent(), incoming_message.getDate(), MessageDispatchTypeEnum.SMS)) {
            // Runs only when no SMS with the same chat, content and date exists, so a redelivered
            // message is stored and announced once.
            addMessage(incoming_message, chat_id);
            HelperSmsNotifications.INSTANCE.showMessageNotification(incoming_message);
        }

        // Reached on every non-blocked path, so each message is acknowledged exactly once.
        ControllerApi.INSTANCE.confirmSmsMessage(transactionID);
    }

    /**
     * Entry for gated incoming RCS messages. Each exit must reach receiveNextMessageFromQueue,
     * directly or through the later stages, or the gate stays closed; the transaction is confirmed
     * only on the paths that call confirmRcsMessage.
     */
    private void handleIncomingRCSMessage(Pair<String, ApiDataMessagingMsrpMessageSendRequest> request) {

        String transactionID = request.first;
        ApiDataMessagingMsrpMessageSendRequest incoming_message = request.second;
        String instanceID = this.getMsisdnByInstanceId(incoming_message.getInstance_id());
        String our_phone;
        if (instanceID == null) {
            our_phone = incoming_message.getTo();
        } else {
            if (instanceID.equals(this.clearMsisdn(incoming_message.getTo()))) {
                our_phone = instanceID;
            } else {
                our_phone = incoming_message.getTo();
            }
        }

        UtilsLog.d("Messaging", "Incoming RCS message to " + our_phone + " : " + incoming_message.getContent());

        // Any pending wake-up notification is cleared as soon as a real message arrives.
        clearWakeUpPush();

        long user_id = this.getUserId(our_phone);
        // A first message from a sender who may not write first (no delivered or displayed message
        // in the chat yet) is confirmed and dropped, and the gate released.
        if (incoming_message.getFrom() != null && !incoming_message.getFrom().isEmpty() && !ControllerSettings.INSTANCE.canWriteMeFirst(incoming_message.getFrom()) && isNewChat(user_id, incoming_message.getFrom())) {
            ControllerApi.INSTANCE.confirmRcsMessage(transactionID);
            this.receiveNextMessageFromQueue();
            return;
        }
        // The first message from a bot needs its profile before the chat can be created; the rest
        // of the work continues inside the API callback.
        if (Boolean.TRUE.equals(incoming_message.is_bot_messaging()) && isNewChat(user_id, incoming_message.getFrom())) {
            String finalOur_phone = our_phone;
            ControllerApi.INSTANCE.chatbotsGetBotInfo(incoming_message.getFrom(), new ITaskResultEx<ApiDataBotInfoResponse>() {

                @Override
                public void result(ApiDataBotInfoResponse bot) {
                    ChatbotItem bot_item = new ChatbotItem(incoming_message.getFrom(), //msisdn bot - use as an id
                            bot.getName(), //name bot
                            bot.getIconUrl(), //icon bot
                            false,
                            bot.getCategories() != null ? bot.getCategories() : new ArrayList<>(), false, false, null);
                    incomingRCSMessage(user_id, finalOur_phone, transactionID, incoming_message, bot_item);
                }

                @Override
                public void error(String error_code, String error_text) {
                    // A failed profile lookup releases the gate but neither confirms nor stores
                    // the message.
                    Log.e("Messaging", " Ошибка получения информации о боте " + incoming_message.getFrom() + " в сообщении " + incoming_message.getMessage_id());
                    receiveNextMessageFromQueue();
                }
            });
        } else {
            this.incomingRCSMessage(user_id, our_phone, transactionID, incoming_message, null);
        }
    }

    /**
     * Second stage of incoming RCS handling: resolves the chat (bot, one-to-one or group), clears
     * the sender's typing state, checks the attachment JSON, then either stores the message and
     * reports DELIVERED or reports FAILED.
     */
    private void incomingRCSMessage(long fromProfileId, String instanceId, String ackId, ApiDataMessagingMsrpMessageSendRequest receivedMessage, final ChatbotItem chatbotItem) {
        long chatId;

        ChatInfo groupChatInfo = null;
        // No conversation id means a one-to-one or bot chat.
        if (receivedMessage.getConversation_id() == null) {
            if (Boolean.TRUE.equals(receivedMessage.is_bot_messaging()) && chatbotItem != null) {
                // For bots the chat is opened or created from the bot profile, so its name and
                // icon come from that profile.
                final var openOrCreateResult = HelperChat.INSTANCE.openOrCreateChatWithBot(chatbotItem);
                chatId = openOrCreateResult.getChatId();
            } else {
                chatId = this.getChatId(fromProfileId, receivedMessage.getFrom(), receivedMessage.is_bot_messaging());
            }
            if (receivedMessage.is_bot_messaging() == null || receivedMessage.is_bot_messaging() == false) { // пока только для не ботов
                List<ru.telvolin.connect.database.entity.Message> messagesInChat = database.messageDao().getChatMessages(chatId);
                if (messagesInChat == null || messagesInChat.isEmpty()) {
                    this.addToPossibleBlockedListSp(receivedMessage.getFrom());
                }
            }

        } else {
            // Group messages are matched by conversation id; an unknown group releases the gate
            // without confirming.
            groupChatInfo = getChatInfo(fromProfileId, receivedMessage.getConversation_id());
            if (groupChatInfo == null) {
                UtilsLog.d("Messaging", " Group  " + receivedMessage.getConversation_id() + " was not found.");
                receiveNextMessageFromQueue();
                return;
            }
            chatId = groupChatInfo.getChat_id();
            // A group we left still has its messages confirmed, so they are not redelivered, but
            // nothing is stored.
            if (groupChatInfo.getEntry_type() == GroupChatEntryTypeEnum.LEAVED) {
                UtilsLog.d("Messaging", " Group  " + groupChatInfo.getSubject() + " was leaved, ignore all messages.");
                ControllerApi.INSTANCE.confirmRcsMessage(ackId);
                receiveNextMessageFromQueue();
                return;
            }
        }

        // instanceId here holds our phone number, from which the instance id is derived for the
        // status reply.
        String ourInstanceId = AuthProfileUtilKt.getOurInstanceId(instanceId);
        boolean oneToOneChat = receivedMessage.getConversation_id() == null;
        // A message arriving from someone ends their typing indicator, since
        // HelperComposingStatuses is set to idle for that sender and chat.
        handleDeleteComposingMessage(chatId, receivedMessage.getFrom(), oneToOneChat);

        ApiDataAttachment attachment = null;
        // An unparseable attachment drops the message: the gate is released, but nothing is
        // confirmed or reported to the sender.
        if (receivedMessage.getAttach() != null) {
            try {
                attachment = new Gson().fromJson(receivedMessage.getAttach(), ApiDataAttachment.class);
            } catch (JsonIOException | JsonSyntaxException e) {
                if (Boolean.TRUE.equals(receivedMessage.is_bot_messaging())) {
                    UtilsLog.d("Messaging", "Bot JSON reached; msg uid: " + receivedMessage.getMessage_id());
                }
                receiveNextMessageFromQueue();
                return;
            }
        }

        // check for json attachments
        if (receivedMessage.getType().equals(MessageTypeEnum.MESSAGE.toString().toLowerCase()) || attachment != null || Boolean.TRUE.equals(receivedMessage.is_bot_messaging())) {
            // Confirm comes before storing, so a failure inside addRCSMessage does not lead the
            // server to redeliver.
            ControllerApi.INSTANCE.confirmRcsMessage(ackId);
            addRCSMessage(receivedMessage, chatId, groupChatInfo);
            // Passing false means the status goes out even if the message row is not written yet;
            // for text messages addRCSMessage stores it on the pool.
            sendRCSMessageStatus(ourInstanceId, instanceId, receivedMessage.getFrom(), receivedMessage.getMessage_id(), chatId, receivedMessage.getConversation_id(), RcsDeliveryStatusEnum.DELIVERED, false);

            // In a group we are only invited to, the message is forced to INVISIBLE after the
            // store step.
            if (Objects.nonNull(groupChatInfo) && ChatInfoUtilKt.isGroupChat(groupChatInfo)
                    && groupChatInfo.getEntry_type() == GroupChatEntryTypeEnum.INVITED) {
                database.messageDao().updateStatusRead(receivedMessage.getMessage_id(), chatId, MessageStatusReadEnum.INVISIBLE);
                UtilsLog.d("Messaging", " RCS  message id: " + receivedMessage.getMessage_id() + " fixed  status read to  " + "INVISIBLE");
            }

        } else {
            // Without the flag the 7-argument overload applies, which skips the status when no
            // stored message is found.
            sendRCSMessageStatus(ourInstanceId, instanceId, receivedMessage.getFrom(), receivedMessage.getMessage_id(), chatId, receivedMessage.getConversation_id(), RcsDeliveryStatusEnum.FAILED);
            UtilsLog.d("Messaging", "Incoming media message caused an error: empty json attach; msg uid: " + receivedMessage.getMessage_id());
            receiveNextMessageFromQueue();
        }
    }

    /**
     * Incoming single-part SMS: stored READ when its chat is the one open on screen, otherwise
     * UNREAD.
     */
    private void addMessage(ApiDataMessagingMessageSendRequest receivedMessage, long chatId) {
        // currentChatId is unboxed for the comparison; the null check first avoids a
        // NullPointerException.
        MessageStatusReadEnum messageStatusReadEnum = (currentChatId != null && currentChatId == chatId) ? MessageStatusReadEnum.READ : MessageStatusReadEnum.UNREAD;
        ru.telvolin.connect.database.entity.Message message = ru.telvolin.connect.database.entity.Message.Companion.createIncomingText(chatId, receivedMessage.getContent(), receivedMessage.getDate(), messageStatusReadEnum, receivedMessage.getFrom(), null);
        long id = database.messageDao().add(message);
        UtilsLog.d("Messaging", "Incoming single message: " + receivedMessage.getContent() + ", id:" + id);
    }

    /**
     * The DAO lookup is by chat, a text value, a timestamp and dispatch type;
     * handleIncomingMessage passes the message content and date in the second and third slots.
     */
    private Boolean checkMessageExist(Long chatId, String threadId, Long from, MessageDispatchTypeEnum dispatchType) {
        boolean isMsgExist = false;
        ru.telvolin.connect.database.entity.Message msg = database.messageDao().getMessage(chatId, threadId, from, dispatchType);
        if (msg != null) {
            isMsgExist = true;
        }
        return isMsgExist;
    }

    /**
     * Stores an incoming RCS message by type: text, audio, image, video, card, other file, geo or
     * bot card. Works out disposition and mime type first, skips duplicates, then branches; each
     * branch ends by releasing the receive gate, directly or in a download or pool callback.
     */
    private void addRCSMessage(ApiDataMessagingMsrpMessageSendRequest receivedMessage, long chatId, ChatInfo groupChatInfo) {
        // valueOf throws IllegalArgumentException for a type string with no matching constant,
        // since Enum.valueOf never returns null.
        MessageTypeEnum extractedMessageType = MessageTypeEnum.valueOf(receivedMessage.getType().toUpperCase());

        String contentMessageField = receivedMessage.getContent() != null ? receivedMessage.getContent() : "";
        // RENDER is the default; only an attachment with a disposition overrides it.
        MessageDispositionTypeEnum dispositionType = MessageDispositionTypeEnum.RENDER;

        String mimeType;
        if (receivedMessage.getAttach() != null) {
            ApiDataAttachment attachment = new Gson().fromJson(receivedMessage.getAttach(), ApiDataAttachment.class);

            if (attachment.getFile() != null && attachment.getFile().getDisposition() != null) {
                dispositionType = MessageDispositionTypeEnum.valueOf(attachment.getFile().getDisposition().toUpperCase(Locale.ROOT));
            }
            // Mime type order: the attachment's own mime type, then one guessed from the file
            // name, then the request's content type.
            mimeType = attachment.getFileMimeType() != null ? attachment.getFileMimeType() : // bot file
                    attachment.hasFile() && attachment.getFile().getName() != null ? UtilFile.getFileMimeType(attachment.getFile().getName()) : receivedMessage.getContent_type(); // fallback to incoming value
        } else {
            mimeType = receivedMessage.getContent_type();
        }

        // A bot message without a mime type is treated as text, and when its content is empty the
        // attachment JSON becomes the content so the card data is not lost.
        if (mimeType == null && Boolean.TRUE.equals(receivedMessage.is_bot_messaging())) {
            if (contentMessageField.isEmpty() && receivedMessage.getAttach() != null && !receivedMessage.getAttach().isEmpty()) {
                contentMessageField = receivedMessage.getAttach();
            }
            mimeType = "text/plain";
        }

        // The stored timestamp is the local arrival time; the sender's date is kept separately as
        // the request date.
        Long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());

        UtilsLog.d("Messaging", "Incoming message timestamp: " + timestamp + ", mime type: " + mimeType);
        // Read status is INVISIBLE for groups we are only invited to, otherwise UNREAD; the
        // conversation id is null for one-to-one chats.
        ru.telvolin.connect.database.entity.Message message = ru.telvolin.connect.database.entity.Message.Companion.createIncomingRCSMsg(receivedMessage.getMessage_id(), chatId, contentMessageField, timestamp, receivedMessage.getDate(), extractedMessageType,
                Objects.nonNull(groupChatInfo) && ChatInfoUtilKt.isGroupChat(groupChatInfo) && groupChatInfo.getEntry_type() == GroupChatEntryTypeEnum.INVITED ?
                        MessageStatusReadEnum.INVISIBLE : MessageStatusReadEnum.UNREAD,
                mimeType != null ? mimeType : "text/plain", dispositionType, RcsDeliveryStatusEnum.DELIVERED, receivedMessage.getFrom(),
                receivedMessage.getConversation_id() != null ? receivedMessage.getConversation_id() : null,
                receivedMessage.is_bot_messaging() != null ? receivedMessage.is_bot_messaging() : false,
                receivedMessage.getTraffic_type());

        // Duplicate check by uid within the chat.
        ru.telvolin.connect.database.entity.Message messageInDb = database.messageDao().getMessage(message.getUid(), chatId);

        // Senders not in the address book get a default emoji icon keyed by their cleared msisdn,
        // created only once.
        String clearMsisdn = UtilsFormatMsisdn.INSTANCE.clearFormatting(receivedMessage.getFrom(), false, true);
        if (ContactManager.findByMsisdn(clearMsisdn) == null && database.chatIcons().get(clearMsisdn) == null) // default emoji icon for senders without a contact
            database.chatIcons().add(ChatIcon.Companion.createDefaultWithEmodzi(clearMsisdn));

        // A duplicate in a one-to-one chat is kept only when both ends are our own profiles: the
        // uid gets the "self_" prefix so the copy sent to ourselves gets a different uid. Any
        // other duplicate is skipped.
        if (messageInDb != null && messageInDb.getUid().equals(message.getUid())) {
            if (messageInDb.getConversationId() == null || messageInDb.getConversationId().isEmpty()) {

                if (messageToMySelf(receivedMessage)) { // check this message is 2 myself
                    addSelfPrefix(message);
                    UtilsLog.d("Messaging", "Incoming MYSELF message: " + receivedMessage.getContent() + ", id: " + message.getUid());
                } else {
                    UtilsLog.d("Messaging", "Message already in database, skipping: " + receivedMessage.getContent() + ", id: " + message.getUid());
                    receiveNextMessageFromQueue();
                    return;
                }
            } else {
                // Both group outcomes skip the message; the alreadyWrite check changes only which
                // log line is written.
                if (messageInDb.getConversationId() != null && !messageInDb.getConversationId().isEmpty()
                        && alreadyWrite(receivedMessage, messageInDb)) {
                    UtilsLog.d("Messaging", "Message already in database, skipping: " + receivedMessage.getContent() + ", id: " + message.getUid());
                    receiveNextMessageFromQueue();
                    return;
                }
                UtilsLog.d("Messaging", "Message already in database, skipping: " + receivedMessage.getContent() + ", id: " + message.getUid());
                receiveNextMessageFromQueue();
                return;
            }
        }

        // Text messages need our msisdn for the sender's instance; without it nothing is stored.
        if (receivedMessage.getType().equals(MessageTypeEnum.MESSAGE.toString().toLowerCase())) {
            String fromMsisdn = getMsisdnByInstanceId(receivedMessage.getInstance_id());
            if (fromMsisdn == null) {
                receiveNextMessageFromQueue();
                return;
            }
            long fromProfileId = this.getUserId(fromMsisdn);
            // Falls back to the master profile's number when the request has no recipient.
            String msisdnTo = receivedMessage.getTo() != null && !receivedMessage.getTo().isEmpty() ? receivedMessage.getTo() :
                    ControllerAuth.INSTANCE.getMasterProfile().getMsisdn();
            String finalContentMessageField = contentMessageField;
            // Storing and notifying run on the pool, and the gate is released only at the end of
            // that task, so the next incoming message waits for this one.
            execute(() -> {
                if (HelperHtml.INSTANCE.isUrl(message.getContent().trim())) {
                    ControllerApi.INSTANCE.getHtmlOgTags(UtilFormatLink.addHttpPrefixIfNotExists(getLink(message.getContent().trim())).trim(), true,
                            getHtmlOgTagsDownloadCallback(message, chatId, fromProfileId, msisdnTo == null ? "" : msisdnTo));
                }

                // Inserted INVISIBLE first and switched to UNREAD after bot card rows are written,
                // so the message surfaces as unread only once its card data is stored.
                message.setStatus_read(MessageStatusReadEnum.INVISIBLE);

                long messageId = database.messageDao().add(message);
                // For bot text the card and suggestions are parsed from the content and stored
                // under the new message id.
                if (Boolean.TRUE.equals(receivedMessage.is_bot_messaging())) {
                    saveBotTextMessage(receivedMessage, finalContentMessageField, messageId, groupChatInfo);
                }

                // Invited-only group messages stay INVISIBLE.
                if (Objects.nonNull(groupChatInfo) && ChatInfoUtilKt.isGroupChat(groupChatInfo)
                        && groupChatInfo.getEntry_type() == GroupChatEntryTypeEnum.INVITED) {
                    UtilsLog.d("Messaging", " RCS  message id: " + message.getUid() + " NOT fixed status read, curr status " + message.getStatus_read());

                } else {  // make the message visible as unread
                    database.messageDao().updateStatusRead(message.getUid(), chatId, MessageStatusReadEnum.UNREAD);
                    UtilsLog.d("Messaging", " RCS  message id: " + message.getUid() + " fixed status read, previos status " + message.getStatus_read());
                }

                // Notification is shown even for invisible group messages; HelperSmsNotifications
                // decides what to display.
                HelperSmsNotifications.INSTANCE.showRCSMessageNotification(message, receivedMessage);
                UtilsLog.d("Messaging", "Incoming RCS text message: " + receivedMessage.getContent() + ", id: " + message.getUid());
                receiveNextMessageFromQueue();
            });
        } else if (receivedMessage.getType().equals(MessageTypeEnum.FTHTTP.toString().toLowerCase()) && FileUtilKt.getFileContentType(mimeType).equals(MessageContentTypeEnum.AUDIO.toString().toLowerCase())) {
            // Audio needs the attachment JSON and a valid attachment; otherwise nothing is stored
            // and the gate is released.
            if (receivedMessage.getAttach() != null) {
                ApiDataAttachment attach = new Gson().fromJson(receivedMessage.getAttach(), ApiDataAttachment.class);
                if (attach.isValid()) {
                    // Playable audio gets a readable title from the file name, except for names
                    // whose extension contains "amr"; unplayable audio is stored as a plain
                    // attachment with its size.
                    if (ChatUtilKt.isAudioSupportsPlayback(mimeType)) {
                        if (attach.getFile().getName() != null && !FileUtilKt.getFileExtensionFromFileName(attach.getFile().getName()).contains("amr")) {
                            // The decoded name is used when decoding succeeds, else a cleaned name
                            // from the response.
                            String contentTitle = FileUtilKt.decodeUrlFileName(attach.getFile().getName());
                            message.setContentTitle(contentTitle != null ? contentTitle : FileUtilKt.getCleanFileNameFromResponse(attach.getFile().getName()));
                        }
                    } else {  // playback not supported: store as attachment
                        message.setDisposition(MessageDispositionTypeEnum.ATTACHMENT);
                        message.setMainContentFileSize(attach.getFile().getSize());
                    }
                    // Audio is stored before the download starts, so the chat shows it while it
                    // loads; the download callback then updates the row.
                    addMessageToDatabase(receivedMessage, message);
                    ControllerApi.INSTANCE.downloadFile(attach.getFile().getUrl(), false, getUploadDownloadProgressCallback(message),
                            getFileDownloadCallback(receivedMessage, message));
                } else {
                    receiveNextMessageFromQueue();
                }
            } else {
                receiveNextMessageFromQueue();
            }
        } else if (receivedMessage.getType().equals(MessageTypeEnum.FTHTTP.toString().toLowerCase()) && FileUtilKt.getFileContentType(mimeType).equals(MessageContentTypeEnum.IMAGE.toString().toLowerCase())) {
            // Images download the thumbnail first; the thumbnail callback fetches the full image
            // only when auto-loading photos is enabled.
            if (receivedMessage.getAttach() != null) {
                ApiDataAttachment attach = new Gson().fromJson(receivedMessage.getAttach(), ApiDataAttachment.class);
                if (attach.isValid()) {
                    boolean needLoadPhoto = ControllerSettings.INSTANCE.canLoadPhoto();
                    if (attach.hasThumbnail()) {
                        ControllerApi.INSTANCE.downloadFile(attach.getThumbnail().getUrl(), true, null, getThumbnailDownloadCallback(receivedMessage, message, needLoadPhoto, attach.getThumbnail().getUrl()));
                    } else {
                        // With no thumbnail and auto-loading off, nothing is stored for this
                        // image; the gate is just released.
                        if (needLoadPhoto) {
                            ControllerApi.INSTANCE.downloadFile(attach.getFile().getUrl(), false, getUploadDownloadProgressCallback(message), getFileDownloadCallback(receivedMessage, message));
                        } else {
                            receiveNextMessageFromQueue();
                        }
                    }
                } else {
                    receiveNextMessageFromQueue();
                }
            } else {
                receiveNextMessageFromQueue();
            }
        } else if (receivedMessage.getType().equals(MessageTypeEnum.FTHTTP.toString().toLowerCase()) && FileUtilKt.getFileContentType(mimeType).equals(MessageContentTypeEnum.VIDEO.toString().toLowerCase())) {
            // Same flow as images, gated by the video auto-load setting.
            if (receivedMessage.getAttach() != null) {
                ApiDataAttachment attach = new Gson().fromJson(receivedMessage.getAttach(), ApiDataAttachment.class);
                if (attach.isValid()) {
                    boolean needLoadVideo = ControllerSettings.INSTANCE.canLoadVideo();
                    if (attach.hasThumbnail()) {
                        ControllerApi.INSTANCE.downloadFile(attach.getThumbnail().getUrl(), true, null, getThumbnailDownloadCallback(receivedMessage, message, needLoadVideo, attach.getThumbnail().getUrl()));
                    } else {
                        if (needLoadVideo) {
                            ControllerApi.INSTANCE.downloadFile(attach.getFile().getUrl(), false, getUploadDownloadProgressCallback(message), getFileDownloadCallback(receivedMessage, message));
                        } else {
                            receiveNextMessageFromQueue();
                        }
                    }
                } else {
                    receiveNextMessageFromQueue();
                }
            } else {
                receiveNextMessageFromQueue();
            }
        } else if (receivedMessage.getType().equals(MessageTypeEnum.FTHTTP.toString().toLowerCase()) && mimeType.contains("card") ||
                receivedMessage.getType().equals(MessageTypeEnum.FTHTTP.toString().toLowerCase()) && mimeType.contains("Card")) {
            // Card attachments (mime containing "card" or "Card") are always downloaded, whatever
            // the auto-load settings say.
            if (receivedMessage.getAttach() != null) {
                ApiDataAttachment attach = new Gson().fromJson(receivedMessage.getAttach(), ApiDataAttachment.class);
                if (attach.isValid()) {
                    ControllerApi.INSTANCE.downloadFile(attach.getFile().getUrl(), false, getUploadDownloadProgressCallback(message), getFileDownloadCallback(receivedMessage, message));
                } else {
                    receiveNextMessageFromQueue();
                }
            } else {
                receiveNextMessageFromQueue();
            }
        } else if (receivedMessage.getType().equals(MessageTypeEnum.FTHTTP.toString().toLowerCase())) {
            // Other files: with a thumbnail, the thumbnail flow applies; without one, the row is
            // stored with URL, size and title so the user can download it later.
            if (receivedMessage.getAttach() != null) {
                ApiDataAttachment attach = new Gson().fromJson(receivedMessage.getAttach(), ApiDataAttachment.class);
                if (attach.isValid()) {
                    boolean needLoadFile = ControllerSettings.INSTANCE.canLoadFile();
                    if (attach.hasThumbnail()) {
                        ControllerApi.INSTANCE.downloadFile(attach.getThumbnail().getUrl(), true, null, getThumbnailDownloadCallback(receivedMessage, message, needLoadFile, attach.getThumbnail().getUrl()));
                    } else {
                        if (attach.getFile().getUrl() != null) {
                            message.setMainContentUrl(attach.getFile().getUrl());
                            if (attach.getFile().getSize() != null) {
                                message.setMainContentFileSize(attach.getFile().getSize());
                            }
                            if (attach.getFile().getName() != null) {
                                String contentTitle = FileUtilKt.decodeUrlFileName(attach.getFile().getName());
                                message.setContentTitle(contentTitle != null ? contentTitle : FileUtilKt.getCleanFileNameFromResponse(attach.getFile().getName()));
                            }
                            // needLoadFile becomes the file-transfer check flag, so upload
                            // progress is set to 0 only when a download actually starts.
                            addMessageToDatabase(receivedMessage, message, needLoadFile);
                            if (needLoadFile) {
                                ControllerApi.INSTANCE.downloadFile(attach.getFile().getUrl(), false, getUploadDownloadProgressCallback(message), getFileDownloadCallback(receivedMessage, message));
                            } else {
                                receiveNextMessageFromQueue();
                            }
                        } else {
                            receiveNextMessageFromQueue();
                        }
                    }
                } else {
                    receiveNextMessageFromQueue();
                }
            } else {
                receiveNextMessageFromQueue();
            }
        } else if (receivedMessage.getType().equals(MessageTypeEnum.GEOPUSH.toString().toLowerCase())) {
            // Geo messages are stored and announced right away; chat media is written on a helper
            // thread that this call waits for.
            if (receivedMessage.getAttach() != null) {
                ApiDataAttachment attachment = new Gson().fromJson(receivedMessage.getAttach(), ApiDataAttachment.class);
                if (attachment.isGeoValid()) {
                    message.setGeoLabel(attachment.getLabel());
                    message.setGeoLat(attachment.getLat());
                    message.setGeoLng(attachment.getLng());
                    // The generated row id is stored on the object, since the media row below
                    // needs it.
                    message.setMessageId(database.messageDao().add(message));
                    HelperSmsNotifications.INSTANCE.showRCSMessageNotification(message, receivedMessage);
                    UtilsLog.d("Messaging", "Incoming RCS geo message, coordinates: " + attachment.getLat() + "," + attachment.getLng());
                    // runInNewThreadAndWait blocks until the insert finishes, so the gate is
                    // released only after the media row exists.
                    HelperChat.INSTANCE.runInNewThreadAndWait(() -> {
                        String msisdnTo = receivedMessage.getTo() != null && !receivedMessage.getTo().isEmpty() ? receivedMessage.getTo() :
                                ControllerAuth.INSTANCE.getMasterProfile().getMsisdn();
                        String fileName = attachment.getFile() != null && attachment.getFile().getName() != null ? attachment.getFile().getName() : "";
                        database.chatMediaDao().add(ChatMedia.Companion.createChatMedia(message.getMessageId(), message.getUid(), message.getChatId(), getUserId(getMsisdnByInstanceId(ControllerAuth.INSTANCE.getInstance())),
                                msisdnTo, fileName, "", attachment.getFile() != null ? attachment.getFile().getUrl() : "", 0L, BaseChatMediaVH.MediaType.GEO, new Date(message.getTimestamp())));
                        return null;
                    });
                    receiveNextMessageFromQueue();
                } else {
                    receiveNextMessageFromQueue();
                }
            } else {
                receiveNextMessageFromQueue();
            }
        } else if (receivedMessage.getType().equals(MessageTypeEnum.BOT_MESSAGE.toString().toLowerCase())) {
            // Bot cards need our msisdn for the instance; without it nothing is stored.
            if (getMsisdnByInstanceId(receivedMessage.getInstance_id()) == null) {
                receiveNextMessageFromQueue();
                return;
            }
            String finalContentMessageField = contentMessageField;
            // Unlike the text branch, the gate release below is posted at once and does not wait
            // for this pool task.
            execute(() -> {
                message.setStatus_read(MessageStatusReadEnum.INVISIBLE);
                long messageId = database.messageDao().add(message);
                message.setMessageId(messageId);
                this.saveBotTextMessage(receivedMessage, finalContentMessageField, messageId, groupChatInfo);
                database.messageDao().updateStatusRead(message.getUid(), chatId, MessageStatusReadEnum.UNREAD);
                HelperSmsNotifications.INSTANCE.showRCSMessageNotification(message, receivedMessage);
                UtilsLog.d("Messaging", "Incoming RCS text message: " + receivedMessage.getContent() + ", id: " + message.getUid());
            });
            // Bot shared and bot response types, and any other type, are not stored; they only
            // release the gate.
            receiveNextMessageFromQueue();
        } else if (receivedMessage.getType().equals(MessageTypeEnum.BOT_SHARED.toString().toLowerCase())) {
            receiveNextMessageFromQueue();
        } else if (receivedMessage.getType().equals(MessageTypeEnum.BOT_RESPONSE.toString().toLowerCase())) {
            receiveNextMessageFromQueue();
        } else {
            receiveNextMessageFromQueue();
        }
    }

  /**
   * Parses bot card JSON and stores it as a tree: the BotMessage, then a single card or a carousel
   * with layout, content, media and suggestions, each child linked to the generated id of its
   * parent. Parse errors are caught and logged per section.
   */
  private void saveBotTextMessage(ApiDataMessagingMsrpMessageSendRequest req, String strJSON, long messageId, ChatInfo chat) {
    try {
      // strJSON must be an object with a "message" key whose value is itself card JSON, e.g.
      // {"message": "{...}"}.
      JSONObject obj = new JSONObject(strJSON);
      BotMessage botMessages = new Gson().fromJson(obj.get("message").toString(), BotMessage.class);
      botMessages.setMessageId(messageId);
      database.botMessageDao().add(botMessages);
      // A single card and a carousel are handled independently; a message may carry either, both
      // or neither.
      GeneralPurposeCard generalPurposeCard = botMessages.getGeneralPurposeCard();
      if (generalPurposeCard != null) {
        generalPurposeCard.setMessageId(messageId);
        long generalPurposeCardId = database.botMessageDao().add(generalPurposeCard);
        LayoutCard layoutCard = generalPurposeCard.getLayout();
        if (layoutCard != null) {
          layoutCard.setCardId(generalPurposeCardId);
          database.botMessageDao().add(layoutCard);
        }
        Content content = generalPurposeCard.getContent();
        if (content != null) {
          content.setCardId(generalPurposeCardId);
          updateContent(content);
        }
      }

      // Every carousel content item is linked to the carousel's id and stored through
      // updateContent, which also stores its media and suggestions.
      GeneralPurposeCardCarousel generalPurposeCardCarousel = botMessages.getGeneralPurposeCardCarousel();
      if (generalPurposeCardCarousel != null) {
        generalPurposeCardCarousel.setMessageId(messageId);
        long generalPurposeCardCarouselId = database.botMessageDao().add(generalPurposeCardCarousel);
        LayoutCarousel layoutCarousel = generalPurposeCardCarousel.getLayout();
        if (layoutCarousel != null) {
          layoutCarousel.setCarouselId(generalPurposeCardCarouselId);
          database.botMessageDao().add(layoutCarousel);
        }
        List<Content> contentList = generalPurposeCardCarousel.getContent();
        if (contentList != null) {
          for (Content content : contentList) {
            content.setCarouselId(generalPurposeCardCarouselId);
            updateContent(content);
          }
        }
      }
    } catch (JsonIOException | JsonSyntaxException | JSONException ex) {
      if (req.is_bot_messaging()) {
        UtilsLog.d("Messaging", "Bot JSON reached; msg uid: " + req.getMessage_id());
      }
    }

    // Message-level suggestions are parsed separately, so a bad card does not lose them; a null
    // suggestions string raises a NullPointerException here, which the catch handles.
    try {
      Type suggestionListType = new TypeToken<ArrayList<Suggestion>>() {
      }.getType();

      // Expects {"suggestions": [...]}, the shape createFakeIncomingMessage builds.
      JSONObject obj = new JSONObject(req.getBot_suggestions());
      ArrayList<Suggestion> suggestions = new Gson().fromJson(obj.get("suggestions").toString(), suggestionListType);
      // Suggestions attached to the message use contentId 0; those attached to card content use
      // messageId 0.
      updateCardSuggestionList(messageId, 0L, suggestions);
    } catch (JsonIOException | JSONException | NullPointerException ex) {
      if (req.is_bot_messaging()) {
        UtilsLog.d("Messaging", "Bot JSON reached; msg uid: " + req.getMessage_id());
      }
    }
  }

  /**
   * Stores content first because its generated id is the parent key for the media row and its
   * suggestions.
   */
  private void updateContent(Content content) {
    if (content != null) {
      long contentId = database.botMessageDao().add(content);
      Media media = content.getMedia();
      if (media != null) {
        media.setContentId(contentId);
        database.botMessageDao().add(media);
      }
      List<Suggestion> suggestions = content.getSuggestions();
      if (suggestions != null) {
        updateCardSuggestionList(0L, contentId, suggestions);
      }
    }
  }

  /**
   * Stores each suggestion and its whole action tree. Every child row gets the generated id of the
   * row above it, so inserts must follow this parent-before-child order.
   */
  private void updateCardSuggestionList(Long messageId, long contentId, List<Suggestion> suggestions) {
    for (Suggestion suggestion : suggestions) {
      suggestion.setMessageId(messageId);
      suggestion.setContentId(contentId);
      // The suggestion's generated id links both its reply and its action.
      long suggestionId = database.botMessageDao().add(suggestion);
      Reply reply = suggestion.getReply();
      if (reply != null) {
        reply.setSuggestionId(suggestionId);
        long replyId = database.botMessageDao().add(reply);
        Postback postback = reply.getPostback();
        if (postback != null) {
          postback.setReplyId(replyId);
          database.botMessageDao().add(postback);
        }
      }
      // An action can carry several kinds at once; each kind present is stored with its own
      // subtree under the same action id.
      Action action = suggestion.getAction();
      if (action != null) {
        action.setSuggestionId(suggestionId);
        long actionId = database.botMessageDao().add(action);
        Postback postback = action.getPostback();
        if (postback != null) {
          postback.setActionId(actionId);
          database.botMessageDao().add(postback);
        }
        DialerAction dialerAction = action.getDialerAction();
        if (dialerAction != null) {
          dialerAction.setActionId(actionId);
          long dialerId = database.botMessageDao().add(dialerAction);
          PhoneNumber dialPhoneNumber = dialerAction.getDialPhoneNumber();
          if (dialPhoneNumber != null) {
            // The three PhoneNumber rows share one type; which setter receives the dialer id marks
            // whether it is the plain, enriched or video number.
            dialPhoneNumber.setDialPhoneNumber(dialerId);
            database.botMessageDao().add(dialPhoneNumber);
          }
          PhoneNumber dialEnrichedCall = dialerAction.getDialEnrichedCall();
          if (dialEnrichedCall != null) {
            dialEnrichedCall.setDialEnrichedCall(dialerId);
            database.botMessageDao().add(dialEnrichedCall);
          }
          PhoneNumber dialVideoCall = dialerAction.getDialVideoCall();
          if (dialVideoCall != null) {
            dialVideoCall.setDialVideoCall(dialerId);
            database.botMessageDao().add(dialVideoCall);
          }
        }
        UrlAction urlAction = action.getUrlAction();
        if (urlAction != null) {
          urlAction.setActionId(actionId);
          long urlId = database.botMessageDao().add(urlAction);
          Url openUrl = urlAction.getOpenUrl();
          if (openUrl != null) {
            openUrl.setUrlActionId(urlId);
            database.botMessageDao().add(openUrl);
          }
        }
        MapAction mapAction = action.getMapAction();
        if (mapAction != null) {
          mapAction.setActionId(actionId);
          long mapId = database.botMessageDao().add(mapAction);
          ShowLocation showLocation = mapAction.getShowLocation();
          if (showLocation != null) {
            // ShowLocation is linked to the map action row, and its Location to the ShowLocation
            // row.
            showLocation.setActionId(mapId);
            long showLocationId = database.botMessageDao().add(showLocation);
            Location location = showLocation.getLocation();
            if (location != null) {
              location.setShowLocationId(showLocationId);
              database.botMessageDao().add(location);
            }
          }
          Url requestLocationPush = mapAction.getRequestLocationPush();
          if (requestLocationPush != null) {
            requestLocationPush.setMapActionId(mapId);
            database.botMessageDao().add(requestLocationPush);
          }
        }
        CalendarAction calendarAction = action.getCalendarAction();
        if (calendarAction != null) {
          calendarAction.setActionId(actionId);
          long calendarId = database.botMessageDao().add(calendarAction);
          CreateCalendarEvent createCalendarEvent = calendarAction.getCreateCalendarEvent();
          if (createCalendarEvent != null) {
            createCalendarEvent.setActionId(calendarId);
            database.botMessageDao().add(createCalendarEvent);
          }
        }
        ComposeAction composeAction = action.getComposeAction();
        if (composeAction != null) {
          composeAction.setActionId(actionId);
          long composeId = database.botMessageDao().add(composeAction);
          ComposeTextMessage composeTextMessage = composeAction.getComposeTextMessage();
          if (composeTextMessage != null) {
            composeTextMessage.setComposeId(composeId);
            database.botMessageDao().add(composeTextMessage);
          }
          ComposeRecordingMessage composeRecordingMessage = composeAction.getComposeRecordingMessage();
          if (composeRecordingMessage != null) {
            composeRecordingMessage.setComposeId(composeId);
            database.botMessageDao().add(composeRecordingMessage);
          }
        }
        DeviceAction deviceAction = action.getDeviceAction();
        if (deviceAction != null) {
          deviceAction.setActionId(actionId);
          long deviceId = database.botMessageDao().add(deviceAction);
          RequestDeviceSpecifics requestDeviceSpecifics = deviceAction.getRequestDeviceSpecifics();
          if (requestDeviceSpecifics != null) {
            requestDeviceSpecifics.setActionDeviceId(deviceId);
            database.botMessageDao().add(requestDeviceSpecifics);
          }
        }
        SettingsAction settingsAction = action.getSettingsAction();
        if (settingsAction != null) {
          settingsAction.setActionId(actionId);
          database.botMessageDao().add(settingsAction);
        }
      }
    }
  }

  /**
   * Collects SMS fragments. Stored parts for the same recipient, sender and part reference are
   * loaded and the new part added; when the count equals part_total they are ordered, joined,
   * stored as one message and their rows deleted. Otherwise only the new part is stored.
   */
  private String addMessagePart(ApiDataMessagingMessageSendRequest request, String ourMsisdn, long chatId) {
    // Assembled messages follow the same READ-if-open rule as single SMS.
    boolean isCurrent = currentChatId != null && currentChatId == chatId;
    MessageStatusReadEnum statusRead = isCurrent ? MessageStatusReadEnum.READ : MessageStatusReadEnum.UNREAD;
    int partTotal = request.getPart_total();
    // A null result from the DAO is treated as no stored parts yet.
    List<MessagePart> parts = database.messagePartDao().getMessageParts(ourMsisdn, request.getFrom(), request.getPart_reference());
    if (parts == null) {
      parts = new ArrayList<>();
    }
    MessagePart part = newMessagePart(chatId, MessageDirectionEnum.INCOMING, request, SmsStatusEnum.INCOMING_SAVE, null);
    parts.add(part);
    // Example: total 3, parts 3 and 1 stored, part 2 arrives; the list now has 3 entries, sorts to
    // 1, 2, 3 and their contents are joined in that order.
    if (partTotal == parts.size()) {
      Collections.sort(parts, (f, s) -> Integer.compare(f.getPartNumber(), s.getPartNumber()));
      StringBuilder builder = new StringBuilder();
      for (MessagePart mp : parts) {
        builder.append(mp.getContent());
      }
      ru.telvolin.connect.database.entity.Message msg = ru.telvolin.connect.database.entity.Message.Companion.createIncomingText(chatId, builder.toString(), request.getDate(), statusRead, request.getFrom(), null);
      long id = database.messageDao().add(msg);
      // Parts are removed once the full text is stored, so a later fragment with the same
      // reference starts a fresh set.
      database.messagePartDao().delete(parts);
      UtilsLog.d("Messaging", "Incoming multipart message full:" + msg.getContent() + ", id:" + id);
      return builder.toString();
    } else {
      // Only non-final fragments are written; the final one goes straight into the joined message.
      long id = database.messagePartDao().add(part);
      UtilsLog.d("Messaging", "Incoming part(" + request.getPart_number() + "): " + request.getContent() + ", partId:" + id);
    }
    return null;
  }

  /**
   * Stored as an incoming part with INVISIBLE status and no parent message.
   */
  private void addInvisibleMsg(ApiDataMessagingMessageSendRequest req, long chatId) {
    MessagePart part = newMessagePart(chatId, MessageDirectionEnum.INCOMING, req, SmsStatusEnum.INVISIBLE, null);
    database.messagePartDao().add(part);
    UtilsLog.d("Messaging", "Incoming invisible message");
  }

  /**
   * Outgoing SMS: splits the text into parts by encoding, stores the message and one SENDING part
   * per fragment, then sends every part from the pool. Each part reports back separately through
   * getSendMessageCallback.
   */
  private void handleOutgoingTextMessage(Triple<String, String, String> triple) {
    String senderMsisdn = triple.component1();
    String receiverMsisdn = triple.component2();
    String text = triple.component3();
    // Разбиваем сообщение на части, если нужно
    boolean isAscii = HelperMessaging.isASCII(text);
    // isASCII selects both the split size used by HelperMessaging and the charset written on each
    // part.
    ArrayList<String> messageParts = HelperMessaging.splitMessage(text, isAscii);
    String ourMsisdn = getMsisdnByInstanceId(senderMsisdn);
    long userId = getUserId(ourMsisdn);
    // The bot flag is read before getChatId, so a newly created chat is stored with it.
    boolean isBot = isChatBot(userId, receiverMsisdn);
    long chatId = getChatId(userId, receiverMsisdn, isBot);
    Long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());
    // Сохраняем сообщение в БД
    ru.telvolin.connect.database.entity.Message msg = ru.telvolin.connect.database.entity.Message.Companion.createOutgoingText(chatId, text, timestamp, receiverMsisdn, null, isBot);

    // The parent message row comes first; its id becomes each part's parent id.
    long messageId = database.messageDao().add(msg);
    // Сохраняем каждую часть
    int partTotal = messageParts.size();
    // Multipart messages share one reference from nextPartId; a single part has null reference,
    // number and total. Example: 3 fragments get one reference, numbers 1, 2, 3 and total 3.
    Integer messagePartId = partTotal > 1 ? HelperMessaging.nextPartId() : null;
    int partNumber = 1;
    ArrayList<Pair<Long, MessagePart>> dbParts = new ArrayList<>();
    // Each part gets its own message id from nextMessageId, separate from the shared reference.
    for (String part : messageParts) {
      // Сохраняем часть сообщения в БД
      MessagePart msgPart = MessagePart.Companion.createDefaultMessagePart(chatId,
              MessageDirectionEnum.OUTGOING,
              HelperMessaging.nextMessageId(),
              messagePartId,
              messagePartId != null ? partNumber : null,
              messagePartId != null ? partTotal : null,
              ourMsisdn,
              receiverMsisdn,
              part,
              isAscii ? "ascii" : "utf8",
              timestamp,
              false,
              true,
              SmsStatusEnum.SENDING,
              messageId);
      long msgPartId = database.messagePartDao().add(msgPart);
      dbParts.add(new Pair<>(msgPartId, msgPart));
      partNumber++;
    }

    // Отправляем сообщение
    execute(() -> {
      // Parts are sent in order from one pool task; their callbacks may still return in any order.
      UtilsLog.d("Messaging", "Outgoing message: " + text);
      // Отправляем все части сообщения
      for (Pair<Long, MessagePart> pair : dbParts) {
        Long partId = pair.first;
        MessagePart messagePart = pair.second;
        // Отправляем часть
        ControllerApi.INSTANCE.sendTextSmsMessage(
                senderMsisdn,
                messagePart,
                getSendMessageCallback(partId, messagePart));
      }
    });
  }

  /**
   * Outgoing RCS text: stores the message, then on the pool fetches link previews when the text is
   * a URL, sends it, and registers it with RevokeController for virtual profiles. The send gate is
   * released later by the response or error handler.
   */
  private void handleOutgoingRcsTextMessage(List<String> triple) {
    String senderMsisdn = triple.get(0);
    String receiverMsisdn = triple.get(1);
    String text = triple.get(2);
    String ourMsisdn = getMsisdnByInstanceId(senderMsisdn);
    long userId = getUserId(ourMsisdn);
    boolean isBot = isChatBot(userId, receiverMsisdn);
    long chatId = getChatId(userId, receiverMsisdn, isBot);
    // ChatInfo supplies the conversation id for groups and the recipient list for mailings.
    ChatInfo chat = getChatInfo(chatId);
    // Формируем сообщение
    ru.telvolin.connect.database.entity.Message message = ru.telvolin.connect.database.entity.Message.Companion.createOutgoingRCSText(chatId,
            text,
            receiverMsisdn,
            chat != null ? chat.getConversation_id() : null,
            isBot);
    // Сохраняем в базу
    long id = database.messageDao().add(message);
    // The generated row id is copied back so RevokeController and the preview callback refer to
    // the stored row.
    message.setMessageId(id);
    // Отправляем сообщение
    execute(() -> {
      // Only when the whole trimmed text is a URL is a preview fetched, and the link is given an
      // http prefix when it lacks one.
      if (HelperHtml.INSTANCE.isUrl(message.getContent().trim())) {
        ControllerApi.INSTANCE.getHtmlOgTags(UtilFormatLink.addHttpPrefixIfNotExists(getLink(message.getContent().trim())).trim(), true, getHtmlOgTagsDownloadCallback(message, chatId, userId, receiverMsisdn));
      }
      UtilsLog.d("Messaging", "Outgoing RCS text message : " + text);
      // The callback posts response or error codes, which update the status and release the send
      // gate.
      ControllerApi.INSTANCE.sendRCSTextMessage(senderMsisdn,
              message,
              ourMsisdn,
              receiverMsisdn,
              isBot,
              getMailingRecipients(chat),
              getSendRCSMessageCallback(message.getUid(), chatId));
      if (ControllerAuth.INSTANCE.isVirtual()) {
        RevokeController.INSTANCE.addMessage(message.getMessageId(), null);
      }
    });
  }

  /**
   * Outgoing voice: stores the message with progress 1, records chat media when the file exists,
   * then after the start delay uploads it whole or in chunks. Upload success hands over to
   * sendUploadedVoiceMessage; failure posts an RCS error.
   */
  private void handleOutgoingVoiceMessage(List<Object> obj) {
    String senderMsisdn = (String) obj.get(0);
    String receiverMsisdn = (String) obj.get(1);
    String filePath = (String) obj.get(2);
    // Duration and link slots may be null, as the short sendVoiceMessage overload passes.
    Long playingLength = (Long) obj.get(3);
    String link = (String) obj.get(4);
    String ourMsisdn = getMsisdnByInstanceId(senderMsisdn);
    long userId = getUserId(ourMsisdn);
    boolean isBot = isChatBot(userId, receiverMsisdn);
    long chatId = getChatId(userId, receiverMsisdn, isBot);
    Long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());
    // Формируем сообщение
    ChatInfo chat = getChatInfo(chatId);
    // The link slot, when present, becomes the content title.
    ru.telvolin.connect.database.entity.Message message = ru.telvolin.connect.database.entity.Message.Companion.createOutgoingVoice(chatId, filePath, timestamp, receiverMsisdn, chat != null ? chat.getConversation_id() : null, isBot);
    if (link != null) {
      message.setContentTitle(link);
    }
    // Progress starts at 1 rather than 0 to show the upload has begun.
    message.setUploadProgress(1f);
    message.setMessageId(database.messageDao().add(message));
    File file = new File(filePath);
    // Если файл есть на диске, добавляем медиа контент в базу
    if (file.exists()) {
      // Добавляем запись о медиа контенте в БД
      HelperChat.INSTANCE.runInNewThreadAndWait(() -> {
        // Media is written on a helper thread that this handler waits for, so the media row exists
        // before the upload starts.
        database.chatMediaDao().add(ChatMedia.Companion.createChatMedia(
                message.getMessageId(),
                message.getUid(),
                chatId,
                userId,
                receiverMsisdn,
                file.getName(),
                HelperMediaContent.INSTANCE.getFormatFileFrom(filePath),
                filePath,
                file.length(),
                BaseChatMediaVH.MediaType.AUDIO,
                new Date(timestamp)));
        ControllerSendMediaMessage.INSTANCE.updateUploadProgress(message.getUid(), message.getChatId(), 1f);
        return null;
      });
    }
    // Отправляем файл
    messagesHandler.postDelayed(() -> {
      // Splitting and uploading run on the pool; the handler thread only waits the start delay.
      execute(() -> {
        // Разбиваем файл на чанки
        List<String> chunks = ControllerFileDownloader.INSTANCE.splitMessageContent(message);
        // Получаем id набора файлов
        String chunksId = ControllerFileDownloader.INSTANCE.getChunksId(message);
        // More than one chunk switches to the chunk chain, which stores the total count first so
        // progress can be computed per chunk.
        if (chunks.size() > 1) {
          // Обновляем количество отправляемых фрагментов
          updateMessageChunksTotal(message, chunks.size());
          // Отправляем первый фрагмент
          uploadChunkedFile(chatId, message, null, chunks, chunksId, FIRST_CHUNK_INDEX);
        } else {
          ControllerApi.INSTANCE.uploadFile(filePath,
                  null,
                  getUploadDownloadProgressCallback(message),
                  null,
                  new ITaskResultEx<ApiDataAttachment>() {
                    @Override
                    public void result(ApiDataAttachment result) {
                      sendUploadedVoiceMessage(senderMsisdn, ourMsisdn, receiverMsisdn, chatId, message, result, chat, playingLength);
                    }

                    @Override
                    public void error(String code, String errorMessage) {
                      // A "503" code sets the third flag, which keeps the failed message NOT_SENT
                      // instead of HOLD in handleOnSendRCSMessageError.
                      boolean isServiceUnavailable = code != null && code.equals("503");
                      onSendRCSMessageError(message.getUid(), chatId, isServiceUnavailable);
                    }
                  });
        }
      });
    }, START_UPLOAD_DELAY);
  }

    /**
     * Обработка исходящего сообщения с видео
     *
     * @param data список с данными видео по соответствующим позициям
     */
    private void handleOutgoingVideoMessage(List<String> data) {
        // Reads eight string positions: instance id, recipient, path, mime type, thumbnail path,
        // file size, disposition and text.
        String instanceId = data.get(0);
        String ownerMsisdn = data.get(1);
        String path = data.get(2);
        String mimeType = data.get(3);
        String thumbnailPath = data.get(4);
        // File size is parsed with Long.parseLong, so this slot must hold a decimal number.
        String fileSize = data.get(5);
        String targetDispositionType = data.get(6);
        String messageText = data.get(7);
        String sourceMsisdn = getMsisdnByInstanceId(instanceId);
        long userId = getUserId(sourceMsisdn);
        boolean isChatBot = isChatBot(userId, ownerMsisdn);
        long chatId = getChatId(userId, ownerMsisdn, isChatBot);
        ChatInfo chatInfo = getChatInfo(chatId);
        // valueOf throws for a disposition with no matching constant; the lower-case wire value is
        // upper-cased first with Locale.ROOT, so the device locale does not change letters.
        MessageDispositionTypeEnum dispositionType = MessageDispositionTypeEnum.valueOf(targetDispositionType.toUpperCase(Locale.ROOT));
        Long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());

        ru.telvolin.connect.database.entity.Message message = ru.telvolin.connect.database.entity.Message.Companion.createOutgoingMedia(chatId, path, thumbnailPath, timestamp, mimeType, Long.parseLong(fileSize), dispositionType, ownerMsisdn, chatInfo != null ? chatInfo.getConversation_id() : null, isChatBot);
        // Progress starts at 1 rather than 0 to show the upload has begun.
        message.setUploadProgress(1F);
        long messageId = database.messageDao().add(message);
        message.setMessageId(messageId);

        File file = new File(path);

        if (file.exists()) {
            // Video media rows include the thumbnail path, or "" when there is none.
            HelperChat.INSTANCE.runInNewThreadAndWait(() -> {

                database.chatMediaDao().add(ChatMedia.Companion.createChatMedia(
                        messageId,
                        message.getUid(),
                        chatId,
                        userId,
                        ownerMsisdn,
                        file.getName(),
                        HelperMediaContent.INSTANCE.getFormatFileFrom(path),
                        path,
                        file.length(),
                        BaseChatMediaVH.MediaType.VIDEO,
                        new Date(timestamp),
                        thumbnailPath != null ? thumbnailPath : ""
                ));

                ControllerSendMediaMessage.INSTANCE.updateUploadProgress(message.getUid(), message.getChatId(), 1F);
                return null;
            });
        }

        // Same upload flow as voice: chunk chain for several chunks, else one upload whose result
        // goes to sendUploadedVideoMessage with the disposition and mime type.
        messagesHandler.postDelayed(() -> execute(() -> {
            List<String> fileChunks = ControllerFileDownloader.INSTANCE.splitMessageContent(message);
            String chunksId = ControllerFileDownloader.INSTANCE.getChunksId(message);
            // Chunk totals are stored before the first chunk starts so per-chunk progress has a
            // denominator.
            if (fileChunks.size() > 1) {
                updateMessageChunksTotal(message, fileChunks.size());
                uploadChunkedFile(chatId, message, thumbnailPath, fileChunks, chunksId, FIRST_CHUNK_INDEX);
            } else {
                ControllerApi.INSTANCE.uploadFile(
                    path, thumbnailPath,
                    getUploadDownloadProgressCallback(message),
                    null,
                    new ITaskResultEx<ApiDataAttachment>() {
                        @Override
                        public void result(ApiDataAttachment attachment) {
                            sendUploadedVideoMessage(
                                instanceId,
                                sourceMsisdn,
                                ownerMsisdn,
                                chatId,
                                message,
                                attachment,
                                chatInfo,
                                targetDispositionType,
                                mimeType
                            );
                        }

                        @Override
                        public void error(String errorCode, String errorMessage) {
                            // Only "503" counts as service unavailable; a null code counts as not.
                            boolean isResourceExhausted = false;
                            if (errorCode != null) {
                                isResourceExhausted = errorCode.equals("503");
                            }
                            onSendRCSMessageError(message.getUid(), chatId, isResourceExhausted);
                        }
                    }
                );
            }
        }), START_UPLOAD_DELAY);


    }

    /**
     * Обработка исходящего сообщения с изображением
     *
     * @param messageData шаблон данных сообщения с изображением
     */
    private void handleOutgoingImageMessage(List<String> messageData) {
        // Outgoing image: either creates a new message or, when a message id is given at index 7,
        // reuses that row and points it at the new path. Then records media and uploads after the
        // start delay.
        String instanceId = messageData.get(0);
        String msisdn = messageData.get(1);
        String path = messageData.get(2);
        String mimeType = messageData.get(3);
        String thumbnailPath = messageData.get(4);
        String fileSize = messageData.get(5);
        String dispositionType = messageData.get(6);
        // -1 marks "no existing message"; any id at index 7 must parse as a long.
        long messageId = -1L;
        if (messageData.size() > 7) {
            messageId = Long.parseLong(messageData.get(7));
        }
        String instanceMsisdn = getMsisdnByInstanceId(instanceId);
        long userId = getUserId(instanceMsisdn);
        boolean isChatBot = isChatBot(userId, msisdn);
        long chatId = getChatId(userId, msisdn, isChatBot);
        ChatInfo chatInfo = getChatInfo(chatId);
        // Disposition is parsed with Locale.ROOT upper-casing; an unknown value throws.
        MessageDispositionTypeEnum targetDispositionType = MessageDispositionTypeEnum.valueOf(dispositionType.toUpperCase(Locale.ROOT));
        long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());

        ru.telvolin.connect.database.entity.Message message;
        // The reused row keeps its uid; only the file path is updated, in both the message and
        // chat media tables.
        if (messageId < 0) {
                message = ru.telvolin.connect.database.entity.Message.Companion.createOutgoingMedia(chatId, path, thumbnailPath, timestamp, mimeType, Long.parseLong(fileSize), targetDispositionType, msisdn, chatInfo != null ? chatInfo.getConversation_id() : null, isChatBot);
                message.setUploadProgress(1F);
                messageId = database.messageDao().add(message); // сохранили данные сообщения
                message.setMessageId(messageId);
            } else {
                // The reused path assumes a row with this id exists, since getMessage's result is
                // used without a null check.
                message = database.messageDao().getMessage(messageId);
                database.messageDao().updateMainContentFilePath(message.getUid(), chatId, path);
                database.chatMediaDao().updateMainContentFilePath(messageId, path);
            }

            // сохранили в медиатеку
            File file = new File(path);
            if (file.exists()) {
                // Copies into effectively final locals, as Java requires for variables captured by
                // lambdas.
                long finalMessageId = messageId;
                ru.telvolin.connect.database.entity.Message finalMessage = message;
                HelperChat.INSTANCE.runInNewThreadAndWait(() -> {
                    // GIFs are filed under the GIF media type, other images under MEDIA.
                    database.chatMediaDao().add(ChatMedia.Companion.createChatMedia(
                            finalMessageId,
                            finalMessage.getUid(),
                            chatId,
                            userId,
                            msisdn,
                            file.getName(),
                            HelperMediaContent.INSTANCE.getFormatFileFrom(path),
                            path,
                            file.length(),
                            finalMessage.getMimeType().equals("image/gif") ? BaseChatMediaVH.MediaType.GIF : BaseChatMediaVH.MediaType.MEDIA,
                            new Date(timestamp),
                            thumbnailPath != null ? thumbnailPath : ""
                    ));

                    ControllerSendMediaMessage.INSTANCE.updateUploadProgress(finalMessage.getUid(), finalMessage.getChatId(), 1F);
                    return null;
                });
            }

        // Further final copies for the delayed upload lambda.
        long finalChatId = chatId;
        ru.telvolin.connect.database.entity.Message finalMessage = message;
        // Same upload flow as video, ending in sendUploadedImageMessage.
        messagesHandler.postDelayed(() -> execute(() -> {

            List<String> fileChunks = ControllerFileDownloader.INSTANCE.splitMessageContent(finalMessage);
            String chunksId = ControllerFileDownloader.INSTANCE.getChunksId(finalMessage);
            if (fileChunks.size() > 1) {
                updateMessageChunksTotal(finalMessage, fileChunks.size());
                uploadChunkedFile(finalChatId, finalMessage, thumbnailPath, fileChunks, chunksId, FIRST_CHUNK_INDEX);
            } else {
                ControllerApi.INSTANCE.uploadFile(
                    path,
                    thumbnailPath,
                    getUploadDownloadProgressCallback(finalMessage),
                    null,
                    new ITaskResultEx<ApiDataAttachment>() {
                        @Override
                        public void error(String errorCode, String errorMessage) {
                            // Only "503" counts as resource exhausted; a null code counts as not.
                            boolean isResourceExhausted = false;
                            if (errorCode != null) {
                                isResourceExhausted = errorCode.equals("503");
                            }
                            onSendRCSMessageError(finalMessage.getUid(), finalChatId, isResourceExhausted);
                        }

                        @Override
                        public void result(ApiDataAttachment apiDataAttachment) {
                            sendUploadedImageMessage(
                                instanceId,
                                instanceMsisdn,
                                msisdn,
                                finalChatId,
                                finalMessage,
                                apiDataAttachment,
                                chatInfo,
                                dispositionType,
                                mimeType
                            );
                        }
                    }
                );
            }
        }), START_UPLOAD_DELAY);
    }

    /**
     * Обработка исходящего медиасообщения, содержимое которого уже доступно по ссылке
     *
     * @param messageData шаблон данных сообщения
     */
    private void handleOutgoingUnloadedMessage(List<Object> messageData) {
        // Sends media whose content already sits at a URL: nothing is uploaded. The row is stored
        // with the URL, and an attachment description is built by hand and handed to
        // ControllerSendMediaMessage.
        String instanceId = (String) messageData.get(0);
        String msisdn = (String) messageData.get(1);
        String thumbnailPath = (String) messageData.get(2);
        ChatDetailedViewType viewType = (ChatDetailedViewType) messageData.get(3);
        String mimeType = (String) messageData.get(4);
        MessageDispositionTypeEnum dispositionType = (MessageDispositionTypeEnum) messageData.get(5);
        String mainContentUrl = (String) messageData.get(6);
        // The casts at positions 7 and 10 unbox Long values, so both must be non-null.
        long fileSize = (long) messageData.get(7);
        String fileName = (String) messageData.get(8);
        String filePath = (String) messageData.get(9);
        long playTime = (long) messageData.get(10);
        String instanceMsisdn = getMsisdnByInstanceId(instanceId);
        long userId = getUserId(instanceMsisdn);
        long chatId = getChatId(userId, msisdn, isChatBot(userId, msisdn));
        ChatInfo chatInfo = getChatInfo(chatId);
        Long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());

        ApiDataAttachmentContent thumbnailContent = null;
        if (thumbnailPath != null) {
            // Thumbnail size is the local file's length when that file exists, else 1000.
            long thumbnailFileSize = filePath != null && new File(filePath).exists() ? new File(filePath).length() : 1000L;
            // The thumbnail name wraps the file name, e.g. "photo.png" gives
            // "thumbnail-photo.png.jpeg", always as image/jpeg.
            thumbnailContent = new ApiDataAttachmentContent(dispositionType.toString().toLowerCase(), thumbnailFileSize, "thumbnail-" + fileName + ".jpeg", "image/jpeg", thumbnailPath, playTime, null, null);
        }
        ApiDataAttachmentContent finalThumbnailContent = thumbnailContent;
        // Content path is empty because the file is not local; the bot flag is always false here.
        ru.telvolin.connect.database.entity.Message message = ru.telvolin.connect.database.entity.Message.Companion.createOutgoingMedia(chatId, "", thumbnailPath, timestamp, mimeType, fileSize, dispositionType, msisdn, chatInfo != null ? chatInfo.getConversation_id() : null, false);
        message.setMainContentUrl(mainContentUrl);
        message.setThumbnail(filePath);
        message.setThumbnailUrl(thumbnailPath);
        // Null progress means no upload progress is shown for this message.
        message.setUploadProgress(null);
        if (fileName != null) {
            message.setContentTitle(fileName);
        }
        // Card types are stored with mime type application/json.
        if (mimeType.contains("card")) {
            message.setMimeType("application/json");
        }
        long messageId = database.messageDao().add(message);
        message.setMessageId(messageId);
        // The voice flag is true only for the two voice view types.
        ApiDataAttachmentContent content = new ApiDataAttachmentContent(dispositionType.toString().toLowerCase(), fileSize, fileName, mimeType, mainContentUrl, playTime, viewType == ChatDetailedViewType.OUTCOMING_VOICE || viewType == ChatDetailedViewType.INCOMING_VOICE, 2000L);
        // Only file and thumbnail slots are filled; the other attachment fields are null.
        ApiDataAttachment data = new ApiDataAttachment(content, finalThumbnailContent, null, null, null, null, null, null);

        // The send result comes back through getSendRCSMessageCallback, which updates the status
        // and releases the send gate.
        ControllerSendMediaMessage.INSTANCE.sendMessage(
                data,
                instanceId,
                instanceMsisdn,
                msisdn,
                message,
                getMailingRecipients(chatInfo),
                getSendRCSMessageCallback(message.getUid(), chatId));
    }

    /**
     * Обработка исходящего сообщения с файлом
     *
     * @param data шаблон данных сообщения с файлом
     */
    private void handleOutgoingFileMessage(List<String> data) {
        // Outgoing file: always sent as an attachment; follows the same store, media, delayed
        // upload and chunk flow as images, ending in sendUploadedFileMessage.
        String instanceId = data.get(0);
        String ownerMsisdn = data.get(1);
        String path = data.get(2);
        String mimeType = data.get(3);
        String fileSize = data.get(4);

        // Without a mime type nothing is stored; the send gate is released so queued sends
        // continue.
        if (mimeType == null) {
            UtilsLog.e("Messaging", "ERROR: handleOutgoingFileMessage mime type == null");
            sendNextMessageFromQueue();
            return;
        }

        String sourceMsisdn = getMsisdnByInstanceId(instanceId);
        long userId = getUserId(sourceMsisdn);
        boolean isChatBot = isChatBot(userId, ownerMsisdn);
        long chatId = getChatId(userId, ownerMsisdn, isChatBot);
        ChatInfo chatInfo = getChatInfo(chatId);
        MessageDispositionTypeEnum dispositionType = MessageDispositionTypeEnum.ATTACHMENT;
        Long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());

        // No thumbnail is used for files.
        ru.telvolin.connect.database.entity.Message message = ru.telvolin.connect.database.entity.Message.Companion.createOutgoingMedia(chatId, path, null, timestamp, mimeType, Long.parseLong(fileSize), dispositionType, ownerMsisdn, chatInfo != null ? chatInfo.getConversation_id() : null, isChatBot);

        // Card types are stored with mime type application/json.
        if (mimeType.contains("card")) {
            message.setMimeType("application/json");
        }

        // Progress starts at 1 rather than 0 to show the upload has begun.
        message.setUploadProgress(1F);
        long messageId = database.messageDao().add(message);
        message.setMessageId(messageId);

        File file = new File(path);

        if (file.exists()) {
            HelperChat.INSTANCE.runInNewThreadAndWait(() -> {
                database.chatMediaDao().add(ChatMedia.Companion.createChatMedia(
                        messageId,
                        message.getUid(),
                        chatId,
                        userId,
                        ownerMsisdn,
                        file.getName(),
                        HelperMediaContent.INSTANCE.getFormatFileFrom(path),
                        path,
                        file.length(),
                        BaseChatMediaVH.MediaType.FILES,
                        new Date(timestamp)
                )); // сохранили в медиатеку

                ControllerSendMediaMessage.INSTANCE.updateUploadProgress(message.getUid(), message.getChatId(), 1F);
                return null;
            });
        }

        // The mime type is passed to the upload for files, unlike the media uploads above, which
        // pass null.
        messagesHandler.postDelayed(() -> execute(() -> {
            List<String> fileChunks = ControllerFileDownloader.INSTANCE.splitMessageContent(message);
            String chunksId = ControllerFileDownloader.INSTANCE.getChunksId(message);
            if (fileChunks.size() > 1) {
                updateMessageChunksTotal(message, fileChunks.size());
                uploadChunkedFile(chatId, message, null, fileChunks, chunksId, FIRST_CHUNK_INDEX);
            } else {
                ControllerApi.INSTANCE.uploadFile(
                    path,
                    null,
                    getUploadDownloadProgressCallback(message),
                    mimeType,
                    new ITaskResultEx<ApiDataAttachment>() {
                        @Override
                        public void result(ApiDataAttachment apiDataAttachment) {
                            sendUploadedFileMessage(
                                instanceId,
                                sourceMsisdn,
                                ownerMsisdn,
                                chatId,
                                message,
                                apiDataAttachment,
                                chatInfo
                            );
                        }

                        @Override
                        public void error(String errorCode, String errorMessage) {
                            boolean isResourceExhausted = false;
                            if (errorCode != null) {
                                isResourceExhausted = errorCode.equals("503");
                            }
                            onSendRCSMessageError(message.getUid(), chatId, isResourceExhausted);
                        }
                    }
                );
            }

        }), START_UPLOAD_DELAY);
    }

    /**
     * Обработка исходящего сообщения с контактом
     *
     * @param data шаблон данных сообщения с контактом
     */
    private void handleOutgoingContactMessage(List<Object> data) {
        // Outgoing contact: stores a vCard message with the contact serialized as JSON, uploads
        // the file at once on the pool without the start delay, then hands the attachment to
        // sendContactMedia.
        String instanceId = (String) data.get(0);
        String msisdn = (String) data.get(1);
        String path = (String) data.get(2);
        ContactData contactData = (ContactData) data.get(3);
        // The size slot holds a boxed Long; unboxing a null here would throw.
        long size = (long) data.get(4);

        String instanceMsisdn = getMsisdnByInstanceId(instanceId);
        long userId = getUserId(instanceMsisdn);
        boolean isChatBot = isChatBot(userId, msisdn);
        long chatId = getChatId(userId, msisdn, isChatBot);
        ChatInfo chatInfo = getChatInfo(chatId);
        MessageDispositionTypeEnum dispositionType = MessageDispositionTypeEnum.RENDER;
        Long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());

        // The mime type is fixed to "text/x-vCard"; RENDER disposition.
        ru.telvolin.connect.database.entity.Message message = ru.telvolin.connect.database.entity.Message.Companion.createOutgoingMedia(chatId, path, null, timestamp, "text/x-vCard", size, dispositionType, msisdn, chatInfo != null ? chatInfo.getConversation_id() : null, isChatBot);
        // The anonymous TypeToken subclass captures the generic type for Gson.
        Type type = new TypeToken<ContactData>() {
        }.getType();
        // UtilsJson.UriSerializer is registered so the Uri fields in ContactData are written
        // through it.
        message.setContactDataJson(new GsonBuilder().registerTypeAdapter(Uri.class, new UtilsJson.UriSerializer()).create().toJson(contactData, type));
        long messageId = database.messageDao().add(message);
        message.setMessageId(messageId);
        // A null or invalid attachment is treated like an upload error.
        execute(() -> ControllerApi.INSTANCE.uploadFile(path, null, new ITaskResultEx<ApiDataAttachment>() {
            @Override
            public void error(String errorCode, String errorMessage) {
                onSendRCSMessageError(message.getUid(), chatId);
            }

            @Override
            public void result(ApiDataAttachment apiDataAttachment) {
                if (apiDataAttachment == null || apiDataAttachment.isInvalid()) {
                    onSendRCSMessageError(message.getUid(), chatId);
                } else {

                    ControllerSendMediaMessage.INSTANCE.sendContactMedia(instanceId,
                            instanceMsisdn,
                            msisdn,
                            chatId,
                            message,
                            userId,
                            timestamp,
                            contactData,
                            apiDataAttachment,
                            getMailingRecipients(chatInfo),
                            getSendRCSMessageCallback(message.getUid(), chatId));
                }
            }
        }));
    }

    /**
     * Обработка исходящего сообщения с геолокацией
     *
     * @param data шаблон данных сообщения с геолокацией
     */
    private void handleOutgoingGeoMessage(List<Object> data) {
        // Outgoing geo: builds the message from the map position, stores it with a GEO media row
        // unless told to skip, and sends it through ControllerSendMediaMessage in every case.
        String instanceId = (String) data.get(0);
        String msisdn = (String) data.get(1);
        String filePath = (String) data.get(2);
        PositionOnMap position = (PositionOnMap) data.get(3);
        String fileDataAsBase64 = (String) data.get(4);
        // Unboxed in the if below, so the slot must not be null.
        Boolean isSkipSaveFile = (Boolean) data.get(5);

        String instanceMsisdn = getMsisdnByInstanceId(instanceId);
        long userId = getUserId(instanceMsisdn);
        boolean isChatBot = isChatBot(userId, msisdn);
        long chatId = getChatId(userId, msisdn, isChatBot);
        ChatInfo chatInfo = getChatInfo(chatId);
        String fileName = position.getCaption();
        String address = position.getAddress_name();
        double latitude = position.getPointOnMap().getLatitude();
        double longitude = position.getPointOnMap().getLongitude();
        // Distance is narrowed through Integer.parseInt(String.valueOf(...)), which throws
        // NumberFormatException for values above 2147483647.
        long accuracy = position.getDistance();
        Long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());

        // The address fills both the label and address fields; altitude is passed as 0.
        ru.telvolin.connect.database.entity.Message message = ru.telvolin.connect.database.entity.Message.Companion.createOutgoingGeo(chatId, filePath == null ? "" : filePath, timestamp, address, address, latitude, longitude, 0, Integer.parseInt(String.valueOf(accuracy)), msisdn, chatInfo != null ? chatInfo.getConversation_id() : null, isChatBot);
        // When skipping, no row or media is written, but the message is still sent.
        if (!isSkipSaveFile) {
            long messageId = database.messageDao().add(message);
            message.setMessageId(messageId);
            HelperChat.INSTANCE.runInNewThreadAndWait(() -> {
                database.chatMediaDao().add(ChatMedia.Companion.createChatMedia(
                        messageId,
                        message.getUid(),
                        chatId,
                        userId,
                        msisdn,
                        fileName,
                        "",
                        filePath == null ? "" : filePath,
                        0,
                        BaseChatMediaVH.MediaType.GEO,
                        new Date(timestamp)
                ));
                return null;
            });
        }

        // Sent without any upload step; the file data travels as base64.
        ControllerSendMediaMessage.INSTANCE.sendGeoMessage(
                instanceId,
                instanceMsisdn,
                msisdn,
                message,
                fileName,
                latitude,
                longitude,
                0,
                fileDataAsBase64,
                timestamp,
                getMailingRecipients(chatInfo),
                getSendRCSMessageCallback(message.getUid(), chatId));
    }

    /**
     * Callback отправки сообщения
     *
     * @return callback, обрабатывающий успешную отправку и ошибку
     */
    private ITaskCompleteEx getSendMessageCallback(final Long messageId, final MessagePart part) {
        // SMS part callback: both outcomes post back to the handler with the part's row id and
        // entity.
        return new ITaskCompleteEx() {
            @Override
            public void complete() {
                onSendMessageResponse(messageId, part);
            }

            @Override
            public void error(String errorCode, String errorMessage) {
                onSendMessageError(messageId, part);
            }
        };
    }

    /**
     * RCS send callback: both outcomes release the send gate in their handlers, so every gated
     * send must end in one of them.
     */
    private ITaskCompleteEx getSendRCSMessageCallback(final String messageUid, final Long chatId) {
        return new ITaskCompleteEx() {
            @Override
            public void complete() {
                onSendRCSMessageResponse(messageUid, chatId);
            }

            @Override
            public void error(String errorCode, String errorMessage) {
                onSendRCSMessageError(messageUid, chatId);
            }
        };
    }

    /**
     * Status callbacks report the uid and chat id, which the error handler uses to roll back the
     * local status.
     */
    private ITaskCompleteEx getSendRCSMessageStatusCallback(final String messageUid, final Long chatId) {
        return new ITaskCompleteEx() {
            @Override
            public void complete() {
                onSendRCSMessageStatusResponse(messageUid);
            }

            @Override
            public void error(String errorCode, String errorMessage) {
                onSendRCSMessageStatusError(messageUid, chatId);
            }
        };
    }

    /**
     * Composing callbacks only log; no state depends on them.
     */
    private ITaskCompleteEx getSendComposingStatusCallback(String messageUid) {
        return new ITaskCompleteEx() {
            @Override
            public void complete() {
                onSendComposingStatusResponse(messageUid);
            }

            @Override
            public void error(String code, String description) {
                onSendComposingStatusError(messageUid);
            }
        };
    }

    /**
     * Capabilities callbacks only log.
     */
    private ITaskCompleteEx getRcsCapabilitiesCallback(String toMsisdm) {
        return new ITaskCompleteEx() {
            @Override
            public void complete() {
                onSendCapabilitiesResponse(toMsisdm);
            }

            @Override
            public void error(String code, String description) {
                onSendCapabilitiesError(toMsisdm);
            }
        };
    }

    /**
     * Progress callback shared by uploads and downloads. Progress is dropped while
     * ControllerFileDownloader reports no running task for the message; otherwise it is written on
     * the pool, unless the row is gone or NOT_SENT.
     */
    private ITaskResult<Float> getUploadDownloadProgressCallback(final AMessage message) {
        return progress -> {

            // Ticks after the task finishes or is cancelled are dropped at once.
            if (!ControllerFileDownloader.INSTANCE.isDownloadTaskExecuting(message)) return;

            // The update and the value 50 go to delayHelper.invokeWaitThenInvokeLast, which
            // decides when the queued update runs.
            delayHelper.invokeWaitThenInvokeLast(() -> {

                execute(() -> {
                    // A null progress is ignored.
                    if (progress != null) {

                        ru.telvolin.connect.database.entity.Message dbMessage = database.messageDao()
                                .getMessage(message.getUid(), message.getChatId());

                        // A cancelled or failed message keeps its final progress instead of being
                        // overwritten by late ticks.
                        if (dbMessage == null || dbMessage.getStatus() == SmsStatusEnum.NOT_SENT) return;

                        File file = new File(message.getContent());
                        UtilsLog.d("Messaging", "update upload/download progress: " + message.getContent() + ", progress: " + progress +
                                ", file exists: " + file.exists());
                        // For an incoming file already on disk, only the value 100 is written, so
                        // a repeated download does not move the bar backwards.
                        if (message.getDirection() == MessageDirectionEnum.INCOMING &&
                            file.exists() &&
                            progress != 100) {

                            UtilsLog.d("Messaging", "ProgressCallback: incoming msg already downloaded, skip setting progress " + progress);
                            return;
                        }

                        // Both the message row and the media upload state get the same value.
                        updateMessageUploadProgress(message.getUid(), message.getChatId(), progress, false);
                        updateMediaUploadProgress(message.getUid(), message.getChatId(), progress);
                    }
                });

                return null;
            }, 50);

            return;
        };
    }

    /**
     * isImg true also sets HOLD status, which the chunk code and messageStatusNotSendOrHold treat
     * as a paused send.
     */
    private void updateMessageUploadProgress(String uid, long chatId, Float progress, Boolean isImg) {
        database.messageDao().updateUploadProgress(uid, chatId, progress);
        if (isImg) database.messageDao().setMessageStatus(uid, chatId, SmsStatusEnum.HOLD);
    }

    /**
     * Null progress is not forwarded to ControllerSendMediaMessage.
     */
    private void updateMediaUploadProgress(String uid, long chatId, Float progress) {
        if (progress != null)
            ControllerSendMediaMessage.INSTANCE.updateUploadProgress(uid, chatId, progress);
    }

    /**
     * Defaults the file-transfer check on, so file-transfer messages start at progress 0.
     */
    private void addMessageToDatabase(ApiDataMessagingMsrpMessageSendRequest receivedMessage,
                                      ru.telvolin.connect.database.entity.Message messageToDb) {

        addMessageToDatabase(receivedMessage, messageToDb, true);
    }

    /**
     * Stores an incoming media message: an existing row for the uid and chat is updated under its
     * old id, a new one is inserted and announced. Either way a chat media row is written from the
     * attachment.
     */
    private void addMessageToDatabase(ApiDataMessagingMsrpMessageSendRequest from,
                                      ru.telvolin.connect.database.entity.Message to, boolean isCheckFileTransfer) {

        // Only file-transfer messages, and only when the check is on, get progress reset to 0.
        boolean isFileType = isCheckFileTransfer && from.getType().equals(MessageTypeEnum.FTHTTP.toString().toLowerCase());

        // Callers reach here only after checking the attach string; Gson returns null for a null
        // string.
        ApiDataAttachment attach =  new Gson().fromJson(from.getAttach(), ApiDataAttachment.class);
        long messageId;
        // Updating keeps the existing row id, so references from media or bot rows stay valid.
        if (database.messageDao().getMessage(to.getUid(), to.getChatId()) != null) {

            to.setMessageId(database.messageDao().getMessage(to.getUid(), to.getChatId()).getMessageId());

            // Progress 0 means not yet downloaded.
            if (isFileType) to.setUploadProgress(0f);

            if (from.getAttach() != null && attach.getFile() != null && attach.getFile().getUrl() != null) {
                to.setMainContentUrl(attach.getFile().getUrl());

                if (attach.getFile().getValid() != null) to.setUrlValidTimestamp(attach.getFile().getValid());
            }
            // Existing rows get the URL but keep their stored size.
            messageId = database.messageDao().set(to);

        } else {

            if (isFileType) to.setUploadProgress(0f);

            if (from.getAttach() != null && attach.getFile()!= null && attach.getFile().getUrl() != null) {
                to.setMainContentUrl(attach.getFile().getUrl());

                if (attach.getFile().getValid() != null) to.setUrlValidTimestamp(attach.getFile().getValid());
                if (attach.getFile().getSize() != null) to.setMainContentFileSize(attach.getFile().getSize());

            }
            // Only a new row triggers a notification.
            messageId = database.messageDao().add(to);
            HelperSmsNotifications.INSTANCE.showRCSMessageNotification(to, from);

        }

        // Written in both cases, with the row id found or created above.
        saveMediaFromAttach(attach, to, messageId);
    }

    /**
     * Builds a chat media row from the attachment. Without a file name, name and extension default
     * to "" and "mp3", and the media type follows the "mp3" extension.
     */
    private void saveMediaFromAttach(ApiDataAttachment attachment, ru.telvolin.connect.database.entity.Message messageToDb, long messageId) {
        String url;
        String urlTtl;
        String fileName;
        String fileExt;

        // The decoded name is used when decoding succeeds, else a cleaned name from the response.
        if (attachment.getFile() != null && attachment.getFile().getName() != null) {
            fileName = FileUtilKt.decodeUrlFileName(attachment.getFile().getName());
            if (fileName == null) {
                fileName = FileUtilKt.getCleanFileNameFromResponse(attachment.getFile().getName());
            }
            fileExt = HelperMediaContent.INSTANCE.getFormatFileFrom(fileName);
            url = attachment.getFile().getUrl() != null ? attachment.getFile().getUrl() : null;
            urlTtl = url;
        } else {
            fileName = null;
            fileExt = null;
            urlTtl = null;
        }

        // Size defaults to 0 when the attachment lacks it.
        long fileSize = (attachment != null && attachment.getFile() != null && attachment.getFile().getSize() != null) ? attachment.getFile().getSize() : 0;
        // The stored path is the message content, which for incoming files is set by the download
        // callback.
        ChatMedia chatMedia = ChatMedia.Companion.createChatMedia(
                messageId,
                messageToDb.getUid(),
                messageToDb.getChatId(),
                getUserId(getMsisdnByInstanceId(ControllerAuth.INSTANCE.getInstance())),
                messageToDb.getFromMsisdn(),
                fileName != null ? fileName : "",
                fileExt != null ? fileExt : "mp3",
                messageToDb.getContent(),
                fileSize,
                HelperMediaContent.INSTANCE.getFormatMediaType(fileExt == null ? "mp3" : fileExt),
                new Date(messageToDb.getTimestamp()),
                "",
                urlTtl != null ? urlTtl : ""
        );

        database.chatMediaDao().add(chatMedia);
    }

    /**
     * Download result handler: result is the local path. It updates or inserts the message with
     * content, URL and size, writes chat media on a helper thread, and releases the receive gate
     * in both success and error paths.
     */
    public ITaskResultEx<String> getFileDownloadCallback(final ApiDataMessagingMsrpMessageSendRequest receivedMessage,
                                                         final ru.telvolin.connect.database.entity.Message messageToDb) {
        return new ITaskResultEx<String>() {

            @Override
            public void result(String result) {
                execute(() -> {

                    // The downloaded path replaces the message content.
                    messageToDb.setContent(result);

                    // A URL marks the download as complete with progress 100.
                    ApiDataAttachment attach =  new Gson().fromJson(receivedMessage.getAttach(), ApiDataAttachment.class);
                    if (attach != null && attach.getFile() != null) {

                        if (attach.getFile().getUrl() != null) {
                            messageToDb.setMainContentUrl(attach.getFile().getUrl());
                            messageToDb.setUploadProgress(100f);
                        }
                        // Size is filled from the attachment only when the stored size is missing
                        // or 0.
                        if ((messageToDb.getMainContentFileSize()  == null || messageToDb.getMainContentFileSize() == 0) &&
                                attach.getFile().getSize() != null) {
                            messageToDb.setMainContentFileSize(attach.getFile().getSize());
                        }

                    }

                    long messageId;
                    // Two separate lookups: one to test, one to read.
                    if (database.messageDao().getMessage(messageToDb.getUid(), messageToDb.getChatId()) != null) {

                        ru.telvolin.connect.database.entity.Message messageFromDB = database.messageDao().getMessage(messageToDb.getUid(), messageToDb.getChatId());
                        messageToDb.setMessageId(messageFromDB.getMessageId());
                        // Status and read state are copied from the stored row, so finishing a
                        // download does not reset a message the user already read.
                        messageToDb.setStatus(messageFromDB.getStatus());
                        messageToDb.setStatus_read(messageFromDB.getStatus_read());
                        database.messageDao().set(messageToDb);
                        messageId = messageToDb.getMessageId();

                    } else {

                        // A message stored for the first time is announced here.
                        messageId = database.messageDao().add(messageToDb);
                        HelperSmsNotifications.INSTANCE.showRCSMessageNotification(messageToDb, receivedMessage);

                    }
                    final long messageIdFinal = messageId;

                    // Media is written on a helper thread that this task waits for, so the release
                    // below happens after the row exists.
                    HelperChat.INSTANCE.runInNewThreadAndWait(() -> {

                        // The image path of any earlier media row, such as a thumbnail, is carried
                        // into the new row.
                        ChatMedia chatMediaFromDatabase = database.chatMediaDao().getMedia(messageToDb.getMessageId());

                        String url = "";
                        if (chatMediaFromDatabase != null) {
                            url = chatMediaFromDatabase.getImagePath();
                        }

                        // The attachment must have a file name at this point; extension and media
                        // type come from it.
                        String fileExt = HelperMediaContent.INSTANCE.getFormatFileFrom(attach.getFile().getName());
                        String fileName = FileUtilKt.decodeUrlFileName(attach.getFile().getName());
                        ChatMedia chatMedia = ChatMedia.Companion.createChatMedia(
                                messageIdFinal,
                                messageToDb.getUid(),
                                messageToDb.getChatId(),
                                getUserId(getMsisdnByInstanceId(ControllerAuth.INSTANCE.getInstance())),
                                receivedMessage.getFrom(),
                                fileName == null ? FileUtilKt.getCleanFileNameFromResponse(attach.getFile().getName()) : fileName,
                                fileExt,
                                messageToDb.getContent(),
                                messageToDb.getMainContentFileSize() != null ? messageToDb.getMainContentFileSize() : 0,
                                HelperMediaContent.INSTANCE.getFormatMediaType(fileExt),
                                new Date(messageToDb.getTimestamp()),
                                url,
                                messageToDb.getMainContentUrl()
                        );

                        database.chatMediaDao().add(chatMedia);

                        return null;
                    });

                    UtilsLog.d("Messaging", "Incoming message: " + receivedMessage.getContent_type() + ". Saved to: " + result);

                    // Releases the gate after all writes of this download finish.
                    receiveNextMessageFromQueue();
                });
            }

            @Override
            public void error(String code, String description) {

                // A null request only releases the gate.
                if (receivedMessage == null) {
                    receiveNextMessageFromQueue();
                    return;
                }

                // Our instance id is derived from the recipient; without a recipient the current
                // instance is used.
                String instance;
                if (receivedMessage.getTo() != null) {

                    String to = receivedMessage.getTo();
                    clearMsisdn(to);
                    instance = AuthProfileUtilKt.getOurInstanceId(to);
                } else {
                    instance = ControllerAuth.INSTANCE.getInstance();
                }

                // The sender is told the message FAILED, provided a sender address exists.
                if (receivedMessage.getFrom() != null)
                    sendRCSMessageStatus(instance, receivedMessage.getTo(), receivedMessage.getFrom(),
                            receivedMessage.getMessage_id(), messageToDb.getChatId(), receivedMessage.getConversation_id(), RcsDeliveryStatusEnum.FAILED);

                // On the pool, an existing row gets null progress, HOLD status and FORBIDDEN
                // delivery status.
                execute(() -> {

                    if (database.messageDao().getMessage(messageToDb.getUid(), messageToDb.getChatId()) != null) {
                        // The true flag is what sets HOLD.
                        updateMessageUploadProgress(messageToDb.getUid(), messageToDb.getChatId(), null, true);
                        database.messageDao().setRcsMessageStatus(messageToDb.getUid(), messageToDb.getChatId(), RcsDeliveryStatusEnum.FORBIDDEN);
                    }

                });

                // The code is matched by HttpCodesEnum name; the out-of-space code shows a short
                // toast.
                if (code != null) {

                    try {

                        // valueOf throws for a code with no matching constant; that path releases
                        // the gate and returns, so the release happens exactly once.
                        HttpCodesEnum httpCode = HttpCodesEnum.valueOf(code);
                        if (httpCode == HttpCodesEnum.OUT_OF_FREE_SPACE_ERROR_CODE)
                            Toast.makeText(App.getContext(),
                                            App.getContext().getResources().getString(R.string.error_not_enough_free_space),
                                            Toast.LENGTH_SHORT)
                                    .show();

                    } catch (Exception e) {
                        UtilsLog.e("Messaging", "Download file e: " + e);
                        receiveNextMessageFromQueue();
                        return;
                    }
                }

                // Reached after a null code or a matched code, so every error path releases the
                // gate once.
                receiveNextMessageFromQueue();
            }
        };
    }

    /**
     * Thumbnail result handler: stores the thumbnail path and file details, updates or inserts the
     * message, writes chat media, then either starts the main download or releases the gate.
     */
    private ITaskResultEx<String> getThumbnailDownloadCallback(final ApiDataMessagingMsrpMessageSendRequest receivedMessage,
                                                               final ru.telvolin.connect.database.entity.Message messageToDb,
                                                               final boolean needLoadMainContent,
                                                               final String mainContentUrl) {

        return new ITaskResultEx<String>() {

            @Override
            public void result(String result) {

                execute(() -> {

                    // Attachment JSON is parsed again from the request rather than passed in.
                    ApiDataAttachment attach =  new Gson().fromJson(receivedMessage.getAttach(), ApiDataAttachment.class);

                    // The downloaded thumbnail path is stored on the message.
                    messageToDb.setThumbnail(result);
                    // File details are copied only when the attachment has a file URL.
                    if (receivedMessage.getAttach() != null && attach.getFile().getUrl() != null) {

                        messageToDb.setMainContentUrl(attach.getFile().getUrl());
                        messageToDb.setMainContentFileSize(attach.getFile().getSize());
                        // The thumbnailUrl field gets the mainContentUrl parameter, which the
                        // callers fill with the thumbnail's URL.
                        messageToDb.setThumbnailUrl(mainContentUrl);
                        if (attach.getFile().getValid() != null) {
                            messageToDb.setUrlValidTimestamp(attach.getFile().getValid());
                        }
                        if (attach.getFile().getName() != null) {
                            messageToDb.setContentTitle(attach.getFile().getName());
                        }
                        // Progress 0 marks a pending main download.
                        if (needLoadMainContent) {
                            messageToDb.setUploadProgress(0f);
                        }
                    }

                    // Existing rows keep their row id and read state.
                    if (database.messageDao().getMessage(messageToDb.getUid(), messageToDb.getChatId()) != null) {

                        ru.telvolin.connect.database.entity.Message messageFromDB = database.messageDao().getMessage(messageToDb.getUid(), messageToDb.getChatId());
                        messageToDb.setMessageId(messageFromDB.getMessageId());
                        messageToDb.setStatus_read(messageFromDB.getStatus_read());
                        database.messageDao().set(messageToDb);

                    } else {

                        messageToDb.setMessageId(database.messageDao().add(messageToDb));
                        HelperSmsNotifications.INSTANCE.showRCSMessageNotification(messageToDb, receivedMessage);

                    }

                    // The media row stores the thumbnail path as both the file path and the image
                    // path.
                    HelperChat.INSTANCE.runInNewThreadAndWait(() -> {

                        // Extension and media type come from the thumbnail path.
                        String fileExt = HelperMediaContent.INSTANCE.getFormatFileFrom(messageToDb.getThumbnail());
                        ChatMedia chatMedia = ChatMedia.Companion.createChatMedia(
                                messageToDb.getMessageId(),
                                messageToDb.getUid(),
                                messageToDb.getChatId(),
                                getUserId(getMsisdnByInstanceId(ControllerAuth.INSTANCE.getInstance())),
                                receivedMessage.getFrom(),
                                messageToDb.getContentTitle(),
                                fileExt,
                                result,
                                messageToDb.getMainContentFileSize(),
                                HelperMediaContent.INSTANCE.getFormatMediaType(fileExt),
                                new Date(messageToDb.getTimestamp()),
                                messageToDb.getThumbnail()
                        );

                        database.chatMediaDao().add(chatMedia);

                        return null;
                    });

                    // With auto-load on, the main download takes over and its callback releases
                    // the gate; otherwise the gate is released here.
                    if (needLoadMainContent) {
                        ControllerApi.INSTANCE.downloadFile(attach.getFile().getUrl(), false, getUploadDownloadProgressCallback(messageToDb), getFileDownloadCallback(receivedMessage, messageToDb));
                    } else {
                        receiveNextMessageFromQueue();
                    }

                    UtilsLog.d("Messaging", "Incoming message: " + receivedMessage.getContent_type() + ". Thumbnail saved to: " + result);
                });
            }

            @Override
            public void error(String code, String description) {
                // Our instance id is derived from the recipient, or the current instance without
                // one.
                String instance = null;
                String to = receivedMessage.getTo();
                if (to != null) {
                    clearMsisdn(to);
                    instance = AuthProfileUtilKt.getOurInstanceId(to);
                } else { // todo проверить что instance не null
                    instance = ControllerAuth.INSTANCE.getInstance();
                }
                // The sender is told the message FAILED, as in the file download error.
                if (receivedMessage.getFrom() != null)
                    sendRCSMessageStatus(instance, receivedMessage.getTo(), receivedMessage.getFrom(),
                            receivedMessage.getMessage_id(), messageToDb.getChatId(), receivedMessage.getConversation_id(), RcsDeliveryStatusEnum.FAILED);

                if (code != null) {

                    try {
                        HttpCodesEnum httpCode = HttpCodesEnum.valueOf(code);
                        if (httpCode == HttpCodesEnum.OUT_OF_FREE_SPACE_ERROR_CODE)
                            Toast.makeText(App.getContext(),
                                            App.getContext().getResources().getString(R.string.error_not_enough_free_space),
                                            Toast.LENGTH_SHORT)
                                    .show();
                    } catch (Exception e) {
                        UtilsLog.e("Messaging", "Download thumbnail e: " + e);
                    }
                }

                // Released once on every error path; nothing is stored.
                receiveNextMessageFromQueue();
            }
        };
    }

    /**
     * Link preview result handler: writes the title, description and optional image into the
     * stored message, and always adds a LINKS media row when a result came back. Errors are
     * ignored.
     */
    private ITaskResultEx<HtmlOgTagsModel> getHtmlOgTagsDownloadCallback(ru.telvolin.connect.database.entity.Message messageToDb,
                                                                         Long chatId,
                                                                         Long myUserId,
                                                                         String fromMsisdn) {
        return new ITaskResultEx<HtmlOgTagsModel>() {
            @Override
            public void result(HtmlOgTagsModel result) {

                execute(() -> {
                    // Runs on the pool; a null result or a message without a uid writes nothing.
                    if (result != null && messageToDb != null && messageToDb.getUid() != null) {

                        ru.telvolin.connect.database.entity.Message linkMessage = database.messageDao().getMessage(messageToDb.getUid(), messageToDb.getChatId());
                        // Both title and description are required before the message is changed.
                        if (result.getTitle() != null &&
                            result.getDescription() != null &&
                            linkMessage != null) {
                            linkMessage.setHtmlTitle(result.getTitle());
                            linkMessage.setHtmlContent(result.getDescription());
                            if (result.getImageFilepath() != null) {
                                linkMessage.setThumbnail(result.getImageFilepath());
                            }
                            database.messageDao().set(linkMessage);
                        }

                        // The media row is added even when the message was not updated; the title
                        // defaults to "".
                        database.chatMediaDao().add(ChatMedia.Companion.createChatMedia(
                                linkMessage != null ? linkMessage.getMessageId() : messageToDb.getMessageId(),
                                messageToDb.getUid(),
                                chatId,
                                myUserId,
                                fromMsisdn,
                                result.getTitle() != null ? result.getTitle() : "",
                                "",
                                linkMessage != null ? linkMessage.getContent() : messageToDb.getContent(),
                                0,
                                BaseChatMediaVH.MediaType.LINKS,
                                new Date(System.currentTimeMillis()),
                                result.getImageFilepath() != null ? result.getImageFilepath() : "")
                        );
                    }
                });
            }

            // Preview failures are ignored.
            @Override
            public void error(String code, String description) {

            }
        };
    }

    /**
     * SMS part accepted: moves a still-SENDING part to SEND_ACCEPT; a late or duplicate acceptance
     * changes nothing. A single part moves its parent too; a multipart parent moves to SEND_ACCEPT
     * when all stored parts are SENT and the parent is SENDING or NOT_SENT.
     */
    private void handleOnSendMessageResponse(Pair<Long, MessagePart> data) {
        Long partId = data.first;
        MessagePart messagePart = data.second;

        // A null part reference marks a single-part message.
        if (messagePart.getPartReference() == null) { //single message
            UtilsLog.d("Messaging", "Outgoing single message accept: " + messagePart.getContent());
            MessagePart part = database.messagePartDao().getMessagePart(partId);
            // Status is read from the stored part by its row id, not from the copy in the
            // callback.
            if (part.getStatus().equals(SmsStatusEnum.SENDING)) {
                database.messagePartDao().updateStatus(part.getMessageId(), SmsStatusEnum.SEND_ACCEPT);
                database.messageDao().setMessageStatus(part.getParentMessageId().longValue(), SmsStatusEnum.SEND_ACCEPT);
                UtilsLog.d("Messaging", "Outgoing single message accepted: " + messagePart.getContent());
            }
        } else { //multipart message
            UtilsLog.d("Messaging", "Outgoing multipart message part(" + messagePart.getPartNumber() + ") accept: " + messagePart.getContent());
            MessagePart part = database.messagePartDao().getMessagePart(partId);
            if (part.getStatus().equals(SmsStatusEnum.SENDING)) {
                database.messagePartDao().updateStatus(part.getMessageId(), SmsStatusEnum.SEND_ACCEPT);

                // Siblings are loaded by the parent message id.
                List<MessagePart> messageParts = database.messagePartDao().getMessageParts(part.getParentMessageId().longValue());
                if (messageParts != null) {
                    // done stays true only if every stored part is SENT.
                    boolean done = true;
                    for (MessagePart p : messageParts) {
                        if (!p.getStatus().equals(SmsStatusEnum.SENT)) done = false;
                    }

                    if (done) {
                        // The parent's status is checked again to avoid overwriting a later
                        // status.
                        ru.telvolin.connect.database.entity.Message messageFromDb = database.messageDao().getMessage(messagePart.getParentMessageId().longValue());
                        if (messageFromDb.getStatus().equals(SmsStatusEnum.SENDING) || messageFromDb.getStatus().equals(SmsStatusEnum.NOT_SENT)) {
                            //Set new status to message
                            database.messageDao().setMessageStatus(messagePart.getParentMessageId().longValue(), SmsStatusEnum.SEND_ACCEPT);
                            UtilsLog.d("Messaging", "Outgoing multipart message accepted: " + messagePart.getContent());
                        }
                    }
                }
            }
        }
    }

	/**
	 * SMS part rejected: a still-SENDING part becomes NOT_SENT. A single part's parent becomes
	 * NOT_SENT directly; a multipart parent does so only while it is SENDING.
	 */
	private void handleOnSendMessageError(Pair<Long, MessagePart> messageId) {
		MessagePart message = messageId.second;
		if (null == message.getPartReference()) {
			UtilsLog.d("Messaging", "Outgoing single message NOT accept: " + message.getContent());
			MessagePart dbMessage = database.messagePartDao().getMessagePart(messageId.first);
			// Parts already past SENDING are left alone, so a late error does not override a
			// delivery.
			if (dbMessage.getStatus().equals(SmsStatusEnum.SENDING)) {
				database.messagePartDao().updateStatus(dbMessage.getMessageId(), SmsStatusEnum.NOT_SENT);
				database.messageDao().setMessageStatus(dbMessage.getParentMessageId(), SmsStatusEnum.NOT_SENT);
				UtilsLog.d("Messaging", "Outgoing single message NOT accepted: " + message.getContent());
			}
		} else {
			UtilsLog.d("Messaging", "Outgoing multipart message part(" + message.getPartNumber() + ") NOT accept: " + message.getContent());
			MessagePart dbMessage = database.messagePartDao().getMessagePart(messageId.first);
			if (dbMessage.getStatus().equals(SmsStatusEnum.SENDING)) {
				database.messagePartDao().updateStatus(dbMessage.getMessageId(), SmsStatusEnum.NOT_SENT);
				// The parent is read by the id held in the callback's part copy.
				ru.telvolin.connect.database.entity.Message fullMessage = database.messageDao().getMessage(message.getParentMessageId());
				if (fullMessage.getStatus().equals(SmsStatusEnum.SENDING)) {
					database.messageDao().setMessageStatus(message.getParentMessageId(), SmsStatusEnum.NOT_SENT);
					UtilsLog.d("Messaging", "Outgoing multipart message NOT accepted: " + message.getContent());
				}
			}
		}
	}

	/**
	 * RCS send accepted: releases the send gate first, then marks the stored message SEND_ACCEPT;
	 * a missing row is only logged.
	 */
	private void handleOnSendRCSMessageResponse(List messageId) {
		// The release is delayed by MESSAGES_QUEUE_DELAY, so the status write below happens before
		// the next send starts.
		sendNextMessageFromQueue();
		String messageUid = (String) messageId.get(0);
		// The list holds a boxed Long, which the (long) cast unboxes.
		Long chatId = (long) messageId.get(1);
		UtilsLog.d("Messaging", "Outgoing RCS message accept: " + messageUid);
		ru.telvolin.connect.database.entity.Message dbMessage = database.messageDao().getMessage(messageUid, chatId);
		if (dbMessage != null) {
			database.messageDao().setMessageStatus(messageUid, chatId, SmsStatusEnum.SEND_ACCEPT);
			UtilsLog.d("Messaging", "Outgoing RCS message accepted: " + dbMessage.getContent());
		} else {
			UtilsLog.d("Messaging", "handleOnSendRCSMessageResponse message not found in database: " + messageUid);
		}
	}

    /**
     * RCS send failed: releases the gate, then for a message not yet accepted either retries as
     * SMS or marks it NOT_SENT and FAILED.
     */
    private void handleOnSendRCSMessageError(List messageId) {
        sendNextMessageFromQueue();
        String messageUid = (String) messageId.get(0);
        Long chatId = (long) messageId.get(1);
        // Third slot is the flag the error callers supply; false for the short overload.
        boolean retryable = (boolean) messageId.get(2);
        UtilsLog.d("Messaging", "Outgoing RCS message NOT accept: " + messageUid);
        ru.telvolin.connect.database.entity.Message dbMessage = database.messageDao().getMessage(messageUid, chatId);
        // A message already accepted keeps its status despite the late error.
        if (dbMessage != null && dbMessage.getStatus() != SmsStatusEnum.SEND_ACCEPT) {
            Chat chat = database.chatDao().getChat(dbMessage.getChatId());
            ChatInfo chatInfo = database.chatInfoDao().getChat(chatId);
            // SMS fallback requires a text message, a one-to-one chat and the automatic fallback
            // setting.
            if (dbMessage.getType() == MessageTypeEnum.MESSAGE && (chatInfo == null || chatInfo.getChat_type() == GroupChatTypeEnum.ONE_TO_ONE) && ControllerSettings.INSTANCE.getSendSmsWhenRcsOff() == SettingsMemoryCheckboxDialogVH.SettingsType.REVOKE_AUTO_SEND && chat != null) {
                ControllerSendMediaMessage.INSTANCE.retrySMSSendMessage(ControllerAuth.INSTANCE.getInstance(), dbMessage, chat);
            } else {
                // Marks the failure both as SMS status and RCS delivery status.
                database.messageDao().setMessageStatus(messageUid, chatId, SmsStatusEnum.NOT_SENT);
                database.messageDao().setRcsMessageStatus(messageUid, chatId, RcsDeliveryStatusEnum.FAILED);
                if (dbMessage.getDirection() == MessageDirectionEnum.OUTGOING && dbMessage.getType() == MessageTypeEnum.FTHTTP) {
                    Float uploadProgress = dbMessage.getUploadProgress();
                    // For outgoing file transfers, progress is set to 100 so the bar stops; with
                    // flag false the status also becomes HOLD.
                    if (uploadProgress != null && uploadProgress <= 100) {
                        updateMessageUploadProgress(messageUid, chatId, 100f, !retryable);
                    }
                }
                UtilsLog.d("Messaging", "Outgoing RCS message NOT accepted: " + dbMessage.getContent());
            }
        } else {
            UtilsLog.d("Messaging", "handleOnSendRCSMessageError message not found in database: " + messageUid);
        }
    }

	/**
	 * Sends our delivery or read report for a received message. Builds one disposition status from
	 * the requested value, subject to read-report settings, then on the pool looks up the message
	 * and calls the API.
	 */
	private void handleOnSendRCSMessageStatus(List arguments) {

		// Slots by position: 0 request id, 1 instance, 2 recipient, 3 uid, 4 status, 5 chat id, 6
		// conversation id, 7 flag to skip when the message is missing.
		String requestId = (String) arguments.get(0);
		String instanceId = (String) arguments.get(1);
		String msisdn = (String) arguments.get(2);
		String messageUid = (String) arguments.get(3);
		RcsDeliveryStatusEnum status = (RcsDeliveryStatusEnum) arguments.get(4);
		Long chatId = (long) arguments.get(5);
		String conversationId = (String) arguments.get(6);
		// A boxed Boolean at index 7 is unboxed by the cast.
		Boolean ignoreNullMessage = (boolean) arguments.get(7);
		Chat chat = database.chatDao().getChat(chatId);
		ChatInfo chatInfo = null;
		// ChatInfo is loaded only for group messages, so it stays null in one-to-one chats.
		if (null != conversationId && !conversationId.isEmpty()) {
			chatInfo = database.chatInfoDao().getChat(chatId);
		}

		List<ApiDataMessagingMsrpDispositionStatus> statuses = new ArrayList<>();
		ApiDataMessagingMsrpDispositionStatus curStatus = null;

		// Read reports go out to everyone with the ALL setting, or only to contacts with the
		// CONTACT setting.
		boolean allowReportAll = ControllerSettings.INSTANCE.getSendReadMessageReport() == SettingsMemoryCheckboxDialogVH.SettingsType.ALL;
		boolean allowReportContacts = ControllerSettings.INSTANCE.getSendReadMessageReport() == SettingsMemoryCheckboxDialogVH.SettingsType.CONTACT && ContactManager.findByMsisdn(msisdn) != null;

        long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());

		Log.i("Messaging", "Attempt to send status: " + status + " to " + msisdn
		+ ", setting 'REPORT ALL' allowed: " + allowReportAll
		+ ", setting 'REPORT CONTACTS' allowed: " + allowReportContacts);

		// Example: DISPLAYED in a one-to-one chat with CONTACT set and a sender not in contacts
		// leaves curStatus null, and no report is sent.
		if (status.equals(RcsDeliveryStatusEnum.DISPLAYED)) {
			// Read reports in one-to-one chats depend on the settings; group chats report unless only invited
			if (null == chatInfo || (null != chatInfo && chatInfo.getConversation_id().isEmpty())) {
				if (allowReportAll || allowReportContacts)
					curStatus = new ApiDataMessagingMsrpDispositionStatus(
							RcsDeliveryStatusTypeEnum.DISPLAY.toString().toLowerCase(Locale.ROOT),
							RcsDeliveryStatusEnum.DISPLAYED.toString().toLowerCase(Locale.ROOT),
							messageUid, timestamp);
			}

			// In groups the read report goes out unless we are only invited, regardless of the
			// setting.
			if (null != chatInfo && chatInfo.getConversation_id() != null && !chatInfo.getConversation_id().isEmpty()
					&& chatInfo.getEntry_type() != GroupChatEntryTypeEnum.INVITED) {
				curStatus = new ApiDataMessagingMsrpDispositionStatus(
						RcsDeliveryStatusTypeEnum.DISPLAY.toString().toLowerCase(Locale.ROOT),
						RcsDeliveryStatusEnum.DISPLAYED.toString().toLowerCase(Locale.ROOT),
						messageUid, timestamp);
			}
		}

		else if (status.equals(RcsDeliveryStatusEnum.DELIVERED)) {
			// Delivery reports always go out.
			curStatus = new ApiDataMessagingMsrpDispositionStatus(
					RcsDeliveryStatusTypeEnum.DELIVERY.toString().toLowerCase(Locale.ROOT),
					RcsDeliveryStatusEnum.DELIVERED.toString().toLowerCase(Locale.ROOT),
					messageUid, timestamp);
		}

		else if (status.equals(RcsDeliveryStatusEnum.FAILED)) {
			// FAILED is reported as a processing failure.
			curStatus = new ApiDataMessagingMsrpDispositionStatus(
					RcsDeliveryStatusTypeEnum.PROCESSING.toString().toLowerCase(Locale.ROOT),
					RcsDeliveryStatusEnum.FAILED.toString().toLowerCase(Locale.ROOT),
					messageUid, timestamp);
		}

		else {
			// Any other status is reported as processed.
			curStatus = new ApiDataMessagingMsrpDispositionStatus(
					RcsDeliveryStatusTypeEnum.PROCESSING.toString().toLowerCase(Locale.ROOT),
					RcsDeliveryStatusEnum.PROCESSED.toString().toLowerCase(Locale.ROOT),
					messageUid, timestamp);
		}
		// A null status can be added; the check below catches it.
		statuses.add(curStatus);

		// The list always holds one entry here, so this return happens only when no status was
		// built.
		if (null == curStatus || statuses.isEmpty()) {
			UtilsLog.d("Messaging", "Outgoing RCS message status is empty !!");
			return;
		}

		// The message is looked up on the pool; with the flag set and no message, nothing is sent.
		execute(() -> {
			ru.telvolin.connect.database.entity.Message message = database.messageDao().getMessage(messageUid, chatId);
			if (null == message && ignoreNullMessage) {
				UtilsLog.d("Messaging", "Outgoing RCS message not found, uid = " + messageUid);
			} else {
				UtilsLog.d("Messaging", " RCS message " + messageUid + " status read " + statuses);
				// In groups the report names the stored message's sender; otherwise the given
				// recipient.
				String replaceMsisdn = null != conversationId && !conversationId.isEmpty()
						&& null != message ? message.getFromMsisdn() : msisdn;
				// The chat row is read for the bot flag, so a Chat must exist for this chat id.
				ControllerApi.INSTANCE.sendRcsMessageStatus(
						requestId, messageUid, instanceId, replaceMsisdn, statuses,
						conversationId, chat.is_bot_messaging(), getSendRCSMessageStatusCallback(messageUid, chatId));
			}
		});
	}

	/**
	 * Only logs; a successful status needs no local change.
	 */
	private void handleOnSendRCSMessageStatusResponse(String messageUid) {
		UtilsLog.d("Messaging", "Outgoing RCS status accept: " + messageUid);
	}

	/**
	 * A rejected report steps the stored delivery status back one level: DELIVERED becomes
	 * PROCESSED and DISPLAYED becomes DELIVERED. Other statuses are left unchanged.
	 */
	private void handleOnSendRCSMessageStatusError(List messageId) {
		String messageUid = (String) messageId.get(0);
		Long chatId = (long) messageId.get(1);
		UtilsLog.d("Messaging", "Outgoing RCS status NOT accept: " + messageUid);
		ru.telvolin.connect.database.entity.Message dbMessage = database.messageDao().getMessage(messageUid, chatId);
		if (dbMessage != null) {
			if (dbMessage.getDeliveryStatus().equals(RcsDeliveryStatusEnum.DELIVERED)) {
				database.messageDao().setRcsMessageStatus(messageUid, chatId, RcsDeliveryStatusEnum.PROCESSED);
				UtilsLog.d("Messaging", "Outgoing RCS status NOT accept, set db status to: DELIVERED");
			} else if (dbMessage.getDeliveryStatus().equals(RcsDeliveryStatusEnum.DISPLAYED)) {
				database.messageDao().setRcsMessageStatus(messageUid, chatId, RcsDeliveryStatusEnum.DELIVERED);
				UtilsLog.d("Messaging", "Outgoing RCS status NOT accept, set db status to: DISPLAYED");
			}
		}
	}

	private void handleOnSendCapabilitiesResponse(String msisdn) {
		UtilsLog.d("Messaging", "Outgoing RCS Capabilities request accept to: " + msisdn);
	}

	private void handleOnSendCapabilitiesError(String msisdn) {
		UtilsLog.d("Messaging", "Outgoing RCS Capabilities request not accepted to: " + msisdn);
	}

	/**
	 * Handles an SMS delivery report for the parts of one outgoing message and updates parent
	 * status, deleting parts once their outcome is final. The request is confirmed in every case,
	 * even when parsing fails.
	 */
	private void handleIncomingMessageStatus(Pair<String, ApiDataMessagingMessageStatusRequest> status) {
		String requestId = status.first;
		ApiDataMessagingMessageStatusRequest request = status.second;
		String msisdn = getMsisdnByInstanceId(request.getInstance_id());
		// The second lookup argument is our msisdn.
		List<MessagePart> messageParts = getMessagePart(request.getMessage_id(), msisdn);
		// Missing parts or a missing status are confirmed without changes.
		if (messageParts == null || request.getMessage_status() == null) {
			ControllerApi.INSTANCE.confirmSmsMessageStatus(requestId);
			return;
		}
		try {
			// Status text is upper-cased into SmsStatusEnum; an unknown value throws and the catch
			// below swallows it.
			SmsStatusEnum status_db = SmsStatusEnum.valueOf(request.getMessage_status().toUpperCase());
			UtilsLog.d("Messaging", "Status for message(" + request.getMessage_id() + "): " + request.getMessage_status());
			for (MessagePart messagePart : messageParts) {
				// A part without a reference belongs to a single-part message.
				if (null == messagePart.getPartReference()) {
					UtilsLog.d("Messaging", "Status for single part message(" + request.getMessage_id() + ")");
					ru.telvolin.connect.database.entity.Message dbMessage = database.messageDao().getMessage(messagePart.getParentMessageId());
					// DELIVERED and NOT_DELIVERED are final for the parent and are not
					// overwritten.
					if (!dbMessage.getStatus().equals(SmsStatusEnum.DELIVERED) && !dbMessage.getStatus().equals(SmsStatusEnum.NOT_DELIVERED)) {
						database.messageDao().setMessageStatus(messagePart.getParentMessageId(), status_db);
						UtilsLog.d("Messaging", "Status for single part message(" + request.getMessage_id() + ") set to: " + request.getMessage_status());
					} else {
						UtilsLog.d("Messaging", "Status for single part message(" + request.getMessage_id() + ") was: " + dbMessage.getStatus().name());
					}
					// Final statuses delete the part row; others update it.
					if (status_db.equals(SmsStatusEnum.DELIVERED) || status_db.equals(SmsStatusEnum.NOT_DELIVERED)) {
						database.messagePartDao().delete(messagePart);
					UtilsLog.d("Messaging", "Status for single part message(" + request.getMessage_id() + ") delete part (" + messagePart.getMessageId() + ")");
					} else {
						database.messagePartDao().updateStatus(messagePart.getMessageId(), status_db);
						UtilsLog.d("Messaging", "Status for single part message(" + request.getMessage_id() + ") set to: " + request.getMessage_status());
					}
				} else {
					UtilsLog.d("Messaging", "Status for multi part message(" + request.getMessage_id() + ")");
					// Parts already at a final status are not changed.
					if (!messagePart.getStatus().equals(SmsStatusEnum.DELIVERED) && !messagePart.getStatus().equals(SmsStatusEnum.NOT_DELIVERED)) {
						database.messagePartDao().updateStatus(messagePart.getMessageId(), status_db);
						UtilsLog.d("Messaging", "Status for multi part message(" + request.getMessage_id() + ") set to: " + request.getMessage_status());
					} else {
						UtilsLog.d("Messaging", "Status for multi part message(" + request.getMessage_id() + ") was DELVIVERED or NOT, not update");
					}
					// After updating one part, all parts of the parent are re-read to work out the
					// parent's status.
					List<MessagePart> messageFullPart = database.messagePartDao().getMessageParts(messagePart.getParentMessageId());
					if (messageFullPart != null) {
						// "parts*" flags: every part has the status; "partsIs*" flags: at least one part has it
						boolean partsSent = true;
						boolean partsNotSent = true;
						boolean partsDelivered = true;
						boolean partsNotDelivered = true;
						boolean partsIsNotSent = false;
						boolean partsIsNotDelivered = false;
						for (MessagePart mPart : messageFullPart) {
							if (!mPart.getStatus().equals(SmsStatusEnum.SENT)) partsSent = false;
							if (!mPart.getStatus().equals(SmsStatusEnum.NOT_SENT)) partsNotSent = false;
							if (!mPart.getStatus().equals(SmsStatusEnum.DELIVERED)) partsDelivered = false;
							if (!mPart.getStatus().equals(SmsStatusEnum.NOT_DELIVERED)) partsNotDelivered = false;
							if (mPart.getStatus().equals(SmsStatusEnum.NOT_SENT)) partsIsNotSent = true;
							if (mPart.getStatus().equals(SmsStatusEnum.NOT_DELIVERED)) partsIsNotDelivered = true;
						}
						ru.telvolin.connect.database.entity.Message dbMessageFull = database.messageDao().getMessage(messagePart.getParentMessageId());
						if (!dbMessageFull.getStatus().equals(SmsStatusEnum.DELIVERED) && !dbMessageFull.getStatus().equals(SmsStatusEnum.NOT_DELIVERED)) {
							// Rules run in sequence and later ones win: e.g. parts DELIVERED,
							// NOT_DELIVERED, DELIVERED give no "all" flag, but the "some
							// NOT_DELIVERED" rule sets the parent NOT_DELIVERED and keeps the
							// parts; a "some NOT_SENT" result would override that.
							if (partsSent && (dbMessageFull.getStatus().equals(SmsStatusEnum.SENDING) || dbMessageFull.getStatus().equals(SmsStatusEnum.NOT_SENT))) {
								database.messageDao().setMessageStatus(messagePart.getParentMessageId(), SmsStatusEnum.SENT);
								UtilsLog.d("Messaging", "Status for multi part message summary (" + dbMessageFull.getMessageId() + ") set to: SENT");
							}
							// Only the all-NOT_SENT, all-DELIVERED and all-NOT_DELIVERED outcomes
							// delete the parts.
							if (partsNotSent && (dbMessageFull.getStatus().equals(SmsStatusEnum.SENDING) || dbMessageFull.getStatus().equals(SmsStatusEnum.SENT))) {
								database.messageDao().setMessageStatus(messagePart.getParentMessageId(), SmsStatusEnum.NOT_SENT);
								database.messagePartDao().delete(messageFullPart);
								UtilsLog.d("Messaging", "Status for multi part message summary (" + dbMessageFull.getMessageId() + ") set to: NOT_SENT");
							}
							if (partsDelivered) {
								database.messageDao().setMessageStatus(messagePart.getParentMessageId(), SmsStatusEnum.DELIVERED);
								database.messagePartDao().delete(messageFullPart);
								UtilsLog.d("Messaging", "Status for multi part message summary (" + dbMessageFull.getMessageId() + ") set to: DELIVERED");
							}
							if (partsNotDelivered) {
								database.messageDao().setMessageStatus(messagePart.getParentMessageId(), SmsStatusEnum.NOT_DELIVERED);
								database.messagePartDao().delete(messageFullPart);
								UtilsLog.d("Messaging", "Status for multi part message summary (" + dbMessageFull.getMessageId() + ") set to: NOT_DELIVERED");
							}
							// These "some parts" rules keep the parts stored, so later reports can
							// still change them.
							if (partsIsNotDelivered) {
								database.messageDao().setMessageStatus(messagePart.getParentMessageId(), SmsStatusEnum.NOT_DELIVERED);
								UtilsLog.d("Messaging", "Status for multi part message summary (" + dbMessageFull.getMessageId() + ") set to: NOT_DELIVERED by few parts");
							}
							if (partsIsNotSent) {
								database.messageDao().setMessageStatus(messagePart.getParentMessageId(), SmsStatusEnum.NOT_SENT);
								UtilsLog.d("Messaging", "Status for multi part message summary (" + dbMessageFull.getMessageId() + ") set to: NOT_SENT by few parts");
							}
						} else {
							// A parent already in a final state has its leftover parts removed.
							database.messagePartDao().delete(messageFullPart);
							UtilsLog.d("Messaging", "Status for multi part message summary (" + dbMessageFull.getMessageId() + ") was: " + dbMessageFull.getStatus().name());
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure in the block is printed and ignored, so the confirm below still runs.
			e.printStackTrace();
		}
		// Confirm always runs after processing.
		ControllerApi.INSTANCE.confirmSmsMessageStatus(requestId);
	}

	/**
	 * Handles a delivery or read report for an RCS message we sent, using only the first status in
	 * the request, then confirms it.
	 */
	private void handleIncomingRCSMessageStatus(Pair<String, ApiDataMessagingMsrpMessageStatusRequest> status) {
		String requestId = status.first;
		ApiDataMessagingMsrpMessageStatusRequest request = status.second;
		// Only index 0 is read; further statuses in the same request are ignored.
		ApiDataMessagingMsrpDispositionStatus request_status = (ApiDataMessagingMsrpDispositionStatus) request.getStatuses().get(0);
		String message_id = request_status.getMessage_id();
		// Status and type strings are upper-cased into their enums; unknown values throw.
		RcsDeliveryStatusEnum rdse = RcsDeliveryStatusEnum.valueOf(request_status.getStatus().toUpperCase());
		RcsDeliveryStatusTypeEnum rdste = RcsDeliveryStatusTypeEnum.valueOf(request_status.getType().toUpperCase());

		// An unknown instance returns without confirming.
		if (getMsisdnByInstanceId(request.getInstance_id()) == null) {
			return;
		}
		long userId = getUserId(getMsisdnByInstanceId(request.getInstance_id()));
		// -1 stands for "chat not found"; the message lookup then finds nothing, but the
		// per-recipient status is still recorded.
		long chatId = -1;

		// Group reports find the chat by conversation id; one-to-one reports by the recipient
		// address.
		if (null != request.getConversation_id()) {
			ChatInfo chat = database.chatInfoDao().getChat(userId, request.getConversation_id());
			if (null != chat) chatId = chat.getChat_id();
		} else {
			Chat chat = database.chatDao().getChat(userId, request.getTo());
			if (null != chat) chatId = chat.getChatId();
		}
		// Both the message status and the per-recipient status are updated before confirming.
		addStatusToDatabase(chatId, message_id, request.getFrom(), request.getTo(), rdse, rdste);
		ControllerApi.INSTANCE.confirmRcsMessageStatus(requestId);
	}

	/**
	 * Records a status in two places: on the message (never downgrading DISPLAYED) and per
	 * recipient in the delivery status table (also never downgrading DISPLAYED).
	 */
	private void addStatusToDatabase(long chatId, String messageUid, String fromMsisdn, String toMsisdn, RcsDeliveryStatusEnum rdse, RcsDeliveryStatusTypeEnum rdste) {
		ru.telvolin.connect.database.entity.Message message = database.messageDao().getMessage(messageUid, chatId);
		if (message != null) {
			RcsDeliveryStatusEnum messageStatus = message.getDeliveryStatus();
			// Example: DISPLAYED is stored, then a late DELIVERED arrives; the message keeps
			// DISPLAYED.
			if (messageStatus == null || !messageStatus.equals(RcsDeliveryStatusEnum.DISPLAYED)) {
				database.messageDao().setMessageStatus(messageUid, chatId, SmsStatusEnum.SEND_ACCEPT);
				database.messageDao().setRcsMessageStatus(messageUid, chatId, rdse);
				database.messageDao().setRcsMessageDeliveryStatusType(messageUid, chatId, rdste);
			}
			UtilsLog.d("Messaging", "Status for RCS message(" + messageUid + ") set to: " + rdse + ", type to: " + rdste + " on chat " + chatId);
		}
		// Per-recipient status needs a recipient address.
		if (null != toMsisdn) {
			MessageDeliveryStatus msgDelivery = database.messageDao().getRcsMessageDeliveryStatus(messageUid, toMsisdn);
			if (msgDelivery == null || !msgDelivery.getDeliveryStatus().equals(RcsDeliveryStatusEnum.DISPLAYED)) {
				// A missing row is created and then set with the same values below, so both paths
				// end with the same stored status and time.
				if (msgDelivery == null) {
					database.messageDao().addRcsMessageDeliveryStatus(
							MessageDeliveryStatus.Companion.createMessageDeliveryStatus(messageUid, toMsisdn, UtilDate.getTimestampByCurrentTimezone(App.getContext()), rdse));
				}
				database.messageDao().setRcsMessageDeliveryStatus(messageUid, toMsisdn, UtilDate.getTimestampByCurrentTimezone(App.getContext()), rdse);
			}
		}
	}


    /**
     * Incoming RCS delivery status: sender, recipient and JSON status data
     */
    private void handleIncomingRCSMessagePushStatus(Triple<String, String, String> data) {
        // Positions: the first element is used as the chat address and the sender argument, the
        // second is cleared to find our user and used as the recipient, the third is the JSON
        // payload.
        String messageId = data.getFirst();
        String from = data.getSecond();
        String json = data.getThird();

        UtilsLog.d("Messaging", "Incoming push status from "+messageId+" to "+from+", data: "+json);

        // Any missing piece aborts with a log; nothing is stored.
        if (messageId==null || messageId.isEmpty() || from==null || from.isEmpty() || json==null || json.isEmpty()) {
            UtilsLog.e("Messaging", "Can't parse incoming push status");
            return;
        }

        try {
            Gson gson = new Gson();
            ApiDataMessagingMsrpPushMessageStatus rcsPushStatus = gson.fromJson(json, ApiDataMessagingMsrpPushMessageStatus.class);

            if (rcsPushStatus != null) {

                String messageUid = rcsPushStatus.getMessage_id();

                // Status and type strings are upper-cased into their enums.
                RcsDeliveryStatusEnum status = RcsDeliveryStatusEnum.valueOf(rcsPushStatus.getStatus().toUpperCase());
                RcsDeliveryStatusTypeEnum type = RcsDeliveryStatusTypeEnum.valueOf(rcsPushStatus.getType().toUpperCase());

                // The user is looked up by the cleared second element.
                String chatWith = UtilsFormatMsisdn.INSTANCE.clearFormatting(from, true);
                long userId = getUserId(chatWith);
                // The chat is found by the first element; a missing chat is logged and nothing is
                // stored.
                Chat chat = database.chatDao().getChat(userId, messageId);

                if (chat != null) {
                    addStatusToDatabase(chat.getChatId(), messageUid, messageId, from, status, type);
                } else {
                    UtilsLog.e("Messaging", "ERROR: handleIncomingRCSMessagePushStatus chat == null");
                }
            }
        } catch (JsonSyntaxException e) {
            UtilsLog.e("Messaging", "ERROR: handleIncomingRCSMessagePushStatus e:"+e);
            e.printStackTrace();
        }

    }

    /**
     * Posted directly, not gated; the handler reads the Triple by position.
     */
    public void dispatchIncomingRCSMessagePushStatus(String from, String to, String data) {
        Triple<String, String, String> triple = new Triple<>(from, to, data);
        // Packs the three values into one Message object so the handler gets them together under
        // what-code RECEIVED_RCS_MESSAGE_PUSH_STATUS.
        messagesHandler.obtainMessage(RECEIVED_RCS_MESSAGE_PUSH_STATUS, triple).sendToTarget();
    }


    /**
     * Incoming composing
     */
    private void handleIncomingMessageComposingStatus(Pair<String, ApiDataMessagingMsrpMessageComposingRequest> data) {
        // Handles an incoming typing indicator: resolves the chat, rejects group indicators unless
        // we are a full member, maps the status to idle, typing or recording, updates
        // HelperComposingStatuses and confirms. Every path confirms.
        String messageId = data.first;
        ApiDataMessagingMsrpMessageComposingRequest msg = data.second;

        // Without a sender there is nothing to show; the notice is confirmed anyway.
        if (msg.getFrom() == null) {
            ControllerApi.INSTANCE.confirmComposingMessageStatus(messageId);
            return;
        }

        // No conversation id means a one-to-one chat.
        boolean isP2p = msg.getConversation_id() == null;

        String from = msg.getFrom();
        // Our number is taken from the instance only when it matches the cleared recipient, the
        // same rule as for incoming SMS.
        String to = getMsisdnByInstanceId(msg.getInstance_id());
        if (to == null) {
            to = msg.getTo();
        } else if (!to.equals(clearMsisdn(msg.getTo()))) {
            to = msg.getTo();
        }

        long userId = getUserId(clearMsisdn(to));
        long chatId;

        // getChatId may create a chat, for one-to-one indicators and for unknown group ids alike.
        if (isP2p) {
            chatId = getChatId(userId, from, false);
        } else {
            chatId = getChatId(userId, msg.getConversation_id(), false);
        }

        if (!isP2p) {
            ChatInfo conferenceInfo = getChatInfo(userId, msg.getConversation_id());
            // Only MEMBER entry counts; invited-only or left groups are confirmed and ignored.
            if (conferenceInfo == null || conferenceInfo.getEntry_type() != GroupChatEntryTypeEnum.MEMBER) {
                UtilsLog.d("Messaging", "Incoming Composing denied for group id " + msg.getConversation_id() + ". Group == null or user not in group.");
                ControllerApi.INSTANCE.confirmComposingMessageStatus(messageId);
                return;
            }
        }

        ComposingStatusEnum status;
        // Status text is upper-cased with Locale.ROOT into the enum; an unknown value throws.
        if (ComposingStatusEnum.valueOf(msg.getStatus().toUpperCase(Locale.ROOT)) == ComposingStatusEnum.IDLE) {
            status = ComposingStatusEnum.IDLE;
        } else if (msg.getContent_type().equals(ComposingStatusEnum.TEXT.toString().toLowerCase(Locale.ROOT))
                || FileUtilKt.getFileContentType(msg.getContent_type()).equals(ComposingStatusEnum.TEXT.toString().toLowerCase(Locale.ROOT))) {
            status = ComposingStatusEnum.TEXT;
        } else if (msg.getContent_type().equals(ComposingStatusEnum.AUDIO.toString().toLowerCase(Locale.ROOT))
                || FileUtilKt.getFileContentType(msg.getContent_type()).equals(ComposingStatusEnum.AUDIO.toString().toLowerCase(Locale.ROOT))) {
            status = ComposingStatusEnum.AUDIO;
        } else {
            status = ComposingStatusEnum.TEXT;
        }

        // Example: status active with content type "text/plain" becomes TEXT when
        // getFileContentType maps it to "text"; any content type matching neither text nor audio
        // also becomes TEXT.
        ChatComposingDestinationEnum statusType = isP2p ? ChatComposingDestinationEnum.P2P : ChatComposingDestinationEnum.GROUP;
        boolean isTyping = status == ComposingStatusEnum.TEXT;
        boolean isAudioRecording = status == ComposingStatusEnum.AUDIO;
        boolean isIdle = status == ComposingStatusEnum.IDLE;

        ComposingModel composingModel = new ComposingModel(from, statusType, isTyping, isAudioRecording, isIdle);

        // true here versus false in handleDeleteComposingMessage is the only difference between
        // announcing a status and clearing one.
        HelperComposingStatuses.INSTANCE.updateCurrentStatus(chatId, composingModel, true);

        ControllerApi.INSTANCE.confirmComposingMessageStatus(messageId);
    }

    /**
     * Sends our typing indicator from the pool: builds the content type and state, and addresses a
     * one-to-one recipient or a group conversation.
     */
    private void handleOutgoingMessageComposingStatus(List<Object> data) {
        String tabId = (String) data.get(0);
        String destination = (String) data.get(1);
        ComposingStatusEnum contentType = (ComposingStatusEnum) data.get(2);
        ComposingStatusEnum status = (ComposingStatusEnum) data.get(3);

        String fromMsisdn = getMsisdnByInstanceId(tabId);

        long userId = getUserId(fromMsisdn);
        long chatId = getChatId(userId, destination, false);
        ChatInfo chatInfo = getChatInfo(chatId);

        // Every indicator gets a fresh random UUID as message id.
        String messageId = UUID.randomUUID().toString();
        Long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());
        String state = status.toString().toLowerCase(Locale.ROOT);
        // TEXT maps to "text/plain", AUDIO to "audio/amr-wb", any other kind to its lower-case
        // name.
        String type = contentType.equals(ComposingStatusEnum.TEXT) ? "text/plain" : contentType.equals(ComposingStatusEnum.AUDIO) ?
                "audio/amr-wb" : contentType.toString().toLowerCase(Locale.ROOT);

        // The 60 passed with the indicator is a fixed refresh value.
        Runnable runnable = () -> {
            UtilsLog.d("Messaging", "Sending compose status "+type+" to "+destination);

            // In a group the recipient is null and the conversation id addresses the group.
            ControllerApi.INSTANCE.sendComposingStatus(tabId, messageId, fromMsisdn,
                    (chatInfo != null && !chatInfo.getConversation_id().isEmpty() ? null: destination),
                    state, 60, type, timestamp, (chatInfo != null ? chatInfo.getConversation_id() : null), getSendComposingStatusCallback(messageId));
        };

        // Runs on the pool, so several indicators may be in flight at once.
        execute(runnable);
    }

    private void refreshComposingInterval(Long chatId, int delay) {
        // Removes every pending DELETE_COMPOSING_DELAYED message, not only this chat's, so at most
        // one delayed deletion is pending after this call; delay is in milliseconds here.
        messagesHandler.removeMessages(DELETE_COMPOSING_DELAYED);
        Message msgDelete = messagesHandler.obtainMessage(DELETE_COMPOSING_DELAYED, chatId);
        messagesHandler.sendMessageDelayed(msgDelete, delay);
        UtilsLog.d("Messaging", "delete old task and add new task: delete composing after "+delay);
    }

    /**
     * Called when a message arrives: the sender's typing state for this chat is reset to idle.
     */
    private void handleDeleteComposingMessage(Long chatIdLong, String from, boolean isP2p) {
        ChatComposingDestinationEnum destination = isP2p ? ChatComposingDestinationEnum.P2P : ChatComposingDestinationEnum.GROUP;
        ComposingModel idleStatus = HelperComposingStatuses.INSTANCE.getIdleComposingModel(destination, from);
        // false here versus true for incoming indicators is the only difference between clearing
        // and announcing.
        HelperComposingStatuses.INSTANCE.updateCurrentStatus(chatIdLong, idleStatus, false);
        UtilsLog.d("Messaging", "Set IDLE composing status for chat id: "+chatIdLong);
    }

    /**
     * Process incoming group info message
     */
    private void handleIncomingGroupInfo(Pair<String, ApiDataMsrpGroupInfoRequest> data) {
        // Handles a group conference update: confirms it, creates or updates the group chat,
        // applies invite, leave and blacklist transitions, posts welcome or membership notices,
        // and replaces stored conference data by its state (full, partial, deleted or other).
        String messageId = data.first;
        ApiDataMsrpGroupInfoRequest chatFull = data.second;

        // Confirmed before any checks, so ignored updates are not redelivered.
        ControllerApi.INSTANCE.confirmGroupInfoMessage(messageId);

        // Our msisdn for the instance; unknown instances stop here.
        String from = getMsisdnByInstanceId(chatFull.getInstance_id());
        if (from == null) return;

        long userId = getUserId(from);

        UtilsLog.d("Messaging", "Incoming  group info "+from+" : "+chatFull.getConversation_id());

        // parse conference info
        ConferenceInfo conferenceInfo = chatFull.getConference_info();

        // Auto-accept setting: decides the welcome message type and whether we become a member
        // directly.
        SettingMemoryTypedEntity autoSetting = HelperSettings.getSetting(App.getContext(), from, SettingsMemoryCheckboxDialogVH.SettingsName.AUTO_APPLY_GROUP_INVITE);

        // An update without conference info changes nothing.
        if (conferenceInfo != null) {
            ConferenceDescription conferenceDescription = conferenceInfo.getConference_description();

            // 1. получение чата для статусов
            ChatInfo chatInfo = getChatInfo(userId, chatFull.getConversation_id());
            // New means we had no ChatInfo for this conversation before this update.
            boolean newChat = chatInfo == null;
            //если это новый чат и он является неполным, то просто игнорируем
            if (newChat && chatFull.getConference_info().getState().equals(ConferenceInfo.JsonEntryStates.PARTIAL.getEnumName()))
                return;

            // A missing description means no subject.
            String subject = conferenceDescription != null ? conferenceDescription.getSubject() : null;
            // Creates the Chat and ChatInfo rows for a new group; branches below delete the Chat
            // row again for rejected new groups.
            ChatInfo existingChatInfo = getOrCreateGroupChatId(chatFull.getInstance_id(), userId, chatFull.getConversation_id(), subject);

            //если чата не было, а пришел без сабджекта
            if (newChat && conferenceDescription != null && UtilText.isBlank(conferenceDescription.getSubject())) {
                // A new group without a subject is marked for automatic naming and gets a default
                // emoji icon.
                database.chatInfoDao().updateAutoCompleteSubject(existingChatInfo.getChat_id(), true);
                existingChatInfo.setSubject_auto_complete(true);
                ChatIcon newEmodziIcon = ChatIcon.Companion.createDefaultWithEmodzi(existingChatInfo.getChat_id());
                database.chatIcons().updateChatIcon(existingChatInfo.getChat_id(), newEmodziIcon.getDrawable(),newEmodziIcon.getIcon_path_origin(), newEmodziIcon .getIcon_path(), newEmodziIcon.getColor());
            }

            // An empty conversation id stops processing here.
            if (!existingChatInfo.getConversation_id().isEmpty()) {
                conferenceInfo.setChat_id(existingChatInfo.getChat_id());

                //обработка полученной инфы о статусах юзера
                boolean updateStatusInDataBase;
                // After leaving, only an update that lists our number as invited reopens the
                // group; any other update is ignored.
                if (existingChatInfo.getEntry_type() == GroupChatEntryTypeEnum.LEAVED) {
                    // A blacklisted inviter makes us leave again at once.
                    if (conferenceInfo.getUsers() != null && HelperGroupChat.INSTANCE.isNumberInInviteList(conferenceInfo.getUsers(), from)) {
                        boolean isAddedToBlackList = HelperGroupChat.INSTANCE.isInvitedMemberInBlackList(conferenceInfo.getUsers(), from, chatFull.getInvited_by());
                        if (isAddedToBlackList) {
                            ControllerGroupsOfUsers controllerGroupsOfUsers = new ControllerGroupsOfUsers(App.getContext(), new RepositoryGroupsOfUsers());
                            controllerGroupsOfUsers.leaveGroup(existingChatInfo);
                            return;
                        }
                        // меня снова пригласили в группу
                        database.chatInfoDao().updateEntryType(existingChatInfo.getChat_id(), GroupChatEntryTypeEnum.INVITED);
                        // Re-invited: entry becomes INVITED and welcome messages are written
                        // below.
                        existingChatInfo.setEntry_type(GroupChatEntryTypeEnum.INVITED);
                        updateStatusInDataBase = true;
                    } else {
                        return;
                    }
                } else if (existingChatInfo.getEntry_type() == GroupChatEntryTypeEnum.INVITED && conferenceInfo.getUsers() != null) {
                    // While invited, being removed or the inviter being blacklisted marks us
                    // LEAVED, unless the whole group was deleted.
                    boolean isAddedToBlackList = HelperGroupChat.INSTANCE.isInvitedMemberInBlackList(conferenceInfo.getUsers(), from, chatFull.getInvited_by());
                    boolean removedFromGroup = HelperGroupChat.INSTANCE.isMemberLeavingGroup(conferenceInfo.getUsers(), from);
                    if ((removedFromGroup || isAddedToBlackList) && !conferenceInfo.getState().equals(ConferenceInfo.JsonEntryStates.DELETED.getEnumName())) {
                        database.chatInfoDao().updateEntryType(existingChatInfo.getChat_id(), GroupChatEntryTypeEnum.LEAVED);
                        existingChatInfo.setEntry_type(GroupChatEntryTypeEnum.LEAVED);

                        //уаление меня из таблицы с юзкерами
                        database.groupChatUserGroupInfoDao().deleteMember(existingChatInfo.getChat_id(), UtilFormatMsisdn.clearFormatting(from, false));

                        // Member count is recalculated after our own row is removed.
                        updateChatMemberCount(existingChatInfo.getChat_id());
                    }
                    // An invited group is not treated as newly joined, so no welcome message
                    // follows from this branch alone.
                    updateStatusInDataBase = false;

                    //если я в блсклисте то меня нужно удалить из чата, который хранится в бвзе
                    if (isAddedToBlackList) {
                        // A blacklisted inviter makes us leave; a group we had no record of loses
                        // its Chat row too.
                        ControllerGroupsOfUsers controllerGroupsOfUsers = new ControllerGroupsOfUsers(App.getContext(), new RepositoryGroupsOfUsers());
                        controllerGroupsOfUsers.leaveGroup(existingChatInfo);
                        if (newChat) {
                            //если это новый чат, которого не было в базе, то удаляем запись в чате
                            database.chatDao().delete(existingChatInfo.getChat_id());
                        }
                        // Removed from a group we had no record of: the new Chat row is deleted
                        // and nothing else stored.
                        return;
                    } else if (newChat && removedFromGroup) {
                        //если это новый чат, которого не было в базе, то удаляем запись в чате
                        database.chatDao().delete(existingChatInfo.getChat_id());
                        return;
                    }
                } else {
                    updateStatusInDataBase = false;
                }

                //записываем авто сообщения при входе в группу, если я туда уже не входил
                //записываем номер которого я добавил
                if (newChat || updateStatusInDataBase) {
                    // The inviting member's number is stored once, for a new group or when it is
                    // missing.
                    if (newChat || existingChatInfo.getInvite_msisdn() == null || existingChatInfo.getInvite_msisdn().isEmpty()) {
                        String invitedMsisdn = HelperGroupChat.INSTANCE.getInvitedMemberNumber(conferenceInfo.getUsers(), from, chatFull.getInvited_by());
                        database.chatInfoDao().updateInvitedMemberNumber(existingChatInfo.getChat_id(), invitedMsisdn);
                        existingChatInfo.setInvite_msisdn(invitedMsisdn);
                    }
                    // The auto-accept setting picks the automatic welcome message instead of the
                    // plain one.
                    if (autoSetting != null && autoSetting.getChecked()) {
                        HelperGroupChat.INSTANCE.createWelcomeAutoMessage(existingChatInfo);
                    } else {
                        HelperGroupChat.INSTANCE.createWelcomeMessage(existingChatInfo);
                    }
                }

                //обработка данных в зависимости от статуса инфы
                boolean statusUpdated = false;
                // Full state: the member diff runs only for known groups, since a new group has
                // nothing stored to compare against.
                if (conferenceInfo.getState().equals(ConferenceInfo.JsonEntryStates.FULL.getEnumName())) {

                    //full Notification
                    if (!newChat) {
                        // Notices are written before updateContentInfo replaces the stored member
                        // list.
                        statusUpdated = chatNotifyMessageFull(existingChatInfo, conferenceInfo, from);
                    }

                    // обновление расширяемых данных и имен в чате, полученных в сущности conference
                    updateContentInfo(existingChatInfo, conferenceInfo);

                    //обновление сабджекта для авто нейминга группы
                    if (newChat || statusUpdated) {
                        // The subject is refreshed for new groups and when membership changed.
                        updateSubjectName(existingChatInfo);
                    }

                    // With auto-accept on, a new or re-invited group makes us a member right away.
                    if (autoSetting != null && (newChat || updateStatusInDataBase) && autoSetting.getChecked() ) {
                        database.chatInfoDao().updateEntryType(existingChatInfo.getChat_id(), GroupChatEntryTypeEnum.MEMBER);
                        existingChatInfo.setEntry_type(GroupChatEntryTypeEnum.MEMBER);
                    }
                } else if (conferenceInfo.getState().equals(ConferenceInfo.JsonEntryStates.PARTIAL.getEnumName())) {

                    //partial Notification
                    if (!newChat) {
                        // Partial updates touch only the affected members, so the count is
                        // refreshed only when something changed.
                        statusUpdated = chatNotifyMessagePartial(existingChatInfo, conferenceInfo, from);
                        if (statusUpdated)
                        {
                            updateChatMemberCount(existingChatInfo.getChat_id());
                        }
                    }

                    //обновление сабджекта для авто нейминга группы
                    if (newChat || statusUpdated) {
                        updateSubjectName(existingChatInfo);
                    }
                } else if (conferenceInfo.getState().equals(ConferenceInfo.JsonEntryStates.DELETED.getEnumName())) {

                    //deleted Notification
                    chatNotifyMessageFull(existingChatInfo, conferenceInfo, from);

                    // A deleted group gets leave notices from the full diff and a recount, but its
                    // stored conference data is not replaced.
                    updateChatMemberCount(existingChatInfo.getChat_id());
                } else {
                    // Any other state for a new group removes both the Chat and the ChatInfo rows
                    // created above.
                    if (newChat) {
                        //если это новый чат, которого не было в базе, то удаляем запись в чате
                        database.chatDao().delete(existingChatInfo.getChat_id());
                        database.chatInfoDao().delete(existingChatInfo.getChat_id());
                    }
                }
                UtilsLog.d("Messaging", " Group  id: " + existingChatInfo.getConversation_id() + "  status " + existingChatInfo.getEntry_type());
            }
        }
    }

    /**
     * Capability notices are confirmed first, then the sender's chat capability is updated.
     */
    private void handleIncomingCapabilitiesNotify(Pair<String, ApiDataMessagingMsrpCapabilitiesNotifyResponse> data) {
        String messageId = data.first;
        ApiDataMessagingMsrpCapabilitiesNotifyResponse response = data.second;

        ControllerApi.INSTANCE.confirmCapabilitiesNotifyMessage(messageId);

        UtilsLog.d("Messaging", "handleIncomingCapabilitiesNotify from: " + response.getFrom() + ", capabilities: " + response.getCapabilities());
        // Only the chat capability is passed on.
        ControllerCapabilities.INSTANCE.updateContactCapabilityByMsisdn(response.getFrom(), response.getCapabilities().getChat());
    }

    /**
     * Schedules removal of a chat's typing indicator after delaySec seconds.
     */
    private void deleteComposingDelayed(Long chatId, int delaySec) {
        Message msg = messagesHandler.obtainMessage(DELETE_COMPOSING_DELAYED, chatId);
        // delaySec is in seconds, e.g. 5 becomes 5000 ms; earlier DELETE_COMPOSING_DELAYED messages
        // are not removed, so several can be pending.
        messagesHandler.sendMessageDelayed(msg, TimeUnit.SECONDS.toMillis(delaySec));

        UtilsLog.d("Messaging", "added delayed task to delete composing msg");
    }

    private void handleOutgoingMessageResend(Pair<String, Long> data) {
        String tabId = data.first;
        Long messageId = data.second;
    }

    /**
     * Cancel outgoing message
     */
    private void cancelOutgoingMessageRequest(Long messageId) {
        // Prepare send next message from queue
        sendNextMessageFromQueue();

        // Update current message
        UtilsLog.d("Messaging", "Cancelling outgoing message: " + database.messageDao().getMessage(messageId).getContent());
        // Cancelling marks the message finished at 100 percent progress, NOT_SENT and FAILED, by
        // row id.
        database.messageDao().updateUploadProgress(messageId, 100f);
        database.messageDao().setMessageStatus(messageId, SmsStatusEnum.NOT_SENT);
        database.messageDao().setRcsMessageStatus(messageId, RcsDeliveryStatusEnum.FAILED);

        // Get multipart
        List<MessagePart> parts = database.messagePartDao().getMessageParts(messageId);
        // SMS parts still SENDING are set NOT_SENT; parts already accepted or delivered are left
        // as they are.
        if (parts != null && parts.size() > 0) {
            for (MessagePart part : parts) {
                if (part.getStatus().equals(SmsStatusEnum.SENDING)) {
                    database.messagePartDao().updateStatus(part.getMessageId(), SmsStatusEnum.NOT_SENT);
                    UtilsLog.d("Messaging", "Outgoing message part cancelled: " + part.getContent());
                }
            }
        }
    }

    /**
     * Сообщение отправлено самому себе (отправитель и получатель - мои профили)?
     */
    private boolean messageToMySelf(ApiDataMessagingMsrpMessageSendRequest msg) {
        // True when both sender and recipient match profiles of ours; either address missing gives
        // false.
        return msg.getFrom()!=null && msg.getTo()!=null &&
                ControllerAuth.INSTANCE.getProfileByMsisdn(msg.getFrom())!=null &&
                ControllerAuth.INSTANCE.getProfileByMsisdn(msg.getTo())!=null;
    }

    /**
     * Написали ли мы сообщение уже?
     */
    private boolean alreadyWrite(ApiDataMessagingMsrpMessageSendRequest msg, ru.telvolin.connect.database.entity.Message msgUndone) {
        // True only for group messages with the same conversation id and the same uid.
        return msg.getConversation_id()!=null && msgUndone.getConversationId()!=null &&
                msg.getConversation_id().equals(msgUndone.getConversationId()) &&
                msg.getMessage_id().equals(msgUndone.getUid());
    }

    /**
     * Добавить префикс для UID, если сообщение получено самому себе
     */
    private void addSelfPrefix(ru.telvolin.connect.database.entity.Message msg) {
        // Example: uid "abc" becomes "self_abc"; sendRCSMessageStatus strips the prefix back off
        // before reporting.
        msg.setUid("self_" + msg.getUid());
    }

    /**
     * Выталкиваем следующее сообщение из очереди отправки сообщений
     */
    private void sendNextMessageFromQueue() {
        // After 500 ms the flag stays set only while messages wait, and at most one queued
        // message is released per call.
        messagesHandler.postDelayed(() -> {
            // Evaluated on the handler thread after the delay, so the flag and the poll see the
            // same queue state unless another thread adds in between.
            IS_SENDING_MESSAGE = !messagesSendingQueue.isEmpty();
            if (!messagesSendingQueue.isEmpty()) {
                // The polled message goes directly to its handler, without passing sendMessage
                // again, so the flag stays set for it.
                Message message = messagesSendingQueue.poll();
                message.sendToTarget();
            }
        }, MESSAGES_QUEUE_DELAY);
    }

    /**
     * Выталкиваем следующее сообщение из очереди получения сообщений
     */
    private void receiveNextMessageFromQueue() {
        // Same 500 ms release as for sending: the flag stays set only while messages wait, and at
        // most one queued message goes out.
        messagesHandler.postDelayed(() -> {
            // Same release rule as for sending, on the receive queue.
            IS_RECEIVING_MESSAGE = !messagesReceivingQueue.isEmpty();
            if (!messagesReceivingQueue.isEmpty()) {
                Message message = messagesReceivingQueue.poll();
                message.sendToTarget();
            }
        }, MESSAGES_QUEUE_DELAY);
    }

    /**
     * Adds a number to the current profile's "possible blocked" list, a JSON string array in
     * shared preferences. Example: stored ["A"] plus "B" gives ["A","B"]; adding "A" again leaves
     * it unchanged.
     */
    private void addToPossibleBlockedListSp(String msisdn) {
        // get from sp
        List<String> msisdnList = null;
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {}.getType();
        // Missing or malformed stored data starts a new empty list.
        try {
            msisdnList = gson.fromJson(HelperSp.getSpCurrentProfile().loadString("sp_possible_blocked_list"), type);
            if (msisdnList == null) msisdnList = new ArrayList<>();
        } catch (JsonSyntaxException ignored) {
            msisdnList = new ArrayList<>();
        }

        // add new msisdn
        if (!msisdnList.contains(msisdn)) {
            msisdnList.add(msisdn);
        }

        // save to sp
        String json = gson.toJson(msisdnList);
        // The whole list is rewritten on each call.
        HelperSp.getSpCurrentProfile().saveString("sp_possible_blocked_list", json);
    }

    /**
     * Removes wake-up notifications once a real message arrives.
     */
    public void clearWakeUpPush() {

        // getActiveNotifications exists from API 23, so only there can notifications tagged
        // "wakeup_push" be cancelled selectively.
        if (Build.VERSION.SDK_INT >= 23) {

            NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

            for (StatusBarNotification notification : manager.getActiveNotifications()) {
                if (notification.getTag() != null && notification.getTag().equalsIgnoreCase("wakeup_push")) {
                    manager.cancel("wakeup_push", notification.getId());
                }
            }

        } else {

            NotificationManager manager = (NotificationManager) com.yandex.runtime.Runtime.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Below API 23 every notification of the app is cancelled, not just wake-up ones.
            manager.cancelAll();
        }
    }

    /**
     * Returns member numbers only for group mailing chats; any other chat, or a null ChatInfo,
     * gives null.
     */
    private List<String> getMailingRecipients(ChatInfo chatInfo){
        List<String> recipients = null;
        if(chatInfo != null) {
            if(ChatInfoUtilKt.isGroupMailing(chatInfo)) { // check if it's mailing chat
                RepositoryGroupsOfUsers repository = new RepositoryGroupsOfUsers();
                ControllerGroupsOfUsers controller = new ControllerGroupsOfUsers(App.getContext(), repository);
                recipients = controller.getChatMembersNumbers(chatInfo.getChat_id());
            }
        }
        return recipients;
    }

    /**
     * Filters by SEND_ACCEPT status, PROCESSING delivery type and FAILED delivery status.
     */
    public List<ru.telvolin.connect.database.entity.Message> getRevokedMessage() {
        return database.messageDao().getRevokedMessage(SmsStatusEnum.SEND_ACCEPT, RcsDeliveryStatusTypeEnum.PROCESSING, RcsDeliveryStatusEnum.FAILED);
    }

    /**
     * Finalizes an uploaded voice message: marks it as media with its play length, rewrites the
     * content type, and sends it. An invalid upload result becomes an RCS error.
     */
    private void sendUploadedVoiceMessage(String instanceId, String accountId, String phoneNumber, Long chatId, ru.telvolin.connect.database.entity.Message msg, ApiDataAttachment uploadData, ChatInfo chatInfo, Long playingLength) {
        if (uploadData == null || uploadData.isInvalid()) {
            onSendRCSMessageError(msg.getUid(), chatId);
        } else {
            // "audio/amr" is sent as "audio/amr-wb", other types get the "audio/" prefix
            if (uploadData.getFile() != null) {
                uploadData.getFile().set_media_message(true);
                uploadData.getFile().setPlaying_length(playingLength);
                // "audio/amr" becomes "audio/amr-wb"; other values get an "audio/" prefix, e.g.
                // "mpeg" becomes "audio/mpeg".
                String type = uploadData.getFile().getContent_type();
                if (type != null && type.equals("audio/amr")) {
                    uploadData.getFile().setContent_type("audio/amr-wb");
                } else {
                    uploadData.getFile().setContent_type("audio/" + type);
                }
            }

            // The send result releases the send gate through getSendRCSMessageCallback.
            ControllerSendMediaMessage.INSTANCE.sendMediaMessage(instanceId, accountId, phoneNumber, chatId, msg, uploadData, getMailingRecipients(chatInfo), getSendRCSMessageCallback(msg.getUid(), chatId));
        }
    }

    /**
     * Finalizes an uploaded video: sets the disposition on file and thumbnail, marks it as
     * non-media and sets the given content type before sending.
     */
    private void sendUploadedVideoMessage(String instanceId, String accountId, String phoneNumber, Long chatId, ru.telvolin.connect.database.entity.Message msg, ApiDataAttachment uploadData, ChatInfo chatInfo, String renderDisposition, String type) {
        if (uploadData == null || uploadData.isInvalid()) {
            onSendRCSMessageError(msg.getUid(), chatId);
        } else {

            // Dispositions are sent in lower case using Locale.ROOT.
            uploadData.getFile().setDisposition(renderDisposition.toLowerCase(Locale.ROOT));
            if (uploadData.hasThumbnail()) {
                uploadData.getThumbnail().setDisposition(renderDisposition.toLowerCase(Locale.ROOT));
            }
            if (uploadData.getFile() != null) {
                uploadData.getFile().set_media_message(false);
                uploadData.getFile().setContent_type(type);
            }

            ControllerSendMediaMessage.INSTANCE.sendMediaMessage(instanceId, accountId, phoneNumber, chatId, msg, uploadData, getMailingRecipients(chatInfo), getSendRCSMessageCallback(msg.getUid(), chatId));
        }
    }

    /**
     * Same as video minus the content type and media flags; only the dispositions are set.
     */
    private void sendUploadedImageMessage(String instanceId, String accountId, String phoneNumber, Long chatId, ru.telvolin.connect.database.entity.Message msg, ApiDataAttachment uploadData, ChatInfo chatInfo, String renderDisposition, String type) {
        if (uploadData == null || uploadData.isInvalid()) {
            onSendRCSMessageError(msg.getUid(), chatId);
        } else {

            uploadData.getFile().setDisposition(renderDisposition.toLowerCase(Locale.ROOT));
            if (uploadData.hasThumbnail()) {
                uploadData.getThumbnail().setDisposition(renderDisposition.toLowerCase(Locale.ROOT));
            }

            ControllerSendMediaMessage.INSTANCE.sendMediaMessage(instanceId, accountId, phoneNumber, chatId, msg, uploadData, getMailingRecipients(chatInfo), getSendRCSMessageCallback(msg.getUid(), chatId));
        }
    }

    /**
     * Files are always sent as attachments and as non-media messages.
     */
    private void sendUploadedFileMessage(String instanceId, String accountId, String phoneNumber, Long chatId, ru.telvolin.connect.database.entity.Message msg, ApiDataAttachment uploadData, ChatInfo chatInfo) {
        if (uploadData == null || uploadData.isInvalid()) {
            onSendRCSMessageError(msg.getUid(), chatId);
        } else {
            if (uploadData.getFile() != null) {
                uploadData.getFile().set_media_message(false);
                uploadData.getFile().setDisposition(MessageDispositionTypeEnum.ATTACHMENT.toString().toLowerCase(Locale.ROOT));
            }
            ControllerSendMediaMessage.INSTANCE.sendMediaMessage(instanceId, accountId, phoneNumber, chatId, msg, uploadData, getMailingRecipients(chatInfo), getSendRCSMessageCallback(msg.getUid(), chatId));
        }
    }

    /**
     * Uploads one chunk; the return-code callback then chains to the next chunk, retries from 0,
     * pauses or fails, and the final result sends the message. Each step checks first that the
     * message was not cancelled or paused (NOT_SENT or HOLD), in which case the chunks are
     * removed.
     */
    private void uploadChunkedFile(Long chatId, ru.telvolin.connect.database.entity.Message message, String thumbnailPath, List<String> chunkedFiles, String chunksId, int chunkNumber) {
        execute(() -> {
            // chunkNumber must be a valid index into the chunk list.
            File chunkFile = new File(chunkedFiles.get(chunkNumber));
            UtilsLog.d(ControllerFileDownloader.class.getSimpleName(),
                    "start uploading [" + (chunkNumber + 1) + "] chunk: " + chunkFile
                            + ", size: " + chunkFile.length());
            // Chunks are numbered from 1 on the wire, out of the total count.
            ControllerApi.INSTANCE.uploadFile(
                    chunkedFiles.get(chunkNumber), thumbnailPath, null, null, chunksId, chunkNumber + 1, chunkedFiles.size(),
                    new ITaskResultEx<ApiDataAttachment>() {
                        @Override
                        public void result(ApiDataAttachment uploadData) {
                            ControllerMessenger.this.execute(() -> {
                                // The final upload result is used only if the message is still
                                // active.
                                if (!messageStatusNotSendOrHold(message.getUid(), message.getChatId())) {
                                    updateChunkUploadProgress(message, 100F);
                                    // Local chunk files are removed once the whole upload is done.
                                    ControllerFileDownloader.INSTANCE.removeMessageChunks(message);
                                    sendUploadedMessage(message, uploadData);
                                } else {
                                    UtilsLog.e("Messaging", "Message status can't be send, status changed");
                                }
                            });
                        }

                        @Override
                        public void error(String errCode, String errText) {
                            onSendRCSMessageError(message.getUid(), chatId);
                        }
                    }, returnCode -> execute(() -> {
                        // Read on the pool before acting on the return code.
                        boolean statusChangedToNotChunked = messageStatusNotSendOrHold(message.getUid(), message.getChatId());
                        if (HttpCodesEnum.CHUCK_ACCEPTED.equals(returnCode)) {
                            if (!statusChangedToNotChunked) {
                                // Example: 4 chunks, index 1 accepted gives (2 / 4) * 100 = 50
                                // percent.
                                Float chunkPercent = ((float) (chunkNumber + 1) / chunkedFiles.size()) * 100;
                                updateChunkUploadProgress(message, chunkPercent);
                                uploadChunkedFile(chatId, message, thumbnailPath, chunkedFiles, chunksId, chunkNumber + 1);
                            } else {
                                ControllerFileDownloader.INSTANCE.removeMessageChunks(message);
                            }
                        } else if (HttpCodesEnum.CHUNK_FAILED.equals(returnCode)) {
                            if(!statusChangedToNotChunked) {
                                // A failed chunk pauses the message in HOLD and records which
                                // chunk to resume from; the send gate is released so other sends
                                // continue.
                                database.messageDao().setMessageStatus(message.getUid(), message.getChatId(), SmsStatusEnum.HOLD);
                                // Failure on chunk 0 does not overwrite the stored failed-chunk
                                // value.
                                if (chunkNumber != 0) {
                                    database.messageDao().setMessageFailedChunk(message.getUid(), message.getChatId(), chunkNumber);
                                }
                                sendNextMessageFromQueue();
                            } else {
                                ControllerFileDownloader.INSTANCE.removeMessageChunks(message);
                            }
                        } else if (HttpCodesEnum.CHUNK_SERVER_INTERNAL_ERROR.equals(returnCode)) {
                            if(!statusChangedToNotChunked) {
                                // A server error restarts the whole chain from chunk 0.
                                database.messageDao().setMessageFailedChunk(message.getUid(), message.getChatId(), 0);
                                uploadChunkedFile(chatId, message, thumbnailPath, chunkedFiles, chunksId,0);
                            } else {
                                ControllerFileDownloader.INSTANCE.removeMessageChunks(message);
                            }
                        } else if (HttpCodesEnum.SERVICE_UNAVAILABLE.equals(returnCode)) {
                            // Service unavailable ends the send: chunks removed, NOT_SENT, FAILED
                            // and 100 percent progress.
                            if(!statusChangedToNotChunked) {
                                database.messageDao().setMessageFailedChunk(message.getUid(), message.getChatId(), 0);
                                ControllerFileDownloader.INSTANCE.removeMessageChunks(message);
                                database.messageDao().setMessageStatus(message.getUid(), chatId, SmsStatusEnum.NOT_SENT);
                                database.messageDao().setRcsMessageStatus(message.getUid(), chatId, RcsDeliveryStatusEnum.FAILED);
                                database.messageDao().updateUploadProgress(message.getUid(), chatId, 100F);
                            }
                            // Released even when the message was already cancelled.
                            sendNextMessageFromQueue();
                        }
                    }));
        });
    }

    /**
     * Resumes a paused chunked upload from the saved failed chunk; without stored chunks or a
     * failed-chunk index it is treated as an RCS error, which releases the send gate.
     */
    private void handleResumeSendingChunkedMessage(ru.telvolin.connect.database.entity.Message message) {
        List<String> chunkedFiles = ControllerFileDownloader.INSTANCE.getMessageChunks(message);
        String chunksId = ControllerFileDownloader.INSTANCE.getChunksId(message);
        if ((chunkedFiles != null) && (message.getFailedChunk() != null)) {
            UtilsLog.d("Messaging", "Resuming sending chunked message, chunks count: " + chunkedFiles.size());

            execute(() -> {
                // Status returns to SENDING first, so the chain's cancel check does not stop the
                // resumed upload.
                database.messageDao().setMessageStatus(message.getUid(), message.getChatId(), SmsStatusEnum.SENDING);
                uploadChunkedFile(message.getChatId(), message, null, chunkedFiles, chunksId, message.getFailedChunk());
            });
        } else {
            onSendRCSMessageError(message.getUid(), message.getChatId());
        }
    }

    /**
     * True for a missing row, NOT_SENT or HOLD, the states in which the chunk chain stops.
     */
    private boolean messageStatusNotSendOrHold(String uid, long chatId){
        ru.telvolin.connect.database.entity.Message dbMessage = database.messageDao().getMessage(uid, chatId);
        if(dbMessage != null) {
            UtilsLog.d(ControllerFileDownloader.class.getSimpleName(), "messageStatusNotSendOrHold: " + dbMessage.getStatus());
        }  else {
            UtilsLog.d(ControllerFileDownloader.class.getSimpleName(), "messageStatusNotSendOrHold dbMessage == null!");
        }

        return dbMessage == null || dbMessage.getStatus() == SmsStatusEnum.NOT_SENT || dbMessage.getStatus() == SmsStatusEnum.HOLD;
    }

    /**
     * Updates both the message row and the media upload state.
     */
    private void updateChunkUploadProgress(ru.telvolin.connect.database.entity.Message message, Float progress){
        updateMessageUploadProgress(message.getUid(), message.getChatId(), progress, false);
        updateMediaUploadProgress(message.getUid(), message.getChatId(), progress);
    }

    /**
     * Stores the chunk total before the first chunk goes out.
     */
    private void updateMessageChunksTotal(ru.telvolin.connect.database.entity.Message message, int totalChunks) {
        database.messageDao().setMessageTotalChunks(message.getUid(), message.getChatId(), totalChunks);
    }

    /**
     * After the last chunk, rebuilds the sender and recipient from the database, records chat
     * media, tidies the file name and sends by message kind. A model of any other kind sends
     * nothing.
     */
    private void sendUploadedMessage(ru.telvolin.connect.database.entity.Message message, ApiDataAttachment uploadData) {
        // Assumes the chat and its owner user exist.
        Chat chat = database.chatDao().getChat(message.getChatId());
        User user = database.userDao().get(chat.getOwnerUserId());
        // The chat's msisdn is the recipient.
        String ourMSISDN = database.chatDao().getChatMsisdn(message.getChatId());

        String senderMsisdn = user.getMsisdn();
        // Our instance id comes from the owner's msisdn.
        String ourInstanceId = AuthProfileUtilKt.getOurInstanceId(senderMsisdn);

        String renderDisposition = MessageDispositionTypeEnum.RENDER.toString().toLowerCase(Locale.ROOT);
        long sourceUserId = getUserId(senderMsisdn);
        // Chat id is resolved again from the owner and recipient, which may create a chat.
        long chatId = getChatId(sourceUserId, ourMSISDN, isChatBot(sourceUserId, ourMSISDN));
        ChatInfo chatInfo = getChatInfo(chatId);

        String playingLengthString = UtilsMetaRetriever.INSTANCE.getPlayingLength(message.getContent());
        // The play length string must be a decimal number; null gives 0.
        long playingLength = (playingLengthString != null) ? Long.parseLong(playingLengthString) : 0L;
        String thumbnail = message.getThumbnail() != null ? message.getThumbnail() : "";

        File file = new File(message.getContent());
        // Media is written only when the local file still exists.
        if (file.exists()) {
            HelperChat.INSTANCE.runInNewThreadAndWait(() -> {
                database.chatMediaDao()
                        .add(ChatMedia.Companion.createChatMedia(message.getMessageId(), message.getUid(),
                        chatId, sourceUserId, ourMSISDN,
                        file.getName(),
                        HelperMediaContent.INSTANCE.getFormatFileFrom(message.getContent()),
                        message.getContent(), file.length(), message.getMimeType().equals("image/gif") ? BaseChatMediaVH.MediaType.GIF : BaseChatMediaVH.MediaType.MEDIA, new Date(message.getTimestamp()),
                        thumbnail));
                ControllerSendMediaMessage.INSTANCE.updateUploadProgress(message.getUid(), message.getChatId(), 100f);
                return null;
            });
        }
        // Strips a leading "0." from the uploaded file name before sending.
        prepareAttachJson(uploadData);
        // The message is mapped to its UI model, and the model's type picks the send method.
        AMessage aMessage = ChatDetailedMapper.INSTANCE.getChatMessage(message);
        if (aMessage instanceof ImageMessageModel) {
            sendUploadedImageMessage(ourInstanceId, senderMsisdn, ourMSISDN, chatId, message, uploadData, chatInfo, renderDisposition, message.getMimeType());
        } else if (aMessage instanceof VideoMessageModel) {
            sendUploadedVideoMessage(ourInstanceId, senderMsisdn, ourMSISDN, chatId, message, uploadData, chatInfo, renderDisposition, message.getMimeType());
        } else if (aMessage instanceof VoiceMessageModel) {
            sendUploadedVoiceMessage(ourInstanceId, senderMsisdn, ourMSISDN, chatId, message, uploadData, chatInfo, playingLength);
        } else if (aMessage instanceof FileMessageModel) {
            sendUploadedFileMessage(ourInstanceId, senderMsisdn, ourMSISDN, chatId, message, uploadData, chatInfo);
        }

    }

    /**
     * Example: "0.report.pdf" becomes "report.pdf"; names without that prefix, or missing names,
     * are left as they are.
     */
    private void prepareAttachJson(ApiDataAttachment uploadData) {

        String nameFile = "";
        if (uploadData.getFile() != null) {
            if (uploadData.getFile().getName() != null) {
                nameFile = uploadData.getFile().getName();
            }
        }

        if (!TextUtils.isEmpty(nameFile)) {
            if (nameFile.startsWith("0.")) {
                // пытаемся убрать префикс 0.
                nameFile = nameFile.substring(2);
                uploadData.getFile().setName(nameFile);
            }
        }
    }

    private void handleOutgoingRCSAudioMessage(Triple<String, String, String> triple) {}

    /**
     * Handles every what-code on the HandlerThread. Payloads are cast to raw Pair, Triple or List
     * types, so each sender must post exactly the type its case expects or a ClassCastException is
     * thrown here.
     */
    @SuppressLint("HandlerLeak")
    private final class SmsHandler extends Handler {

        SmsHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // Codes with no case fall to default and are dropped.
            switch (msg.what) {
                case SEND_SMS_MESSAGE: handleOutgoingTextMessage((Triple) msg.obj); break;
                case SEND_CONTACT_MESSAGE: handleOutgoingContactMessage((List) msg.obj); break;
                case SEND_IMAGE_MESSAGE: handleOutgoingImageMessage((List) msg.obj); break;
                case SEND_VIDEO_MESSAGE: handleOutgoingVideoMessage((List) msg.obj); break;
                case SEND_VOICE_MESSAGE: handleOutgoingVoiceMessage((List) msg.obj); break;
                case SEND_FILE_MESSAGE: handleOutgoingFileMessage((List) msg.obj); break;
                case SEND_GEO_MESSAGE: handleOutgoingGeoMessage((List) msg.obj); break;
                // The resume case gets the Message entity itself, not a parameter list.
                case SEND_CHUNKED_MESSAGE: handleResumeSendingChunkedMessage((ru.telvolin.connect.database.entity.Message) msg.obj); break;
                case SEND_UNLOADED_MESSAGE: handleOutgoingUnloadedMessage((List) msg.obj); break;

                case RESEND_SMS_MESSAGE: handleOutgoingMessageResend((Pair) msg.obj); break;
                case CANCEL_SENDING_MESSAGE: cancelOutgoingMessageRequest((Long) msg.obj); break;
                case RECEIVED_SMS_MESSAGE: handleIncomingMessage((Pair) msg.obj); break;
                case RECEIVED_SMS_MESSAGE_STATUS: handleIncomingMessageStatus((Pair) msg.obj); break;
                case ON_SEND_SMS_MESSAGE_RESPONSE: handleOnSendMessageResponse((Pair) msg.obj); break;
                case ON_SEND_SMS_MESSAGE_ERROR: handleOnSendMessageError((Pair) msg.obj); break;

                // ================ RCS =============

                case RECEIVED_RCS_MESSAGE: handleIncomingRCSMessage((Pair) msg.obj); break;
                case RECEIVED_MESSAGE_COMPOSING_STATUS: handleIncomingMessageComposingStatus((Pair) msg.obj); break;

                case SEND_RCS_TEXT_MESSAGE: handleOutgoingRcsTextMessage((List) msg.obj); break;
                case SEND_RCS_AUDIO_MESSAGE: handleOutgoingRCSAudioMessage((Triple) msg.obj); break;
                case SEND_MESSAGE_COMPOSING_STATUS: handleOutgoingMessageComposingStatus((List) msg.obj); break;

                case ON_SEND_RCS_MESSAGE_RESPONSE: handleOnSendRCSMessageResponse((List) msg.obj); break;
                case ON_SEND_RCS_MESSAGE_ERROR: handleOnSendRCSMessageError((List) msg.obj); break;
                case OPEN_CHAT_WITHOUT_STACK: handleOpenChatWithoutStack((List) msg.obj); break;
                case OPEN_CHAT_WITH_STACK: handleOpenChatWithStack((List) msg.obj); break;

                case RECEIVED_RCS_MESSAGE_STATUS: handleIncomingRCSMessageStatus((Pair) msg.obj); break;
                case RECEIVED_RCS_MESSAGE_PUSH_STATUS: handleIncomingRCSMessagePushStatus((Triple) msg.obj); break;
                case ON_SEND_RCS_MESSAGE_STATUS:
                    handleOnSendRCSMessageStatus((List) msg.obj); break;
                case ON_SEND_RCS_MESSAGE_STATUS_RESPONSE:
                    handleOnSendRCSMessageStatusResponse((String) msg.obj); break;
                case ON_SEND_RCS_MESSAGE_STATUS_ERROR:
                    handleOnSendRCSMessageStatusError((List) msg.obj); break;

                case RECEIVED_CAPABILITIES_NOTIFY_RESPONSE:
                    handleIncomingCapabilitiesNotify((Pair) msg.obj); break;

                case ON_SEND_CAPABILITIES_RESPONSE:
                    handleOnSendCapabilitiesResponse((String) msg.obj); break;

                case ON_SEND_CAPABILITIES_ERROR:
                    handleOnSendCapabilitiesError((String) msg.obj); break;

                case RECEIVED_GROUP_INFO:
                    handleIncomingGroupInfo((Pair) msg.obj); break;

                // Unknown codes are ignored.
                default:
                    break;
            }
        }
    }
}
