package ru.telvolin.connect.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import ru.telvolin.connect.database.ComposingStatusEnum;
import ru.telvolin.connect.database.MessageDirectionEnum;
import ru.telvolin.connect.database.MessageDispatchTypeEnum;
import ru.telvolin.connect.database.MessageDispositionTypeEnum;
import ru.telvolin.connect.database.MessageStatusReadEnum;
import ru.telvolin.connect.database.MessageTypeEnum;
import ru.telvolin.connect.database.RcsDeliveryStatusEnum;
import ru.telvolin.connect.database.RcsDeliveryStatusTypeEnum;
import ru.telvolin.connect.database.SmsStatusEnum;
import ru.telvolin.connect.database.converter.MessageEntityRowConverter;
import ru.telvolin.connect.database.entity.Message;
import ru.telvolin.connect.database.entity.MessageDeliveryStatus;

/**
 * Room implementation of MessageDao over sms_messages (43 columns, the layout of migration 30 to 31)
 * and message_delivery_status. Enum columns hold ordinals through MessageEntityRowConverter; values
 * the SQL compares against are bound as parameters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_Impl implements MessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  private final EntityInsertionAdapter<MessageDeliveryStatus> __insertionAdapterOfMessageDeliveryStatus;

  private final EntityDeletionOrUpdateAdapter<Message> __updateAdapterOfMessage;

  private final EntityDeletionOrUpdateAdapter<Message> __deletionAdapterOfMessage;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDelete_2;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteChatMessages;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMessage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMessage_2;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusRead;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusRead_2;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMainUrl;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMainContentUrlValidTimestamp;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMainContentFilePath;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMainContentFilePath_2;

  private final SharedSQLiteStatement __preparedStmtOfUpdateThumbnailUrl;

  private final SharedSQLiteStatement __preparedStmtOfUpdateThumbnailFilePath;

  private final SharedSQLiteStatement __preparedStmtOfSetMessageStatus;

  private final SharedSQLiteStatement __preparedStmtOfSetMessageStatus_2;

  private final SharedSQLiteStatement __preparedStmtOfSetMessageStatus_3;

  private final SharedSQLiteStatement __preparedStmtOfSetIncomingMessagesStatusRead;

  private final SharedSQLiteStatement __preparedStmtOfSetIncomingRCSMessagesStatusRead;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadProgress;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadProgress_2;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCompressMediaProgress;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageContactData;

  private final SharedSQLiteStatement __preparedStmtOfHideWelcomeMessage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteComposingMessage;

  private final SharedSQLiteStatement __preparedStmtOfSetRcsMessageDeliveryStatus;

  private final SharedSQLiteStatement __preparedStmtOfSetRcsMessageStatus;

  private final SharedSQLiteStatement __preparedStmtOfSetRcsMessageStatus_2;

  private final SharedSQLiteStatement __preparedStmtOfSetRcsMessageDeliveryStatusType;

  private final SharedSQLiteStatement __preparedStmtOfSetMessageTotalChunks;

  private final SharedSQLiteStatement __preparedStmtOfSetMessageFailedChunk;

  private final SharedSQLiteStatement __preparedStmtOfChangeStatusByTimestamp;

  private final SharedSQLiteStatement __preparedStmtOfChangeStatusTextMessageByTimestamp;

  private final SharedSQLiteStatement __preparedStmtOfChangeStatusMediaByTimestamp;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `sms_messages` (`message_id`,`chat_id`,`message_uid`,`message_ref_id`,`content_text`,`thumbnail`,`timestamp`,`timestamp_server`,`message_direction`,`voice`,`status_read`,`status`,`dispatch_type`,`delivery_status`,`delivery_status_type`,`composing_status`,`content_type`,`mime_type`,`main_content_url`,`main_content_file_size`,`geo_label`,`geo_address`,`geo_lat`,`geo_lng`,`geo_accuracy`,`geo_distance`,`disposition`,`html_title`,`html_content`,`content_title`,`content_upload_progress`,`contact_data`,`content_uri`,`conversation_id`,`from_msisdn`,`compress_progress`,`is_bot_messaging`,`thumbnail_url`,`traffic_type`,`suggestion_visibility`,`url_valid_timestamp`,`failed_chunk`,`total_chunks`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        stmt.bindLong(1, value.getMessageId());
        stmt.bindLong(2, value.getChatId());
        if (value.getUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUid());
        }
        if (value.getMessageRefId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessageRefId());
        }
        if (value.getContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContent());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThumbnail());
        }
        stmt.bindLong(7, value.getTimestamp());
        if (value.getTimestampServer() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getTimestampServer());
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDirectionRowValue(value.getDirection());
          if (_tmpRowValue == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindLong(9, _tmpRowValue);
          }
        }
        if (value.getVoice() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVoice());
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(value.getStatus_read());
          if (_tmpRowValue == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindLong(11, _tmpRowValue);
          }
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toSmsStatusRowValue(value.getStatus());
          if (_tmpRowValue == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindLong(12, _tmpRowValue);
          }
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDispatchTypeRowValue(value.getDispatchType());
          if (_tmpRowValue == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindLong(13, _tmpRowValue);
          }
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDeliveryStatusRowValue(value.getDeliveryStatus());
          if (_tmpRowValue == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindLong(14, _tmpRowValue);
          }
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDeliveryStatusTypeRowValue(value.getDeliveryStatusType());
          if (_tmpRowValue == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindLong(15, _tmpRowValue);
          }
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toComposingStatusTypeRowValue(value.getComposingStatus());
          if (_tmpRowValue == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindLong(16, _tmpRowValue);
          }
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toMessageTypeEnumTypeRowValue(value.getType());
          if (_tmpRowValue == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindLong(17, _tmpRowValue);
          }
        }
        if (value.getMimeType() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMimeType());
        }
        if (value.getMainContentUrl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMainContentUrl());
        }
        if (value.getMainContentFileSize() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getMainContentFileSize());
        }
        if (value.getGeoLabel() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getGeoLabel());
        }
        if (value.getGeoAddress() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getGeoAddress());
        }
        if (value.getGeoLat() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindDouble(23, value.getGeoLat());
        }
        if (value.getGeoLng() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindDouble(24, value.getGeoLng());
        }
        if (value.getGeoAccuracy() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getGeoAccuracy());
        }
        if (value.getGeoDistance() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getGeoDistance());
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toMessageDispositionTypeEnumTypeRowValue(value.getDisposition());
          if (_tmpRowValue == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindLong(27, _tmpRowValue);
          }
        }
        if (value.getHtmlTitle() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getHtmlTitle());
        }
        if (value.getHtmlContent() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getHtmlContent());
        }
        if (value.getContentTitle() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getContentTitle());
        }
        if (value.getUploadProgress() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindDouble(31, value.getUploadProgress());
        }
        if (value.getContactDataJson() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getContactDataJson());
        }
        if (value.getContentUri() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getContentUri());
        }
        if (value.getConversationId() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getConversationId());
        }
        if (value.getFromMsisdn() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getFromMsisdn());
        }
        if (value.getCompressProgress() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindDouble(36, value.getCompressProgress());
        }
        if (value.is_bot_messaging() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindLong(37, value.is_bot_messaging() ? 1 : 0);
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getThumbnailUrl());
        }
        if (value.getTraffic_type() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getTraffic_type());
        }
        if (value.getSuggestionVisibility() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindLong(40, value.getSuggestionVisibility() ? 1 : 0);
        }
        if (value.getUrlValidTimestamp() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindLong(41, value.getUrlValidTimestamp());
        }
        if (value.getFailedChunk() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindLong(42, value.getFailedChunk());
        }
        if (value.getTotalChunks() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindLong(43, value.getTotalChunks());
        }
      }
    };
    this.__insertionAdapterOfMessageDeliveryStatus = new EntityInsertionAdapter<MessageDeliveryStatus>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `message_delivery_status` (`val_id`,`message_uid`,`timestamp`,`delivery_status`,`from_msisdn`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageDeliveryStatus value) {
        stmt.bindLong(1, value.getVal_id());
        if (value.getMessageUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessageUid());
        }
        stmt.bindLong(3, value.getTimestamp());
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDeliveryStatusRowValue(value.getDeliveryStatus());
          if (_tmpRowValue == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindLong(4, _tmpRowValue);
          }
        }
        if (value.getFromMsisdn() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFromMsisdn());
        }
      }
    };
    this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `sms_messages` SET `message_id` = ?,`chat_id` = ?,`message_uid` = ?,`message_ref_id` = ?,`content_text` = ?,`thumbnail` = ?,`timestamp` = ?,`timestamp_server` = ?,`message_direction` = ?,`voice` = ?,`status_read` = ?,`status` = ?,`dispatch_type` = ?,`delivery_status` = ?,`delivery_status_type` = ?,`composing_status` = ?,`content_type` = ?,`mime_type` = ?,`main_content_url` = ?,`main_content_file_size` = ?,`geo_label` = ?,`geo_address` = ?,`geo_lat` = ?,`geo_lng` = ?,`geo_accuracy` = ?,`geo_distance` = ?,`disposition` = ?,`html_title` = ?,`html_content` = ?,`content_title` = ?,`content_upload_progress` = ?,`contact_data` = ?,`content_uri` = ?,`conversation_id` = ?,`from_msisdn` = ?,`compress_progress` = ?,`is_bot_messaging` = ?,`thumbnail_url` = ?,`traffic_type` = ?,`suggestion_visibility` = ?,`url_valid_timestamp` = ?,`failed_chunk` = ?,`total_chunks` = ? WHERE `message_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        stmt.bindLong(1, value.getMessageId());
        stmt.bindLong(2, value.getChatId());
        if (value.getUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUid());
        }
        if (value.getMessageRefId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessageRefId());
        }
        if (value.getContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContent());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThumbnail());
        }
        stmt.bindLong(7, value.getTimestamp());
        if (value.getTimestampServer() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getTimestampServer());
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDirectionRowValue(value.getDirection());
          if (_tmpRowValue == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindLong(9, _tmpRowValue);
          }
        }
        if (value.getVoice() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVoice());
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(value.getStatus_read());
          if (_tmpRowValue == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindLong(11, _tmpRowValue);
          }
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toSmsStatusRowValue(value.getStatus());
          if (_tmpRowValue == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindLong(12, _tmpRowValue);
          }
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDispatchTypeRowValue(value.getDispatchType());
          if (_tmpRowValue == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindLong(13, _tmpRowValue);
          }
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDeliveryStatusRowValue(value.getDeliveryStatus());
          if (_tmpRowValue == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindLong(14, _tmpRowValue);
          }
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDeliveryStatusTypeRowValue(value.getDeliveryStatusType());
          if (_tmpRowValue == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindLong(15, _tmpRowValue);
          }
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toComposingStatusTypeRowValue(value.getComposingStatus());
          if (_tmpRowValue == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindLong(16, _tmpRowValue);
          }
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toMessageTypeEnumTypeRowValue(value.getType());
          if (_tmpRowValue == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindLong(17, _tmpRowValue);
          }
        }
        if (value.getMimeType() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMimeType());
        }
        if (value.getMainContentUrl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMainContentUrl());
        }
        if (value.getMainContentFileSize() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getMainContentFileSize());
        }
        if (value.getGeoLabel() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getGeoLabel());
        }
        if (value.getGeoAddress() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getGeoAddress());
        }
        if (value.getGeoLat() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindDouble(23, value.getGeoLat());
        }
        if (value.getGeoLng() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindDouble(24, value.getGeoLng());
        }
        if (value.getGeoAccuracy() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getGeoAccuracy());
        }
        if (value.getGeoDistance() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getGeoDistance());
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toMessageDispositionTypeEnumTypeRowValue(value.getDisposition());
          if (_tmpRowValue == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindLong(27, _tmpRowValue);
          }
        }
        if (value.getHtmlTitle() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getHtmlTitle());
        }
        if (value.getHtmlContent() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getHtmlContent());
        }
        if (value.getContentTitle() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getContentTitle());
        }
        if (value.getUploadProgress() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindDouble(31, value.getUploadProgress());
        }
        if (value.getContactDataJson() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getContactDataJson());
        }
        if (value.getContentUri() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getContentUri());
        }
        if (value.getConversationId() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getConversationId());
        }
        if (value.getFromMsisdn() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getFromMsisdn());
        }
        if (value.getCompressProgress() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindDouble(36, value.getCompressProgress());
        }
        if (value.is_bot_messaging() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindLong(37, value.is_bot_messaging() ? 1 : 0);
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getThumbnailUrl());
        }
        if (value.getTraffic_type() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getTraffic_type());
        }
        if (value.getSuggestionVisibility() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindLong(40, value.getSuggestionVisibility() ? 1 : 0);
        }
        if (value.getUrlValidTimestamp() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindLong(41, value.getUrlValidTimestamp());
        }
        if (value.getFailedChunk() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindLong(42, value.getFailedChunk());
        }
        if (value.getTotalChunks() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindLong(43, value.getTotalChunks());
        }
        stmt.bindLong(44, value.getMessageId());
      }
    };
    this.__deletionAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `sms_messages` WHERE `message_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        stmt.bindLong(1, value.getMessageId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sms_messages WHERE message_uid LIKE ? AND chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sms_messages WHERE message_id IS ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sms_messages";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChatMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sms_messages\nWHERE chat_id IS ? AND status_read IS NOT ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sms_messages WHERE message_id IS ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMessage_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET status_read = ? WHERE message_uid LIKE ? AND chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET status_read = ? WHERE chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusRead_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET status_read = ?, content_upload_progress = null WHERE message_uid LIKE ? AND chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMainUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET main_content_url = ? WHERE message_uid LIKE ? AND chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMainContentUrlValidTimestamp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET url_valid_timestamp = ? WHERE message_uid LIKE ? AND chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMainContentFilePath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET content_text = ? WHERE message_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMainContentFilePath_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET content_text = ? WHERE message_uid LIKE ? AND chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateThumbnailUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET thumbnail_url = ? WHERE message_uid LIKE ? AND chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateThumbnailFilePath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET thumbnail = ? WHERE message_uid LIKE ? AND chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetMessageStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET status = ? WHERE message_uid LIKE ? AND chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetMessageStatus_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET status = ? WHERE message_id IS ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetMessageStatus_3 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET status_read = ? WHERE message_uid LIKE ? AND chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetIncomingMessagesStatusRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET status_read = ? WHERE chat_id IS ? AND message_direction IS ? AND status_read IS NOT ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetIncomingRCSMessagesStatusRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET delivery_status = ? WHERE chat_id IS ? AND message_direction IS ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET content_upload_progress = ? WHERE message_uid LIKE ? AND chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadProgress_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET content_upload_progress = ?, compress_progress = 1 WHERE message_id IS ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCompressMediaProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET compress_progress = ? WHERE message_uid LIKE ? AND chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageContactData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET contact_data = ? WHERE message_uid LIKE ? AND chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfHideWelcomeMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET status_read = ? WHERE chat_id IS ? AND status_read IS ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteComposingMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sms_messages WHERE chat_id = ? AND composing_status IS ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetRcsMessageDeliveryStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE message_delivery_status SET delivery_status = ?, timestamp = ? WHERE message_uid LIKE ? AND from_msisdn LIKE ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetRcsMessageStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET delivery_status = ? WHERE chat_id = ? AND message_uid LIKE ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetRcsMessageStatus_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET delivery_status = ? WHERE message_id IS ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetRcsMessageDeliveryStatusType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET delivery_status_type = ? WHERE chat_id = ? AND message_uid LIKE ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetMessageTotalChunks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET total_chunks = ? WHERE chat_id = ? AND message_uid LIKE ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetMessageFailedChunk = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET failed_chunk = ? WHERE chat_id = ? AND message_uid LIKE ?";
        return _query;
      }
    };
    this.__preparedStmtOfChangeStatusByTimestamp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET delivery_status = ? WHERE chat_id = ? AND delivery_status IS ? AND timestamp <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfChangeStatusTextMessageByTimestamp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET status = ? WHERE chat_id = ? AND status IN (?) AND content_type NOT IN (?) AND timestamp <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfChangeStatusMediaByTimestamp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_messages SET status = ? WHERE chat_id = ? AND status IN (?) AND content_type IN (?) AND timestamp <= ?";
        return _query;
      }
    };
  }

  @Override
  public long add(final Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfMessage.insertAndReturnId(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] add(final Message... messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long[] _result = __insertionAdapterOfMessage.insertAndReturnIdsArray(messages);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> add(final List<? extends Message> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfMessage.insertAndReturnIdsList(messages);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long addRcsMessageDeliveryStatus(final MessageDeliveryStatus status) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfMessageDeliveryStatus.insertAndReturnId(status);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int set(final Message message) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfMessage.handle(message);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMessage.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends Message> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMessage.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Message... messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMessage.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final String messageUid, final long chatId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (messageUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void delete(final long messageId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_2.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, messageId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_2.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Message getMessage(final long messageId) {
    final String _sql = "SELECT * FROM sms_messages WHERE message_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, messageId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Message _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Message(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The welcome notice (status_read WELCOME) stays out, as in the other reads of the chat list.
  @Override
  public List<Message> getMostRecentlyMessages(final long chatId) {
    final String _sql = "SELECT * FROM sms_messages\nWHERE chat_id IS ? AND status_read IS NOT ? AND status_read IS NOT ?\nORDER BY timestamp DESC, message_direction ASC LIMIT 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(MessageStatusReadEnum.WELCOME);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(MessageStatusReadEnum.INVISIBLE);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_Message(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Message>> getLDMostRecentlyMessages(final long chatId, final MessageStatusReadEnum invisible) {
    final String _sql = "SELECT * FROM sms_messages\nWHERE chat_id IS ? AND status_read IS NOT ? AND status_read IS NOT ?\nORDER BY timestamp DESC, message_direction ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(MessageStatusReadEnum.WELCOME);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(invisible);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    return __db.getInvalidationTracker().createLiveData(new String[]{"sms_messages"}, false, new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Message _item;
            _item = __entityCursorConverter_Message(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Message> getChatMessages(final long chatId) {
    final String _sql = "SELECT * FROM sms_messages WHERE chat_id IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_Message(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> getTextChatMessagesIDs(final long chatId, final MessageDispatchTypeEnum dispatchType, final MessageStatusReadEnum invisible) {
    final String _sql = "SELECT message_id FROM sms_messages WHERE chat_id IS ? AND dispatch_type IS ? AND status_read IS NOT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDispatchTypeRowValue(dispatchType);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(invisible);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The welcome notice of the chat is kept.
  @Override
  public void deleteChatMessages(final long chatId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChatMessages.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(MessageStatusReadEnum.WELCOME);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChatMessages.release(_stmt);
    }
  }

  @Override
  public void deleteMessage(final long messageId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessage.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, messageId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessage.release(_stmt);
    }
  }

  // Hides the row (INVISIBLE) instead of deleting it; the reads of the chat leave INVISIBLE rows out.
  @Override
  public void deleteMessage(final String messageUid, final long chatId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessage_2.acquire();
    int _argIndex = 1;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(MessageStatusReadEnum.INVISIBLE);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    if (messageUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessage_2.release(_stmt);
    }
  }

  @Override
  public void deleteMessages(final List<Long> messageIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM sms_messages WHERE message_id IN (");
    final int _inputSize = messageIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : messageIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateStatusRead(final long chatId, final MessageStatusReadEnum status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusRead.acquire();
    int _argIndex = 1;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(status);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusRead.release(_stmt);
    }
  }

  @Override
  public void updateStatusRead(final String messageUid, final long chatId, final MessageStatusReadEnum status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusRead_2.acquire();
    int _argIndex = 1;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(status);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    if (messageUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusRead_2.release(_stmt);
    }
  }

  @Override
  public void updateMainUrl(final String messageUid, final long chatId, final String path) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMainUrl.acquire();
    int _argIndex = 1;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    _argIndex++;
    if (messageUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMainUrl.release(_stmt);
    }
  }

  @Override
  public void updateMainContentUrlValidTimestamp(final String messageUid, final long chatId, final long validTimestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMainContentUrlValidTimestamp.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, validTimestamp);
    _argIndex++;
    if (messageUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMainContentUrlValidTimestamp.release(_stmt);
    }
  }

  // The local file of a file message is its content (as for outgoing files).
  @Override
  public void updateMainContentFilePath(final long messageId, final String filepath) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMainContentFilePath.acquire();
    int _argIndex = 1;
    if (filepath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filepath);
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, messageId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMainContentFilePath.release(_stmt);
    }
  }

  @Override
  public void updateMainContentFilePath(final String messageUid, final long chatId, final String filepath) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMainContentFilePath_2.acquire();
    int _argIndex = 1;
    if (filepath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filepath);
    }
    _argIndex++;
    if (messageUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMainContentFilePath_2.release(_stmt);
    }
  }

  @Override
  public void updateThumbnailUrl(final String messageUid, final long chatId, final String path) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateThumbnailUrl.acquire();
    int _argIndex = 1;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    _argIndex++;
    if (messageUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateThumbnailUrl.release(_stmt);
    }
  }

  @Override
  public void updateThumbnailFilePath(final String messageUid, final long chatId, final String filepath) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateThumbnailFilePath.acquire();
    int _argIndex = 1;
    if (filepath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filepath);
    }
    _argIndex++;
    if (messageUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateThumbnailFilePath.release(_stmt);
    }
  }

  @Override
  public List<Message> getFilterMessages(final long chatId, final String searchQuery, final MessageTypeEnum message, final MessageStatusReadEnum invisible) {
    final String _sql = "SELECT * FROM sms_messages WHERE content_text LIKE '%'||?||'%' AND chat_id IS ? AND content_type = ? AND status_read IS NOT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (searchQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchQuery);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toMessageTypeEnumTypeRowValue(message);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(invisible);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_Message(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Message> getMessagesInitial(final long chatId, final int count, final MessageStatusReadEnum invisible, final MessageStatusReadEnum welcome) {
    final String _sql = "SELECT * FROM sms_messages\nWHERE chat_id IS ? AND status_read IS NOT ? AND status_read IS NOT ?\nORDER by timestamp DESC\nLIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(invisible);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(welcome);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _statement.bindLong(_argIndex, count);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_Message(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Message> getMessagesInitial(final long chatId, final String searchQuery, final MessageTypeEnum notType, final MessageStatusReadEnum invisible, final MessageStatusReadEnum welcome) {
    final String _sql = "SELECT * FROM sms_messages\nWHERE content_text LIKE '%'||?||'%' AND chat_id IS ? AND content_type IS NOT ? AND status_read IS NOT ? AND status_read IS NOT ?\nORDER by timestamp DESC\nLIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (searchQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchQuery);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toMessageTypeEnumTypeRowValue(notType);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(invisible);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(welcome);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_Message(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Message> getMessagesInitial(final long chatId, final String searchQuery, final long startTime, final long endTime, final MessageTypeEnum notType, final MessageStatusReadEnum invisible, final MessageStatusReadEnum welcome) {
    final String _sql = "SELECT * FROM sms_messages\nWHERE content_text LIKE '%'||?||'%' AND chat_id IS ? AND content_type IS NOT ? AND timestamp BETWEEN (?) AND (?) AND status_read IS NOT ? AND status_read IS NOT ?\nORDER by timestamp DESC\nLIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    if (searchQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchQuery);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toMessageTypeEnumTypeRowValue(notType);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _statement.bindLong(_argIndex, startTime);
    _argIndex++;
    _statement.bindLong(_argIndex, endTime);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(invisible);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(welcome);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_Message(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Message> getMessagesInitial(final long chatId, final int count, final String searchQuery, final MessageTypeEnum notType, final MessageStatusReadEnum invisible, final MessageStatusReadEnum welcome) {
    final String _sql = "SELECT * FROM sms_messages\nWHERE content_text LIKE '%'||?||'%' AND chat_id IS ? AND content_type IS NOT ? AND status_read IS NOT ? AND status_read IS NOT ?\nORDER by timestamp DESC, message_direction ASC\nLIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (searchQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchQuery);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toMessageTypeEnumTypeRowValue(notType);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(invisible);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(welcome);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _statement.bindLong(_argIndex, count);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_Message(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Message> getMessagesInitial(final long chatId, final int count, final String searchQuery, final long startTime, final long endTime, final MessageTypeEnum notType, final MessageStatusReadEnum invisible, final MessageStatusReadEnum welcome) {
    final String _sql = "SELECT * FROM sms_messages\nWHERE content_text LIKE '%'||?||'%' AND chat_id IS ? AND content_type IS NOT ? AND timestamp BETWEEN (?) AND (?) AND status_read IS NOT ? AND status_read IS NOT ?\nORDER by timestamp DESC, message_direction ASC\nLIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    int _argIndex = 1;
    if (searchQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchQuery);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toMessageTypeEnumTypeRowValue(notType);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _statement.bindLong(_argIndex, startTime);
    _argIndex++;
    _statement.bindLong(_argIndex, endTime);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(invisible);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(welcome);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _statement.bindLong(_argIndex, count);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_Message(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Message getMessage(final long chatId, final String content, final long timestamp, final MessageDispatchTypeEnum dispatchType) {
    final String _sql = "SELECT * FROM sms_messages WHERE chat_id IS ? AND content_text LIKE ? AND timestamp IS ? AND dispatch_type IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    if (content == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, content);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, timestamp);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDispatchTypeRowValue(dispatchType);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Message _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Message(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Message getMaxMessage(final long chatId, final MessageTypeEnum notType, final MessageStatusReadEnum invisible, final MessageStatusReadEnum welcome) {
    final String _sql = "SELECT * FROM sms_messages\nWHERE chat_id IS ? AND content_type IS NOT ? AND status_read IS NOT ? AND status_read IS NOT ?\nORDER by timestamp DESC\nLIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toMessageTypeEnumTypeRowValue(notType);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(invisible);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(welcome);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Message _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Message(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Message> getOldestMessages(final long chatId, final long timestamp, final int count, final MessageStatusReadEnum invisible, final MessageStatusReadEnum welcome) {
    final String _sql = "SELECT * FROM sms_messages\nWHERE chat_id IS ? AND timestamp < (?) AND status_read IS NOT ? AND status_read IS NOT ?\nORDER by timestamp DESC, message_direction ASC\nLIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    _statement.bindLong(_argIndex, timestamp);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(invisible);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(welcome);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _statement.bindLong(_argIndex, count);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_Message(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Message> getNewestMessages(final long chatId, final long timestamp, final MessageStatusReadEnum invisible, final MessageStatusReadEnum welcome) {
    final String _sql = "SELECT * FROM sms_messages\nWHERE chat_id IS ? AND timestamp > (?) AND status_read IS NOT ? AND status_read IS NOT ?\nORDER by timestamp DESC, message_direction ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    _statement.bindLong(_argIndex, timestamp);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(invisible);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(welcome);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_Message(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Message> getMessagesInitial(final long chatId, final long timestamp, final int count, final MessageStatusReadEnum invisible, final MessageStatusReadEnum welcome) {
    final String _sql = "SELECT * FROM sms_messages\nWHERE chat_id IS ? AND timestamp <= (?) AND status_read IS NOT ? AND status_read IS NOT ?\nORDER by timestamp DESC, message_direction ASC\nLIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    _statement.bindLong(_argIndex, timestamp);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(welcome);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(invisible);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _statement.bindLong(_argIndex, count);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_Message(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void setMessageStatus(final String messageUid, final long chatId, final SmsStatusEnum statusEnum) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetMessageStatus.acquire();
    int _argIndex = 1;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toSmsStatusRowValue(statusEnum);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    if (messageUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetMessageStatus.release(_stmt);
    }
  }

  @Override
  public void setMessageStatus(final long messageId, final SmsStatusEnum statusEnum) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetMessageStatus_2.acquire();
    int _argIndex = 1;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toSmsStatusRowValue(statusEnum);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, messageId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetMessageStatus_2.release(_stmt);
    }
  }

  @Override
  public void setMessageStatus(final String messageUid, final long chatId, final MessageStatusReadEnum statusEnum) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetMessageStatus_3.acquire();
    int _argIndex = 1;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(statusEnum);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    if (messageUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetMessageStatus_3.release(_stmt);
    }
  }

  @Override
  public void setIncomingMessagesStatusRead(final long chatId, final MessageStatusReadEnum statusReadEnum, final MessageDirectionEnum incomingEnum) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetIncomingMessagesStatusRead.acquire();
    int _argIndex = 1;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(statusReadEnum);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDirectionRowValue(incomingEnum);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(statusReadEnum);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetIncomingMessagesStatusRead.release(_stmt);
    }
  }

  @Override
  public void setIncomingRCSMessagesStatusRead(final long chatId, final RcsDeliveryStatusEnum rcsStatusEnum, final MessageDirectionEnum incomingEnum) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetIncomingRCSMessagesStatusRead.acquire();
    int _argIndex = 1;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDeliveryStatusRowValue(rcsStatusEnum);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDirectionRowValue(incomingEnum);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetIncomingRCSMessagesStatusRead.release(_stmt);
    }
  }

  @Override
  public Message getFirstChatUnreadIncomingMessage(final long chatId, final MessageDirectionEnum incomingEnum, final MessageStatusReadEnum unreadEnum) {
    final String _sql = "SELECT * FROM sms_messages WHERE chat_id = ? AND status_read IS ? AND message_direction IS ? ORDER BY timestamp ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(unreadEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDirectionRowValue(incomingEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Message _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Message(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateUploadProgress(final String messageUid, final long chatId, final Float uploadProgress) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadProgress.acquire();
    int _argIndex = 1;
    if (uploadProgress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindDouble(_argIndex, uploadProgress);
    }
    _argIndex++;
    if (messageUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadProgress.release(_stmt);
    }
  }

  @Override
  public void updateUploadProgress(final long messageId, final Float uploadProgress) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadProgress_2.acquire();
    int _argIndex = 1;
    if (uploadProgress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindDouble(_argIndex, uploadProgress);
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, messageId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadProgress_2.release(_stmt);
    }
  }

  @Override
  public void updateCompressMediaProgress(final String messageUid, final long chatId, final float compressProgress) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCompressMediaProgress.acquire();
    int _argIndex = 1;
    _stmt.bindDouble(_argIndex, compressProgress);
    _argIndex++;
    if (messageUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCompressMediaProgress.release(_stmt);
    }
  }

  @Override
  public List<Message> getRevokedMessage(final SmsStatusEnum accept, final RcsDeliveryStatusTypeEnum type, final RcsDeliveryStatusEnum notFailed) {
    final String _sql = "SELECT * FROM sms_messages WHERE status IS ? AND delivery_status_type IS ? AND delivery_status IS NOT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toSmsStatusRowValue(accept);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDeliveryStatusTypeRowValue(type);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDeliveryStatusRowValue(notFailed);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_Message(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getTotalUnreadMessageCount(final long ownerUserId, final MessageDirectionEnum incomingEnum, final MessageStatusReadEnum unreadEnum, final MessageStatusReadEnum welcomeEnum) {
    final String _sql = "SELECT COUNT(*) FROM sms_messages INNER JOIN sms_chats ON sms_chats.chat_id = sms_messages.chat_id AND sms_chats.owner_user_id = ? WHERE IFNULL(sms_messages.message_direction, '') = ? AND status_read IS ? AND sms_messages.status_read IS NOT ? AND sms_messages.chat_id IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ownerUserId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDirectionRowValue(incomingEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(unreadEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(welcomeEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Integer> getLDTotalUnreadMessageCount(final long ownerUserId, final MessageDirectionEnum incomingEnum, final MessageStatusReadEnum unreadEnum, final MessageStatusReadEnum welcomeEnum) {
    final String _sql = "SELECT COUNT(*) FROM sms_messages INNER JOIN sms_chats ON sms_chats.chat_id = sms_messages.chat_id AND sms_chats.owner_user_id = ? WHERE IFNULL(sms_messages.message_direction, '') = ? AND status_read IS ? AND sms_messages.status_read IS NOT ? AND sms_messages.chat_id IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ownerUserId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDirectionRowValue(incomingEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(unreadEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(welcomeEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    return __db.getInvalidationTracker().createLiveData(new String[]{"sms_messages", "sms_chats"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Message> getChatIncomingReadMessages(final long chatId, final MessageStatusReadEnum statusReadEnum, final MessageDirectionEnum incomingEnum) {
    final String _sql = "SELECT * FROM sms_messages WHERE chat_id IS ? AND message_direction IS ? AND status_read IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDirectionRowValue(incomingEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(statusReadEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_Message(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Message> getChatIncomingUnreadMessages(final long chatId, final MessageStatusReadEnum statusReadEnum, final MessageDirectionEnum incomingEnum) {
    final String _sql = "SELECT * FROM sms_messages WHERE chat_id IS ? AND message_direction IS ? AND status_read IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDirectionRowValue(incomingEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(statusReadEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_Message(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getUnreadMessageCountInChat(final long chatId, final MessageDirectionEnum incomingEnum, final MessageStatusReadEnum unreadEnum) {
    final String _sql = "SELECT COUNT(*) FROM sms_messages WHERE chat_id = ? AND IFNULL(message_direction, '') = ? AND status_read IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDirectionRowValue(incomingEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(unreadEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateMessageContactData(final String messageUid, final long chatId, final String contactDataJson) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageContactData.acquire();
    int _argIndex = 1;
    if (contactDataJson == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, contactDataJson);
    }
    _argIndex++;
    if (messageUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageContactData.release(_stmt);
    }
  }

  @Override
  public void hideWelcomeMessage(final long chatId, final MessageStatusReadEnum welcome, final MessageStatusReadEnum status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfHideWelcomeMessage.acquire();
    int _argIndex = 1;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(status);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(welcome);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfHideWelcomeMessage.release(_stmt);
    }
  }

  @Override
  public Message getComposingMessage(final long chatId, final ComposingStatusEnum composingStatus) {
    final String _sql = "SELECT * FROM sms_messages WHERE chat_id = ? AND composing_status IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toComposingStatusTypeRowValue(composingStatus);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Message _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Message(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteComposingMessage(final long chatId, final ComposingStatusEnum composingStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteComposingMessage.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toComposingStatusTypeRowValue(composingStatus);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteComposingMessage.release(_stmt);
    }
  }

  @Override
  public void setRcsMessageDeliveryStatus(final String messageUid, final String from, final long timeInMillisec, final RcsDeliveryStatusEnum deliveryStatusEnum) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetRcsMessageDeliveryStatus.acquire();
    int _argIndex = 1;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDeliveryStatusRowValue(deliveryStatusEnum);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, timeInMillisec);
    _argIndex++;
    if (messageUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    if (from == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, from);
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetRcsMessageDeliveryStatus.release(_stmt);
    }
  }

  @Override
  public void setRcsMessageStatus(final String messageUid, final long chatId, final RcsDeliveryStatusEnum deliveryStatusEnum) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetRcsMessageStatus.acquire();
    int _argIndex = 1;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDeliveryStatusRowValue(deliveryStatusEnum);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    if (messageUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetRcsMessageStatus.release(_stmt);
    }
  }

  @Override
  public void setRcsMessageStatus(final long messageid, final RcsDeliveryStatusEnum deliveryStatusEnum) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetRcsMessageStatus_2.acquire();
    int _argIndex = 1;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDeliveryStatusRowValue(deliveryStatusEnum);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, messageid);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetRcsMessageStatus_2.release(_stmt);
    }
  }

  @Override
  public List<MessageDeliveryStatus> getRcsMessageDeliveryStatus(final String messageUid) {
    final String _sql = "SELECT * FROM message_delivery_status WHERE message_uid LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (messageUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<MessageDeliveryStatus> _result = new ArrayList<MessageDeliveryStatus>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageDeliveryStatus _item;
        _item = __entityCursorConverter_MessageDeliveryStatus(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MessageDeliveryStatus getRcsMessageDeliveryStatus(final String messageUid, final String from) {
    final String _sql = "SELECT * FROM message_delivery_status WHERE message_uid LIKE ? AND from_msisdn LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (messageUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    if (from == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, from);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final MessageDeliveryStatus _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_MessageDeliveryStatus(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Message getMessage(final String messageUid, final long chatId) {
    final String _sql = "SELECT * FROM sms_messages WHERE message_uid LIKE ? AND chat_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (messageUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Message _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Message(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void setRcsMessageDeliveryStatusType(final String messageUid, final long chatId, final RcsDeliveryStatusTypeEnum deliveryStatusTypeEnum) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetRcsMessageDeliveryStatusType.acquire();
    int _argIndex = 1;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDeliveryStatusTypeRowValue(deliveryStatusTypeEnum);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    if (messageUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetRcsMessageDeliveryStatusType.release(_stmt);
    }
  }

  @Override
  public Integer isMessagesDelivered(final long chatId, final MessageDirectionEnum directionEnum, final RcsDeliveryStatusEnum deliveredStatus, final RcsDeliveryStatusEnum displayedStatus) {
    final String _sql = "SELECT COUNT(*) FROM sms_messages WHERE chat_id = ? AND message_direction = ? AND delivery_status = ? OR chat_id = ? AND message_direction = ? AND delivery_status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDirectionRowValue(directionEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDeliveryStatusRowValue(deliveredStatus);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDirectionRowValue(directionEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDeliveryStatusRowValue(displayedStatus);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void setMessageTotalChunks(final String messageUid, final long chatId, final int totalChunks) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetMessageTotalChunks.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, totalChunks);
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    if (messageUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetMessageTotalChunks.release(_stmt);
    }
  }

  @Override
  public void setMessageFailedChunk(final String messageUid, final long chatId, final Integer failedChunk) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetMessageFailedChunk.acquire();
    int _argIndex = 1;
    if (failedChunk == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, failedChunk);
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    if (messageUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageUid);
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetMessageFailedChunk.release(_stmt);
    }
  }

  @Override
  public void changeStatusByTimestamp(final long chatId, final String timestamp, final RcsDeliveryStatusEnum currentStatus, final RcsDeliveryStatusEnum targetStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeStatusByTimestamp.acquire();
    int _argIndex = 1;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDeliveryStatusRowValue(targetStatus);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDeliveryStatusRowValue(currentStatus);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    if (timestamp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, timestamp);
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfChangeStatusByTimestamp.release(_stmt);
    }
  }

  @Override
  public void changeStatusTextMessageByTimestamp(final long chatId, final String timestamp, final MessageTypeEnum typeMedia, final SmsStatusEnum currentStatus, final SmsStatusEnum targetStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeStatusTextMessageByTimestamp.acquire();
    int _argIndex = 1;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toSmsStatusRowValue(targetStatus);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toSmsStatusRowValue(currentStatus);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toMessageTypeEnumTypeRowValue(typeMedia);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    if (timestamp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, timestamp);
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfChangeStatusTextMessageByTimestamp.release(_stmt);
    }
  }

  @Override
  public void changeStatusMediaByTimestamp(final long chatId, final String timestamp, final MessageTypeEnum typeMedia, final SmsStatusEnum currentStatus, final SmsStatusEnum targetStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeStatusMediaByTimestamp.acquire();
    int _argIndex = 1;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toSmsStatusRowValue(targetStatus);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toSmsStatusRowValue(currentStatus);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toMessageTypeEnumTypeRowValue(typeMedia);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    if (timestamp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, timestamp);
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfChangeStatusMediaByTimestamp.release(_stmt);
    }
  }

  private Message __entityCursorConverter_Message(Cursor cursor) {
    final Message _entity;
    final int _cursorIndexOfMessageId = CursorUtil.getColumnIndex(cursor, "message_id");
    final int _cursorIndexOfChatId = CursorUtil.getColumnIndex(cursor, "chat_id");
    final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndex(cursor, "message_uid");
    final int _cursorIndexOfMessageRefId = CursorUtil.getColumnIndex(cursor, "message_ref_id");
    final int _cursorIndexOfContentText = CursorUtil.getColumnIndex(cursor, "content_text");
    final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndex(cursor, "thumbnail");
    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(cursor, "timestamp");
    final int _cursorIndexOfTimestampServer = CursorUtil.getColumnIndex(cursor, "timestamp_server");
    final int _cursorIndexOfMessageDirection = CursorUtil.getColumnIndex(cursor, "message_direction");
    final int _cursorIndexOfVoice = CursorUtil.getColumnIndex(cursor, "voice");
    final int _cursorIndexOfStatusRead = CursorUtil.getColumnIndex(cursor, "status_read");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(cursor, "status");
    final int _cursorIndexOfDispatchType = CursorUtil.getColumnIndex(cursor, "dispatch_type");
    final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndex(cursor, "delivery_status");
    final int _cursorIndexOfDeliveryStatusType = CursorUtil.getColumnIndex(cursor, "delivery_status_type");
    final int _cursorIndexOfComposingStatus = CursorUtil.getColumnIndex(cursor, "composing_status");
    final int _cursorIndexOfContentType = CursorUtil.getColumnIndex(cursor, "content_type");
    final int _cursorIndexOfMimeType = CursorUtil.getColumnIndex(cursor, "mime_type");
    final int _cursorIndexOfMainContentUrl = CursorUtil.getColumnIndex(cursor, "main_content_url");
    final int _cursorIndexOfMainContentFileSize = CursorUtil.getColumnIndex(cursor, "main_content_file_size");
    final int _cursorIndexOfGeoLabel = CursorUtil.getColumnIndex(cursor, "geo_label");
    final int _cursorIndexOfGeoAddress = CursorUtil.getColumnIndex(cursor, "geo_address");
    final int _cursorIndexOfGeoLat = CursorUtil.getColumnIndex(cursor, "geo_lat");
    final int _cursorIndexOfGeoLng = CursorUtil.getColumnIndex(cursor, "geo_lng");
    final int _cursorIndexOfGeoAccuracy = CursorUtil.getColumnIndex(cursor, "geo_accuracy");
    final int _cursorIndexOfGeoDistance = CursorUtil.getColumnIndex(cursor, "geo_distance");
    final int _cursorIndexOfDisposition = CursorUtil.getColumnIndex(cursor, "disposition");
    final int _cursorIndexOfHtmlTitle = CursorUtil.getColumnIndex(cursor, "html_title");
    final int _cursorIndexOfHtmlContent = CursorUtil.getColumnIndex(cursor, "html_content");
    final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndex(cursor, "content_title");
    final int _cursorIndexOfContentUploadProgress = CursorUtil.getColumnIndex(cursor, "content_upload_progress");
    final int _cursorIndexOfContactData = CursorUtil.getColumnIndex(cursor, "contact_data");
    final int _cursorIndexOfContentUri = CursorUtil.getColumnIndex(cursor, "content_uri");
    final int _cursorIndexOfConversationId = CursorUtil.getColumnIndex(cursor, "conversation_id");
    final int _cursorIndexOfFromMsisdn = CursorUtil.getColumnIndex(cursor, "from_msisdn");
    final int _cursorIndexOfCompressProgress = CursorUtil.getColumnIndex(cursor, "compress_progress");
    final int _cursorIndexOfIsBotMessaging = CursorUtil.getColumnIndex(cursor, "is_bot_messaging");
    final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndex(cursor, "thumbnail_url");
    final int _cursorIndexOfTrafficType = CursorUtil.getColumnIndex(cursor, "traffic_type");
    final int _cursorIndexOfSuggestionVisibility = CursorUtil.getColumnIndex(cursor, "suggestion_visibility");
    final int _cursorIndexOfUrlValidTimestamp = CursorUtil.getColumnIndex(cursor, "url_valid_timestamp");
    final int _cursorIndexOfFailedChunk = CursorUtil.getColumnIndex(cursor, "failed_chunk");
    final int _cursorIndexOfTotalChunks = CursorUtil.getColumnIndex(cursor, "total_chunks");
    final long _tmpMessageId;
    if (_cursorIndexOfMessageId == -1) {
      _tmpMessageId = 0;
    } else {
      _tmpMessageId = cursor.getLong(_cursorIndexOfMessageId);
    }
    final long _tmpChatId;
    if (_cursorIndexOfChatId == -1) {
      _tmpChatId = 0;
    } else {
      _tmpChatId = cursor.getLong(_cursorIndexOfChatId);
    }
    final String _tmpMessageUid;
    if (_cursorIndexOfMessageUid == -1) {
      _tmpMessageUid = null;
    } else {
      if (cursor.isNull(_cursorIndexOfMessageUid)) {
        _tmpMessageUid = null;
      } else {
        _tmpMessageUid = cursor.getString(_cursorIndexOfMessageUid);
      }
    }
    final String _tmpMessageRefId;
    if (_cursorIndexOfMessageRefId == -1) {
      _tmpMessageRefId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfMessageRefId)) {
        _tmpMessageRefId = null;
      } else {
        _tmpMessageRefId = cursor.getString(_cursorIndexOfMessageRefId);
      }
    }
    final String _tmpContentText;
    if (_cursorIndexOfContentText == -1) {
      _tmpContentText = null;
    } else {
      if (cursor.isNull(_cursorIndexOfContentText)) {
        _tmpContentText = null;
      } else {
        _tmpContentText = cursor.getString(_cursorIndexOfContentText);
      }
    }
    final String _tmpThumbnail;
    if (_cursorIndexOfThumbnail == -1) {
      _tmpThumbnail = null;
    } else {
      if (cursor.isNull(_cursorIndexOfThumbnail)) {
        _tmpThumbnail = null;
      } else {
        _tmpThumbnail = cursor.getString(_cursorIndexOfThumbnail);
      }
    }
    final long _tmpTimestamp;
    if (_cursorIndexOfTimestamp == -1) {
      _tmpTimestamp = 0;
    } else {
      _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
    }
    final Long _tmpTimestampServer;
    if (_cursorIndexOfTimestampServer == -1) {
      _tmpTimestampServer = null;
    } else {
      if (cursor.isNull(_cursorIndexOfTimestampServer)) {
        _tmpTimestampServer = null;
      } else {
        _tmpTimestampServer = cursor.getLong(_cursorIndexOfTimestampServer);
      }
    }
    final MessageDirectionEnum _tmpMessageDirection;
    if (_cursorIndexOfMessageDirection == -1) {
      _tmpMessageDirection = MessageEntityRowConverter.INSTANCE.fromDirectionRowValue(null);
    } else {
      if (cursor.isNull(_cursorIndexOfMessageDirection)) {
        _tmpMessageDirection = MessageEntityRowConverter.INSTANCE.fromDirectionRowValue(null);
      } else {
        _tmpMessageDirection = MessageEntityRowConverter.INSTANCE.fromDirectionRowValue(cursor.getInt(_cursorIndexOfMessageDirection));
      }
    }
    final String _tmpVoice;
    if (_cursorIndexOfVoice == -1) {
      _tmpVoice = null;
    } else {
      if (cursor.isNull(_cursorIndexOfVoice)) {
        _tmpVoice = null;
      } else {
        _tmpVoice = cursor.getString(_cursorIndexOfVoice);
      }
    }
    final MessageStatusReadEnum _tmpStatusRead;
    if (_cursorIndexOfStatusRead == -1) {
      _tmpStatusRead = MessageEntityRowConverter.INSTANCE.fromStatusReadRowValue(null);
    } else {
      if (cursor.isNull(_cursorIndexOfStatusRead)) {
        _tmpStatusRead = MessageEntityRowConverter.INSTANCE.fromStatusReadRowValue(null);
      } else {
        _tmpStatusRead = MessageEntityRowConverter.INSTANCE.fromStatusReadRowValue(cursor.getInt(_cursorIndexOfStatusRead));
      }
    }
    final SmsStatusEnum _tmpStatus;
    if (_cursorIndexOfStatus == -1) {
      _tmpStatus = MessageEntityRowConverter.INSTANCE.fromSmsStatusRowValue(null);
    } else {
      if (cursor.isNull(_cursorIndexOfStatus)) {
        _tmpStatus = MessageEntityRowConverter.INSTANCE.fromSmsStatusRowValue(null);
      } else {
        _tmpStatus = MessageEntityRowConverter.INSTANCE.fromSmsStatusRowValue(cursor.getInt(_cursorIndexOfStatus));
      }
    }
    final MessageDispatchTypeEnum _tmpDispatchType;
    if (_cursorIndexOfDispatchType == -1) {
      _tmpDispatchType = MessageEntityRowConverter.INSTANCE.fromDispatchTypeRowValue(null);
    } else {
      if (cursor.isNull(_cursorIndexOfDispatchType)) {
        _tmpDispatchType = MessageEntityRowConverter.INSTANCE.fromDispatchTypeRowValue(null);
      } else {
        _tmpDispatchType = MessageEntityRowConverter.INSTANCE.fromDispatchTypeRowValue(cursor.getInt(_cursorIndexOfDispatchType));
      }
    }
    final RcsDeliveryStatusEnum _tmpDeliveryStatus;
    if (_cursorIndexOfDeliveryStatus == -1) {
      _tmpDeliveryStatus = MessageEntityRowConverter.INSTANCE.fromDeliveryStatusRowValue(null);
    } else {
      if (cursor.isNull(_cursorIndexOfDeliveryStatus)) {
        _tmpDeliveryStatus = MessageEntityRowConverter.INSTANCE.fromDeliveryStatusRowValue(null);
      } else {
        _tmpDeliveryStatus = MessageEntityRowConverter.INSTANCE.fromDeliveryStatusRowValue(cursor.getInt(_cursorIndexOfDeliveryStatus));
      }
    }
    final RcsDeliveryStatusTypeEnum _tmpDeliveryStatusType;
    if (_cursorIndexOfDeliveryStatusType == -1) {
      _tmpDeliveryStatusType = MessageEntityRowConverter.INSTANCE.fromDeliveryStatusTypeRowValue(null);
    } else {
      if (cursor.isNull(_cursorIndexOfDeliveryStatusType)) {
        _tmpDeliveryStatusType = MessageEntityRowConverter.INSTANCE.fromDeliveryStatusTypeRowValue(null);
      } else {
        _tmpDeliveryStatusType = MessageEntityRowConverter.INSTANCE.fromDeliveryStatusTypeRowValue(cursor.getInt(_cursorIndexOfDeliveryStatusType));
      }
    }
    final ComposingStatusEnum _tmpComposingStatus;
    if (_cursorIndexOfComposingStatus == -1) {
      _tmpComposingStatus = MessageEntityRowConverter.INSTANCE.fromComposingStatusTypeRowValue(null);
    } else {
      if (cursor.isNull(_cursorIndexOfComposingStatus)) {
        _tmpComposingStatus = MessageEntityRowConverter.INSTANCE.fromComposingStatusTypeRowValue(null);
      } else {
        _tmpComposingStatus = MessageEntityRowConverter.INSTANCE.fromComposingStatusTypeRowValue(cursor.getInt(_cursorIndexOfComposingStatus));
      }
    }
    final MessageTypeEnum _tmpContentType;
    if (_cursorIndexOfContentType == -1) {
      _tmpContentType = MessageEntityRowConverter.INSTANCE.fromMessageTypeEnumTypeRowValue(null);
    } else {
      if (cursor.isNull(_cursorIndexOfContentType)) {
        _tmpContentType = MessageEntityRowConverter.INSTANCE.fromMessageTypeEnumTypeRowValue(null);
      } else {
        _tmpContentType = MessageEntityRowConverter.INSTANCE.fromMessageTypeEnumTypeRowValue(cursor.getInt(_cursorIndexOfContentType));
      }
    }
    final String _tmpMimeType;
    if (_cursorIndexOfMimeType == -1) {
      _tmpMimeType = null;
    } else {
      if (cursor.isNull(_cursorIndexOfMimeType)) {
        _tmpMimeType = null;
      } else {
        _tmpMimeType = cursor.getString(_cursorIndexOfMimeType);
      }
    }
    final String _tmpMainContentUrl;
    if (_cursorIndexOfMainContentUrl == -1) {
      _tmpMainContentUrl = null;
    } else {
      if (cursor.isNull(_cursorIndexOfMainContentUrl)) {
        _tmpMainContentUrl = null;
      } else {
        _tmpMainContentUrl = cursor.getString(_cursorIndexOfMainContentUrl);
      }
    }
    final Long _tmpMainContentFileSize;
    if (_cursorIndexOfMainContentFileSize == -1) {
      _tmpMainContentFileSize = null;
    } else {
      if (cursor.isNull(_cursorIndexOfMainContentFileSize)) {
        _tmpMainContentFileSize = null;
      } else {
        _tmpMainContentFileSize = cursor.getLong(_cursorIndexOfMainContentFileSize);
      }
    }
    final String _tmpGeoLabel;
    if (_cursorIndexOfGeoLabel == -1) {
      _tmpGeoLabel = null;
    } else {
      if (cursor.isNull(_cursorIndexOfGeoLabel)) {
        _tmpGeoLabel = null;
      } else {
        _tmpGeoLabel = cursor.getString(_cursorIndexOfGeoLabel);
      }
    }
    final String _tmpGeoAddress;
    if (_cursorIndexOfGeoAddress == -1) {
      _tmpGeoAddress = null;
    } else {
      if (cursor.isNull(_cursorIndexOfGeoAddress)) {
        _tmpGeoAddress = null;
      } else {
        _tmpGeoAddress = cursor.getString(_cursorIndexOfGeoAddress);
      }
    }
    final Double _tmpGeoLat;
    if (_cursorIndexOfGeoLat == -1) {
      _tmpGeoLat = null;
    } else {
      if (cursor.isNull(_cursorIndexOfGeoLat)) {
        _tmpGeoLat = null;
      } else {
        _tmpGeoLat = cursor.getDouble(_cursorIndexOfGeoLat);
      }
    }
    final Double _tmpGeoLng;
    if (_cursorIndexOfGeoLng == -1) {
      _tmpGeoLng = null;
    } else {
      if (cursor.isNull(_cursorIndexOfGeoLng)) {
        _tmpGeoLng = null;
      } else {
        _tmpGeoLng = cursor.getDouble(_cursorIndexOfGeoLng);
      }
    }
    final Integer _tmpGeoAccuracy;
    if (_cursorIndexOfGeoAccuracy == -1) {
      _tmpGeoAccuracy = null;
    } else {
      if (cursor.isNull(_cursorIndexOfGeoAccuracy)) {
        _tmpGeoAccuracy = null;
      } else {
        _tmpGeoAccuracy = cursor.getInt(_cursorIndexOfGeoAccuracy);
      }
    }
    final Integer _tmpGeoDistance;
    if (_cursorIndexOfGeoDistance == -1) {
      _tmpGeoDistance = null;
    } else {
      if (cursor.isNull(_cursorIndexOfGeoDistance)) {
        _tmpGeoDistance = null;
      } else {
        _tmpGeoDistance = cursor.getInt(_cursorIndexOfGeoDistance);
      }
    }
    final MessageDispositionTypeEnum _tmpDisposition;
    if (_cursorIndexOfDisposition == -1) {
      _tmpDisposition = MessageEntityRowConverter.INSTANCE.fromMessageDispositionTypeEnumTypeRowValue(null);
    } else {
      if (cursor.isNull(_cursorIndexOfDisposition)) {
        _tmpDisposition = MessageEntityRowConverter.INSTANCE.fromMessageDispositionTypeEnumTypeRowValue(null);
      } else {
        _tmpDisposition = MessageEntityRowConverter.INSTANCE.fromMessageDispositionTypeEnumTypeRowValue(cursor.getInt(_cursorIndexOfDisposition));
      }
    }
    final String _tmpHtmlTitle;
    if (_cursorIndexOfHtmlTitle == -1) {
      _tmpHtmlTitle = null;
    } else {
      if (cursor.isNull(_cursorIndexOfHtmlTitle)) {
        _tmpHtmlTitle = null;
      } else {
        _tmpHtmlTitle = cursor.getString(_cursorIndexOfHtmlTitle);
      }
    }
    final String _tmpHtmlContent;
    if (_cursorIndexOfHtmlContent == -1) {
      _tmpHtmlContent = null;
    } else {
      if (cursor.isNull(_cursorIndexOfHtmlContent)) {
        _tmpHtmlContent = null;
      } else {
        _tmpHtmlContent = cursor.getString(_cursorIndexOfHtmlContent);
      }
    }
    final String _tmpContentTitle;
    if (_cursorIndexOfContentTitle == -1) {
      _tmpContentTitle = null;
    } else {
      if (cursor.isNull(_cursorIndexOfContentTitle)) {
        _tmpContentTitle = null;
      } else {
        _tmpContentTitle = cursor.getString(_cursorIndexOfContentTitle);
      }
    }
    final Float _tmpContentUploadProgress;
    if (_cursorIndexOfContentUploadProgress == -1) {
      _tmpContentUploadProgress = null;
    } else {
      if (cursor.isNull(_cursorIndexOfContentUploadProgress)) {
        _tmpContentUploadProgress = null;
      } else {
        _tmpContentUploadProgress = cursor.getFloat(_cursorIndexOfContentUploadProgress);
      }
    }
    final String _tmpContactData;
    if (_cursorIndexOfContactData == -1) {
      _tmpContactData = null;
    } else {
      if (cursor.isNull(_cursorIndexOfContactData)) {
        _tmpContactData = null;
      } else {
        _tmpContactData = cursor.getString(_cursorIndexOfContactData);
      }
    }
    final String _tmpContentUri;
    if (_cursorIndexOfContentUri == -1) {
      _tmpContentUri = null;
    } else {
      if (cursor.isNull(_cursorIndexOfContentUri)) {
        _tmpContentUri = null;
      } else {
        _tmpContentUri = cursor.getString(_cursorIndexOfContentUri);
      }
    }
    final String _tmpConversationId;
    if (_cursorIndexOfConversationId == -1) {
      _tmpConversationId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfConversationId)) {
        _tmpConversationId = null;
      } else {
        _tmpConversationId = cursor.getString(_cursorIndexOfConversationId);
      }
    }
    final String _tmpFromMsisdn;
    if (_cursorIndexOfFromMsisdn == -1) {
      _tmpFromMsisdn = null;
    } else {
      if (cursor.isNull(_cursorIndexOfFromMsisdn)) {
        _tmpFromMsisdn = null;
      } else {
        _tmpFromMsisdn = cursor.getString(_cursorIndexOfFromMsisdn);
      }
    }
    final Float _tmpCompressProgress;
    if (_cursorIndexOfCompressProgress == -1) {
      _tmpCompressProgress = null;
    } else {
      if (cursor.isNull(_cursorIndexOfCompressProgress)) {
        _tmpCompressProgress = null;
      } else {
        _tmpCompressProgress = cursor.getFloat(_cursorIndexOfCompressProgress);
      }
    }
    final Boolean _tmpIsBotMessaging;
    if (_cursorIndexOfIsBotMessaging == -1) {
      _tmpIsBotMessaging = null;
    } else {
      if (cursor.isNull(_cursorIndexOfIsBotMessaging)) {
        _tmpIsBotMessaging = null;
      } else {
        _tmpIsBotMessaging = cursor.getInt(_cursorIndexOfIsBotMessaging) != 0;
      }
    }
    final String _tmpThumbnailUrl;
    if (_cursorIndexOfThumbnailUrl == -1) {
      _tmpThumbnailUrl = null;
    } else {
      if (cursor.isNull(_cursorIndexOfThumbnailUrl)) {
        _tmpThumbnailUrl = null;
      } else {
        _tmpThumbnailUrl = cursor.getString(_cursorIndexOfThumbnailUrl);
      }
    }
    final String _tmpTrafficType;
    if (_cursorIndexOfTrafficType == -1) {
      _tmpTrafficType = null;
    } else {
      if (cursor.isNull(_cursorIndexOfTrafficType)) {
        _tmpTrafficType = null;
      } else {
        _tmpTrafficType = cursor.getString(_cursorIndexOfTrafficType);
      }
    }
    final Boolean _tmpSuggestionVisibility;
    if (_cursorIndexOfSuggestionVisibility == -1) {
      _tmpSuggestionVisibility = null;
    } else {
      if (cursor.isNull(_cursorIndexOfSuggestionVisibility)) {
        _tmpSuggestionVisibility = null;
      } else {
        _tmpSuggestionVisibility = cursor.getInt(_cursorIndexOfSuggestionVisibility) != 0;
      }
    }
    final Long _tmpUrlValidTimestamp;
    if (_cursorIndexOfUrlValidTimestamp == -1) {
      _tmpUrlValidTimestamp = null;
    } else {
      if (cursor.isNull(_cursorIndexOfUrlValidTimestamp)) {
        _tmpUrlValidTimestamp = null;
      } else {
        _tmpUrlValidTimestamp = cursor.getLong(_cursorIndexOfUrlValidTimestamp);
      }
    }
    final Integer _tmpFailedChunk;
    if (_cursorIndexOfFailedChunk == -1) {
      _tmpFailedChunk = null;
    } else {
      if (cursor.isNull(_cursorIndexOfFailedChunk)) {
        _tmpFailedChunk = null;
      } else {
        _tmpFailedChunk = cursor.getInt(_cursorIndexOfFailedChunk);
      }
    }
    final Integer _tmpTotalChunks;
    if (_cursorIndexOfTotalChunks == -1) {
      _tmpTotalChunks = null;
    } else {
      if (cursor.isNull(_cursorIndexOfTotalChunks)) {
        _tmpTotalChunks = null;
      } else {
        _tmpTotalChunks = cursor.getInt(_cursorIndexOfTotalChunks);
      }
    }
    _entity = new Message(_tmpMessageId, _tmpChatId, _tmpMessageUid, _tmpMessageRefId, _tmpContentText, _tmpThumbnail, _tmpTimestamp, _tmpTimestampServer, _tmpMessageDirection, _tmpVoice, _tmpStatusRead, _tmpStatus, _tmpDispatchType, _tmpDeliveryStatus, _tmpDeliveryStatusType, _tmpComposingStatus, _tmpContentType, _tmpMimeType, _tmpMainContentUrl, _tmpMainContentFileSize, _tmpGeoLabel, _tmpGeoAddress, _tmpGeoLat, _tmpGeoLng, _tmpGeoAccuracy, _tmpGeoDistance, _tmpDisposition, _tmpHtmlTitle, _tmpHtmlContent, _tmpContentTitle, _tmpContentUploadProgress, _tmpContactData, _tmpContentUri, _tmpConversationId, _tmpFromMsisdn, _tmpCompressProgress, _tmpIsBotMessaging, _tmpThumbnailUrl, _tmpTrafficType, _tmpSuggestionVisibility, _tmpUrlValidTimestamp, _tmpFailedChunk, _tmpTotalChunks);
    return _entity;
  }

  private MessageDeliveryStatus __entityCursorConverter_MessageDeliveryStatus(Cursor cursor) {
    final MessageDeliveryStatus _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndex(cursor, "message_uid");
    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(cursor, "timestamp");
    final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndex(cursor, "delivery_status");
    final int _cursorIndexOfFromMsisdn = CursorUtil.getColumnIndex(cursor, "from_msisdn");
    final long _tmpValId;
    if (_cursorIndexOfValId == -1) {
      _tmpValId = 0;
    } else {
      _tmpValId = cursor.getLong(_cursorIndexOfValId);
    }
    final String _tmpMessageUid;
    if (_cursorIndexOfMessageUid == -1) {
      _tmpMessageUid = null;
    } else {
      if (cursor.isNull(_cursorIndexOfMessageUid)) {
        _tmpMessageUid = null;
      } else {
        _tmpMessageUid = cursor.getString(_cursorIndexOfMessageUid);
      }
    }
    final long _tmpTimestamp;
    if (_cursorIndexOfTimestamp == -1) {
      _tmpTimestamp = 0;
    } else {
      _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
    }
    final RcsDeliveryStatusEnum _tmpDeliveryStatus;
    if (_cursorIndexOfDeliveryStatus == -1) {
      _tmpDeliveryStatus = MessageEntityRowConverter.INSTANCE.fromDeliveryStatusRowValue(null);
    } else {
      if (cursor.isNull(_cursorIndexOfDeliveryStatus)) {
        _tmpDeliveryStatus = MessageEntityRowConverter.INSTANCE.fromDeliveryStatusRowValue(null);
      } else {
        _tmpDeliveryStatus = MessageEntityRowConverter.INSTANCE.fromDeliveryStatusRowValue(cursor.getInt(_cursorIndexOfDeliveryStatus));
      }
    }
    final String _tmpFromMsisdn;
    if (_cursorIndexOfFromMsisdn == -1) {
      _tmpFromMsisdn = null;
    } else {
      if (cursor.isNull(_cursorIndexOfFromMsisdn)) {
        _tmpFromMsisdn = null;
      } else {
        _tmpFromMsisdn = cursor.getString(_cursorIndexOfFromMsisdn);
      }
    }
    _entity = new MessageDeliveryStatus(_tmpValId, _tmpMessageUid, _tmpTimestamp, _tmpDeliveryStatus, _tmpFromMsisdn);
    return _entity;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
