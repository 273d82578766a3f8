package ru.telvolin.connect.logic.controllers;
import android.util.Pair;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.util.Date;
import java.util.List;
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx;
import ru.zenbeno.lib_async.interfaces.ITaskResult;
import ru.zenbeno.lib_async.interfaces.ITaskResultEx;
import ru.zenbeno.lib_utils.logs.UtilsLog;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.backend.Data.ApiDataAttachment;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageSendRequest;
import ru.telvolin.connect.backend.http.HttpCodesEnum;
import ru.telvolin.connect.database.AppDatabase;
import ru.telvolin.connect.database.MessageDirectionEnum;
import ru.telvolin.connect.database.MessageTypeEnum;
import ru.telvolin.connect.database.RcsDeliveryStatusEnum;
import ru.telvolin.connect.database.SmsStatusEnum;
import ru.telvolin.connect.database.entity.ChatMedia;
import ru.telvolin.connect.database.entity.MessagePart;
import ru.telvolin.connect.helpers.HelperMediaContent;
import ru.telvolin.connect.helpers.HelperSmsNotifications;
import ru.telvolin.connect.helpers.chats.HelperChat;
import ru.telvolin.connect.helpers.chats.models.chat.HtmlOgTagsModel;
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage;
import ru.telvolin.connect.helpers.contacts.DelayHelper;
import ru.telvolin.connect.logic.controllers.send_message.ControllerSendMediaMessage;
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH;
import ru.telvolin.connect.utils.AuthProfileUtilKt;
import ru.telvolin.connect.utils.FileUtilKt;

public final class ControllerMessenger {

    private final DelayHelper delayHelper;

    private final AppDatabase database;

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

    private ITaskResult<Float> getUploadDownloadProgressCallback(final AMessage message) {
        return progress -> {

            // Ticks for a message whose download task is no longer running are dropped, so a late
            // tick cannot overwrite the state written after the task ended.
            if (!ControllerFileDownloader.INSTANCE.isDownloadTaskExecuting(message)) return;

            // Progress ticks can arrive in quick bursts; each write goes through delayHelper with
            // a value of 50 instead of hitting the database on every tick.
            delayHelper.invokeWaitThenInvokeLast(() -> {

                execute(() -> {
                    if (progress != null) {

                        ru.telvolin.connect.database.entity.Message dbMessage = database.messageDao()
                                .getMessage(message.getUid(), message.getChatId());

                        // A message that is missing from the database or already marked NOT_SENT
                        // keeps its state, so a stray tick cannot bring a failed or removed row
                        // back into progress.
                        if (dbMessage == null || dbMessage.getStatus() == SmsStatusEnum.NOT_SENT) return;

                        File file = new File(message.getContent());
                        UtilsLog.d("Messaging", "update upload/download progress: " + message.getContent() + ", progress: " + progress +
                                ", file exists: " + file.exists());
                        // For an incoming message whose file is already on disk, only the final
                        // value 100 is written. Any lower value would make a finished download
                        // look as if it were still running.
                        if (message.getDirection() == MessageDirectionEnum.INCOMING &&
                            file.exists() &&
                            progress != 100) {

                            UtilsLog.d("Messaging", "ProgressCallback: incoming msg already downloaded, skip setting progress " + progress);
                            return;
                        }

                        // The message row and the ControllerSendMediaMessage state get the same
                        // value. Passing false leaves the message status untouched.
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
     * When isImg is true the status is also set to HOLD. The download error path relies on this,
     * passing a null progress together with true.
     */
    private void updateMessageUploadProgress(String uid, long chatId, Float progress, Boolean isImg) {
        database.messageDao().updateUploadProgress(uid, chatId, progress);
        if (isImg) database.messageDao().setMessageStatus(uid, chatId, SmsStatusEnum.HOLD);
    }

    /**
     * A null progress is never forwarded to ControllerSendMediaMessage.
     */
    private void updateMediaUploadProgress(String uid, long chatId, Float progress) {
        if (progress != null)
            ControllerSendMediaMessage.INSTANCE.updateUploadProgress(uid, chatId, progress);
    }

    /**
     * The short form always checks the file-transfer type.
     */
    private void addMessageToDatabase(ApiDataMessagingMsrpMessageSendRequest receivedMessage,
                                      ru.telvolin.connect.database.entity.Message messageToDb) {

        addMessageToDatabase(receivedMessage, messageToDb, true);
    }

    private void addMessageToDatabase(ApiDataMessagingMsrpMessageSendRequest from,
                                      ru.telvolin.connect.database.entity.Message to, boolean isCheckFileTransfer) {

        // The request type is compared with the lowercased enum name, so the incoming value must
        // also be lowercase to count as a file transfer.
        boolean isFileType = isCheckFileTransfer && from.getType().equals(MessageTypeEnum.FTHTTP.toString().toLowerCase());

        // Gson returns null for a null string, which is why the attach string is checked before
        // attach is used below.
        ApiDataAttachment attach =  new Gson().fromJson(from.getAttach(), ApiDataAttachment.class);
        long messageId;
        // This is an upsert keyed by uid and chatId. An existing row keeps its messageId, so set()
        // updates that row and does not insert a duplicate.
        if (database.messageDao().getMessage(to.getUid(), to.getChatId()) != null) {

            to.setMessageId(database.messageDao().getMessage(to.getUid(), to.getChatId()).getMessageId());

            // Progress 0 marks the file as not yet downloaded.
            if (isFileType) to.setUploadProgress(0f);

            if (from.getAttach() != null && attach.getFile() != null && attach.getFile().getUrl() != null) {
                to.setMainContentUrl(attach.getFile().getUrl());

                if (attach.getFile().getValid() != null) to.setUrlValidTimestamp(attach.getFile().getValid());
            }
            messageId = database.messageDao().set(to);

        } else {

            if (isFileType) to.setUploadProgress(0f);

            if (from.getAttach() != null && attach.getFile()!= null && attach.getFile().getUrl() != null) {
                to.setMainContentUrl(attach.getFile().getUrl());

                if (attach.getFile().getValid() != null) to.setUrlValidTimestamp(attach.getFile().getValid());
                if (attach.getFile().getSize() != null) to.setMainContentFileSize(attach.getFile().getSize());

            }
            // add() returns the new row id. The chat media entry is linked through that id.
            messageId = database.messageDao().add(to);
            // The notification is shown only for newly inserted messages, never for updates.
            HelperSmsNotifications.INSTANCE.showRCSMessageNotification(to, from);

        }

        saveMediaFromAttach(attach, to, messageId);
    }

    /**
     * Builds the media-gallery entry. A missing extension falls back to "mp3" for both the
     * extension and the media type, a missing name becomes "", and a missing size becomes 0.
     */
    private void saveMediaFromAttach(ApiDataAttachment attachment, ru.telvolin.connect.database.entity.Message messageToDb, long messageId) {
        String url;
        String urlTtl;
        String fileName;
        String fileExt;

        if (attachment.getFile() != null && attachment.getFile().getName() != null) {
            // decodeUrlFileName may return null. The raw name is then cleaned instead.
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

        long fileSize = (attachment != null && attachment.getFile() != null && attachment.getFile().getSize() != null) ? attachment.getFile().getSize() : 0;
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
     * Handles the main-file download. On success it stores the local path and URL, merges the data
     * into any existing row, and then advances the incoming queue.
     */
    public ITaskResultEx<String> getFileDownloadCallback(final ApiDataMessagingMsrpMessageSendRequest receivedMessage,
                                                         final ru.telvolin.connect.database.entity.Message messageToDb) {
        return new ITaskResultEx<String>() {

            @Override
            public void result(String result) {
                execute(() -> {

                    messageToDb.setContent(result);

                    ApiDataAttachment attach =  new Gson().fromJson(receivedMessage.getAttach(), ApiDataAttachment.class);
                    if (attach != null && attach.getFile() != null) {

                        if (attach.getFile().getUrl() != null) {
                            messageToDb.setMainContentUrl(attach.getFile().getUrl());
                            // A URL together with a finished download means the progress is
                            // complete, so it is set to 100.
                            messageToDb.setUploadProgress(100f);
                        }
                        // The size from the attachment only fills a missing or zero size. A size
                        // that is already known is kept.
                        if ((messageToDb.getMainContentFileSize()  == null || messageToDb.getMainContentFileSize() == 0) &&
                                attach.getFile().getSize() != null) {
                            messageToDb.setMainContentFileSize(attach.getFile().getSize());
                        }

                    }

                    long messageId;
                    if (database.messageDao().getMessage(messageToDb.getUid(), messageToDb.getChatId()) != null) {

                        ru.telvolin.connect.database.entity.Message messageFromDB = database.messageDao().getMessage(messageToDb.getUid(), messageToDb.getChatId());
                        // Id, status and read status come from the stored row, so re-saving after
                        // a download does not reset delivery or read state.
                        messageToDb.setMessageId(messageFromDB.getMessageId());
                        messageToDb.setStatus(messageFromDB.getStatus());
                        messageToDb.setStatus_read(messageFromDB.getStatus_read());
                        database.messageDao().set(messageToDb);
                        messageId = messageToDb.getMessageId();

                    } else {

                        messageId = database.messageDao().add(messageToDb);
                        HelperSmsNotifications.INSTANCE.showRCSMessageNotification(messageToDb, receivedMessage);

                    }
                    final long messageIdFinal = messageId;

                    // The media row is written on a separate thread, but this thread waits for it,
                    // so the queue advances only after the media is stored.
                    HelperChat.INSTANCE.runInNewThreadAndWait(() -> {

                        ChatMedia chatMediaFromDatabase = database.chatMediaDao().getMedia(messageToDb.getMessageId());

                        // The image path of any existing media entry is carried over into the
                        // replacement entry.
                        String url = "";
                        if (chatMediaFromDatabase != null) {
                            url = chatMediaFromDatabase.getImagePath();
                        }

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

                    receiveNextMessageFromQueue();
                });
            }

            @Override
            public void error(String code, String description) {

                // Without a request there is nothing to report. The queue is still advanced so it
                // does not stall.
                if (receivedMessage == null) {
                    receiveNextMessageFromQueue();
                    return;
                }

                // The instance comes from the recipient number when one is given, otherwise from
                // the current auth instance.
                String instance;
                if (receivedMessage.getTo() != null) {

                    String to = receivedMessage.getTo();
                    clearMsisdn(to);
                    instance = AuthProfileUtilKt.getOurInstanceId(to);
                } else {
                    instance = ControllerAuth.INSTANCE.getInstance();
                }

                // A FAILED delivery status is sent back only when the sender is known.
                if (receivedMessage.getFrom() != null)
                    sendRCSMessageStatus(instance, receivedMessage.getTo(), receivedMessage.getFrom(),
                            receivedMessage.getMessage_id(), messageToDb.getChatId(), receivedMessage.getConversation_id(), RcsDeliveryStatusEnum.FAILED);

                execute(() -> {

                    if (database.messageDao().getMessage(messageToDb.getUid(), messageToDb.getChatId()) != null) {
                        // A null progress with isImg true clears the progress and sets HOLD. The
                        // RCS status then becomes FORBIDDEN.
                        updateMessageUploadProgress(messageToDb.getUid(), messageToDb.getChatId(), null, true);
                        database.messageDao().setRcsMessageStatus(messageToDb.getUid(), messageToDb.getChatId(), RcsDeliveryStatusEnum.FORBIDDEN);
                    }

                });

                if (code != null) {

                    try {

                        // valueOf throws IllegalArgumentException for any code that is not an enum
                        // name. That exception is caught below.
                        HttpCodesEnum httpCode = HttpCodesEnum.valueOf(code);
                        if (httpCode == HttpCodesEnum.OUT_OF_FREE_SPACE_ERROR_CODE)
                            Toast.makeText(App.getContext(),
                                            App.getContext().getResources().getString(R.string.error_not_enough_free_space),
                                            Toast.LENGTH_SHORT)
                                    .show();

                    } catch (Exception e) {
                        UtilsLog.e("Messaging", "Download file e: " + e);
                        receiveNextMessageFromQueue();
                    }
                }

                receiveNextMessageFromQueue();
            }
        };
    }

    /**
     * Handles the thumbnail download. When needLoadMainContent is true, the main file download is
     * chained and its callback advances the queue; otherwise the queue is advanced here.
     */
    private ITaskResultEx<String> getThumbnailDownloadCallback(final ApiDataMessagingMsrpMessageSendRequest receivedMessage,
                                                               final ru.telvolin.connect.database.entity.Message messageToDb,
                                                               final boolean needLoadMainContent,
                                                               final String mainContentUrl) {

        return new ITaskResultEx<String>() {

            @Override
            public void result(String result) {

                execute(() -> {

                    ApiDataAttachment attach =  new Gson().fromJson(receivedMessage.getAttach(), ApiDataAttachment.class);

                    messageToDb.setThumbnail(result);
                    // Attachment fields are copied only when the request has an attachment with a
                    // URL.
                    if (receivedMessage.getAttach() != null && attach.getFile().getUrl() != null) {

                        messageToDb.setMainContentUrl(attach.getFile().getUrl());
                        messageToDb.setMainContentFileSize(attach.getFile().getSize());
                        messageToDb.setThumbnailUrl(mainContentUrl);
                        if (attach.getFile().getValid() != null) {
                            messageToDb.setUrlValidTimestamp(attach.getFile().getValid());
                        }
                        if (attach.getFile().getName() != null) {
                            messageToDb.setContentTitle(attach.getFile().getName());
                        }
                        if (needLoadMainContent) {
                            // Progress 0 marks the main file as pending, because it is downloaded
                            // next.
                            messageToDb.setUploadProgress(0f);
                        }
                    }

                    if (database.messageDao().getMessage(messageToDb.getUid(), messageToDb.getChatId()) != null) {

                        // An existing row lends its id and read status. The status itself is taken
                        // from messageToDb.
                        ru.telvolin.connect.database.entity.Message messageFromDB = database.messageDao().getMessage(messageToDb.getUid(), messageToDb.getChatId());
                        messageToDb.setMessageId(messageFromDB.getMessageId());
                        messageToDb.setStatus_read(messageFromDB.getStatus_read());
                        database.messageDao().set(messageToDb);

                    } else {

                        // The new id is stored on messageToDb so that the media entry and the
                        // chained file callback refer to the inserted row.
                        messageToDb.setMessageId(database.messageDao().add(messageToDb));
                        HelperSmsNotifications.INSTANCE.showRCSMessageNotification(messageToDb, receivedMessage);

                    }

                    HelperChat.INSTANCE.runInNewThreadAndWait(() -> {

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

                    if (needLoadMainContent) {
                        // The queue is not advanced on this branch. getFileDownloadCallback does
                        // that when the file finishes or fails.
                        ControllerApi.INSTANCE.downloadFile(attach.getFile().getUrl(), false, getUploadDownloadProgressCallback(messageToDb), getFileDownloadCallback(receivedMessage, messageToDb));
                    } else {
                        receiveNextMessageFromQueue();
                    }

                    UtilsLog.d("Messaging", "Incoming message: " + receivedMessage.getContent_type() + ". Thumbnail saved to: " + result);
                });
            }

            @Override
            public void error(String code, String description) {
                String instance = null;
                String to = receivedMessage.getTo();
                if (to != null) {
                    clearMsisdn(to);
                    instance = AuthProfileUtilKt.getOurInstanceId(to);
                } else { // todo проверить что instance не null
                    instance = ControllerAuth.INSTANCE.getInstance();
                }
                if (receivedMessage.getFrom() != null)
                    sendRCSMessageStatus(instance, receivedMessage.getTo(), receivedMessage.getFrom(),
                            receivedMessage.getMessage_id(), messageToDb.getChatId(), receivedMessage.getConversation_id(), RcsDeliveryStatusEnum.FAILED);

                if (code != null) {

                    HttpCodesEnum httpCode = HttpCodesEnum.valueOf(code);
                    if (httpCode == HttpCodesEnum.OUT_OF_FREE_SPACE_ERROR_CODE)
                        Toast.makeText(App.getContext(),
                                        App.getContext().getResources().getString(R.string.error_not_enough_free_space),
                                        Toast.LENGTH_SHORT)
                                .show();
                }

                receiveNextMessageFromQueue();
            }
        };
    }

    /**
     * Handles the link preview. The message row is updated only when both title and description
     * are present, but a LINKS media entry is added for any non-null result. That entry is dated
     * with the current time, not the message time.
     */
    private ITaskResultEx<HtmlOgTagsModel> getHtmlOgTagsDownloadCallback(ru.telvolin.connect.database.entity.Message messageToDb,
                                                                         Long chatId,
                                                                         Long myUserId,
                                                                         String fromMsisdn) {
        return new ITaskResultEx<HtmlOgTagsModel>() {
            @Override
            public void result(HtmlOgTagsModel result) {

                execute(() -> {
                    if (result != null && messageToDb != null && messageToDb.getUid() != null) {

                        ru.telvolin.connect.database.entity.Message linkMessage = database.messageDao().getMessage(messageToDb.getUid(), messageToDb.getChatId());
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

            // Errors are ignored, so the message simply stays without a preview.
            @Override
            public void error(String code, String description) {

            }
        };
    }

    /**
     * Handles the server's accept for an outgoing part. Only a part that is still SENDING moves to
     * SEND_ACCEPT, so a late or repeated accept cannot downgrade a later status.
     */
    private void handleOnSendMessageResponse(Pair<Long, MessagePart> data) {
        Long partId = data.first;
        MessagePart messagePart = data.second;

        // A null part reference marks a single, non-split message.
        if (messagePart.getPartReference() == null) { //single message
            UtilsLog.d("Messaging", "Outgoing single message accept: " + messagePart.getContent());
            MessagePart part = database.messagePartDao().getMessagePart(partId);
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

                // For a multipart message the parent status changes only after every part has been
                // checked.
                List<MessagePart> messageParts = database.messagePartDao().getMessageParts(part.getParentMessageId().longValue());
                if (messageParts != null) {
                    boolean done = true;
                    for (MessagePart p : messageParts) {
                        if (!p.getStatus().equals(SmsStatusEnum.SENT)) done = false;
                    }

                    if (done) {
                        ru.telvolin.connect.database.entity.Message messageFromDb = database.messageDao().getMessage(messagePart.getParentMessageId().longValue());
                        // The parent moves to SEND_ACCEPT only from SENDING or NOT_SENT. Any
                        // further status is kept.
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
}
