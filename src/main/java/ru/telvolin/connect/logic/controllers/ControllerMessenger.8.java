package ru.telvolin.connect.logic.controllers;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Triple;
import ru.tormevex.utils.date.UtilDate;
import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.tormevex.utils.text.UtilText;
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn;
import ru.zenbeno.lib_utils.logs.UtilsLog;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesNotifyResponse;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageComposingRequest;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageSendRequest;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpPushMessageStatus;
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupInfoRequest;
import ru.telvolin.connect.database.AppDatabase;
import ru.telvolin.connect.database.ChatComposingDestinationEnum;
import ru.telvolin.connect.database.ComposingStatusEnum;
import ru.telvolin.connect.database.GroupChatEntryTypeEnum;
import ru.telvolin.connect.database.RcsDeliveryStatusEnum;
import ru.telvolin.connect.database.RcsDeliveryStatusTypeEnum;
import ru.telvolin.connect.database.SmsStatusEnum;
import ru.telvolin.connect.database.entity.Chat;
import ru.telvolin.connect.database.entity.ChatInfo;
import ru.telvolin.connect.database.entity.MessagePart;
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon;
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceDescription;
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceInfo;
import ru.telvolin.connect.helpers.HelperComposingStatuses;
import ru.telvolin.connect.helpers.HelperGroupChat;
import ru.telvolin.connect.helpers.HelperSettings;
import ru.telvolin.connect.helpers.HelperSp;
import ru.telvolin.connect.helpers.chats.models.composing.ComposingModel;
import ru.telvolin.connect.logic.controllers.capabilities.ControllerCapabilities;
import ru.telvolin.connect.screens.groups_of_users.ControllerGroupsOfUsers;
import ru.telvolin.connect.screens.groups_of_users.RepositoryGroupsOfUsers;
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryTypedEntity;
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH;
import ru.telvolin.connect.utils.FileUtilKt;

/**
 * Handles messaging events: incoming push statuses, composing states, group info and capability
 * notices are written to the database or helpers, and queued sends and receives are released one
 * at a time through messagesHandler.
 */
public final class ControllerMessenger {

    /**
     * Static, so all instances share these flags; volatile because they are written inside handler
     * runnables and may be read from other threads.
     */
    private static volatile boolean IS_SENDING_MESSAGE = false;
    private static volatile boolean IS_RECEIVING_MESSAGE = false;

    private final Handler messagesHandler;
    private final ConcurrentLinkedQueue<Message> messagesSendingQueue = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<Message> messagesReceivingQueue = new ConcurrentLinkedQueue<>();

    private final AppDatabase database;

    /**
     * Incoming RCS delivery status: sender, recipient and JSON status data
     */
    private void handleIncomingRCSMessagePushStatus(Triple<String, String, String> data) {
        String messageId = data.getFirst();
        String from = data.getSecond();
        String json = data.getThird();

        UtilsLog.d("Messaging", "Incoming push status from "+messageId+" to "+from+", data: "+json);

        // Any missing or empty field drops the notice before parsing.
        if (messageId==null || messageId.isEmpty() || from==null || from.isEmpty() || json==null || json.isEmpty()) {
            UtilsLog.e("Messaging", "Can't parse incoming push status");
            return;
        }

        try {
            Gson gson = new Gson();
            ApiDataMessagingMsrpPushMessageStatus rcsPushStatus = gson.fromJson(json, ApiDataMessagingMsrpPushMessageStatus.class);

            if (rcsPushStatus != null) {

                String messageUid = rcsPushStatus.getMessage_id();

                // Status and type are matched by upper-casing the JSON text, so the enum constant
                // names must equal the incoming strings ignoring case.
                RcsDeliveryStatusEnum status = RcsDeliveryStatusEnum.valueOf(rcsPushStatus.getStatus().toUpperCase());
                RcsDeliveryStatusTypeEnum type = RcsDeliveryStatusTypeEnum.valueOf(rcsPushStatus.getType().toUpperCase());

                String chatWith = UtilsFormatMsisdn.INSTANCE.clearFormatting(from, true);
                long userId = getUserId(chatWith);
                // The chat is looked up by the first triple value together with the user derived
                // from the second.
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

    public void dispatchIncomingRCSMessagePushStatus(String from, String to, String data) {
        Triple<String, String, String> triple = new Triple<>(from, to, data);
        // Packs the three values into one Message object so the handler gets them together under
        // what-code 105.
        messagesHandler.obtainMessage(105, triple).sendToTarget();
    }


    /**
     * Incoming composing
     */
    private void handleIncomingMessageComposingStatus(Pair<String, ApiDataMessagingMsrpMessageComposingRequest> data) {
        String messageId = data.first;
        ApiDataMessagingMsrpMessageComposingRequest msg = data.second;

        // A notice without a sender is still confirmed before returning.
        if (msg.getFrom() == null) {
            ControllerApi.INSTANCE.confirmComposingMessageStatus(messageId);
            return;
        }

        // A missing conversation id marks a one-to-one composing notice; otherwise it belongs to a
        // group.
        boolean isP2p = msg.getConversation_id() == null;

        String from = msg.getFrom();
        // The instance's own number is kept only when it equals the cleaned To; otherwise the raw
        // To is used, and either way it is cleaned again to find the user.
        String to = getMsisdnByInstanceId(msg.getInstance_id());
        if (to == null) {
            to = msg.getTo();
        } else if (!to.equals(clearMsisdn(msg.getTo()))) {
            to = msg.getTo();
        }

        long userId = getUserId(clearMsisdn(to));
        long chatId;

        if (isP2p) {
            chatId = getChatId(userId, from, false);
        } else {
            chatId = getChatId(userId, msg.getConversation_id(), false);
        }

        // Group composing is shown only for chats where we are MEMBER; invited or left chats, or
        // unknown groups, are confirmed and dropped.
        if (!isP2p) {
            ChatInfo conferenceInfo = getChatInfo(userId, msg.getConversation_id());
            if (conferenceInfo == null || conferenceInfo.getEntry_type() != GroupChatEntryTypeEnum.MEMBER) {
                UtilsLog.d("Messaging", "Incoming Composing denied for group id " + msg.getConversation_id() + ". Group == null or user not in group.");
                ControllerApi.INSTANCE.confirmComposingMessageStatus(messageId);
                return;
            }
        }

        ComposingStatusEnum status;
        // IDLE wins regardless of content type; the type is compared both as given and through
        // getFileContentType, and anything unmatched falls back to TEXT.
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

        ChatComposingDestinationEnum statusType = isP2p ? ChatComposingDestinationEnum.P2P : ChatComposingDestinationEnum.GROUP;
        // Exactly one of these three flags is true, because status is always IDLE, TEXT or AUDIO
        // here.
        boolean isTyping = status == ComposingStatusEnum.TEXT;
        boolean isAudioRecording = status == ComposingStatusEnum.AUDIO;
        boolean isIdle = status == ComposingStatusEnum.IDLE;

        ComposingModel composingModel = new ComposingModel(from, statusType, isTyping, isAudioRecording, isIdle);

        HelperComposingStatuses.INSTANCE.updateCurrentStatus(chatId, composingModel, true);

        ControllerApi.INSTANCE.confirmComposingMessageStatus(messageId);
    }

    private void handleOutgoingMessageComposingStatus(List<Object> data) {
        String tabId = (String) data.get(0);
        String destination = (String) data.get(1);
        ComposingStatusEnum contentType = (ComposingStatusEnum) data.get(2);
        ComposingStatusEnum status = (ComposingStatusEnum) data.get(3);

        String fromMsisdn = getMsisdnByInstanceId(tabId);

        long userId = getUserId(fromMsisdn);
        long chatId = getChatId(userId, destination, false);
        ChatInfo chatInfo = getChatInfo(chatId);

        // A fresh id per notice, shared with the callback so the reply can be matched.
        String messageId = UUID.randomUUID().toString();
        Long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());
        String state = status.toString().toLowerCase(Locale.ROOT);
        // TEXT becomes "text/plain", AUDIO "audio/amr-wb", and any other value its lower-case
        // name, e.g. IDLE becomes "idle".
        String type = contentType.equals(ComposingStatusEnum.TEXT) ? "text/plain" : contentType.equals(ComposingStatusEnum.AUDIO) ?
                "audio/amr-wb" : contentType.toString().toLowerCase(Locale.ROOT);

        Runnable runnable = () -> {
            UtilsLog.d("Messaging", "Sending compose status "+type+" to "+destination);

            // For a group with a non-empty conversation id the destination is sent as null and the
            // conversation id carries the target; otherwise the plain destination is used.
            ControllerApi.INSTANCE.sendComposingStatus(tabId, messageId, fromMsisdn,
                    (chatInfo != null && !chatInfo.getConversation_id().isEmpty() ? null: destination),
                    state, 60, type, timestamp, (chatInfo != null ? chatInfo.getConversation_id() : null), getSendComposingStatusCallback(messageId));
        };

        execute(runnable);
    }

    private void refreshComposingInterval(Long chatId, int delay) {
        // Removes every pending what-code 801 message, not only this chat's, so at most one
        // delayed deletion is pending after this call; delay is in milliseconds here.
        messagesHandler.removeMessages(801);
        Message msgDelete = messagesHandler.obtainMessage(801, chatId);
        messagesHandler.sendMessageDelayed(msgDelete, delay);
        UtilsLog.d("Messaging", "delete old task and add new task: delete composing after "+delay);
    }

    private void handleDeleteComposingMessage(Long chatIdLong, String from, boolean isP2p) {
        ChatComposingDestinationEnum destination = isP2p ? ChatComposingDestinationEnum.P2P : ChatComposingDestinationEnum.GROUP;
        ComposingModel idleStatus = HelperComposingStatuses.INSTANCE.getIdleComposingModel(destination, from);
        HelperComposingStatuses.INSTANCE.updateCurrentStatus(chatIdLong, idleStatus, false);
        UtilsLog.d("Messaging", "Set IDLE composing status for chat id: "+chatIdLong);
    }

    /**
     * Process incoming group info message
     */
    private void handleIncomingGroupInfo(Pair<String, ApiDataMsrpGroupInfoRequest> data) {
        String messageId = data.first;
        ApiDataMsrpGroupInfoRequest chatFull = data.second;

        // The group info message is confirmed before any check, so notices that are dropped below
        // are still acknowledged.
        ControllerApi.INSTANCE.confirmGroupInfoMessage(messageId);

        String from = getMsisdnByInstanceId(chatFull.getInstance_id());
        // Notices for an instance with no known number are ignored.
        if (from == null) return;

        long userId = getUserId(from);

        UtilsLog.d("Messaging", "Incoming  group info "+from+" : "+chatFull.getConversation_id());

        // parse conference info
        ConferenceInfo conferenceInfo = chatFull.getConference_info();

        SettingMemoryTypedEntity autoSetting = HelperSettings.getSetting(App.getContext(), from, SettingsMemoryCheckboxDialogVH.SettingsName.AUTO_APPLY_GROUP_INVITE);

        if (conferenceInfo != null) {
            ConferenceDescription conferenceDescription = conferenceInfo.getConference_description();

            // 1. получение чата для статусов
            ChatInfo chatInfo = getChatInfo(userId, chatFull.getConversation_id());
            boolean newChat = chatInfo == null;
            //если это новый чат и он является неполным, то просто игнорируем
            if (newChat && chatFull.getConference_info().getState().equals(ConferenceInfo.JsonEntryStates.PARTIAL.getEnumName()))
                return;

            String subject = conferenceDescription != null ? conferenceDescription.getSubject() : null;
            // From here on a row exists even for a new chat, so later branches that must not keep
            // a new chat delete it again.
            ChatInfo existingChatInfo = getOrCreateGroupChatId(chatFull.getInstance_id(), userId, chatFull.getConversation_id(), subject);

            //если чата не было, а пришел без сабджекта
            if (newChat && conferenceDescription != null && UtilText.isBlank(conferenceDescription.getSubject())) {
                database.chatInfoDao().updateAutoCompleteSubject(existingChatInfo.getChat_id(), true);
                existingChatInfo.setSubject_auto_complete(true);
                ChatIcon newEmodziIcon = ChatIcon.Companion.createDefaultWithEmodzi(existingChatInfo.getChat_id());
                database.chatIcons().updateChatIcon(existingChatInfo.getChat_id(), newEmodziIcon.getDrawable(),newEmodziIcon.getIcon_path_origin(), newEmodziIcon .getIcon_path(), newEmodziIcon.getColor());
            }

            // With an empty conversation id nothing below runs, including welcome messages and
            // state handling.
            if (!existingChatInfo.getConversation_id().isEmpty()) {
                conferenceInfo.setChat_id(existingChatInfo.getChat_id());

                //обработка полученной инфы о статусах юзера
                boolean updateStatusInDataBase;
                // A chat we left reacts only if our number is back in the invite list; a
                // blacklisted invite makes us leave again, otherwise the entry returns to INVITED
                // and counts as a fresh entry.
                if (existingChatInfo.getEntry_type() == GroupChatEntryTypeEnum.LEAVED) {
                    if (conferenceInfo.getUsers() != null && HelperGroupChat.INSTANCE.isNumberInInviteList(conferenceInfo.getUsers(), from)) {
                        boolean isAddedToBlackList = HelperGroupChat.INSTANCE.isInvitedMemberInBlackList(conferenceInfo.getUsers(), from, chatFull.getInvited_by());
                        if (isAddedToBlackList) {
                            ControllerGroupsOfUsers controllerGroupsOfUsers = new ControllerGroupsOfUsers(App.getContext(), new RepositoryGroupsOfUsers());
                            controllerGroupsOfUsers.leaveGroup(existingChatInfo);
                            return;
                        }
                        // меня снова пригласили в группу
                        database.chatInfoDao().updateEntryType(existingChatInfo.getChat_id(), GroupChatEntryTypeEnum.INVITED);
                        existingChatInfo.setEntry_type(GroupChatEntryTypeEnum.INVITED);
                        updateStatusInDataBase = true;
                    } else {
                        return;
                    }
                } else if (existingChatInfo.getEntry_type() == GroupChatEntryTypeEnum.INVITED && conferenceInfo.getUsers() != null) {
                    boolean isAddedToBlackList = HelperGroupChat.INSTANCE.isInvitedMemberInBlackList(conferenceInfo.getUsers(), from, chatFull.getInvited_by());
                    boolean removedFromGroup = HelperGroupChat.INSTANCE.isMemberLeavingGroup(conferenceInfo.getUsers(), from);
                    if ((removedFromGroup || isAddedToBlackList) && !conferenceInfo.getState().equals(ConferenceInfo.JsonEntryStates.DELETED.getEnumName())) {
                        database.chatInfoDao().updateEntryType(existingChatInfo.getChat_id(), GroupChatEntryTypeEnum.LEAVED);
                        existingChatInfo.setEntry_type(GroupChatEntryTypeEnum.LEAVED);

                        //уаление меня из таблицы с юзкерами
                        database.groupChatUserGroupInfoDao().deleteMember(existingChatInfo.getChat_id(), UtilFormatMsisdn.clearFormatting(from, false));

                        updateChatMemberCount(existingChatInfo.getChat_id());
                    }
                    updateStatusInDataBase = false;

                    //если я в блсклисте то меня нужно удалить из чата, который хранится в бвзе
                    if (isAddedToBlackList) {
                        ControllerGroupsOfUsers controllerGroupsOfUsers = new ControllerGroupsOfUsers(App.getContext(), new RepositoryGroupsOfUsers());
                        controllerGroupsOfUsers.leaveGroup(existingChatInfo);
                        if (newChat) {
                            //если это новый чат, которого не было в базе, то удаляем запись в чате
                            database.chatDao().delete(existingChatInfo.getChat_id());
                        }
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
                    // The inviter's number is written for a new chat, or when none is stored yet,
                    // so an existing value is never overwritten on re-invite.
                    if (newChat || existingChatInfo.getInvite_msisdn() == null || existingChatInfo.getInvite_msisdn().isEmpty()) {
                        String invitedMsisdn = HelperGroupChat.INSTANCE.getInvitedMemberNumber(conferenceInfo.getUsers(), from, chatFull.getInvited_by());
                        database.chatInfoDao().updateInvitedMemberNumber(existingChatInfo.getChat_id(), invitedMsisdn);
                        existingChatInfo.setInvite_msisdn(invitedMsisdn);
                    }
                    // The auto-apply setting only chooses which welcome message is written; the
                    // MEMBER promotion happens later and only for FULL.
                    if (autoSetting != null && autoSetting.getChecked()) {
                        HelperGroupChat.INSTANCE.createWelcomeAutoMessage(existingChatInfo);
                    } else {
                        HelperGroupChat.INSTANCE.createWelcomeMessage(existingChatInfo);
                    }
                }

                //обработка данных в зависимости от статуса инфы
                boolean statusUpdated = false;
                // Only an existing chat is compared against the FULL notice; a new chat has no
                // earlier state to compare.
                if (conferenceInfo.getState().equals(ConferenceInfo.JsonEntryStates.FULL.getEnumName())) {

                    //full Notification
                    if (!newChat) {
                        statusUpdated = chatNotifyMessageFull(existingChatInfo, conferenceInfo, from);
                    }

                    // обновление расширяемых данных и имен в чате, полученных в сущности conference
                    updateContentInfo(existingChatInfo, conferenceInfo);

                    //обновление сабджекта для авто нейминга группы
                    if (newChat || statusUpdated) {
                        updateSubjectName(existingChatInfo);
                    }

                    // Auto-apply promotes to MEMBER only on a FULL notice for a new or re-invited
                    // chat; PARTIAL never promotes.
                    if (autoSetting != null && (newChat || updateStatusInDataBase) && autoSetting.getChecked() ) {
                        database.chatInfoDao().updateEntryType(existingChatInfo.getChat_id(), GroupChatEntryTypeEnum.MEMBER);
                        existingChatInfo.setEntry_type(GroupChatEntryTypeEnum.MEMBER);
                    }
                } else if (conferenceInfo.getState().equals(ConferenceInfo.JsonEntryStates.PARTIAL.getEnumName())) {

                    //partial Notification
                    if (!newChat) {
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

                    updateChatMemberCount(existingChatInfo.getChat_id());
                } else {
                    // An unrecognised state leaves an existing chat untouched but removes a newly
                    // created one from both the chat and chat info tables.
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

    private void handleIncomingCapabilitiesNotify(Pair<String, ApiDataMessagingMsrpCapabilitiesNotifyResponse> data) {
        String messageId = data.first;
        ApiDataMessagingMsrpCapabilitiesNotifyResponse response = data.second;

        ControllerApi.INSTANCE.confirmCapabilitiesNotifyMessage(messageId);

        UtilsLog.d("Messaging", "handleIncomingCapabilitiesNotify from: " + response.getFrom() + ", capabilities: " + response.getCapabilities());
        // Only the chat capability from the notice is applied to the contact.
        ControllerCapabilities.INSTANCE.updateContactCapabilityByMsisdn(response.getFrom(), response.getCapabilities().getChat());
    }

    private void deleteComposingDelayed(Long chatId, int delaySec) {
        Message msg = messagesHandler.obtainMessage(801, chatId);
        // delaySec is in seconds, e.g. 5 becomes 5000 ms; earlier 801 messages are not removed, so
        // several can be pending.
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
        database.messageDao().updateUploadProgress(messageId, 100f);
        database.messageDao().setMessageStatus(messageId, SmsStatusEnum.NOT_SENT);
        database.messageDao().setRcsMessageStatus(messageId, RcsDeliveryStatusEnum.FAILED);

        // Get multipart
        List<MessagePart> parts = database.messagePartDao().getMessageParts(messageId);
        // Only parts still in SENDING become NOT_SENT; parts with any other status keep it.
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
        // True only when both sender and recipient resolve to local profiles.
        return msg.getFrom()!=null && msg.getTo()!=null &&
                ControllerAuth.INSTANCE.getProfileByMsisdn(msg.getFrom())!=null &&
                ControllerAuth.INSTANCE.getProfileByMsisdn(msg.getTo())!=null;
    }

    /**
     * Написали ли мы сообщение уже?
     */
    private boolean alreadyWrite(ApiDataMessagingMsrpMessageSendRequest msg, ru.telvolin.connect.database.entity.Message msgUndone) {
        // Requires non-null conversation ids on both sides, so a message without a conversation id
        // never counts as already written.
        return msg.getConversation_id()!=null && msgUndone.getConversationId()!=null &&
                msg.getConversation_id().equals(msgUndone.getConversationId()) &&
                msg.getMessage_id().equals(msgUndone.getUid());
    }

    /**
     * Добавить префикс для UID, если сообщение получено самому себе
     */
    private void addSelfPrefix(ru.telvolin.connect.database.entity.Message msg) {
        // For example uid "abc" becomes "self_abc", so the received copy's uid differs from the
        // sent one's.
        msg.setUid("self_" + msg.getUid());
    }

    /**
     * Выталкиваем следующее сообщение из очереди отправки сообщений
     */
    private void sendNextMessageFromQueue() {
        // After 500 ms the flag is cleared even if the queue is empty, and at most one queued
        // message is released per call.
        messagesHandler.postDelayed(() -> {
            IS_SENDING_MESSAGE = false;
            if (!messagesSendingQueue.isEmpty()) {
                Message message = messagesSendingQueue.poll();
                message.sendToTarget();
            }
        }, 500);
    }

    /**
     * Выталкиваем следующее сообщение из очереди получения сообщений
     */
    private void receiveNextMessageFromQueue() {
        // Same 500 ms release as for sending: the flag is cleared and at most one queued message
        // goes out.
        messagesHandler.postDelayed(() -> {
            IS_RECEIVING_MESSAGE = false;
            if (!messagesReceivingQueue.isEmpty()) {
                Message message = messagesReceivingQueue.poll();
                message.sendToTarget();
            }
        }, 500);
    }

    private void addToPossibleBlockedListSp(String msisdn) {
        // get from sp
        List<String> msisdnList = null;
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {}.getType();
        try {
            // A missing, null or malformed stored list starts empty; the whole list is rewritten
            // below, and a number already present is not added twice.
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
        HelperSp.getSpCurrentProfile().saveString("sp_possible_blocked_list", json);
    }
}
