/*
 * Stores and queries per-message media records in the chat_media_info table through Room,
 * implementing ChatMediaDao. Writes go through insert and delete adapters and reusable
 * SharedSQLiteStatement objects built once in the constructor. Each write acquires its statement,
 * binds its arguments, runs inside its own transaction and hands the statement back in a finally
 * block. Reads take a pooled RoomSQLiteQuery, bind positional arguments, run it with DBUtil.query
 * and map each cursor row into ChatMedia, Message or storage-size entities, converting enums and
 * dates through MessageEntityRowConverter. Several reads join sms_messages, and sms_chats for the
 * owner-based forms, to filter by read status and by the chats a message belongs to. The size
 * queries sum byte_size over rows whose paths match a caller-supplied LIKE pattern.
 */
package ru.telvolin.connect.database.dao;

import android.database.Cursor;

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
import java.util.Date;
import java.util.List;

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
import ru.telvolin.connect.database.entity.ChatMedia;
import ru.telvolin.connect.database.entity.Message;
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH.MediaType;
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatEntity;
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatInfoEntity;

/**
 * Every field is final and set in the constructor, and per-call state lives only in local
 * statements and cursors. The methods therefore share nothing but the database and the reusable
 * statements declared below.
 */
public final class ChatMediaDao_Impl implements ChatMediaDao {
  /**
   * Every adapter and shared statement below is compiled against this instance, and every
   * transaction is opened on it. It is also the database DBUtil.query runs each read query on.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter with REPLACE conflict handling, used only by the single-entity add. A row that
   * collides with an existing key or unique constraint has the old row removed before the new one
   * is written.
   */
  private final EntityInsertionAdapter<ChatMedia> __insertionAdapterOfChatMedia;

  /**
   * Insert adapter with ABORT conflict handling, used only by the list add. The first conflicting
   * row throws. Because add wraps the call in a transaction that is then never marked successful,
   * every row of that batch is rolled back.
   */
  private final EntityInsertionAdapter<ChatMedia> __insertionAdapterOfChatMedia_1;

  /**
   * Deletes by message_id alone, so every other field of the passed entity is ignored. It backs
   * all three entity-based delete overloads.
   */
  private final EntityDeletionOrUpdateAdapter<ChatMedia> __deletionAdapterOfChatMedia;

  /**
   * Reusable statement for deleteChatMedia(long). acquire hands out the cached compiled statement,
   * and release hands it back so later calls reuse it instead of compiling a new one.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteChatMedia;

  /**
   * Reusable statement for deleteChatMedia(long, MediaType), which removes every row of one chat
   * that has one item type.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteChatMedia_1;

  /**
   * Backs updateMainContentFilePath, which rewrites path for a single message_id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMainContentFilePath;

  /**
   * Backs updateUploadProgress. The row is found by message_uid and chat_id rather than by
   * message_id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadProgress;

  /**
   * Backs updateIsDeleted, the soft-delete flag that the list queries test against their hasMedia
   * argument.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateIsDeleted;

  /**
   * Each adapter and shared statement is an anonymous subclass that holds only its SQL and its
   * binding rules. The SQL is supplied through createQuery and compiled when the statement is
   * first acquired, so building the DAO runs nothing against the database.
   */
  public ChatMediaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatMedia = new EntityInsertionAdapter<ChatMedia>(__db) {
      @Override
      public String createQuery() {
        // The fifteen columns and fifteen placeholders line up one to one with the bind indexes
        // below. nullif(?, 0) turns a message id of 0 into NULL, so an entity without an id yet
        // stores NULL into message_id; if that column is the table's integer primary key, SQLite
        // assigns the next rowid. Example: getMessageId() 0 binds 0 and nullif yields NULL, while
        // getMessageId() 42 is stored as 42.
        return "INSERT OR REPLACE INTO `chat_media_info` (`message_id`,`message_uid`,`chat_id`,`user_id`,`msisdn`,`file_name`,`file_format`,`path`,`byte_size`,`item_type`,`create_date`,`image_path`,`file_link`,`content_upload_progress`,`is_deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ChatMedia entity) {
        // message_id is bound as a primitive long, so there is no null case here; the 0 case is
        // handled by nullif in the SQL above.
        statement.bindLong(1, entity.getMessageId());
        // Each nullable text field follows the same rule: a null getter result binds SQL NULL and
        // anything else binds as text. Empty strings are therefore stored as '' and stay distinct
        // from NULL, a difference the list and size queries rely on when they compare path and
        // image_path with the empty string.
        if (entity.getMessageUid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMessageUid());
        }
        // chat_id and user_id are primitive longs and are always written. The size and storage
        // queries filter on them.
        statement.bindLong(3, entity.getChat_id());
        statement.bindLong(4, entity.getUserId());
        if (entity.getMsisdn() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMsisdn());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getFileName());
        }
        if (entity.getFileFormat() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getFileFormat());
        }
        if (entity.getPath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPath());
        }
        // byte_size is always written as a number. SUM skips NULL values, so this keeps every row
        // counted in the size totals.
        statement.bindLong(9, entity.getByteSize());
        // The shared converter turns the MediaType enum into its stored integer. Every item_type
        // argument of the queries goes through the same conversion, so stored values and filter
        // values agree. A null result writes NULL, which no item_type = ? filter can match.
        final Integer _tmp = MessageEntityRowConverter.INSTANCE.toMediaType(entity.getItemType());
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp);
        }
        // create_date receives the Long the converter returns for the entity's timestamp. The list
        // queries sort on this column in descending order, and SQLite treats NULL as smaller than
        // any value, so rows with a NULL date come last there.
        final Long _tmp_1 = MessageEntityRowConverter.INSTANCE.toDate(entity.getTimestamp());
        if (_tmp_1 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_1);
        }
        if (entity.getImagePath() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getImagePath());
        }
        if (entity.getFileLink() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getFileLink());
        }
        // content_upload_progress stays NULL when the entity has no progress value;
        // updateUploadProgress later rewrites only this column.
        if (entity.getUploadProgress() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getUploadProgress());
        }
        // The boolean is stored as exactly 1 or 0, which is what the is_deleted == 0 OR is_deleted
        // = ? test in the list queries expects.
        final int _tmp_2 = entity.getDeleted() ? 1 : 0;
        statement.bindLong(15, _tmp_2);
      }
    };
    this.__insertionAdapterOfChatMedia_1 = new EntityInsertionAdapter<ChatMedia>(__db) {
      @Override
      public String createQuery() {
        // Same column list and nullif rule as the REPLACE adapter; only the conflict clause
        // differs. A duplicate key raises a constraint error instead of replacing the old row.
        return "INSERT OR ABORT INTO `chat_media_info` (`message_id`,`message_uid`,`chat_id`,`user_id`,`msisdn`,`file_name`,`file_format`,`path`,`byte_size`,`item_type`,`create_date`,`image_path`,`file_link`,`content_upload_progress`,`is_deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ChatMedia entity) {
        // This binding must stay index-for-index identical to the REPLACE adapter. The two blocks
        // are separate copies, so a new column has to be added to both, in the same position as in
        // the INSERT column list.
        statement.bindLong(1, entity.getMessageId());
        if (entity.getMessageUid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMessageUid());
        }
        statement.bindLong(3, entity.getChat_id());
        statement.bindLong(4, entity.getUserId());
        if (entity.getMsisdn() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMsisdn());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getFileName());
        }
        if (entity.getFileFormat() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getFileFormat());
        }
        if (entity.getPath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPath());
        }
        statement.bindLong(9, entity.getByteSize());
        final Integer _tmp = MessageEntityRowConverter.INSTANCE.toMediaType(entity.getItemType());
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp);
        }
        final Long _tmp_1 = MessageEntityRowConverter.INSTANCE.toDate(entity.getTimestamp());
        if (_tmp_1 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_1);
        }
        if (entity.getImagePath() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getImagePath());
        }
        if (entity.getFileLink() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getFileLink());
        }
        if (entity.getUploadProgress() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getUploadProgress());
        }
        final int _tmp_2 = entity.getDeleted() ? 1 : 0;
        statement.bindLong(15, _tmp_2);
      }
    };
    this.__deletionAdapterOfChatMedia = new EntityDeletionOrUpdateAdapter<ChatMedia>(__db) {
      @Override
      public String createQuery() {
        // Uses only the key column. Deleting an entity removes whatever row holds its message_id,
        // even if the entity's other fields differ from the stored row.
        return "DELETE FROM `chat_media_info` WHERE `message_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ChatMedia entity) {
        // The id is bound as is, without the nullif applied on insert, so an entity with id 0 only
        // matches a row actually stored with message_id 0.
        statement.bindLong(1, entity.getMessageId());
      }
    };
    this.__preparedStmtOfDeleteChatMedia = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as the deletion adapter, but it takes a raw id, so callers need no ChatMedia
        // instance. An id with no row deletes nothing and raises no error.
        final String _query = "DELETE FROM  chat_media_info \n        WHERE message_id = (?)\n        ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChatMedia_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every media row of one chat that has the given item type, whatever its
        // is_deleted flag or path.
        final String _query = "DELETE FROM  chat_media_info \n        WHERE chat_id = ?\n        AND item_type = ?   \n        ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMainContentFilePath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only path changes. image_path, byte_size and the other columns keep their values, so the
        // size totals count the same byte_size under whatever prefix the new path has.
        final String _query = "UPDATE chat_media_info \n        SET path = ? \n        WHERE message_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Looks the row up by message_uid plus chat_id; == is SQLite's synonym for =. If the same
        // message_uid occurs in several chats, only the row of the chat passed in changes.
        final String _query = "UPDATE chat_media_info \n                SET content_upload_progress = ?\n                WHERE message_uid = ?\n                 AND chat_id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIsDeleted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes the soft-delete flag for one message. The row stays in the table, and the size
        // and storage queries do not filter on is_deleted, so its bytes are still counted.
        final String _query = "UPDATE chat_media_info \n        SET is_deleted = ? \n        WHERE message_id = ?";
        return _query;
      }
    };
  }

  @Override
  public long add(final ChatMedia mediaEntity) {
    // Throws when called on a thread that is inside a suspending (coroutine) Room transaction, so
    // this blocking transaction is never nested into one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the rowid SQLite reports for the written row. When message_id is
      // the integer primary key and an id of 0 was turned into NULL, this is the id the database
      // just assigned.
      final long _result = __insertionAdapterOfChatMedia.insertAndReturnId(mediaEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> add(final List<? extends ChatMedia> mediaEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the ABORT adapter. Unlike the single add, an existing key makes the whole call throw,
      // and rows written before the failure are discarded when the transaction ends unmarked.
      final List<Long> _result = __insertionAdapterOfChatMedia_1.insertAndReturnIdsList(mediaEntities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ChatMedia mediaEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfChatMedia.handle(mediaEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ChatMedia... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfChatMedia.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends ChatMedia> mediaEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfChatMedia.handleMultiple(mediaEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteChatMedia(final long id) {
    __db.assertNotSuspendingTransaction();
    // The statement is shared between calls, so its single placeholder is rebound on every call.
    // The id of a previous call never reaches this execution.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChatMedia.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    // The statement is acquired and bound before the transaction opens, and only the execution
    // runs inside it. The finally block ends the transaction first and then releases the
    // statement.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in the finally block, even when execution throws, lets the next call reuse the
      // compiled statement instead of compiling a fresh one.
      __preparedStmtOfDeleteChatMedia.release(_stmt);
    }
  }

  @Override
  public void deleteChatMedia(final long id, final MediaType itemType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChatMedia_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    // If the converter returns null for the type, NULL is bound, and item_type = NULL is never
    // true, so nothing is deleted.
    final Integer _tmp = MessageEntityRowConverter.INSTANCE.toMediaType(itemType);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChatMedia_1.release(_stmt);
    }
  }

  @Override
  public void updateMainContentFilePath(final long messageId, final String path) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMainContentFilePath.acquire();
    int _argIndex = 1;
    // A null path stores NULL. That row then drops out of every path-filtered size total and
    // storage list, since NULL LIKE anything is never true. A path of '' would still let
    // image_path match.
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, messageId);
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
  public void updateUploadProgress(final String messageUId, final long chatId,
      final Integer uploadProgress) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadProgress.acquire();
    int _argIndex = 1;
    // A null progress clears the column back to NULL.
    if (uploadProgress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, uploadProgress);
    }
    _argIndex = 2;
    // A null message_uid binds NULL, and message_uid = NULL matches no row, so the call then
    // changes nothing.
    if (messageUId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageUId);
    }
    _argIndex = 3;
    // chat_id narrows the match, so the same uid in another chat is left untouched.
    _stmt.bindLong(_argIndex, chatId);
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
  public void updateIsDeleted(final long messageId, final boolean isDeleted) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsDeleted.acquire();
    int _argIndex = 1;
    // Storing exactly 1 matters for the list queries: only when their hasMedia argument is 1 does
    // the is_deleted = ? branch admit these rows.
    final int _tmp = isDeleted ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, messageId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIsDeleted.release(_stmt);
    }
  }

  @Override
  public ChatMedia getMedia(final long messageId) {
    final String _sql = "SELECT * FROM chat_media_info\n        WHERE message_id = ?\n            ";
    // The query object comes from a shared pool and is sized for one argument. The release in the
    // finally block returns it to that pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, messageId);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the result into a detached cursor, and null means no
    // cancellation signal. The cursor stays live and must be closed below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query, before any row is read. A missing
      // column throws IllegalArgumentException right here, even when the result has no rows.
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "message_uid");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "file_format");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfByteSize = CursorUtil.getColumnIndexOrThrow(_cursor, "byte_size");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfFileLink = CursorUtil.getColumnIndexOrThrow(_cursor, "file_link");
      final int _cursorIndexOfContentUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "content_upload_progress");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final ChatMedia _result;
      // Only the first row is mapped; any further rows are left unread.
      if (_cursor.moveToFirst()) {
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final String _tmpMessageUid;
        // Nullable text columns are checked with isNull first, so a stored NULL becomes Java null
        // rather than whatever getString would report.
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _tmpMessageUid = null;
        } else {
          _tmpMessageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        final long _tmpChat_id;
        _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpMsisdn;
        if (_cursor.isNull(_cursorIndexOfMsisdn)) {
          _tmpMsisdn = null;
        } else {
          _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final String _tmpFileFormat;
        if (_cursor.isNull(_cursorIndexOfFileFormat)) {
          _tmpFileFormat = null;
        } else {
          _tmpFileFormat = _cursor.getString(_cursorIndexOfFileFormat);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final long _tmpByteSize;
        _tmpByteSize = _cursor.getLong(_cursorIndexOfByteSize);
        final Integer _tmpItemType;
        if (_cursor.isNull(_cursorIndexOfItemType)) {
          _tmpItemType = null;
        } else {
          _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        }
        // The stored integer, or null, is mapped back to MediaType by the same converter that
        // wrote it, so a value written by the adapters reads back as the same type.
        final MediaType _tmpItemType_1 = MessageEntityRowConverter.INSTANCE.fromMediaType(_tmpItemType);
        final Long _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        // create_date's Long, or null, goes back to the entity's Date through the converter's
        // reverse direction.
        final Date _tmpTimestamp = MessageEntityRowConverter.INSTANCE.fromDate(_tmpCreateDate);
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        final String _tmpFileLink;
        if (_cursor.isNull(_cursorIndexOfFileLink)) {
          _tmpFileLink = null;
        } else {
          _tmpFileLink = _cursor.getString(_cursorIndexOfFileLink);
        }
        final Integer _tmpUploadProgress;
        if (_cursor.isNull(_cursorIndexOfContentUploadProgress)) {
          _tmpUploadProgress = null;
        } else {
          _tmpUploadProgress = _cursor.getInt(_cursorIndexOfContentUploadProgress);
        }
        final boolean _tmpDeleted;
        final int _tmp;
        // is_deleted is read as a primitive int with no null check. Any non-zero value maps to
        // true, so the 1 written by the adapters or by updateIsDeleted reads back as deleted.
        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpDeleted = _tmp != 0;
        // The fifteen values are passed positionally in table-column order. A misordered argument
        // between same-typed fields, such as chat_id and user_id, would still compile and store
        // the value in the wrong field.
        _result = new ChatMedia(_tmpMessageId,_tmpMessageUid,_tmpChat_id,_tmpUserId,_tmpMsisdn,_tmpFileName,_tmpFileFormat,_tmpPath,_tmpByteSize,_tmpItemType_1,_tmpTimestamp,_tmpImagePath,_tmpFileLink,_tmpUploadProgress,_tmpDeleted);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChatMedia getChatMedia(final long messageId) {
    final String _sql = "SELECT * FROM chat_media_info\n        WHERE message_id = ?\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, messageId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "message_uid");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "file_format");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfByteSize = CursorUtil.getColumnIndexOrThrow(_cursor, "byte_size");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfFileLink = CursorUtil.getColumnIndexOrThrow(_cursor, "file_link");
      final int _cursorIndexOfContentUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "content_upload_progress");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final ChatMedia _result;
      if (_cursor.moveToFirst()) {
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final String _tmpMessageUid;
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _tmpMessageUid = null;
        } else {
          _tmpMessageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        final long _tmpChat_id;
        _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpMsisdn;
        if (_cursor.isNull(_cursorIndexOfMsisdn)) {
          _tmpMsisdn = null;
        } else {
          _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final String _tmpFileFormat;
        if (_cursor.isNull(_cursorIndexOfFileFormat)) {
          _tmpFileFormat = null;
        } else {
          _tmpFileFormat = _cursor.getString(_cursorIndexOfFileFormat);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final long _tmpByteSize;
        _tmpByteSize = _cursor.getLong(_cursorIndexOfByteSize);
        final Integer _tmpItemType;
        if (_cursor.isNull(_cursorIndexOfItemType)) {
          _tmpItemType = null;
        } else {
          _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        }
        final MediaType _tmpItemType_1 = MessageEntityRowConverter.INSTANCE.fromMediaType(_tmpItemType);
        final Long _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        final Date _tmpTimestamp = MessageEntityRowConverter.INSTANCE.fromDate(_tmpCreateDate);
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        final String _tmpFileLink;
        if (_cursor.isNull(_cursorIndexOfFileLink)) {
          _tmpFileLink = null;
        } else {
          _tmpFileLink = _cursor.getString(_cursorIndexOfFileLink);
        }
        final Integer _tmpUploadProgress;
        if (_cursor.isNull(_cursorIndexOfContentUploadProgress)) {
          _tmpUploadProgress = null;
        } else {
          _tmpUploadProgress = _cursor.getInt(_cursorIndexOfContentUploadProgress);
        }
        final boolean _tmpDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpDeleted = _tmp != 0;
        _result = new ChatMedia(_tmpMessageId,_tmpMessageUid,_tmpChat_id,_tmpUserId,_tmpMsisdn,_tmpFileName,_tmpFileFormat,_tmpPath,_tmpByteSize,_tmpItemType_1,_tmpTimestamp,_tmpImagePath,_tmpFileLink,_tmpUploadProgress,_tmpDeleted);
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
  public List<ChatMedia> getChatMedia(final List<Long> mediaIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM chat_media_info");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE message_id IN (");
    final int _inputSize = mediaIds.size();
    // appendPlaceholders writes one ? per element, separated by commas; for example, three ids
    // give IN (?,?,?). An empty list gives IN (), which SQLite accepts and which matches no row,
    // so the result is then empty.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    // The pooled query is sized to exactly the placeholder count. SQLite caps the number of host
    // parameters in one statement, so a very long list fails when the statement is prepared.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Arguments are bound in list order starting at index 1. A null element binds NULL, which IN
    // never matches, and a duplicated id still returns its row only once.
    for (Long _item : mediaIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "message_uid");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "file_format");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfByteSize = CursorUtil.getColumnIndexOrThrow(_cursor, "byte_size");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfFileLink = CursorUtil.getColumnIndexOrThrow(_cursor, "file_link");
      final int _cursorIndexOfContentUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "content_upload_progress");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      // The list is presized to the row count. Without an ORDER BY, rows come back in SQLite's
      // scan order, not in the order of mediaIds.
      final List<ChatMedia> _result = new ArrayList<ChatMedia>(_cursor.getCount());
      // Each pass builds one ChatMedia from the current row with the same mapping as getMedia. No
      // rows give an empty list, never null.
      while(_cursor.moveToNext()) {
        final ChatMedia _item_1;
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final String _tmpMessageUid;
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _tmpMessageUid = null;
        } else {
          _tmpMessageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        final long _tmpChat_id;
        _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpMsisdn;
        if (_cursor.isNull(_cursorIndexOfMsisdn)) {
          _tmpMsisdn = null;
        } else {
          _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final String _tmpFileFormat;
        if (_cursor.isNull(_cursorIndexOfFileFormat)) {
          _tmpFileFormat = null;
        } else {
          _tmpFileFormat = _cursor.getString(_cursorIndexOfFileFormat);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final long _tmpByteSize;
        _tmpByteSize = _cursor.getLong(_cursorIndexOfByteSize);
        final Integer _tmpItemType;
        if (_cursor.isNull(_cursorIndexOfItemType)) {
          _tmpItemType = null;
        } else {
          _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        }
        final MediaType _tmpItemType_1 = MessageEntityRowConverter.INSTANCE.fromMediaType(_tmpItemType);
        final Long _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        final Date _tmpTimestamp = MessageEntityRowConverter.INSTANCE.fromDate(_tmpCreateDate);
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        final String _tmpFileLink;
        if (_cursor.isNull(_cursorIndexOfFileLink)) {
          _tmpFileLink = null;
        } else {
          _tmpFileLink = _cursor.getString(_cursorIndexOfFileLink);
        }
        final Integer _tmpUploadProgress;
        if (_cursor.isNull(_cursorIndexOfContentUploadProgress)) {
          _tmpUploadProgress = null;
        } else {
          _tmpUploadProgress = _cursor.getInt(_cursorIndexOfContentUploadProgress);
        }
        final boolean _tmpDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpDeleted = _tmp != 0;
        _item_1 = new ChatMedia(_tmpMessageId,_tmpMessageUid,_tmpChat_id,_tmpUserId,_tmpMsisdn,_tmpFileName,_tmpFileFormat,_tmpPath,_tmpByteSize,_tmpItemType_1,_tmpTimestamp,_tmpImagePath,_tmpFileLink,_tmpUploadProgress,_tmpDeleted);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatMedia> getMedias(final long chatId, final String folderPath,
      final int hasMedia, final MessageStatusReadEnum statusRead, final MediaType firstItemType,
      final MediaType secondItemType, final MediaType thirdItemType, final MediaType fourItemType) {
    // LEFT JOIN keeps media rows with no matching message; for those, sms_messages.message_id is
    // NULL and the read-status test is skipped, while matched rows need status_read different from
    // the bound value. is_deleted == 0 OR is_deleted = ? means hasMedia 0 returns only non-deleted
    // rows and hasMedia 1 returns both. The pattern is used as given: wildcards must come from the
    // caller, and SQLite compares ASCII letters case-insensitively.
    final String _sql = "SELECT chat_media_info.* FROM chat_media_info as chat_media_info \n                LEFT JOIN sms_messages AS sms_messages\n                        ON chat_media_info.message_id = sms_messages.message_id\n            WHERE chat_media_info.chat_id = ? \n            AND (sms_messages.message_id IS NULL OR sms_messages.status_read <> ?)\n            AND ( chat_media_info.is_deleted == 0 OR chat_media_info.is_deleted = ?)\n            AND ( chat_media_info.item_type = ?  OR\n             chat_media_info.item_type = ? OR\n             chat_media_info.item_type = ? OR\n             chat_media_info.item_type = ? )\n            AND  (chat_media_info.path <> \"\" OR chat_media_info.image_path <> \"\")\n            AND  (chat_media_info.file_name LIKE ? OR chat_media_info.path LIKE ?)  \n            ORDER BY chat_media_info.create_date DESC       \n            ";
    // Nine placeholders are bound in SQL order: chat id, read status, hasMedia, the four item
    // types, then folderPath twice. The emptiness check passes when either path or image_path is
    // non-empty. A row with both empty, or with a NULL path and an empty image_path, is left out.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 9);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    // If the converter returns null for statusRead, status_read <> NULL is never true, and only
    // media rows with no matching message remain.
    final Integer _tmp = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(statusRead);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    // hasMedia is bound as a plain integer. The adapters only store 0 or 1, so values other than 1
    // behave like 0 here.
    _statement.bindLong(_argIndex, hasMedia);
    _argIndex = 4;
    // The four type slots are ORed together. Passing the same type in several slots just repeats
    // the test, and a slot whose converted value is null adds no rows, so callers can ask for
    // fewer than four types.
    final Integer _tmp_1 = MessageEntityRowConverter.INSTANCE.toMediaType(firstItemType);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 5;
    final Integer _tmp_2 = MessageEntityRowConverter.INSTANCE.toMediaType(secondItemType);
    if (_tmp_2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_2);
    }
    _argIndex = 6;
    final Integer _tmp_3 = MessageEntityRowConverter.INSTANCE.toMediaType(thirdItemType);
    if (_tmp_3 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_3);
    }
    _argIndex = 7;
    final Integer _tmp_4 = MessageEntityRowConverter.INSTANCE.toMediaType(fourItemType);
    if (_tmp_4 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_4);
    }
    // The same pattern is bound for file_name and for path, so a row matches when either column
    // fits. A null folderPath binds NULL, and then no row matches at all.
    _argIndex = 8;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    _argIndex = 9;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "message_uid");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "file_format");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfByteSize = CursorUtil.getColumnIndexOrThrow(_cursor, "byte_size");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfFileLink = CursorUtil.getColumnIndexOrThrow(_cursor, "file_link");
      final int _cursorIndexOfContentUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "content_upload_progress");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      // The ORDER BY create_date DESC fixes the order of this list: newest first, with rows whose
      // create_date is NULL last.
      final List<ChatMedia> _result = new ArrayList<ChatMedia>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMedia _item;
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final String _tmpMessageUid;
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _tmpMessageUid = null;
        } else {
          _tmpMessageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        final long _tmpChat_id;
        _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpMsisdn;
        if (_cursor.isNull(_cursorIndexOfMsisdn)) {
          _tmpMsisdn = null;
        } else {
          _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final String _tmpFileFormat;
        if (_cursor.isNull(_cursorIndexOfFileFormat)) {
          _tmpFileFormat = null;
        } else {
          _tmpFileFormat = _cursor.getString(_cursorIndexOfFileFormat);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final long _tmpByteSize;
        _tmpByteSize = _cursor.getLong(_cursorIndexOfByteSize);
        final Integer _tmpItemType;
        if (_cursor.isNull(_cursorIndexOfItemType)) {
          _tmpItemType = null;
        } else {
          _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        }
        final MediaType _tmpItemType_1 = MessageEntityRowConverter.INSTANCE.fromMediaType(_tmpItemType);
        final Long _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        final Date _tmpTimestamp = MessageEntityRowConverter.INSTANCE.fromDate(_tmpCreateDate);
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        final String _tmpFileLink;
        if (_cursor.isNull(_cursorIndexOfFileLink)) {
          _tmpFileLink = null;
        } else {
          _tmpFileLink = _cursor.getString(_cursorIndexOfFileLink);
        }
        final Integer _tmpUploadProgress;
        if (_cursor.isNull(_cursorIndexOfContentUploadProgress)) {
          _tmpUploadProgress = null;
        } else {
          _tmpUploadProgress = _cursor.getInt(_cursorIndexOfContentUploadProgress);
        }
        final boolean _tmpDeleted;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpDeleted = _tmp_5 != 0;
        _item = new ChatMedia(_tmpMessageId,_tmpMessageUid,_tmpChat_id,_tmpUserId,_tmpMsisdn,_tmpFileName,_tmpFileFormat,_tmpPath,_tmpByteSize,_tmpItemType_1,_tmpTimestamp,_tmpImagePath,_tmpFileLink,_tmpUploadProgress,_tmpDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatMedia> getMedias(final long userId, final String msisdn,
      final String folderPath, final int hasMedia, final MessageStatusReadEnum statusRead,
      final MediaType firstItemType, final MediaType secondItemType, final MediaType thirdItemType,
      final MediaType fourItemType) {
    // The subquery collects message_id and status_read of every message in chats whose
    // owner_user_id and msisdn match, and the INNER JOIN keeps only media rows whose message is
    // among them, so media rows with no message never appear. Unlike the by-chat form, path itself
    // must be non-empty, so a row with only an image_path is left out.
    final String _sql = "SELECT chat_media_info.*\n        FROM chat_media_info AS chat_media_info\n                INNER JOIN (\n                 SELECT messageIDs.message_id, messageIDs.status_read\n                    FROM sms_messages  as messageIDs\n                 INNER JOIN sms_chats as sms_chats\n                 ON sms_chats.chat_id = messageIDs.chat_id\n                 WHERE sms_chats.owner_user_id = ? \n                    AND sms_chats.msisdn = ?\n                ) AS sms_messages \n            ON chat_media_info.message_id =  sms_messages.message_id\n            WHERE ( chat_media_info.item_type = ?  OR\n             chat_media_info.item_type = ? OR\n             chat_media_info.item_type = ? OR\n             chat_media_info.item_type = ? )\n            AND (sms_messages.message_id IS NULL OR sms_messages.status_read <> ?)\n            AND ( chat_media_info.is_deleted == 0 OR chat_media_info.is_deleted = ?)\n            AND  chat_media_info.path <> \"\"\n            AND  (chat_media_info.file_name LIKE ? OR chat_media_info.path LIKE ?)  \n            ORDER BY chat_media_info.create_date DESC       \n            ";
    // Ten placeholders are bound in this SQL's order: user id, msisdn, four item types, read
    // status, hasMedia, then folderPath twice. In the by-chat overload, read status comes before
    // the types.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 10);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    // A null msisdn binds NULL, and sms_chats.msisdn = NULL matches no chat, so the list then
    // comes back empty.
    if (msisdn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msisdn);
    }
    _argIndex = 3;
    final Integer _tmp = MessageEntityRowConverter.INSTANCE.toMediaType(firstItemType);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 4;
    final Integer _tmp_1 = MessageEntityRowConverter.INSTANCE.toMediaType(secondItemType);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 5;
    final Integer _tmp_2 = MessageEntityRowConverter.INSTANCE.toMediaType(thirdItemType);
    if (_tmp_2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_2);
    }
    _argIndex = 6;
    final Integer _tmp_3 = MessageEntityRowConverter.INSTANCE.toMediaType(fourItemType);
    if (_tmp_3 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_3);
    }
    _argIndex = 7;
    final Integer _tmp_4 = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(statusRead);
    if (_tmp_4 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_4);
    }
    _argIndex = 8;
    _statement.bindLong(_argIndex, hasMedia);
    _argIndex = 9;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    _argIndex = 10;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "message_uid");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "file_format");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfByteSize = CursorUtil.getColumnIndexOrThrow(_cursor, "byte_size");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfFileLink = CursorUtil.getColumnIndexOrThrow(_cursor, "file_link");
      final int _cursorIndexOfContentUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "content_upload_progress");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final List<ChatMedia> _result = new ArrayList<ChatMedia>(_cursor.getCount());
      // Rows are mapped exactly as in the other ChatMedia queries; only the extra joined filters
      // decide which rows reach this loop.
      while(_cursor.moveToNext()) {
        final ChatMedia _item;
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final String _tmpMessageUid;
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _tmpMessageUid = null;
        } else {
          _tmpMessageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        final long _tmpChat_id;
        _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpMsisdn;
        if (_cursor.isNull(_cursorIndexOfMsisdn)) {
          _tmpMsisdn = null;
        } else {
          _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final String _tmpFileFormat;
        if (_cursor.isNull(_cursorIndexOfFileFormat)) {
          _tmpFileFormat = null;
        } else {
          _tmpFileFormat = _cursor.getString(_cursorIndexOfFileFormat);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final long _tmpByteSize;
        _tmpByteSize = _cursor.getLong(_cursorIndexOfByteSize);
        final Integer _tmpItemType;
        if (_cursor.isNull(_cursorIndexOfItemType)) {
          _tmpItemType = null;
        } else {
          _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        }
        final MediaType _tmpItemType_1 = MessageEntityRowConverter.INSTANCE.fromMediaType(_tmpItemType);
        final Long _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        final Date _tmpTimestamp = MessageEntityRowConverter.INSTANCE.fromDate(_tmpCreateDate);
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        final String _tmpFileLink;
        if (_cursor.isNull(_cursorIndexOfFileLink)) {
          _tmpFileLink = null;
        } else {
          _tmpFileLink = _cursor.getString(_cursorIndexOfFileLink);
        }
        final Integer _tmpUploadProgress;
        if (_cursor.isNull(_cursorIndexOfContentUploadProgress)) {
          _tmpUploadProgress = null;
        } else {
          _tmpUploadProgress = _cursor.getInt(_cursorIndexOfContentUploadProgress);
        }
        final boolean _tmpDeleted;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpDeleted = _tmp_5 != 0;
        _item = new ChatMedia(_tmpMessageId,_tmpMessageUid,_tmpChat_id,_tmpUserId,_tmpMsisdn,_tmpFileName,_tmpFileFormat,_tmpPath,_tmpByteSize,_tmpItemType_1,_tmpTimestamp,_tmpImagePath,_tmpFileLink,_tmpUploadProgress,_tmpDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatMedia> getLinks(final long chatId, final String folderPath, final int hasMedia,
      final MessageStatusReadEnum statusRead, final MediaType itemType) {
    // Uses the same join, read-status and soft-delete filters as getMedias for a chat, with one
    // item_type equality. A type the converter maps to null therefore returns no rows.
    final String _sql = "SELECT chat_media_info.* FROM chat_media_info AS chat_media_info\n            LEFT JOIN sms_messages AS sms_messages\n                    ON chat_media_info.message_id = sms_messages.message_id\n            WHERE chat_media_info.chat_id = ?\n            AND (sms_messages.message_id IS NULL OR sms_messages.status_read <> ?)\n            AND ( chat_media_info.is_deleted == 0 OR chat_media_info.is_deleted = ?)\n            AND chat_media_info.item_type = ?   \n            AND  (chat_media_info.file_name LIKE ? OR chat_media_info.path LIKE ?)\n            ORDER BY chat_media_info.create_date DESC               \n            ";
    // Six placeholders: chat id, read status, hasMedia, item type, then folderPath twice.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    final Integer _tmp = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(statusRead);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, hasMedia);
    _argIndex = 4;
    final Integer _tmp_1 = MessageEntityRowConverter.INSTANCE.toMediaType(itemType);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 5;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    _argIndex = 6;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "message_uid");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "file_format");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfByteSize = CursorUtil.getColumnIndexOrThrow(_cursor, "byte_size");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfFileLink = CursorUtil.getColumnIndexOrThrow(_cursor, "file_link");
      final int _cursorIndexOfContentUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "content_upload_progress");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final List<ChatMedia> _result = new ArrayList<ChatMedia>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMedia _item;
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final String _tmpMessageUid;
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _tmpMessageUid = null;
        } else {
          _tmpMessageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        final long _tmpChat_id;
        _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpMsisdn;
        if (_cursor.isNull(_cursorIndexOfMsisdn)) {
          _tmpMsisdn = null;
        } else {
          _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final String _tmpFileFormat;
        if (_cursor.isNull(_cursorIndexOfFileFormat)) {
          _tmpFileFormat = null;
        } else {
          _tmpFileFormat = _cursor.getString(_cursorIndexOfFileFormat);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final long _tmpByteSize;
        _tmpByteSize = _cursor.getLong(_cursorIndexOfByteSize);
        final Integer _tmpItemType;
        if (_cursor.isNull(_cursorIndexOfItemType)) {
          _tmpItemType = null;
        } else {
          _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        }
        final MediaType _tmpItemType_1 = MessageEntityRowConverter.INSTANCE.fromMediaType(_tmpItemType);
        final Long _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        final Date _tmpTimestamp = MessageEntityRowConverter.INSTANCE.fromDate(_tmpCreateDate);
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        final String _tmpFileLink;
        if (_cursor.isNull(_cursorIndexOfFileLink)) {
          _tmpFileLink = null;
        } else {
          _tmpFileLink = _cursor.getString(_cursorIndexOfFileLink);
        }
        final Integer _tmpUploadProgress;
        if (_cursor.isNull(_cursorIndexOfContentUploadProgress)) {
          _tmpUploadProgress = null;
        } else {
          _tmpUploadProgress = _cursor.getInt(_cursorIndexOfContentUploadProgress);
        }
        final boolean _tmpDeleted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpDeleted = _tmp_2 != 0;
        _item = new ChatMedia(_tmpMessageId,_tmpMessageUid,_tmpChat_id,_tmpUserId,_tmpMsisdn,_tmpFileName,_tmpFileFormat,_tmpPath,_tmpByteSize,_tmpItemType_1,_tmpTimestamp,_tmpImagePath,_tmpFileLink,_tmpUploadProgress,_tmpDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatMedia> getLinks(final long userId, final String msisdn, final String folderPath,
      final int hasMedia, final MessageStatusReadEnum statusRead, final MediaType itemType) {
    final String _sql = "SELECT chat_media_info.*\n        FROM chat_media_info AS chat_media_info\n                INNER JOIN (\n                 SELECT messageIDs.message_id, messageIDs.status_read \n                    FROM sms_messages  as messageIDs\n                 INNER JOIN sms_chats as sms_chats\n                 ON sms_chats.chat_id = messageIDs.chat_id\n                 WHERE sms_chats.owner_user_id = ? \n                    AND sms_chats.msisdn = ?\n                ) AS sms_messages \n            ON chat_media_info.message_id =  sms_messages.message_id\n            WHERE  chat_media_info.item_type = ? \n            AND (sms_messages.message_id IS NULL OR sms_messages.status_read <> ?)\n            AND ( chat_media_info.is_deleted == 0 OR chat_media_info.is_deleted = ?)\n            AND  (chat_media_info.file_name LIKE ? OR chat_media_info.path LIKE ?)  \n            ORDER BY chat_media_info.create_date DESC       \n            ";
    // Seven placeholders in SQL order: user id, msisdn, item type, read status, hasMedia, then
    // folderPath twice.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (msisdn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msisdn);
    }
    _argIndex = 3;
    final Integer _tmp = MessageEntityRowConverter.INSTANCE.toMediaType(itemType);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 4;
    final Integer _tmp_1 = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(statusRead);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 5;
    _statement.bindLong(_argIndex, hasMedia);
    _argIndex = 6;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    _argIndex = 7;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "message_uid");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "file_format");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfByteSize = CursorUtil.getColumnIndexOrThrow(_cursor, "byte_size");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfFileLink = CursorUtil.getColumnIndexOrThrow(_cursor, "file_link");
      final int _cursorIndexOfContentUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "content_upload_progress");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final List<ChatMedia> _result = new ArrayList<ChatMedia>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMedia _item;
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final String _tmpMessageUid;
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _tmpMessageUid = null;
        } else {
          _tmpMessageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        final long _tmpChat_id;
        _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpMsisdn;
        if (_cursor.isNull(_cursorIndexOfMsisdn)) {
          _tmpMsisdn = null;
        } else {
          _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final String _tmpFileFormat;
        if (_cursor.isNull(_cursorIndexOfFileFormat)) {
          _tmpFileFormat = null;
        } else {
          _tmpFileFormat = _cursor.getString(_cursorIndexOfFileFormat);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final long _tmpByteSize;
        _tmpByteSize = _cursor.getLong(_cursorIndexOfByteSize);
        final Integer _tmpItemType;
        if (_cursor.isNull(_cursorIndexOfItemType)) {
          _tmpItemType = null;
        } else {
          _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        }
        final MediaType _tmpItemType_1 = MessageEntityRowConverter.INSTANCE.fromMediaType(_tmpItemType);
        final Long _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        final Date _tmpTimestamp = MessageEntityRowConverter.INSTANCE.fromDate(_tmpCreateDate);
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        final String _tmpFileLink;
        if (_cursor.isNull(_cursorIndexOfFileLink)) {
          _tmpFileLink = null;
        } else {
          _tmpFileLink = _cursor.getString(_cursorIndexOfFileLink);
        }
        final Integer _tmpUploadProgress;
        if (_cursor.isNull(_cursorIndexOfContentUploadProgress)) {
          _tmpUploadProgress = null;
        } else {
          _tmpUploadProgress = _cursor.getInt(_cursorIndexOfContentUploadProgress);
        }
        final boolean _tmpDeleted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpDeleted = _tmp_2 != 0;
        _item = new ChatMedia(_tmpMessageId,_tmpMessageUid,_tmpChat_id,_tmpUserId,_tmpMsisdn,_tmpFileName,_tmpFileFormat,_tmpPath,_tmpByteSize,_tmpItemType_1,_tmpTimestamp,_tmpImagePath,_tmpFileLink,_tmpUploadProgress,_tmpDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatMedia> getFiles(final long chatId, final String folderPath, final int hasMedia,
      final MessageStatusReadEnum statusRead, final MediaType itemType) {
    // hasMedia example: a row stored with is_deleted 1 passes when hasMedia is 1, through
    // is_deleted = 1. It fails when hasMedia is 0, because it meets neither is_deleted == 0 nor
    // is_deleted = 0.
    final String _sql = "SELECT chat_media_info.* FROM chat_media_info AS chat_media_info\n            LEFT JOIN sms_messages AS sms_messages\n                    ON chat_media_info.message_id = sms_messages.message_id\n            WHERE chat_media_info.chat_id = ?\n            AND (sms_messages.message_id IS NULL OR sms_messages.status_read <> ?)\n            AND ( chat_media_info.is_deleted == 0 OR chat_media_info.is_deleted = ?)\n            AND chat_media_info.item_type = ?    \n            AND  (chat_media_info.file_name LIKE ? OR chat_media_info.path LIKE ?)\n            ORDER BY chat_media_info.create_date DESC              \n            ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    final Integer _tmp = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(statusRead);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, hasMedia);
    _argIndex = 4;
    final Integer _tmp_1 = MessageEntityRowConverter.INSTANCE.toMediaType(itemType);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 5;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    _argIndex = 6;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "message_uid");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "file_format");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfByteSize = CursorUtil.getColumnIndexOrThrow(_cursor, "byte_size");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfFileLink = CursorUtil.getColumnIndexOrThrow(_cursor, "file_link");
      final int _cursorIndexOfContentUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "content_upload_progress");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final List<ChatMedia> _result = new ArrayList<ChatMedia>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMedia _item;
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final String _tmpMessageUid;
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _tmpMessageUid = null;
        } else {
          _tmpMessageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        final long _tmpChat_id;
        _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpMsisdn;
        if (_cursor.isNull(_cursorIndexOfMsisdn)) {
          _tmpMsisdn = null;
        } else {
          _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final String _tmpFileFormat;
        if (_cursor.isNull(_cursorIndexOfFileFormat)) {
          _tmpFileFormat = null;
        } else {
          _tmpFileFormat = _cursor.getString(_cursorIndexOfFileFormat);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final long _tmpByteSize;
        _tmpByteSize = _cursor.getLong(_cursorIndexOfByteSize);
        final Integer _tmpItemType;
        if (_cursor.isNull(_cursorIndexOfItemType)) {
          _tmpItemType = null;
        } else {
          _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        }
        final MediaType _tmpItemType_1 = MessageEntityRowConverter.INSTANCE.fromMediaType(_tmpItemType);
        final Long _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        final Date _tmpTimestamp = MessageEntityRowConverter.INSTANCE.fromDate(_tmpCreateDate);
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        final String _tmpFileLink;
        if (_cursor.isNull(_cursorIndexOfFileLink)) {
          _tmpFileLink = null;
        } else {
          _tmpFileLink = _cursor.getString(_cursorIndexOfFileLink);
        }
        final Integer _tmpUploadProgress;
        if (_cursor.isNull(_cursorIndexOfContentUploadProgress)) {
          _tmpUploadProgress = null;
        } else {
          _tmpUploadProgress = _cursor.getInt(_cursorIndexOfContentUploadProgress);
        }
        final boolean _tmpDeleted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpDeleted = _tmp_2 != 0;
        _item = new ChatMedia(_tmpMessageId,_tmpMessageUid,_tmpChat_id,_tmpUserId,_tmpMsisdn,_tmpFileName,_tmpFileFormat,_tmpPath,_tmpByteSize,_tmpItemType_1,_tmpTimestamp,_tmpImagePath,_tmpFileLink,_tmpUploadProgress,_tmpDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatMedia> getFiles(final long userId, final String msisdn,
      final String folderPath, final int hasMedia, final MessageStatusReadEnum statusRead,
      final MediaType itemType) {
    final String _sql = "SELECT chat_media_info.*\n        FROM chat_media_info AS chat_media_info\n                INNER JOIN (\n                 SELECT messageIDs.message_id, messageIDs.status_read \n                    FROM sms_messages  as messageIDs\n                 INNER JOIN sms_chats as sms_chats\n                 ON sms_chats.chat_id = messageIDs.chat_id\n                 WHERE sms_chats.owner_user_id = ? \n                    AND sms_chats.msisdn = ?\n                ) AS sms_messages \n            ON chat_media_info.message_id =  sms_messages.message_id\n            WHERE  chat_media_info.item_type = ?\n            AND (sms_messages.message_id IS NULL OR sms_messages.status_read <> ?)\n            AND ( chat_media_info.is_deleted == 0 OR chat_media_info.is_deleted = ?)\n            AND  (chat_media_info.file_name LIKE ? OR chat_media_info.path LIKE ?)  \n            ORDER BY chat_media_info.create_date DESC       \n            ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (msisdn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msisdn);
    }
    _argIndex = 3;
    final Integer _tmp = MessageEntityRowConverter.INSTANCE.toMediaType(itemType);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 4;
    final Integer _tmp_1 = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(statusRead);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 5;
    _statement.bindLong(_argIndex, hasMedia);
    _argIndex = 6;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    _argIndex = 7;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "message_uid");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "file_format");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfByteSize = CursorUtil.getColumnIndexOrThrow(_cursor, "byte_size");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfFileLink = CursorUtil.getColumnIndexOrThrow(_cursor, "file_link");
      final int _cursorIndexOfContentUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "content_upload_progress");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final List<ChatMedia> _result = new ArrayList<ChatMedia>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMedia _item;
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final String _tmpMessageUid;
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _tmpMessageUid = null;
        } else {
          _tmpMessageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        final long _tmpChat_id;
        _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpMsisdn;
        if (_cursor.isNull(_cursorIndexOfMsisdn)) {
          _tmpMsisdn = null;
        } else {
          _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final String _tmpFileFormat;
        if (_cursor.isNull(_cursorIndexOfFileFormat)) {
          _tmpFileFormat = null;
        } else {
          _tmpFileFormat = _cursor.getString(_cursorIndexOfFileFormat);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final long _tmpByteSize;
        _tmpByteSize = _cursor.getLong(_cursorIndexOfByteSize);
        final Integer _tmpItemType;
        if (_cursor.isNull(_cursorIndexOfItemType)) {
          _tmpItemType = null;
        } else {
          _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        }
        final MediaType _tmpItemType_1 = MessageEntityRowConverter.INSTANCE.fromMediaType(_tmpItemType);
        final Long _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        final Date _tmpTimestamp = MessageEntityRowConverter.INSTANCE.fromDate(_tmpCreateDate);
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        final String _tmpFileLink;
        if (_cursor.isNull(_cursorIndexOfFileLink)) {
          _tmpFileLink = null;
        } else {
          _tmpFileLink = _cursor.getString(_cursorIndexOfFileLink);
        }
        final Integer _tmpUploadProgress;
        if (_cursor.isNull(_cursorIndexOfContentUploadProgress)) {
          _tmpUploadProgress = null;
        } else {
          _tmpUploadProgress = _cursor.getInt(_cursorIndexOfContentUploadProgress);
        }
        final boolean _tmpDeleted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpDeleted = _tmp_2 != 0;
        _item = new ChatMedia(_tmpMessageId,_tmpMessageUid,_tmpChat_id,_tmpUserId,_tmpMsisdn,_tmpFileName,_tmpFileFormat,_tmpPath,_tmpByteSize,_tmpItemType_1,_tmpTimestamp,_tmpImagePath,_tmpFileLink,_tmpUploadProgress,_tmpDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatMedia> getAudio(final long chatId, final String folderPath, final int hasMedia,
      final MessageStatusReadEnum statusRead, final MediaType itemType) {
    final String _sql = "SELECT chat_media_info.* FROM chat_media_info AS chat_media_info\n            LEFT JOIN sms_messages AS sms_messages\n                    ON chat_media_info.message_id = sms_messages.message_id\n            WHERE chat_media_info.chat_id = ?\n            AND (sms_messages.message_id IS NULL OR sms_messages.status_read <> ?)\n            AND ( chat_media_info.is_deleted == 0 OR chat_media_info.is_deleted = ?)\n            AND chat_media_info.item_type = ?    \n            AND  (chat_media_info.file_name LIKE ? OR chat_media_info.path LIKE ?)\n            ORDER BY chat_media_info.create_date DESC              \n            ";
    // LIKE example: folderPath '%.mp3' keeps rows whose file_name or path ends in .mp3, ignoring
    // ASCII case. Without wildcards, 'a.mp3' needs the whole value to match. Underscores in
    // folderPath also act as single-character wildcards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    final Integer _tmp = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(statusRead);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, hasMedia);
    _argIndex = 4;
    final Integer _tmp_1 = MessageEntityRowConverter.INSTANCE.toMediaType(itemType);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 5;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    _argIndex = 6;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "message_uid");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "file_format");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfByteSize = CursorUtil.getColumnIndexOrThrow(_cursor, "byte_size");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfFileLink = CursorUtil.getColumnIndexOrThrow(_cursor, "file_link");
      final int _cursorIndexOfContentUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "content_upload_progress");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final List<ChatMedia> _result = new ArrayList<ChatMedia>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMedia _item;
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final String _tmpMessageUid;
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _tmpMessageUid = null;
        } else {
          _tmpMessageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        final long _tmpChat_id;
        _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpMsisdn;
        if (_cursor.isNull(_cursorIndexOfMsisdn)) {
          _tmpMsisdn = null;
        } else {
          _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final String _tmpFileFormat;
        if (_cursor.isNull(_cursorIndexOfFileFormat)) {
          _tmpFileFormat = null;
        } else {
          _tmpFileFormat = _cursor.getString(_cursorIndexOfFileFormat);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final long _tmpByteSize;
        _tmpByteSize = _cursor.getLong(_cursorIndexOfByteSize);
        final Integer _tmpItemType;
        if (_cursor.isNull(_cursorIndexOfItemType)) {
          _tmpItemType = null;
        } else {
          _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        }
        final MediaType _tmpItemType_1 = MessageEntityRowConverter.INSTANCE.fromMediaType(_tmpItemType);
        final Long _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        final Date _tmpTimestamp = MessageEntityRowConverter.INSTANCE.fromDate(_tmpCreateDate);
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        final String _tmpFileLink;
        if (_cursor.isNull(_cursorIndexOfFileLink)) {
          _tmpFileLink = null;
        } else {
          _tmpFileLink = _cursor.getString(_cursorIndexOfFileLink);
        }
        final Integer _tmpUploadProgress;
        if (_cursor.isNull(_cursorIndexOfContentUploadProgress)) {
          _tmpUploadProgress = null;
        } else {
          _tmpUploadProgress = _cursor.getInt(_cursorIndexOfContentUploadProgress);
        }
        final boolean _tmpDeleted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpDeleted = _tmp_2 != 0;
        _item = new ChatMedia(_tmpMessageId,_tmpMessageUid,_tmpChat_id,_tmpUserId,_tmpMsisdn,_tmpFileName,_tmpFileFormat,_tmpPath,_tmpByteSize,_tmpItemType_1,_tmpTimestamp,_tmpImagePath,_tmpFileLink,_tmpUploadProgress,_tmpDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatMedia> getAudio(final long userId, final String msisdn,
      final String folderPath, final int hasMedia, final MessageStatusReadEnum statusRead,
      final MediaType itemType) {
    final String _sql = "SELECT chat_media_info.*\n        FROM chat_media_info AS chat_media_info\n                INNER JOIN (\n                 SELECT messageIDs.message_id, messageIDs.status_read \n                    FROM sms_messages  as messageIDs\n                 INNER JOIN sms_chats as sms_chats\n                 ON sms_chats.chat_id = messageIDs.chat_id\n                 WHERE sms_chats.owner_user_id = ? \n                    AND sms_chats.msisdn = ?\n                ) AS sms_messages \n            ON chat_media_info.message_id =  sms_messages.message_id\n            WHERE  chat_media_info.item_type = ? \n            AND (sms_messages.message_id IS NULL OR sms_messages.status_read <> ?)\n            AND ( chat_media_info.is_deleted == 0 OR chat_media_info.is_deleted = ?)\n            AND  (chat_media_info.file_name LIKE ? OR chat_media_info.path LIKE ?)  \n            ORDER BY chat_media_info.create_date DESC       \n            ";
    // Ordering is by create_date only. Rows with equal dates have no fixed relative order between
    // calls.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (msisdn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msisdn);
    }
    _argIndex = 3;
    final Integer _tmp = MessageEntityRowConverter.INSTANCE.toMediaType(itemType);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 4;
    final Integer _tmp_1 = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(statusRead);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 5;
    _statement.bindLong(_argIndex, hasMedia);
    _argIndex = 6;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    _argIndex = 7;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "message_uid");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "file_format");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfByteSize = CursorUtil.getColumnIndexOrThrow(_cursor, "byte_size");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfFileLink = CursorUtil.getColumnIndexOrThrow(_cursor, "file_link");
      final int _cursorIndexOfContentUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "content_upload_progress");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final List<ChatMedia> _result = new ArrayList<ChatMedia>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMedia _item;
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final String _tmpMessageUid;
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _tmpMessageUid = null;
        } else {
          _tmpMessageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        final long _tmpChat_id;
        _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpMsisdn;
        if (_cursor.isNull(_cursorIndexOfMsisdn)) {
          _tmpMsisdn = null;
        } else {
          _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final String _tmpFileFormat;
        if (_cursor.isNull(_cursorIndexOfFileFormat)) {
          _tmpFileFormat = null;
        } else {
          _tmpFileFormat = _cursor.getString(_cursorIndexOfFileFormat);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final long _tmpByteSize;
        _tmpByteSize = _cursor.getLong(_cursorIndexOfByteSize);
        final Integer _tmpItemType;
        if (_cursor.isNull(_cursorIndexOfItemType)) {
          _tmpItemType = null;
        } else {
          _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        }
        final MediaType _tmpItemType_1 = MessageEntityRowConverter.INSTANCE.fromMediaType(_tmpItemType);
        final Long _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        final Date _tmpTimestamp = MessageEntityRowConverter.INSTANCE.fromDate(_tmpCreateDate);
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        final String _tmpFileLink;
        if (_cursor.isNull(_cursorIndexOfFileLink)) {
          _tmpFileLink = null;
        } else {
          _tmpFileLink = _cursor.getString(_cursorIndexOfFileLink);
        }
        final Integer _tmpUploadProgress;
        if (_cursor.isNull(_cursorIndexOfContentUploadProgress)) {
          _tmpUploadProgress = null;
        } else {
          _tmpUploadProgress = _cursor.getInt(_cursorIndexOfContentUploadProgress);
        }
        final boolean _tmpDeleted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpDeleted = _tmp_2 != 0;
        _item = new ChatMedia(_tmpMessageId,_tmpMessageUid,_tmpChat_id,_tmpUserId,_tmpMsisdn,_tmpFileName,_tmpFileFormat,_tmpPath,_tmpByteSize,_tmpItemType_1,_tmpTimestamp,_tmpImagePath,_tmpFileLink,_tmpUploadProgress,_tmpDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getAllCacheSize(final long userId, final String folderPath) {
    // A row counts when path matches the pattern, or when path is exactly empty and image_path
    // matches. Example with folderPath '/cache/%': path '/cache/a.jpg' counts, and path '' with
    // image_path '/cache/t.jpg' counts. path '/other/b.jpg' does not count. A NULL path never
    // counts, because NULL LIKE '' is not true.
    final String _sql = "SELECT SUM(byte_size) FROM chat_media_info\n        WHERE user_id = ?\n            AND ( path LIKE ? OR (path LIKE '' AND image_path LIKE ?))\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    _argIndex = 3;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // SUM without GROUP BY always yields exactly one row, so the else branch is only reached if
      // the cursor has no row at all. When no row matches, SUM is NULL, and getLong reads it
      // without an isNull check; Android's cursor window reports NULL as 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getAllCacheSize(final long userId, final MediaType itemType,
      final String folderPath) {
    final String _sql = "SELECT SUM(byte_size) FROM chat_media_info\n            WHERE   user_id = ? \n                AND item_type = ?   \n                AND ( path LIKE ? OR (path LIKE '' AND image_path LIKE ?))\n            ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    final Integer _tmp = MessageEntityRowConverter.INSTANCE.toMediaType(itemType);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    _argIndex = 4;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SettingMemoryChatEntity> getChatsStorageSizes(final long userId,
      final String folderPath) {
    // Columns come back in SELECT order, byte_size at position 0 and chat_id at 1, and are read by
    // position below. Reordering the SELECT list would swap them silently, since both are read as
    // longs.
    final String _sql = "SELECT SUM(byte_size) as byte_size, \n                        chat_id  FROM chat_media_info\n            WHERE user_id = ? \n                AND ( path LIKE ? OR (path LIKE '' AND image_path LIKE ?))\n            GROUP BY  chat_id \n            ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    _argIndex = 3;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<SettingMemoryChatEntity> _result = new ArrayList<SettingMemoryChatEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SettingMemoryChatEntity _item;
        final long _tmpByteSize;
        _tmpByteSize = _cursor.getLong(0);
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(1);
        // The constructor takes chat id first and size second, the reverse of the column order, so
        // the locals are passed crosswise here.
        _item = new SettingMemoryChatEntity(_tmpChatId,_tmpByteSize);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SettingMemoryChatInfoEntity> getChatStorageSizes(final long chatId,
      final String folderPath) {
    // Grouping by item_type and chat_id gives one row per type present in the chat, because
    // chat_id is fixed by the WHERE clause. COUNT(DISTINCT message_id) counts each message once
    // and skips NULL ids. Example: rows of one type with ids 5, 6 and 7 sized 10, 20 and 30 give
    // byte_size 60 and item_count 3.
    final String _sql = "SELECT SUM(byte_size) as byte_size, \n                           COUNT(DISTINCT message_id) as item_count,\n                           chat_id, \n                           item_type\n            FROM chat_media_info\n            WHERE chat_id = ?\n                AND ( path LIKE ? OR (path LIKE '' AND image_path LIKE ?))\n            GROUP BY  item_type,\n                         chat_id\n            ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    _argIndex = 3;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<SettingMemoryChatInfoEntity> _result = new ArrayList<SettingMemoryChatInfoEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SettingMemoryChatInfoEntity _item;
        final long _tmpByteSize;
        _tmpByteSize = _cursor.getLong(0);
        final long _tmpItemCount;
        // Positions 0 to 3 follow the SELECT list: byte_size, item_count, chat_id, item_type.
        _tmpItemCount = _cursor.getLong(1);
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(2);
        final MediaType _tmpItemType;
        final Integer _tmp;
        // Rows whose item_type is NULL form their own group. That null is handed to the converter,
        // which decides what type, if any, the group gets.
        if (_cursor.isNull(3)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(3);
        }
        _tmpItemType = MessageEntityRowConverter.INSTANCE.fromMediaType(_tmp);
        _item = new SettingMemoryChatInfoEntity(_tmpChatId,_tmpByteSize,_tmpItemCount,_tmpItemType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getChatMediaSize(final long chatId, final String folderPath) {
    final String _sql = "SELECT SUM(byte_size) FROM chat_media_info\n            WHERE chat_id = ? \n                AND ( path LIKE ? OR (path LIKE '' AND image_path LIKE ?))\n            ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    _argIndex = 3;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getMediaTypeChatInfo(final long chatId, final MediaType itemType,
      final String folderPath) {
    final String _sql = "SELECT SUM(byte_size) FROM chat_media_info\n            WHERE chat_id = ? \n            AND item_type = ? \n                AND ( path LIKE ? OR (path LIKE '' AND image_path LIKE ?))\n            ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    final Integer _tmp = MessageEntityRowConverter.INSTANCE.toMediaType(itemType);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    _argIndex = 4;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> getMessageIdsWithoutMedia(final long chatId, final MessageTypeEnum messageType) {
    // No ORDER BY is applied, so ids come back in scan order.
    final String _sql = "SELECT sms_messages.message_id FROM sms_messages as sms_messages \n            WHERE sms_messages.chat_id = ?\n            AND sms_messages.content_type = ?\n            ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    final Integer _tmp = MessageEntityRowConverter.INSTANCE.toMessageTypeEnumTypeRowValue(messageType);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        // message_id is read as a nullable Long, so a NULL id in the table appears as a null
        // element in the result list.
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

  @Override
  public long getHeavyMediaCacheSize(final long userId, final MediaType firstItemType,
      final MediaType secondItemType, final MediaType thirdItemType,
      final MediaType fourItemType, final String folderPath) {
    // Seven placeholders: user id, four item types, then folderPath twice for the path and
    // image_path tests.
    final String _sql = "SELECT SUM(byte_size) FROM chat_media_info\n        WHERE user_id = ?\n            AND ( item_type = ? OR\n                 item_type = ? OR\n                 item_type = ? OR\n                 item_type = ? )\n            AND ( path LIKE ? OR (path LIKE '' AND image_path LIKE ?))\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    final Integer _tmp = MessageEntityRowConverter.INSTANCE.toMediaType(firstItemType);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    final Integer _tmp_1 = MessageEntityRowConverter.INSTANCE.toMediaType(secondItemType);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 4;
    final Integer _tmp_2 = MessageEntityRowConverter.INSTANCE.toMediaType(thirdItemType);
    if (_tmp_2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_2);
    }
    _argIndex = 5;
    final Integer _tmp_3 = MessageEntityRowConverter.INSTANCE.toMediaType(fourItemType);
    if (_tmp_3 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_3);
    }
    _argIndex = 6;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    _argIndex = 7;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatMedia> getChatStorage(final long chatId, final String folderPath) {
    final String _sql = "SELECT *  FROM chat_media_info\n            WHERE chat_id = ?\n            AND ( path LIKE ? OR (path LIKE '' AND image_path LIKE ?))\n            ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    _argIndex = 3;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "message_uid");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "file_format");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfByteSize = CursorUtil.getColumnIndexOrThrow(_cursor, "byte_size");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfFileLink = CursorUtil.getColumnIndexOrThrow(_cursor, "file_link");
      final int _cursorIndexOfContentUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "content_upload_progress");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final List<ChatMedia> _result = new ArrayList<ChatMedia>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMedia _item;
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final String _tmpMessageUid;
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _tmpMessageUid = null;
        } else {
          _tmpMessageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        final long _tmpChat_id;
        _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpMsisdn;
        if (_cursor.isNull(_cursorIndexOfMsisdn)) {
          _tmpMsisdn = null;
        } else {
          _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final String _tmpFileFormat;
        if (_cursor.isNull(_cursorIndexOfFileFormat)) {
          _tmpFileFormat = null;
        } else {
          _tmpFileFormat = _cursor.getString(_cursorIndexOfFileFormat);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final long _tmpByteSize;
        _tmpByteSize = _cursor.getLong(_cursorIndexOfByteSize);
        final Integer _tmpItemType;
        if (_cursor.isNull(_cursorIndexOfItemType)) {
          _tmpItemType = null;
        } else {
          _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        }
        final MediaType _tmpItemType_1 = MessageEntityRowConverter.INSTANCE.fromMediaType(_tmpItemType);
        final Long _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        final Date _tmpTimestamp = MessageEntityRowConverter.INSTANCE.fromDate(_tmpCreateDate);
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        final String _tmpFileLink;
        if (_cursor.isNull(_cursorIndexOfFileLink)) {
          _tmpFileLink = null;
        } else {
          _tmpFileLink = _cursor.getString(_cursorIndexOfFileLink);
        }
        final Integer _tmpUploadProgress;
        if (_cursor.isNull(_cursorIndexOfContentUploadProgress)) {
          _tmpUploadProgress = null;
        } else {
          _tmpUploadProgress = _cursor.getInt(_cursorIndexOfContentUploadProgress);
        }
        final boolean _tmpDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpDeleted = _tmp != 0;
        _item = new ChatMedia(_tmpMessageId,_tmpMessageUid,_tmpChat_id,_tmpUserId,_tmpMsisdn,_tmpFileName,_tmpFileFormat,_tmpPath,_tmpByteSize,_tmpItemType_1,_tmpTimestamp,_tmpImagePath,_tmpFileLink,_tmpUploadProgress,_tmpDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Message> getMessageWithoutMedia(final long chatId) {
    final String _sql = "SELECT  * FROM sms_messages as sms_messages \n            WHERE sms_messages.chat_id = ?\n            ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every sms_messages column is resolved up front. A schema change that drops any of them
      // makes this call throw before the first row is read.
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "message_uid");
      final int _cursorIndexOfMessageRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_ref_id");
      final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfTimestampServer = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_server");
      final int _cursorIndexOfMessageDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "message_direction");
      final int _cursorIndexOfVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "voice");
      final int _cursorIndexOfStatusRead = CursorUtil.getColumnIndexOrThrow(_cursor, "status_read");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDispatchType = CursorUtil.getColumnIndexOrThrow(_cursor, "dispatch_type");
      final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_status");
      final int _cursorIndexOfDeliveryStatusType = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_status_type");
      final int _cursorIndexOfComposingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "composing_status");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfMainContentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "main_content_url");
      final int _cursorIndexOfMainContentFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "main_content_file_size");
      final int _cursorIndexOfGeoLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_label");
      final int _cursorIndexOfGeoAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_address");
      final int _cursorIndexOfGeoLat = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_lat");
      final int _cursorIndexOfGeoLng = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_lng");
      final int _cursorIndexOfGeoAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_accuracy");
      final int _cursorIndexOfGeoDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_distance");
      final int _cursorIndexOfDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "disposition");
      final int _cursorIndexOfHtmlTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "html_title");
      final int _cursorIndexOfHtmlContent = CursorUtil.getColumnIndexOrThrow(_cursor, "html_content");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "content_title");
      final int _cursorIndexOfContentUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "content_upload_progress");
      final int _cursorIndexOfContactData = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_data");
      final int _cursorIndexOfContentUri = CursorUtil.getColumnIndexOrThrow(_cursor, "content_uri");
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
      final int _cursorIndexOfFromMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "from_msisdn");
      final int _cursorIndexOfCompressProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_progress");
      final int _cursorIndexOfIsBotMessaging = CursorUtil.getColumnIndexOrThrow(_cursor, "is_bot_messaging");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfTrafficType = CursorUtil.getColumnIndexOrThrow(_cursor, "traffic_type");
      final int _cursorIndexOfSuggestionVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestion_visibility");
      final int _cursorIndexOfUrlValidTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "url_valid_timestamp");
      final int _cursorIndexOfFailedChunk = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_chunk");
      final int _cursorIndexOfTotalChunks = CursorUtil.getColumnIndexOrThrow(_cursor, "total_chunks");
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final long _tmpChat_id;
        _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
        final String _tmpMessageUid;
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _tmpMessageUid = null;
        } else {
          _tmpMessageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        final String _tmpMessageRefId;
        if (_cursor.isNull(_cursorIndexOfMessageRefId)) {
          _tmpMessageRefId = null;
        } else {
          _tmpMessageRefId = _cursor.getString(_cursorIndexOfMessageRefId);
        }
        final String _tmpContentText;
        if (_cursor.isNull(_cursorIndexOfContentText)) {
          _tmpContentText = null;
        } else {
          _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
        }
        final String _tmpThumbnail;
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpThumbnail = null;
        } else {
          _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        }
        final long _tmpTimestamp;
        // timestamp is read as a primitive long with no null check. timestamp_server, just below,
        // becomes null when its column is NULL.
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final Long _tmpTimestampServer;
        if (_cursor.isNull(_cursorIndexOfTimestampServer)) {
          _tmpTimestampServer = null;
        } else {
          _tmpTimestampServer = _cursor.getLong(_cursorIndexOfTimestampServer);
        }
        final MessageDirectionEnum _tmpMessageDirection;
        final Integer _tmpDirection;
        if (_cursor.isNull(_cursorIndexOfMessageDirection)) {
          _tmpDirection = null;
        } else {
          _tmpDirection = _cursor.getInt(_cursorIndexOfMessageDirection);
        }
        // Each enum column is read as a nullable Integer and handed to its own converter method,
        // so a NULL column reaches the converter as null instead of 0.
        _tmpMessageDirection = MessageEntityRowConverter.INSTANCE.fromDirectionRowValue(_tmpDirection);
        final String _tmpVoice;
        if (_cursor.isNull(_cursorIndexOfVoice)) {
          _tmpVoice = null;
        } else {
          _tmpVoice = _cursor.getString(_cursorIndexOfVoice);
        }
        final MessageStatusReadEnum _tmpStatusRead;
        final Integer _tmpStatusReadRowValue;
        if (_cursor.isNull(_cursorIndexOfStatusRead)) {
          _tmpStatusReadRowValue = null;
        } else {
          _tmpStatusReadRowValue = _cursor.getInt(_cursorIndexOfStatusRead);
        }
        _tmpStatusRead = MessageEntityRowConverter.INSTANCE.fromStatusReadRowValue(_tmpStatusReadRowValue);
        final SmsStatusEnum _tmpStatus;
        final Integer _tmpStatusRowValue;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatusRowValue = null;
        } else {
          _tmpStatusRowValue = _cursor.getInt(_cursorIndexOfStatus);
        }
        _tmpStatus = MessageEntityRowConverter.INSTANCE.fromSmsStatusRowValue(_tmpStatusRowValue);
        final MessageDispatchTypeEnum _tmpMessageDispatchType;
        final Integer _tmpDispatchType;
        if (_cursor.isNull(_cursorIndexOfDispatchType)) {
          _tmpDispatchType = null;
        } else {
          _tmpDispatchType = _cursor.getInt(_cursorIndexOfDispatchType);
        }
        _tmpMessageDispatchType = MessageEntityRowConverter.INSTANCE.fromDispatchTypeRowValue(_tmpDispatchType);
        final RcsDeliveryStatusEnum _tmpDeliveryStatus;
        final Integer _tmpDeliveryStatusRowValue;
        if (_cursor.isNull(_cursorIndexOfDeliveryStatus)) {
          _tmpDeliveryStatusRowValue = null;
        } else {
          _tmpDeliveryStatusRowValue = _cursor.getInt(_cursorIndexOfDeliveryStatus);
        }
        _tmpDeliveryStatus = MessageEntityRowConverter.INSTANCE.fromDeliveryStatusRowValue(_tmpDeliveryStatusRowValue);
        final RcsDeliveryStatusTypeEnum _tmpDeliveryStatusType;
        final Integer _tmpDeliveryStatusTypeRowValue;
        if (_cursor.isNull(_cursorIndexOfDeliveryStatusType)) {
          _tmpDeliveryStatusTypeRowValue = null;
        } else {
          _tmpDeliveryStatusTypeRowValue = _cursor.getInt(_cursorIndexOfDeliveryStatusType);
        }
        _tmpDeliveryStatusType = MessageEntityRowConverter.INSTANCE.fromDeliveryStatusTypeRowValue(_tmpDeliveryStatusTypeRowValue);
        final ComposingStatusEnum _tmpComposingStatus;
        final Integer _tmpComposingStatusRowValue;
        if (_cursor.isNull(_cursorIndexOfComposingStatus)) {
          _tmpComposingStatusRowValue = null;
        } else {
          _tmpComposingStatusRowValue = _cursor.getInt(_cursorIndexOfComposingStatus);
        }
        _tmpComposingStatus = MessageEntityRowConverter.INSTANCE.fromComposingStatusTypeRowValue(_tmpComposingStatusRowValue);
        final MessageTypeEnum _tmpMessageType;
        final Integer _tmpContentTypeRowValue;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmpContentTypeRowValue = null;
        } else {
          _tmpContentTypeRowValue = _cursor.getInt(_cursorIndexOfContentType);
        }
        _tmpMessageType = MessageEntityRowConverter.INSTANCE.fromMessageTypeEnumTypeRowValue(_tmpContentTypeRowValue);
        final String _tmpMimeType;
        if (_cursor.isNull(_cursorIndexOfMimeType)) {
          _tmpMimeType = null;
        } else {
          _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        }
        final String _tmpMainContentUrl;
        if (_cursor.isNull(_cursorIndexOfMainContentUrl)) {
          _tmpMainContentUrl = null;
        } else {
          _tmpMainContentUrl = _cursor.getString(_cursorIndexOfMainContentUrl);
        }
        final Long _tmpMainContentFileSize;
        if (_cursor.isNull(_cursorIndexOfMainContentFileSize)) {
          _tmpMainContentFileSize = null;
        } else {
          _tmpMainContentFileSize = _cursor.getLong(_cursorIndexOfMainContentFileSize);
        }
        final String _tmpGeoLabel;
        if (_cursor.isNull(_cursorIndexOfGeoLabel)) {
          _tmpGeoLabel = null;
        } else {
          _tmpGeoLabel = _cursor.getString(_cursorIndexOfGeoLabel);
        }
        final String _tmpGeoAddress;
        if (_cursor.isNull(_cursorIndexOfGeoAddress)) {
          _tmpGeoAddress = null;
        } else {
          _tmpGeoAddress = _cursor.getString(_cursorIndexOfGeoAddress);
        }
        final Double _tmpGeoLat;
        if (_cursor.isNull(_cursorIndexOfGeoLat)) {
          _tmpGeoLat = null;
        } else {
          _tmpGeoLat = _cursor.getDouble(_cursorIndexOfGeoLat);
        }
        final Double _tmpGeoLng;
        if (_cursor.isNull(_cursorIndexOfGeoLng)) {
          _tmpGeoLng = null;
        } else {
          _tmpGeoLng = _cursor.getDouble(_cursorIndexOfGeoLng);
        }
        final Integer _tmpGeoAccuracy;
        if (_cursor.isNull(_cursorIndexOfGeoAccuracy)) {
          _tmpGeoAccuracy = null;
        } else {
          _tmpGeoAccuracy = _cursor.getInt(_cursorIndexOfGeoAccuracy);
        }
        final Integer _tmpGeoDistance;
        if (_cursor.isNull(_cursorIndexOfGeoDistance)) {
          _tmpGeoDistance = null;
        } else {
          _tmpGeoDistance = _cursor.getInt(_cursorIndexOfGeoDistance);
        }
        final MessageDispositionTypeEnum _tmpMessageDispositionType;
        final Integer _tmpDispositionRowValue;
        if (_cursor.isNull(_cursorIndexOfDisposition)) {
          _tmpDispositionRowValue = null;
        } else {
          _tmpDispositionRowValue = _cursor.getInt(_cursorIndexOfDisposition);
        }
        _tmpMessageDispositionType = MessageEntityRowConverter.INSTANCE.fromMessageDispositionTypeEnumTypeRowValue(_tmpDispositionRowValue);
        final String _tmpHtmlTitle;
        if (_cursor.isNull(_cursorIndexOfHtmlTitle)) {
          _tmpHtmlTitle = null;
        } else {
          _tmpHtmlTitle = _cursor.getString(_cursorIndexOfHtmlTitle);
        }
        final String _tmpHtmlContent;
        if (_cursor.isNull(_cursorIndexOfHtmlContent)) {
          _tmpHtmlContent = null;
        } else {
          _tmpHtmlContent = _cursor.getString(_cursorIndexOfHtmlContent);
        }
        final String _tmpContentTitle;
        if (_cursor.isNull(_cursorIndexOfContentTitle)) {
          _tmpContentTitle = null;
        } else {
          _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
        }
        // Here content_upload_progress belongs to sms_messages and is read as a Float. The
        // same-named column of chat_media_info is read as an Integer elsewhere in this class.
        final Float _tmpContentUploadProgress;
        if (_cursor.isNull(_cursorIndexOfContentUploadProgress)) {
          _tmpContentUploadProgress = null;
        } else {
          _tmpContentUploadProgress = _cursor.getFloat(_cursorIndexOfContentUploadProgress);
        }
        final String _tmpContactData;
        if (_cursor.isNull(_cursorIndexOfContactData)) {
          _tmpContactData = null;
        } else {
          _tmpContactData = _cursor.getString(_cursorIndexOfContactData);
        }
        final String _tmpContentUri;
        if (_cursor.isNull(_cursorIndexOfContentUri)) {
          _tmpContentUri = null;
        } else {
          _tmpContentUri = _cursor.getString(_cursorIndexOfContentUri);
        }
        final String _tmpConversationId;
        if (_cursor.isNull(_cursorIndexOfConversationId)) {
          _tmpConversationId = null;
        } else {
          _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
        }
        final String _tmpFromMsisdn;
        if (_cursor.isNull(_cursorIndexOfFromMsisdn)) {
          _tmpFromMsisdn = null;
        } else {
          _tmpFromMsisdn = _cursor.getString(_cursorIndexOfFromMsisdn);
        }
        final Float _tmpCompressProgress;
        if (_cursor.isNull(_cursorIndexOfCompressProgress)) {
          _tmpCompressProgress = null;
        } else {
          _tmpCompressProgress = _cursor.getFloat(_cursorIndexOfCompressProgress);
        }
        // Nullable flags keep three states: NULL stays null, 0 becomes false and any other value
        // becomes true.
        final Boolean _tmpIsBotMessaging;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsBotMessaging)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsBotMessaging);
        }
        if (_tmp == null) {
          _tmpIsBotMessaging = null;
        } else {
          _tmpIsBotMessaging = _tmp != 0;
        }
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        final String _tmpTrafficType;
        if (_cursor.isNull(_cursorIndexOfTrafficType)) {
          _tmpTrafficType = null;
        } else {
          _tmpTrafficType = _cursor.getString(_cursorIndexOfTrafficType);
        }
        final Boolean _tmpSuggestionVisibility;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSuggestionVisibility)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSuggestionVisibility);
        }
        if (_tmp_1 == null) {
          _tmpSuggestionVisibility = null;
        } else {
          _tmpSuggestionVisibility = _tmp_1 != 0;
        }
        final Long _tmpUrlValidTimestamp;
        if (_cursor.isNull(_cursorIndexOfUrlValidTimestamp)) {
          _tmpUrlValidTimestamp = null;
        } else {
          _tmpUrlValidTimestamp = _cursor.getLong(_cursorIndexOfUrlValidTimestamp);
        }
        final Integer _tmpFailedChunk;
        if (_cursor.isNull(_cursorIndexOfFailedChunk)) {
          _tmpFailedChunk = null;
        } else {
          _tmpFailedChunk = _cursor.getInt(_cursorIndexOfFailedChunk);
        }
        final Integer _tmpTotalChunks;
        if (_cursor.isNull(_cursorIndexOfTotalChunks)) {
          _tmpTotalChunks = null;
        } else {
          _tmpTotalChunks = _cursor.getInt(_cursorIndexOfTotalChunks);
        }
        // Values reach the Message constructor positionally, in the same order as the column
        // lookups above. Many neighbours share a type, so a misordered argument would compile and
        // land in the wrong field.
        _item = new Message(_tmpMessageId,_tmpChat_id,_tmpMessageUid,_tmpMessageRefId,_tmpContentText,_tmpThumbnail,_tmpTimestamp,_tmpTimestampServer,_tmpMessageDirection,_tmpVoice,_tmpStatusRead,_tmpStatus,_tmpMessageDispatchType,_tmpDeliveryStatus,_tmpDeliveryStatusType,_tmpComposingStatus,_tmpMessageType,_tmpMimeType,_tmpMainContentUrl,_tmpMainContentFileSize,_tmpGeoLabel,_tmpGeoAddress,_tmpGeoLat,_tmpGeoLng,_tmpGeoAccuracy,_tmpGeoDistance,_tmpMessageDispositionType,_tmpHtmlTitle,_tmpHtmlContent,_tmpContentTitle,_tmpContentUploadProgress,_tmpContactData,_tmpContentUri,_tmpConversationId,_tmpFromMsisdn,_tmpCompressProgress,_tmpIsBotMessaging,_tmpThumbnailUrl,_tmpTrafficType,_tmpSuggestionVisibility,_tmpUrlValidTimestamp,_tmpFailedChunk,_tmpTotalChunks);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatMedia> getNotSendedMessage(final SmsStatusEnum status) {
    // SELECT * over the join returns the columns of both tables, so names such as message_id,
    // chat_id and message_uid appear twice in the cursor. Each ChatMedia is built only from the
    // chat_media_info fields.
    final String _sql = "SELECT * FROM chat_media_info \n                        INNER JOIN sms_messages \n                            ON  sms_messages.message_id = chat_media_info.message_id\n                        WHERE sms_messages.status = ?\n            ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The status is converted with the same converter that stores sms_messages.status, so the
    // equality compares like with like.
    final Integer _tmp = MessageEntityRowConverter.INSTANCE.toSmsStatusRowValue(status);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "message_uid");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "file_format");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfByteSize = CursorUtil.getColumnIndexOrThrow(_cursor, "byte_size");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfFileLink = CursorUtil.getColumnIndexOrThrow(_cursor, "file_link");
      final int _cursorIndexOfContentUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "content_upload_progress");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfMessageId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfChatId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfMessageUid_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "message_uid");
      final int _cursorIndexOfContentUploadProgress_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "content_upload_progress");
      // One ChatMedia is produced per joined row. Since message_id is the join key on both sides,
      // a media row appears once for each matching message.
      final List<ChatMedia> _result = new ArrayList<ChatMedia>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMedia _item;
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final String _tmpMessageUid;
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _tmpMessageUid = null;
        } else {
          _tmpMessageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        final long _tmpChat_id;
        _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpMsisdn;
        if (_cursor.isNull(_cursorIndexOfMsisdn)) {
          _tmpMsisdn = null;
        } else {
          _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final String _tmpFileFormat;
        if (_cursor.isNull(_cursorIndexOfFileFormat)) {
          _tmpFileFormat = null;
        } else {
          _tmpFileFormat = _cursor.getString(_cursorIndexOfFileFormat);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final long _tmpByteSize;
        _tmpByteSize = _cursor.getLong(_cursorIndexOfByteSize);
        final Integer _tmpItemType;
        if (_cursor.isNull(_cursorIndexOfItemType)) {
          _tmpItemType = null;
        } else {
          _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        }
        final MediaType _tmpItemType_1 = MessageEntityRowConverter.INSTANCE.fromMediaType(_tmpItemType);
        final Long _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        final Date _tmpTimestamp = MessageEntityRowConverter.INSTANCE.fromDate(_tmpCreateDate);
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        final String _tmpFileLink;
        if (_cursor.isNull(_cursorIndexOfFileLink)) {
          _tmpFileLink = null;
        } else {
          _tmpFileLink = _cursor.getString(_cursorIndexOfFileLink);
        }
        final Integer _tmpUploadProgress;
        if (_cursor.isNull(_cursorIndexOfContentUploadProgress)) {
          _tmpUploadProgress = null;
        } else {
          _tmpUploadProgress = _cursor.getInt(_cursorIndexOfContentUploadProgress);
        }
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpDeleted = _tmp_1 != 0;
        _cursor.getLong(_cursorIndexOfMessageId_1);
        _cursor.getLong(_cursorIndexOfChatId_1);
        if (!_cursor.isNull(_cursorIndexOfMessageUid_1)) {
          _cursor.getString(_cursorIndexOfMessageUid_1);
        }
        if (!_cursor.isNull(_cursorIndexOfContentUploadProgress_1)) {
          _cursor.getInt(_cursorIndexOfContentUploadProgress_1);
        }
        _item = new ChatMedia(_tmpMessageId,_tmpMessageUid,_tmpChat_id,_tmpUserId,_tmpMsisdn,_tmpFileName,_tmpFileFormat,_tmpPath,_tmpByteSize,_tmpItemType_1,_tmpTimestamp,_tmpImagePath,_tmpFileLink,_tmpUploadProgress,_tmpDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteChatMedia(final List<Long> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM  chat_media_info ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE message_id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    // A fresh statement is compiled on each call instead of a shared one, because its placeholder
    // count depends on the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids are bound in list order from index 1. Null elements bind NULL and remove nothing, and
    // duplicate ids are harmless.
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Only the execution runs inside the transaction, as in the other write methods. A failing
    // delete leaves the transaction unmarked, and endTransaction rolls it back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Lists the converter classes the database must supply to this DAO. It is empty because every
   * conversion here goes through MessageEntityRowConverter.INSTANCE directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
