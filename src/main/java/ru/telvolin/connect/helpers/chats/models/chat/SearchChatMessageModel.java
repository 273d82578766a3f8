/*
 * Wraps a stored chat message as a search result model. The constructor copies every field of the
 * source Message into the superclass. It also keeps its own copies of the chat id and of the
 * message content as the search text. The caller's user id is attached afterwards through a
 * chainable setter. A static helper builds a minimal outgoing text message from just a chat id, an
 * optional uuid and an optional date.
 */
package ru.telvolin.connect.helpers.chats.models.chat;

import java.util.Date;

import ru.telvolin.connect.database.entity.Message;

public class SearchChatMessageModel extends Message {

    /**
     * Stays 0 until setAuthUserId is called, because the constructor never sets it.
     */
    private long authUserId;
    /**
     * Taken from the source message in the constructor; getChatId below returns this copy rather
     * than going through the superclass.
     */
    private long chatId;
    /**
     * Holds the message content at construction time, so later edits to the content are not
     * reflected in the search text.
     */
    private String searchText;

    /**
     * The superclass arguments are read from the same message in constructor order, so any change
     * to Message's constructor signature must be mirrored here.
     */
    public SearchChatMessageModel(Message message) {
        super(message.getMessageId(), message.getChatId(),
                message.getUid(), message.getMessageRefId(), message.getContent(), message.getThumbnail(), message.getTimestamp(), message.getTimestampServer(), message.getDirection(),
                message.getVoice(),
                message.getStatus_read(),
                message.getStatus(),
                message.getDispatchType(),
                message.getDeliveryStatus(),
                message.getDeliveryStatusType(),
                message.getComposingStatus(),
                message.getType(),
                message.getMimeType(),
                message.getMainContentUrl(),
                message.getMainContentFileSize(),
                message.getGeoLabel(),
                message.getGeoAddress(),
                message.getGeoLat(),
                message.getGeoLng(),
                message.getGeoAccuracy(),
                message.getGeoDistance(),
                message.getDisposition(),
                message.getHtmlTitle(),
                message.getHtmlContent(),
                message.getContentTitle(),
                message.getUploadProgress(),
                message.getContactDataJson(),
                message.getContentUri(),
                message.getConversationId(),
                message.getFromMsisdn(),
                message.getCompressProgress(),
                message.is_bot_messaging(),
                message.getThumbnailUrl(),
                message.getTraffic_type(),
                message.getSuggestionVisibility(),
                message.getUrlValidTimestamp(),
                message.getFailedChunk(),
                message.getTotalChunks()
        );
        chatId = message.getChatId();
        searchText = message.getContent();
    }

    /**
     * A null uuid becomes an empty message id, and a null date becomes a timestamp of -1, so the
     * factory is never handed null for these values. For example, (7, null, null) produces an
     * outgoing text for chat 7 with id "" and time -1.
     */
    public static Message createFakeMessage(long chatId, String uuid, Date msgDate) {
        String messageId = uuid == null ? "" : uuid;
        return Message.Companion.createOutgoingText(
                chatId,
                messageId,
                msgDate != null ? msgDate.getTime() : -1,
                null,
                null,
                false);
    }

    public String getSearchText() {
        return searchText;
    }

    public long getChatId() {
        return chatId;
    }

    public long getAuthUserId() {
        return authUserId;
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public SearchChatMessageModel setAuthUserId(long authUserId) {
        this.authUserId = authUserId;
        return this;
    }
}
