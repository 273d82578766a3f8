package ru.telvolin.connect.logic.controllers;
import android.net.Uri;
import android.os.Handler;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import ru.tormevex.utils.date.UtilDate;
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx;
import ru.zenbeno.lib_async.interfaces.ITaskResultEx;
import ru.zenbeno.lib_datatype.json.UtilsJson;
import ru.zenbeno.lib_utils.logs.UtilsLog;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.backend.Data.ApiDataAttachment;
import ru.telvolin.connect.backend.Data.ApiDataAttachmentContent;
import ru.telvolin.connect.database.AppDatabase;
import ru.telvolin.connect.database.MessageDispositionTypeEnum;
import ru.telvolin.connect.database.entity.ChatInfo;
import ru.telvolin.connect.database.entity.ChatMedia;
import ru.telvolin.connect.database.entity.Message;
import ru.telvolin.connect.database.entity.MessagePart;
import ru.telvolin.connect.helpers.HelperMediaContent;
import ru.telvolin.connect.helpers.chats.HelperChat;
import ru.telvolin.connect.logic.controllers.send_message.ControllerSendMediaMessage;
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH;
import ru.telvolin.connect.screens.map.entity.PositionOnMap;
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType;

/**
 * Builds, stores and sends outgoing messages of each media kind, and routes their send results.
 */
public final class ControllerMessenger {

    private final Handler messagesHandler;

    private final AppDatabase database;

    /**
     * Обработка исходящего сообщения с видео
     *
     * @param data список с данными видео по соответствующим позициям
     */
    private void handleOutgoingVideoMessage(List<String> data) {
        // Fixed layout: instance id, recipient, file path, MIME type, thumbnail path, size,
        // disposition name, text. A shorter list throws IndexOutOfBoundsException, and a
        // non-numeric size fails in Long.parseLong below.
        String instanceId = data.get(0);
        String ownerMsisdn = data.get(1);
        String path = data.get(2);
        String mimeType = data.get(3);
        String thumbnailPath = data.get(4);
        String fileSize = data.get(5);
        String targetDispositionType = data.get(6);
        String messageText = data.get(7);
        // Instance id leads to the sender's MSISDN, then the user id, the chatbot flag and the
        // chat id. When no ChatInfo exists, the conversation id is passed as null.
        String sourceMsisdn = getMsisdnByInstanceId(instanceId);
        long userId = getUserId(sourceMsisdn);
        boolean isChatBot = isChatBot(userId, ownerMsisdn);
        long chatId = getChatId(userId, ownerMsisdn, isChatBot);
        ChatInfo chatInfo = getChatInfo(chatId);
        // The name must match an enum constant after upper-casing, or valueOf throws
        // IllegalArgumentException. Locale.ROOT keeps the case mapping the same under every device
        // locale.
        MessageDispositionTypeEnum dispositionType = MessageDispositionTypeEnum.valueOf(targetDispositionType.toUpperCase(Locale.ROOT));
        // The same timestamp is used for the message and for the media row date.
        Long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());

        // The message is stored before any upload so it has a row id. The id is copied back into
        // the object because the media row uses it.
        Message message = Message.Companion.createOutgoingMedia(chatId, path, thumbnailPath, timestamp, mimeType, Long.parseLong(fileSize), dispositionType, ownerMsisdn, chatInfo != null ? chatInfo.getConversation_id() : null, isChatBot);
        message.setUploadProgress(1F);
        long messageId = database.messageDao().add(message);
        message.setMessageId(messageId);

        File file = new File(path);

        // The media library row is written only for a file present on disk; the upload is
        // scheduled either way.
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
                        BaseChatMediaVH.MediaType.VIDEO,
                        new Date(timestamp),
                        thumbnailPath != null ? thumbnailPath : ""
                ));

                ControllerSendMediaMessage.INSTANCE.updateUploadProgress(message.getUid(), message.getChatId(), 1F);
                return null;
            });
        }

        // The upload starts no sooner than 200 ms later, on messagesHandler, and only after the
        // media row above has been written.
        messagesHandler.postDelayed(() -> execute(() -> {
            List<String> fileChunks = ControllerFileDownloader.INSTANCE.splitMessageContent(message);
            String chunksId = ControllerFileDownloader.INSTANCE.getChunksId(message);
            // More than one chunk sends the file piece by piece from index 0, after the chunk
            // count is stored on the message. One chunk, or an empty list, uploads the whole file
            // in one call.
            if (fileChunks.size() > 1) {
                updateMessageChunksTotal(message, fileChunks.size());
                uploadChunkedFile(chatId, message, thumbnailPath, fileChunks, chunksId, 0);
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
                            // Only the exact code "503" counts as resource exhaustion; null or any
                            // other code is an ordinary failure.
                            boolean isResourceExhausted = false;
                            if (errorCode != null) {
                                isResourceExhausted = errorCode.equals("503");
                            }
                            onSendRCSMessageError(message.getUid(), chatId, isResourceExhausted);
                        }
                    }
                );
            }
        }), 200);


    }

    /**
     * Обработка исходящего сообщения с изображением
     *
     * @param messageData шаблон данных сообщения с изображением
     */
    private void handleOutgoingImageMessage(List<String> messageData) {
        String instanceId = messageData.get(0);
        String msisdn = messageData.get(1);
        String path = messageData.get(2);
        String mimeType = messageData.get(3);
        String thumbnailPath = messageData.get(4);
        String fileSize = messageData.get(5);
        // The disposition is passed on to sending as the raw string, while the stored message uses
        // the parsed enum.
        String dispositionType = messageData.get(6);
        long messageId = -1L;
        // An optional eighth element holds the id of an existing message. Without it the id stays
        // -1 and a new message is created.
        if (messageData.size() > 7) {
            messageId = Long.parseLong(messageData.get(7));
        }
        String instanceMsisdn = getMsisdnByInstanceId(instanceId);
        long userId = getUserId(instanceMsisdn);
        boolean isChatBot = isChatBot(userId, msisdn);
        long chatId = getChatId(userId, msisdn, isChatBot);
        ChatInfo chatInfo = getChatInfo(chatId);
        MessageDispositionTypeEnum targetDispositionType = MessageDispositionTypeEnum.valueOf(dispositionType.toUpperCase(Locale.ROOT));
        long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());

        Message message;
        if (messageId < 0) {
                message = Message.Companion.createOutgoingMedia(chatId, path, thumbnailPath, timestamp, mimeType, Long.parseLong(fileSize), targetDispositionType, msisdn, chatInfo != null ? chatInfo.getConversation_id() : null, isChatBot);
                message.setUploadProgress(1F);
                messageId = database.messageDao().add(message); // сохранили данные сообщения
                message.setMessageId(messageId);
            } else {
                // The stored message is reused and only its content path is updated in both the
                // message and media tables. A media row is still added below whenever the file
                // exists.
                message = database.messageDao().getMessage(messageId);
                database.messageDao().updateMainContentFilePath(message.getUid(), chatId, path);
                database.chatMediaDao().updateMainContentFilePath(messageId, path);
            }

            // сохранили в медиатеку
            File file = new File(path);
            if (file.exists()) {
                // Copies for the lambda, because messageId and message are reassigned above and
                // only effectively final locals can be captured.
                long finalMessageId = messageId;
                Message finalMessage = message;
                HelperChat.INSTANCE.runInNewThreadAndWait(() -> {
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

        long finalChatId = chatId;
        Message finalMessage1 = message;
        messagesHandler.postDelayed(() -> execute(() -> {

            List<String> fileChunks = ControllerFileDownloader.INSTANCE.splitMessageContent(finalMessage1);
            String chunksId = ControllerFileDownloader.INSTANCE.getChunksId(finalMessage1);
            if (fileChunks.size() > 1) {
                updateMessageChunksTotal(finalMessage1, fileChunks.size());
                uploadChunkedFile(finalChatId, finalMessage1, thumbnailPath, fileChunks, chunksId, 0);
            } else {
                ControllerApi.INSTANCE.uploadFile(
                    path,
                    thumbnailPath,
                    getUploadDownloadProgressCallback(finalMessage1),
                    null,
                    new ITaskResultEx<ApiDataAttachment>() {
                        @Override
                        public void error(String errorCode, String errorMessage) {
                            boolean isResourceExhausted = false;
                            if (errorCode != null) {
                                isResourceExhausted = errorCode.equals("503");
                            }
                            onSendRCSMessageError(finalMessage1.getUid(), finalChatId, isResourceExhausted);
                        }

                        @Override
                        public void result(ApiDataAttachment apiDataAttachment) {
                            sendUploadedImageMessage(
                                instanceId,
                                instanceMsisdn,
                                msisdn,
                                finalChatId,
                                finalMessage1,
                                apiDataAttachment,
                                chatInfo,
                                dispositionType,
                                mimeType
                            );
                        }
                    }
                );
            }
        }), 200);
    }

    /**
     * Обработка исходящего медиасообщения, содержимое которого уже доступно по ссылке
     *
     * @param messageData шаблон данных сообщения
     */
    private void handleOutgoingUnloadedMessage(List<Object> messageData) {
        String instanceId = (String) messageData.get(0);
        String msisdn = (String) messageData.get(1);
        String thumbnailPath = (String) messageData.get(2);
        ChatDetailedViewType viewType = (ChatDetailedViewType) messageData.get(3);
        String mimeType = (String) messageData.get(4);
        MessageDispositionTypeEnum dispositionType = (MessageDispositionTypeEnum) messageData.get(5);
        String mainContentUrl = (String) messageData.get(6);
        // The cast unboxes a Long: a null element throws NullPointerException, and an Integer
        // element throws ClassCastException rather than widening.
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
            // The thumbnail size is the length of the local file when it exists, otherwise the
            // fixed 1000L.
            long thumbnailFileSize = filePath != null && new File(filePath).exists() ? new File(filePath).length() : 1000L;
            // For example, fileName "a.mp4" gives the thumbnail name "thumbnail-a.mp4.jpeg".
            thumbnailContent = new ApiDataAttachmentContent(dispositionType.toString().toLowerCase(), thumbnailFileSize, "thumbnail-" + fileName + ".jpeg", "image/jpeg", thumbnailPath, playTime, null, null);
        }
        ApiDataAttachmentContent finalThumbnailContent = thumbnailContent;
        // The content is already remote, so the local path is empty and the chatbot flag is always
        // false here, even though the chat id was looked up with the real flag.
        Message message = Message.Companion.createOutgoingMedia(chatId, "", thumbnailPath, timestamp, mimeType, fileSize, dispositionType, msisdn, chatInfo != null ? chatInfo.getConversation_id() : null, false);
        message.setMainContentUrl(mainContentUrl);
        // The local file path goes into the thumbnail field and the thumbnail link into
        // thumbnailUrl.
        message.setThumbnail(filePath);
        message.setThumbnailUrl(thumbnailPath);
        // Progress stays null here because nothing is uploaded from this device.
        message.setUploadProgress(null);
        if (fileName != null) {
            message.setContentTitle(fileName);
        }
        // Any MIME type containing "card" is stored on the message as application/json, while the
        // attachment content built below keeps the original type.
        if (mimeType.contains("card")) {
            message.setMimeType("application/json");
        }
        long messageId = database.messageDao().add(message);
        message.setMessageId(messageId);
        // The voice flag is set for both outgoing and incoming voice view types.
        ApiDataAttachmentContent content = new ApiDataAttachmentContent(dispositionType.toString().toLowerCase(), fileSize, fileName, mimeType, mainContentUrl, playTime, viewType == ChatDetailedViewType.OUTCOMING_VOICE || viewType == ChatDetailedViewType.INCOMING_VOICE, 2000L);
        ApiDataAttachment data = new ApiDataAttachment(content, finalThumbnailContent, null, null, null, null, null, null);

        // Sent directly with the existing link; there is no upload step.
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
        String instanceId = data.get(0);
        String ownerMsisdn = data.get(1);
        String path = data.get(2);
        String mimeType = data.get(3);
        String fileSize = data.get(4);

        // Without a MIME type nothing is stored; the error is logged and the next queued message
        // is handled.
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
        // File messages are always sent as attachments.
        MessageDispositionTypeEnum dispositionType = MessageDispositionTypeEnum.ATTACHMENT;
        Long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());

        Message message = Message.Companion.createOutgoingMedia(chatId, path, null, timestamp, mimeType, Long.parseLong(fileSize), dispositionType, ownerMsisdn, chatInfo != null ? chatInfo.getConversation_id() : null, isChatBot);

        // The stored message gets application/json for card types, but the upload below still
        // receives the original mimeType.
        if (mimeType.contains("card")) {
            message.setMimeType("application/json");
        }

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

        messagesHandler.postDelayed(() -> execute(() -> {
            List<String> fileChunks = ControllerFileDownloader.INSTANCE.splitMessageContent(message);
            String chunksId = ControllerFileDownloader.INSTANCE.getChunksId(message);
            if (fileChunks.size() > 1) {
                updateMessageChunksTotal(message, fileChunks.size());
                uploadChunkedFile(chatId, message, null, fileChunks, chunksId, 0);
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

        }), 200);
    }

    /**
     * Обработка исходящего сообщения с контактом
     *
     * @param data шаблон данных сообщения с контактом
     */
    private void handleOutgoingContactMessage(List<Object> data) {
        String instanceId = (String) data.get(0);
        String msisdn = (String) data.get(1);
        String path = (String) data.get(2);
        ContactData contactData = (ContactData) data.get(3);
        long size = (long) data.get(4);

        String instanceMsisdn = getMsisdnByInstanceId(instanceId);
        long userId = getUserId(instanceMsisdn);
        boolean isChatBot = isChatBot(userId, msisdn);
        long chatId = getChatId(userId, msisdn, isChatBot);
        ChatInfo chatInfo = getChatInfo(chatId);
        MessageDispositionTypeEnum dispositionType = MessageDispositionTypeEnum.RENDER;
        Long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());

        Message message = Message.Companion.createOutgoingMedia(chatId, path, null, timestamp, "text/x-vCard", size, dispositionType, msisdn, chatInfo != null ? chatInfo.getConversation_id() : null, isChatBot);
        Type type = new TypeToken<ContactData>() {
        }.getType();
        // Uri values inside the contact are written through UtilsJson.UriSerializer.
        message.setContactDataJson(new GsonBuilder().registerTypeAdapter(Uri.class, new UtilsJson.UriSerializer()).create().toJson(contactData, type));
        long messageId = database.messageDao().add(message);
        message.setMessageId(messageId);
        // Contacts are uploaded at once, without chunking, delay or a progress callback.
        execute(() -> ControllerApi.INSTANCE.uploadFile(path, null, new ITaskResultEx<ApiDataAttachment>() {
            @Override
            public void error(String errorCode, String errorMessage) {
                // Failures here never carry the resource-exhaustion flag.
                onSendRCSMessageError(message.getUid(), chatId);
            }

            @Override
            public void result(ApiDataAttachment apiDataAttachment) {
                // A null or invalid attachment is treated like an upload error.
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
        String instanceId = (String) data.get(0);
        String msisdn = (String) data.get(1);
        String filePath = (String) data.get(2);
        PositionOnMap position = (PositionOnMap) data.get(3);
        String fileDataAsBase64 = (String) data.get(4);
        // This flag is unboxed where it is tested, so a null here throws NullPointerException.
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
        long accuracy = position.getDistance();
        Long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());

        // Accuracy goes from long to int through its decimal string, so 150 becomes 150, but a
        // value outside the int range makes Integer.parseInt throw NumberFormatException. A null
        // file path is stored as an empty string.
        Message message = Message.Companion.createOutgoingGeo(chatId, filePath == null ? "" : filePath, timestamp, address, address, latitude, longitude, 0, Integer.parseInt(String.valueOf(accuracy)), msisdn, chatInfo != null ? chatInfo.getConversation_id() : null, isChatBot);
        // When saving is skipped, the message is neither stored nor given an id and gets no media
        // row, yet it is still sent below.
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
        // The error code and message are ignored; both outcomes are reported only by message id
        // and part.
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

    private ITaskCompleteEx getSendRCSMessageCallback(final String messageUid, final Long chatId) {
        return new ITaskCompleteEx() {
            @Override
            public void complete() {
                onSendRCSMessageResponse(messageUid, chatId);
            }

            @Override
            public void error(String errorCode, String errorMessage) {
                // Any send error is reported without the resource-exhaustion flag.
                onSendRCSMessageError(messageUid, chatId);
            }
        };
    }

    /**
     * Reports the status-send result: success needs only the uid, failure also takes the chat id.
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
}
