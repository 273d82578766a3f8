package ru.telvolin.connect.logic.controllers;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import ru.tormevex.utils.date.UtilDate;
import ru.tormevex.utils.format.UtilFormatLink;
import ru.tormevex.utils.io.UtilFile;
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn;
import ru.zenbeno.lib_utils.logs.UtilsLog;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.backend.Data.ApiDataAttachment;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMessageSendRequest;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageSendRequest;
import ru.telvolin.connect.database.AppDatabase;
import ru.telvolin.connect.database.GroupChatEntryTypeEnum;
import ru.telvolin.connect.database.MessageContentTypeEnum;
import ru.telvolin.connect.database.MessageDispatchTypeEnum;
import ru.telvolin.connect.database.MessageDispositionTypeEnum;
import ru.telvolin.connect.database.MessageStatusReadEnum;
import ru.telvolin.connect.database.MessageTypeEnum;
import ru.telvolin.connect.database.RcsDeliveryStatusEnum;
import ru.telvolin.connect.database.entity.ChatInfo;
import ru.telvolin.connect.database.entity.ChatMedia;
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon;
import ru.telvolin.connect.helpers.HelperHtml;
import ru.telvolin.connect.helpers.HelperSmsNotifications;
import ru.telvolin.connect.helpers.chatbots.ChatbotItem;
import ru.telvolin.connect.helpers.chats.HelperChat;
import ru.telvolin.connect.helpers.contacts.ContactManager;
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH;
import ru.telvolin.connect.utils.AuthProfileUtilKt;
import ru.telvolin.connect.utils.ChatInfoUtilKt;
import ru.telvolin.connect.utils.ChatUtilKt;
import ru.telvolin.connect.utils.FileUtilKt;

/**
 * Handles incoming RCS messages: finds the target chat, acknowledges the message, stores it,
 * starts any downloads and advances the receive queue.
 */
public final class ControllerMessenger {
    private final AppDatabase database;

    /**
     * Id of the chat currently open, or null when none is. It is volatile because incoming
     * messages read it on other threads, and a message for this chat is stored as READ.
     */
    private volatile Long currentChatId = null;

    /**
     * A message without a conversation id goes to a one-to-one or bot chat; one with an id goes to
     * an existing group. Unknown groups are dropped without an acknowledgement, while groups the
     * user left are acknowledged and then dropped.
     */
    private void incomingRCSMessage(long fromProfileId, String instanceId, String ackId, ApiDataMessagingMsrpMessageSendRequest receivedMessage, final ChatbotItem chatbotItem) {
        long chatId;

        ChatInfo groupChatInfo = null;
        if (receivedMessage.getConversation_id() == null) {
            if (receivedMessage.is_bot_messaging() && chatbotItem != null) {
                final var openOrCreateResult = HelperChat.INSTANCE.openOrCreateChatWithBot(chatbotItem);
                chatId = openOrCreateResult.getChatId();
            } else {
                chatId = this.getChatId(fromProfileId, receivedMessage.getFrom(), receivedMessage.is_bot_messaging());
            }
            // This applies only to non-bot senders (a null flag counts as not a bot). If the chat
            // has no stored messages, this is the first message from the sender, so the sender is
            // added to the possible-blocked list.
            if (receivedMessage.is_bot_messaging() == null || receivedMessage.is_bot_messaging() == false) { // пока только для не ботов
                List<ru.telvolin.connect.database.entity.Message> messagesInChat = database.messageDao().getChatMessages(chatId);
                if (messagesInChat == null || messagesInChat.isEmpty()) {
                    this.addToPossibleBlockedListSp(receivedMessage.getFrom());
                }
            }

        } else {
            // The group must already be stored locally. If it isn't, the message is neither
            // acknowledged nor stored, and the queue moves on.
            groupChatInfo = getChatInfo(fromProfileId, receivedMessage.getConversation_id());
            if (groupChatInfo == null) {
                UtilsLog.d("Messaging", " Group  " + receivedMessage.getConversation_id() + " was not found.");
                receiveNextMessageFromQueue();
                return;
            }
            chatId = groupChatInfo.getChat_id();
            if (groupChatInfo.getEntry_type() == GroupChatEntryTypeEnum.LEAVED) {
                UtilsLog.d("Messaging", " Group  " + groupChatInfo.getSubject() + " was leaved, ignore all messages.");
                // Unlike the unknown-group case, the message is acknowledged before being dropped.
                ControllerApi.INSTANCE.confirmRcsMessage(ackId);
                receiveNextMessageFromQueue();
                return;
            }
        }

        String ourInstanceId = AuthProfileUtilKt.getOurInstanceId(instanceId);
        // A missing conversation id is the only thing that marks a one-to-one chat.
        boolean oneToOneChat = receivedMessage.getConversation_id() == null;
        handleDeleteComposingMessage(chatId, receivedMessage.getFrom(), oneToOneChat);

        ApiDataAttachment attachment = null;
        if (receivedMessage.getAttach() != null) {
            try {
                attachment = new Gson().fromJson(receivedMessage.getAttach(), ApiDataAttachment.class);
            } catch (JsonIOException e) {
                if (receivedMessage.is_bot_messaging()) {
                    UtilsLog.d("Messaging", "Bot JSON reached; msg uid: " + receivedMessage.getMessage_id());
                }
                receiveNextMessageFromQueue();
            }
        }

        // check for json attachments
        if (receivedMessage.getType().equals(MessageTypeEnum.MESSAGE.toString().toLowerCase()) || attachment != null || receivedMessage.is_bot_messaging()) {
            // This runs for plain "message" types, for any message whose attach parsed, and for
            // bot messages. The order is: acknowledge, store through addRCSMessage, then report
            // DELIVERED to the sender.
            ControllerApi.INSTANCE.confirmRcsMessage(ackId);
            addRCSMessage(receivedMessage, chatId, groupChatInfo);
            sendRCSMessageStatus(ourInstanceId, instanceId, receivedMessage.getFrom(), receivedMessage.getMessage_id(), chatId, receivedMessage.getConversation_id(), RcsDeliveryStatusEnum.DELIVERED, false);

            // This re-applies the INVISIBLE status that addRCSMessage gives to messages from
            // invited groups, so groups that are not yet joined stay hidden.
            if (Objects.nonNull(groupChatInfo) && ChatInfoUtilKt.isGroupChat(groupChatInfo)
                    && groupChatInfo.getEntry_type() == GroupChatEntryTypeEnum.INVITED) {
                database.messageDao().updateStatusRead(receivedMessage.getMessage_id(), chatId, MessageStatusReadEnum.INVISIBLE);
                UtilsLog.d("Messaging", " RCS  message id: " + receivedMessage.getMessage_id() + " fixed  status read to  " + "INVISIBLE");
            }

        } else {
            // FAILED is reported without confirmRcsMessage, so this message is never acknowledged.
            sendRCSMessageStatus(ourInstanceId, instanceId, receivedMessage.getFrom(), receivedMessage.getMessage_id(), chatId, receivedMessage.getConversation_id(), RcsDeliveryStatusEnum.FAILED);
            UtilsLog.d("Messaging", "Incoming media message caused an error: empty json attach; msg uid: " + receivedMessage.getMessage_id());
            receiveNextMessageFromQueue();
        }
    }

    private void addMessage(ApiDataMessagingMessageSendRequest receivedMessage, long chatId) {
        // The Long is unboxed for the comparison, so it compares values. The null check comes
        // first to avoid unboxing null.
        MessageStatusReadEnum messageStatusReadEnum = (currentChatId != null && currentChatId == chatId) ? MessageStatusReadEnum.READ : MessageStatusReadEnum.UNREAD;
        ru.telvolin.connect.database.entity.Message message = ru.telvolin.connect.database.entity.Message.Companion.createIncomingText(chatId, receivedMessage.getContent(), receivedMessage.getDate(), messageStatusReadEnum, receivedMessage.getFrom(), null);
        long id = database.messageDao().add(message);
        UtilsLog.d("Messaging", "Incoming single message: " + receivedMessage.getContent() + ", id:" + id);
    }

    /**
     * Returns true only when a message matches all four keys.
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
     * Builds the stored Message, skips duplicates by uid, then branches on the wire type. Each
     * branch either calls receiveNextMessageFromQueue or passes the message to download callbacks.
     */
    private void addRCSMessage(ApiDataMessagingMsrpMessageSendRequest receivedMessage, long chatId, ChatInfo groupChatInfo) {
        // The wire type is the lowercase constant name, for example "fthttp" becomes FTHTTP. An
        // unknown type makes valueOf throw IllegalArgumentException.
        MessageTypeEnum extractedMessageType = MessageTypeEnum.valueOf(receivedMessage.getType().toUpperCase());

        // Null content is stored as an empty string.
        String contentMessageField = receivedMessage.getContent() != null ? receivedMessage.getContent() : "";
        MessageDispositionTypeEnum dispositionType = MessageDispositionTypeEnum.RENDER;

        String mimeType;
        if (receivedMessage.getAttach() != null) {
            ApiDataAttachment attachment = new Gson().fromJson(receivedMessage.getAttach(), ApiDataAttachment.class);

            if (attachment.getFile() != null && attachment.getFile().getDisposition() != null) {
                // Locale.ROOT keeps uppercasing independent of the device locale, so "render"
                // always becomes RENDER. An unknown disposition throws.
                dispositionType = MessageDispositionTypeEnum.valueOf(attachment.getFile().getDisposition().toUpperCase(Locale.ROOT));
            }
            // Mime type precedence: first the attachment's own mime type (sent with bot files),
            // then a type derived from the file name, then the message's content_type.
            mimeType = attachment.getFileMimeType() != null ? attachment.getFileMimeType() : // bot file
                    attachment.hasFile() && attachment.getFile().getName() != null ? UtilFile.getFileMimeType(attachment.getFile().getName()) : receivedMessage.getContent_type(); // fallback to incoming value
        } else {
            mimeType = receivedMessage.getContent_type();
        }

        // A bot message with no mime type becomes text/plain. If it also has no content, its raw
        // attach JSON is used as the text.
        if (mimeType == null && receivedMessage.is_bot_messaging()) {
            if (contentMessageField.isEmpty() && receivedMessage.getAttach() != null && !receivedMessage.getAttach().isEmpty()) {
                contentMessageField = receivedMessage.getAttach();
            }
            mimeType = "text/plain";
        }

        // The stored timestamp is the device's local time on receipt. The sender's date is kept
        // separately.
        Long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());

        UtilsLog.d("Messaging", "Incoming message timestamp: " + timestamp + ", mime type: " + mimeType);
        ru.telvolin.connect.database.entity.Message message = ru.telvolin.connect.database.entity.Message.Companion.createIncomingRCSMsg(receivedMessage.getMessage_id(), chatId, contentMessageField, timestamp, receivedMessage.getDate(), extractedMessageType,
                Objects.nonNull(groupChatInfo) && ChatInfoUtilKt.isGroupChat(groupChatInfo) && groupChatInfo.getEntry_type() == GroupChatEntryTypeEnum.INVITED ?
                        MessageStatusReadEnum.INVISIBLE : MessageStatusReadEnum.UNREAD,
                mimeType != null ? mimeType : "text/plain", dispositionType, RcsDeliveryStatusEnum.DELIVERED, receivedMessage.getFrom(),
                receivedMessage.getConversation_id() != null ? receivedMessage.getConversation_id() : null,
                receivedMessage.is_bot_messaging() != null ? receivedMessage.is_bot_messaging() : false,
                receivedMessage.getTraffic_type());

        // Looks up a stored message by uid within this chat, to detect duplicates.
        ru.telvolin.connect.database.entity.Message messageInDb = database.messageDao().getMessage(message.getUid(), chatId);

        String clearMsisdn = UtilsFormatMsisdn.INSTANCE.clearFormatting(receivedMessage.getFrom(), false, true);
        // Creates the emoji icon only once per cleared msisdn, and only when there is neither a
        // contact nor an existing icon.
        if (ContactManager.findByMsisdn(clearMsisdn) == null && database.chatIcons().get(clearMsisdn) == null) // default emoji icon for senders without a contact
            database.chatIcons().add(ChatIcon.Companion.createDefaultWithEmodzi(clearMsisdn));

        // When the uid is already stored in a one-to-one chat, only a message to self continues;
        // it gets the self prefix and is stored again. A duplicate in a group chat is always
        // skipped.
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
                // Whatever alreadyWrite returns, a duplicate group message is dropped and the
                // queue advances.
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

        if (receivedMessage.getType().equals(MessageTypeEnum.MESSAGE.toString().toLowerCase())) {
            // If the sender's instance does not resolve to an msisdn, the message is dropped.
            String fromMsisdn = getMsisdnByInstanceId(receivedMessage.getInstance_id());
            if (fromMsisdn == null) {
                receiveNextMessageFromQueue();
                return;
            }
            long fromProfileId = this.getUserId(fromMsisdn);
            // An empty or missing recipient falls back to the master profile's msisdn.
            String msisdnTo = receivedMessage.getTo() != null && !receivedMessage.getTo().isEmpty() ? receivedMessage.getTo() :
                    ControllerAuth.INSTANCE.getMasterProfile().getMsisdn();
            String finalContentMessageField = contentMessageField;
            // The queue advances only at the end of this task, so the next message waits until
            // this one is stored.
            execute(() -> {
                // Only content that is entirely a URL triggers a link-preview fetch.
                if (HelperHtml.INSTANCE.isUrl(message.getContent().trim())) {
                    ControllerApi.INSTANCE.getHtmlOgTags(UtilFormatLink.addHttpPrefixIfNotExists(getLink(message.getContent().trim())).trim(), true,
                            getHtmlOgTagsDownloadCallback(message, chatId, fromProfileId, msisdnTo == null ? "" : msisdnTo));
                }

                // The message is stored INVISIBLE and switched to UNREAD only after its bot
                // payload is saved. This way it never shows up half-stored.
                message.setStatus_read(MessageStatusReadEnum.INVISIBLE);

                long messageId = database.messageDao().add(message);
                if (receivedMessage.is_bot_messaging()) {
                    saveBotTextMessage(receivedMessage, finalContentMessageField, messageId, groupChatInfo);
                }

                // Messages from invited, not yet joined groups stay INVISIBLE.
                if (Objects.nonNull(groupChatInfo) && ChatInfoUtilKt.isGroupChat(groupChatInfo)
                        && groupChatInfo.getEntry_type() == GroupChatEntryTypeEnum.INVITED) {
                    UtilsLog.d("Messaging", " RCS  message id: " + message.getUid() + " NOT fixed status read, curr status " + message.getStatus_read());

                } else {  // make the message visible as unread
                    database.messageDao().updateStatusRead(message.getUid(), chatId, MessageStatusReadEnum.UNREAD);
                    UtilsLog.d("Messaging", " RCS  message id: " + message.getUid() + " fixed status read, previos status " + message.getStatus_read());
                }

                HelperSmsNotifications.INSTANCE.showRCSMessageNotification(message, receivedMessage);
                UtilsLog.d("Messaging", "Incoming RCS text message: " + receivedMessage.getContent() + ", id: " + message.getUid());
                receiveNextMessageFromQueue();
            });
        } else if (receivedMessage.getType().equals(MessageTypeEnum.FTHTTP.toString().toLowerCase()) && FileUtilKt.getFileContentType(mimeType).equals(MessageContentTypeEnum.AUDIO.toString().toLowerCase())) {
            if (receivedMessage.getAttach() != null) {
                ApiDataAttachment attach = new Gson().fromJson(receivedMessage.getAttach(), ApiDataAttachment.class);
                if (attach.isValid()) {
                    if (ChatUtilKt.isAudioSupportsPlayback(mimeType)) {
                        // AMR files get no content title.
                        if (attach.getFile().getName() != null && !FileUtilKt.getFileExtensionFromFileName(attach.getFile().getName()).contains("amr")) {
                            String contentTitle = FileUtilKt.decodeUrlFileName(attach.getFile().getName());
                            message.setContentTitle(contentTitle != null ? contentTitle : FileUtilKt.getCleanFileNameFromResponse(attach.getFile().getName()));
                        }
                    } else {  // playback not supported: store as attachment
                        message.setDisposition(MessageDispositionTypeEnum.ATTACHMENT);
                        message.setMainContentFileSize(attach.getFile().getSize());
                    }
                    // The message is stored before the download starts, so the chat shows it while
                    // the file loads.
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
            if (receivedMessage.getAttach() != null) {
                ApiDataAttachment attach = new Gson().fromJson(receivedMessage.getAttach(), ApiDataAttachment.class);
                if (attach.isValid()) {
                    boolean needLoadPhoto = ControllerSettings.INSTANCE.canLoadPhoto();
                    if (attach.hasThumbnail()) {
                        ControllerApi.INSTANCE.downloadFile(attach.getThumbnail().getUrl(), true, null, getThumbnailDownloadCallback(receivedMessage, message, needLoadPhoto, attach.getThumbnail().getUrl()));
                    } else {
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
                            // Stored before the download, with the auto-load flag.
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
            if (receivedMessage.getAttach() != null) {
                ApiDataAttachment attachment = new Gson().fromJson(receivedMessage.getAttach(), ApiDataAttachment.class);
                // Only valid coordinates are stored. For anything else, the queue advances without
                // storing.
                if (attachment.isGeoValid()) {
                    message.setGeoLabel(attachment.getLabel());
                    message.setGeoLat(attachment.getLat());
                    message.setGeoLng(attachment.getLng());
                    database.messageDao().add(message);
                    HelperSmsNotifications.INSTANCE.showRCSMessageNotification(message, receivedMessage);
                    UtilsLog.d("Messaging", "Incoming RCS geo message, coordinates: " + attachment.getLat() + "," + attachment.getLng());
                    // Writes the media entry on a new thread and waits for it. The owner id comes
                    // from our own instance, not from the sender. A missing file name or URL
                    // becomes "", and the size is 0.
                    HelperChat.INSTANCE.runInNewThreadAndWait(() -> {
                        String msisdnTo = receivedMessage.getTo() != null && !receivedMessage.getTo().isEmpty() ? receivedMessage.getTo() :
                                ControllerAuth.INSTANCE.getMasterProfile().getMsisdn();
                        String fileName = attachment.getFile() != null && attachment.getFile().getName() != null ? attachment.getFile().getName() : "";
                        database.chatMediaDao().add(ChatMedia.Companion.createChatMedia(message.getMessageId(), message.getUid(), message.getChatId(), getUserId(getMsisdnByInstanceId(ControllerAuth.INSTANCE.getInstance())),
                                msisdnTo, fileName, "", attachment.getFile() != null ? attachment.getFile().getUrl() : "", 0L, BaseChatMediaVH.MediaType.GEO, new Date(message.getTimestamp())));
                        return null;
                    });
                } else {
                    receiveNextMessageFromQueue();
                }
            } else {
                receiveNextMessageFromQueue();
            }
        } else if (receivedMessage.getType().equals(MessageTypeEnum.BOT_MESSAGE.toString().toLowerCase())) {
            // Like text messages, this is dropped when the sender's instance does not resolve.
            if (getMsisdnByInstanceId(receivedMessage.getInstance_id()) == null) {
                receiveNextMessageFromQueue();
                return;
            }
            String finalContentMessageField = contentMessageField;
            execute(() -> {
                message.setStatus_read(MessageStatusReadEnum.INVISIBLE);
                long messageId = database.messageDao().add(message);
                // The generated id is set on the object so the notification below refers to the
                // stored row.
                message.setMessageId(messageId);
                this.saveBotTextMessage(receivedMessage, finalContentMessageField, messageId, groupChatInfo);
                database.messageDao().updateStatusRead(message.getUid(), chatId, MessageStatusReadEnum.UNREAD);
                HelperSmsNotifications.INSTANCE.showRCSMessageNotification(message, receivedMessage);
                UtilsLog.d("Messaging", "Incoming RCS text message: " + receivedMessage.getContent() + ", id: " + message.getUid());
            });
            // Unlike the MESSAGE branch, the queue advances here without waiting for the task to
            // finish.
            receiveNextMessageFromQueue();
        } else if (receivedMessage.getType().equals(MessageTypeEnum.BOT_SHARED.toString().toLowerCase())) {
            // Shared-bot messages are not stored; the queue just advances.
            receiveNextMessageFromQueue();
        } else if (receivedMessage.getType().equals(MessageTypeEnum.BOT_RESPONSE.toString().toLowerCase())) {
            // Bot responses are not stored either.
            receiveNextMessageFromQueue();
        } else {
            // Any other type is ignored.
            receiveNextMessageFromQueue();
        }
    }

}
