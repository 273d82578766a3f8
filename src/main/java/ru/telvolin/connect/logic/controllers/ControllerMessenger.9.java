package ru.telvolin.connect.logic.controllers;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Triple;
import ru.zenbeno.lib_async.interfaces.ITaskResultEx;
import ru.zenbeno.lib_utils.logs.UtilsLog;
import ru.zenbeno.lib_utils.meta.UtilsMetaRetriever;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.backend.Data.ApiDataAttachment;
import ru.telvolin.connect.backend.http.HttpCodesEnum;
import ru.telvolin.connect.database.AppDatabase;
import ru.telvolin.connect.database.MessageDispositionTypeEnum;
import ru.telvolin.connect.database.RcsDeliveryStatusEnum;
import ru.telvolin.connect.database.RcsDeliveryStatusTypeEnum;
import ru.telvolin.connect.database.SmsStatusEnum;
import ru.telvolin.connect.database.entity.Chat;
import ru.telvolin.connect.database.entity.ChatInfo;
import ru.telvolin.connect.database.entity.ChatMedia;
import ru.telvolin.connect.database.entity.User;
import ru.telvolin.connect.helpers.HelperMediaContent;
import ru.telvolin.connect.helpers.chats.HelperChat;
import ru.telvolin.connect.helpers.chats.models.message.FileMessageModel;
import ru.telvolin.connect.helpers.chats.models.message.ImageMessageModel;
import ru.telvolin.connect.helpers.chats.models.message.VideoMessageModel;
import ru.telvolin.connect.helpers.chats.models.message.VoiceMessageModel;
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage;
import ru.telvolin.connect.logic.controllers.send_message.ControllerSendMediaMessage;
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH;
import ru.telvolin.connect.screens.groups_of_users.ControllerGroupsOfUsers;
import ru.telvolin.connect.screens.groups_of_users.RepositoryGroupsOfUsers;
import ru.telvolin.connect.screens.sms_chat_detailed.mapper.ChatDetailedMapper;
import ru.telvolin.connect.utils.AuthProfileUtilKt;
import ru.telvolin.connect.utils.ChatInfoUtilKt;

public final class ControllerMessenger {

    private final AppDatabase database;

    public void clearWakeUpPush() {

        // getActiveNotifications() exists only from API 23, so there only notifications tagged
        // "wakeup_push" (any letter case) are cancelled. Older devices cannot list notifications,
        // so every notification of the app is cancelled instead.
        if (Build.VERSION.SDK_INT >= 23) {

            NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

            for (StatusBarNotification notification : manager.getActiveNotifications()) {
                if (notification.getTag() != null && notification.getTag().equalsIgnoreCase("wakeup_push")) {
                    manager.cancel("wakeup_push", notification.getId());
                }
            }

        } else {

            NotificationManager manager = (NotificationManager) com.yandex.runtime.Runtime.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        }
    }

    /**
     * Returns null when chatInfo is null or the chat is not a group mailing. Otherwise it returns
     * the member numbers read through a new repository and controller on each call.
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

    public List<ru.telvolin.connect.database.entity.Message> getRevokedMessage() {
        return database.messageDao().getRevokedMessage(SmsStatusEnum.SEND_ACCEPT, RcsDeliveryStatusTypeEnum.PROCESSING, RcsDeliveryStatusEnum.FAILED);
    }

    private void sendUploadedVoiceMessage(String instanceId, String accountId, String phoneNumber, Long chatId, ru.telvolin.connect.database.entity.Message msg, ApiDataAttachment uploadData, ChatInfo chatInfo, Long playingLength) {
        // An upload without data or with invalid data is reported as a send error, and the send is
        // not attempted.
        if (uploadData == null || uploadData.isInvalid()) {
            onSendRCSMessageError(msg.getUid(), chatId);
        } else {
            // "audio/amr" is sent as "audio/amr-wb", other types get the "audio/" prefix
            if (uploadData.getFile() != null) {
                // Voice files are sent as media messages with their playing length. Video and
                // plain files are sent with the flag false, and images leave it untouched. For
                // example, a content type of "mpeg" is sent as "audio/mpeg".
                uploadData.getFile().set_media_message(true);
                uploadData.getFile().setPlaying_length(playingLength);
                String type = uploadData.getFile().getContent_type();
                if (type != null && type.equals("audio/amr")) {
                    uploadData.getFile().setContent_type("audio/amr-wb");
                } else {
                    uploadData.getFile().setContent_type("audio/" + type);
                }
            }

            ControllerSendMediaMessage.INSTANCE.sendMediaMessage(instanceId, accountId, phoneNumber, chatId, msg, uploadData, getMailingRecipients(chatInfo), getSendRCSMessageCallback(msg.getUid(), chatId));
        }
    }

    private void sendUploadedVideoMessage(String instanceId, String accountId, String phoneNumber, Long chatId, ru.telvolin.connect.database.entity.Message msg, ApiDataAttachment uploadData, ChatInfo chatInfo, String renderDisposition, String type) {
        if (uploadData == null || uploadData.isInvalid()) {
            onSendRCSMessageError(msg.getUid(), chatId);
        } else {

            // Locale.ROOT keeps the lower-cased disposition the same on every device locale. A
            // Turkish locale, for example, would otherwise turn "I" into a dotless "ı".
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

    private void sendUploadedFileMessage(String instanceId, String accountId, String phoneNumber, Long chatId, ru.telvolin.connect.database.entity.Message msg, ApiDataAttachment uploadData, ChatInfo chatInfo) {
        if (uploadData == null || uploadData.isInvalid()) {
            onSendRCSMessageError(msg.getUid(), chatId);
        } else {
            if (uploadData.getFile() != null) {
                uploadData.getFile().set_media_message(false);
                // Plain files always go out with the attachment disposition, while images and
                // video use the render disposition passed in.
                uploadData.getFile().setDisposition(MessageDispositionTypeEnum.ATTACHMENT.toString().toLowerCase(Locale.ROOT));
            }
            ControllerSendMediaMessage.INSTANCE.sendMediaMessage(instanceId, accountId, phoneNumber, chatId, msg, uploadData, getMailingRecipients(chatInfo), getSendRCSMessageCallback(msg.getUid(), chatId));
        }
    }

    /**
     * Uploads one chunk and, after the server accepts it, calls itself for the next one.
     * chunkNumber is zero-based, but the server gets a one-based index and the total count, so
     * index 2 of 5 goes out as chunk 3 of 5. Every step runs through execute().
     */
    private void uploadChunkedFile(Long chatId, ru.telvolin.connect.database.entity.Message message, String thumbnailPath, List<String> chunkedFiles, String chunksId, int chunkNumber) {
        execute(() -> {
            File chunkFile = new File(chunkedFiles.get(chunkNumber));
            UtilsLog.d(ControllerFileDownloader.class.getSimpleName(),
                    "start uploading [" + (chunkNumber + 1) + "] chunk: " + chunkFile
                            + ", size: " + chunkFile.length());
            ControllerApi.INSTANCE.uploadFile(
                    chunkedFiles.get(chunkNumber), thumbnailPath, null, null, chunksId, chunkNumber + 1, chunkedFiles.size(),
                    new ITaskResultEx<ApiDataAttachment>() {
                        @Override
                        public void result(ApiDataAttachment uploadData) {
                            ControllerMessenger.this.execute(() -> {
                                // When the upload result arrives, progress is forced to 100 and
                                // the chunk files are removed before the message itself is sent.
                                if (!messageStatusNotSendOrHold(message.getUid(), message.getChatId())) {
                                    updateChunkUploadProgress(message, 100F);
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
                        // The status is read again from the database before every reply is
                        // handled. If the message was deleted or moved to NOT_SENT or HOLD
                        // meanwhile, the chain stops and the local chunk files are removed
                        // instead.
                        boolean statusChangedToNotChunked = messageStatusNotSendOrHold(message.getUid(), message.getChatId());
                        if (HttpCodesEnum.CHUCK_ACCEPTED.equals(returnCode)) {
                            if (!statusChangedToNotChunked) {
                                // The cast to float keeps integer division from giving 0. With 4
                                // chunks, accepting index 1 gives (2 / 4) * 100 = 50.
                                Float chunkPercent = ((float) (chunkNumber + 1) / chunkedFiles.size()) * 100;
                                updateChunkUploadProgress(message, chunkPercent);
                                uploadChunkedFile(chatId, message, thumbnailPath, chunkedFiles, chunksId, chunkNumber + 1);
                            } else {
                                ControllerFileDownloader.INSTANCE.removeMessageChunks(message);
                            }
                        } else if (HttpCodesEnum.CHUNK_FAILED.equals(returnCode)) {
                            if(!statusChangedToNotChunked) {
                                database.messageDao().setMessageStatus(message.getUid(), message.getChatId(), SmsStatusEnum.HOLD);
                                // The failed index is stored only when it is not zero. A failure
                                // on the first chunk keeps whatever failedChunk already held, and
                                // resuming starts from that stored value.
                                if (chunkNumber != 0) {
                                    database.messageDao().setMessageFailedChunk(message.getUid(), message.getChatId(), chunkNumber);
                                }
                                sendNextMessageFromQueue();
                            } else {
                                ControllerFileDownloader.INSTANCE.removeMessageChunks(message);
                            }
                        } else if (HttpCodesEnum.CHUNK_SERVER_INTERNAL_ERROR.equals(returnCode)) {
                            if(!statusChangedToNotChunked) {
                                // On this code the whole file is sent again from chunk 0, and 0 is
                                // stored as the resume point.
                                database.messageDao().setMessageFailedChunk(message.getUid(), message.getChatId(), 0);
                                uploadChunkedFile(chatId, message, thumbnailPath, chunkedFiles, chunksId,0);
                            } else {
                                ControllerFileDownloader.INSTANCE.removeMessageChunks(message);
                            }
                        } else if (HttpCodesEnum.SERVICE_UNAVAILABLE.equals(returnCode)) {
                            // The message is marked NOT_SENT and FAILED, and its progress is set
                            // to 100 so the progress display ends. The queue moves on even when
                            // the status had already changed. Any return code not handled here
                            // ends the chain without a status change.
                            if(!statusChangedToNotChunked) {
                                database.messageDao().setMessageFailedChunk(message.getUid(), message.getChatId(), 0);
                                ControllerFileDownloader.INSTANCE.removeMessageChunks(message);
                                database.messageDao().setMessageStatus(message.getUid(), chatId, SmsStatusEnum.NOT_SENT);
                                database.messageDao().setRcsMessageStatus(message.getUid(), chatId, RcsDeliveryStatusEnum.FAILED);
                                database.messageDao().updateUploadProgress(message.getUid(), chatId, 100F);
                            }
                            sendNextMessageFromQueue();
                        }
                    }));
        });
    }

    /**
     * Resuming needs both the stored chunk list and failedChunk. Without them the message goes to
     * the send error path. No thumbnail path is passed on resume.
     */
    private void handleResumeSendingChunkedMessage(ru.telvolin.connect.database.entity.Message message) {
        List<String> chunkedFiles = ControllerFileDownloader.INSTANCE.getMessageChunks(message);
        String chunksId = ControllerFileDownloader.INSTANCE.getChunksId(message);
        if ((chunkedFiles != null) && (message.getFailedChunk() != null)) {
            UtilsLog.d("Messaging", "Resuming sending chunked message, chunks count: " + chunkedFiles.size());

            execute(() -> {
                // The status must be SENDING before the upload starts. Otherwise
                // messageStatusNotSendOrHold() would return true and stop the chain after the
                // first reply.
                database.messageDao().setMessageStatus(message.getUid(), message.getChatId(), SmsStatusEnum.SENDING);
                uploadChunkedFile(message.getChatId(), message, null, chunkedFiles, chunksId, message.getFailedChunk());
            });
        } else {
            onSendRCSMessageError(message.getUid(), message.getChatId());
        }
    }

    /**
     * Returns true when the message row is gone or its status is NOT_SENT or HOLD. Callers treat
     * true as "stop uploading".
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

    private void updateChunkUploadProgress(ru.telvolin.connect.database.entity.Message message, Float progress){
        updateMessageUploadProgress(message.getUid(), message.getChatId(), progress, false);
        updateMediaUploadProgress(message.getUid(), message.getChatId(), progress);
    }

    private void updateMessageChunksTotal(ru.telvolin.connect.database.entity.Message message, int totalChunks) {
        database.messageDao().setMessageTotalChunks(message.getUid(), message.getChatId(), totalChunks);
    }

    /**
     * The sender MSISDN comes from the chat owner's user record. The chat id used for sending
     * comes from getChatId(), not directly from message.getChatId().
     */
    private void sendUploadedMessage(ru.telvolin.connect.database.entity.Message message, ApiDataAttachment uploadData) {
        Chat chat = database.chatDao().getChat(message.getChatId());
        User user = database.userDao().get(chat.getOwnerUserId());
        String ourMSISDN = database.chatDao().getChatMsisdn(message.getChatId());

        String senderMsisdn = user.getMsisdn();
        String ourInstanceId = AuthProfileUtilKt.getOurInstanceId(senderMsisdn);

        String renderDisposition = MessageDispositionTypeEnum.RENDER.toString().toLowerCase(Locale.ROOT);
        long sourceUserId = getUserId(senderMsisdn);
        long chatId = getChatId(sourceUserId, ourMSISDN, isChatBot(sourceUserId, ourMSISDN));
        ChatInfo chatInfo = getChatInfo(chatId);

        String playingLengthString = UtilsMetaRetriever.INSTANCE.getPlayingLength(message.getContent());
        // A missing playing length becomes 0. A value that is not numeric throws
        // NumberFormatException here.
        long playingLength = (playingLengthString != null) ? Long.parseLong(playingLengthString) : 0L;
        String thumbnail = message.getThumbnail() != null ? message.getThumbnail() : "";

        File file = new File(message.getContent());
        // A chat media row is written only when the local file still exists, together with the
        // final 100% progress. This happens before the attachment is prepared and sent.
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
        // Runs before the type dispatch, so the file name is trimmed for every message type.
        prepareAttachJson(uploadData);
        AMessage aMessage = ChatDetailedMapper.INSTANCE.getChatMessage(message);
        // The mapper model decides how the attachment is sent. A model that is none of these four
        // types is neither sent nor reported as an error.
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

    private void prepareAttachJson(ApiDataAttachment uploadData) {

        String nameFile = "";
        if (uploadData.getFile() != null) {
            if (uploadData.getFile().getName() != null) {
                nameFile = uploadData.getFile().getName();
            }
        }

        if (!TextUtils.isEmpty(nameFile)) {
            // Only one leading "0." is removed, so "0.photo.jpg" becomes "photo.jpg" and
            // "0.0.a.txt" becomes "0.a.txt".
            if (nameFile.startsWith("0.")) {
                // пытаемся убрать префикс 0.
                nameFile = nameFile.substring(2);
                uploadData.getFile().setName(nameFile);
            }
        }
    }

    private void handleOutgoingRCSAudioMessage(Triple<String, String, String> triple) {}

    /**
     * Runs on the looper passed in. As a non-static inner class it keeps a reference to the
     * enclosing controller. The object in msg.obj must have the type cast for its code, or a
     * ClassCastException is thrown. Codes not listed are ignored.
     */
    @SuppressLint("HandlerLeak")
    private final class SmsHandler extends Handler {

        SmsHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 201: handleOutgoingTextMessage((Triple) msg.obj); break;
                case 208: handleOutgoingContactMessage((List) msg.obj); break;
                case 207: handleOutgoingImageMessage((List) msg.obj); break;
                case 206: handleOutgoingVideoMessage((List) msg.obj); break;
                case 203: handleOutgoingVoiceMessage((List) msg.obj); break;
                case 210: handleOutgoingFileMessage((List) msg.obj); break;
                case 209: handleOutgoingGeoMessage((List) msg.obj); break;
                case 212: handleResumeSendingChunkedMessage((ru.telvolin.connect.database.entity.Message) msg.obj); break;
                case 211: handleOutgoingUnloadedMessage((List) msg.obj); break;

                case 301: handleOutgoingMessageResend((Pair) msg.obj); break;
                case 601: cancelOutgoingMessageRequest((Long) msg.obj); break;
                case 100: handleIncomingMessage((Pair) msg.obj); break;
                case 101: handleIncomingMessageStatus((Pair) msg.obj); break;
                case 401: handleOnSendMessageResponse((Pair) msg.obj); break;
                case 402: handleOnSendMessageError((Pair) msg.obj); break;

                // ================ RCS =============

                case 103: handleIncomingRCSMessage((Pair) msg.obj); break;
                case 701: handleIncomingMessageComposingStatus((Pair) msg.obj); break;

                case 202: handleOutgoingRcsTextMessage((List) msg.obj); break;
                case 205: handleOutgoingRCSAudioMessage((Triple) msg.obj); break;
                case 702: handleOutgoingMessageComposingStatus((List) msg.obj); break;

                case 403: handleOnSendRCSMessageResponse((List) msg.obj); break;
                case 404: handleOnSendRCSMessageError((List) msg.obj); break;
                case 501: handleOpenChatWithoutStack((List) msg.obj); break;
                case 502: handleOpenChatWithStack((List) msg.obj); break;

                case 104: handleIncomingRCSMessageStatus((Pair) msg.obj); break;
                case 105: handleIncomingRCSMessagePushStatus((Triple) msg.obj); break;
                case 407:
                    handleOnSendRCSMessageStatus((List) msg.obj); break;
                case 410:
                    handleOnSendRCSMessageStatusResponse((String) msg.obj); break;
                case 411:
                    handleOnSendRCSMessageStatusError((List) msg.obj); break;

                case 901:
                    handleIncomingCapabilitiesNotify((Pair) msg.obj); break;

                case 408:
                    handleOnSendCapabilitiesResponse((String) msg.obj); break;

                case 409:
                    handleOnSendCapabilitiesError((String) msg.obj); break;

                case 1001:
                    handleIncomingGroupInfo((Pair) msg.obj); break;

                default:
                    break;
            }
        }
    }
}
