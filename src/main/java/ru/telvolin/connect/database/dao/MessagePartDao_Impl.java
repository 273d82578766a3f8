/*
 * Stores, changes and reads rows of the sms_message_parts table through Room, with each row mapped
 * to a MessagePart. The constructor builds three entity adapters (insert, delete, update) and two
 * shared statements, all tied to one RoomDatabase. Each write method runs its statement inside a
 * database transaction that commits only after setTransactionSuccessful and is closed in a finally
 * block. Each read binds its arguments to a pooled RoomSQLiteQuery and walks the cursor, turning
 * stored integers back into enums through MessageEntityRowConverter and 0/1 flags back into
 * booleans. Each public method first asserts that it is not running inside a suspending
 * transaction.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.telvolin.connect.database.MessageDirectionEnum;
import ru.telvolin.connect.database.SmsStatusEnum;
import ru.telvolin.connect.database.converter.MessageEntityRowConverter;
import ru.telvolin.connect.database.entity.MessagePart;

/**
 * Implements MessagePartDao over a single RoomDatabase; every field is final and is set once in
 * the constructor, so an instance can be shared by all callers of the same database.
 */
@SuppressWarnings("unchecked")
public final class MessagePartDao_Impl implements MessagePartDao {
  /**
   * Database used by every adapter and statement below; the transactions begun on it wrap those
   * statements, so their writes commit or roll back together.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter with ABORT conflict handling: a row whose key already exists makes the insert
   * throw instead of replacing the row.
   */
  private final EntityInsertionAdapter<MessagePart> __insertionAdapterOfMessagePart;

  /**
   * Delete adapter keyed only by message_id; the other fields of the passed part play no role in
   * which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<MessagePart> __deletionAdapterOfMessagePart;

  /**
   * Update adapter that rewrites all sixteen columns of the row found by the part's own
   * message_id.
   */
  private final EntityDeletionOrUpdateAdapter<MessagePart> __updateAdapterOfMessagePart;

  /**
   * Reusable compiled statement that changes only the status column of one row; it is borrowed
   * with acquire and must be given back with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  /**
   * Reusable compiled statement that empties the whole table, borrowed and released the same way
   * as the status statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the adapters and statements; each one supplies its SQL through createQuery and
   * binds values per call, so nothing is run against the database here.
   */
  public MessagePartDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessagePart = new EntityInsertionAdapter<MessagePart>(__db) {
      @Override
      public String createQuery() {
        // The sixteen columns and sixteen placeholders are matched by position to bind indexes 1
        // to 16 below, so adding or reordering a column means renumbering every bind. nullif(?, 0)
        // turns a message id of 0 into NULL, so an unsaved part stored with id 0 gets a
        // database-assigned key; a part carrying id 7 is stored as 7, and if 7 already exists the
        // ABORT makes the insert fail.
        return "INSERT OR ABORT INTO `sms_message_parts` (`message_id`,`chat_id`,`message_direction`,`sms_message_id`,`part_reference`,`part_number`,`part_total`,`from`,`to`,`content_text`,`data_charset`,`timestamp`,`invisible`,`delivery_report`,`status`,`parent_message_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MessagePart value) {
        // Message id and chat id are primitive longs and are bound directly with no null check;
        // the id of 0 is handled by the nullif in the SQL, not here.
        statement.bindLong(1, value.getMessageId());
        statement.bindLong(2, value.getChatId());
        final Integer _tmp;
        // Direction is stored as the integer the converter returns; a null result is written as
        // SQL NULL rather than unboxed, which would throw.
        _tmp = MessageEntityRowConverter.INSTANCE.toDirectionRowValue(value.getDirection());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp);
        }
        // Each nullable String or Integer column is bound with bindNull when the getter returns
        // null, because bindString and bindLong need a real value and a null Integer would throw
        // on unboxing.
        if (value.getSmsMessageId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getSmsMessageId());
        }
        if (value.getPartReference() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, value.getPartReference());
        }
        if (value.getPartNumber() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, value.getPartNumber());
        }
        if (value.getPartTotal() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, value.getPartTotal());
        }
        if (value.getFrom() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getFrom());
        }
        if (value.getTo() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getTo());
        }
        if (value.getContent() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getContent());
        }
        if (value.getCharset() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getCharset());
        }
        // Timestamp is a primitive long and is bound as is.
        statement.bindLong(12, value.getTimestamp());
        final int _tmp_1;
        // Booleans are stored as 1 for true and 0 for false; the read paths turn any nonzero value
        // back into true.
        _tmp_1 = value.getInvisible() ? 1 : 0;
        statement.bindLong(13, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getDeliveryReport() ? 1 : 0;
        statement.bindLong(14, _tmp_2);
        final Integer _tmp_3;
        // Status goes through the same converter that updateStatus and the status filter in
        // getMessageParts use, so stored and queried values agree.
        _tmp_3 = MessageEntityRowConverter.INSTANCE.toSmsStatusRowValue(value.getStatus());
        if (_tmp_3 == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, _tmp_3);
        }
        // Parent message id is a nullable Long; a part with no parent gets NULL, and such a row is
        // never matched by the parent_message_id lookup.
        if (value.getParentMessageId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, value.getParentMessageId());
        }
      }
    };
    this.__deletionAdapterOfMessagePart = new EntityDeletionOrUpdateAdapter<MessagePart>(__db) {
      @Override
      public String createQuery() {
        // Removes at most one row, the one whose key equals the part's message id.
        return "DELETE FROM `sms_message_parts` WHERE `message_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MessagePart value) {
        // Only the id is bound; a part whose id matches no row deletes nothing and raises no
        // error.
        statement.bindLong(1, value.getMessageId());
      }
    };
    this.__updateAdapterOfMessagePart = new EntityDeletionOrUpdateAdapter<MessagePart>(__db) {
      @Override
      public String createQuery() {
        // Seventeen placeholders: sixteen for the SET list in the same order as the insert, plus
        // the key in the WHERE clause.
        return "UPDATE OR ABORT `sms_message_parts` SET `message_id` = ?,`chat_id` = ?,`message_direction` = ?,`sms_message_id` = ?,`part_reference` = ?,`part_number` = ?,`part_total` = ?,`from` = ?,`to` = ?,`content_text` = ?,`data_charset` = ?,`timestamp` = ?,`invisible` = ?,`delivery_report` = ?,`status` = ?,`parent_message_id` = ? WHERE `message_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MessagePart value) {
        // The id is bound as is here, without the nullif of the insert, so an update with id 0
        // targets a row with key 0 rather than creating one.
        statement.bindLong(1, value.getMessageId());
        statement.bindLong(2, value.getChatId());
        final Integer _tmp;
        _tmp = MessageEntityRowConverter.INSTANCE.toDirectionRowValue(value.getDirection());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp);
        }
        if (value.getSmsMessageId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getSmsMessageId());
        }
        if (value.getPartReference() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, value.getPartReference());
        }
        if (value.getPartNumber() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, value.getPartNumber());
        }
        if (value.getPartTotal() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, value.getPartTotal());
        }
        if (value.getFrom() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getFrom());
        }
        if (value.getTo() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getTo());
        }
        if (value.getContent() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getContent());
        }
        if (value.getCharset() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getCharset());
        }
        statement.bindLong(12, value.getTimestamp());
        final int _tmp_1;
        _tmp_1 = value.getInvisible() ? 1 : 0;
        statement.bindLong(13, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getDeliveryReport() ? 1 : 0;
        statement.bindLong(14, _tmp_2);
        final Integer _tmp_3;
        _tmp_3 = MessageEntityRowConverter.INSTANCE.toSmsStatusRowValue(value.getStatus());
        if (_tmp_3 == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, _tmp_3);
        }
        if (value.getParentMessageId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, value.getParentMessageId());
        }
        // Parameter 17 uses the same message id as parameter 1, so the row's key is set to its own
        // value and an update can never move a row to another id.
        statement.bindLong(17, value.getMessageId());
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes a single column, so callers can change a part's status without loading and
        // rewriting the whole row.
        final String _query = "UPDATE sms_message_parts \n"
                + "        SET status = ? \n"
                + "        WHERE message_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of the table is removed.
        final String _query = "DELETE FROM sms_message_parts";
        return _query;
      }
    };
  }

  /**
   * Returns the row id SQLite assigned to the inserted part; if the insert aborts, the exception
   * skips setTransactionSuccessful and endTransaction rolls the transaction back.
   */
  @Override
  public long add(MessagePart part) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfMessagePart.insertAndReturnId(part);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts all parts in one transaction and returns their ids in input order; if any insert
   * aborts, the rows inserted before it in the same call are rolled back too. An empty array
   * returns an empty id array.
   */
  @Override
  public long[] add(MessagePart... parts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfMessagePart.insertAndReturnIdsArray(parts);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same all-or-nothing insert as the array version, with the ids returned as a List in the order
   * of the input list.
   */
  @Override
  public List<Long> add(List<MessagePart> parts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfMessagePart.insertAndReturnIdsList(parts);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The count of deleted rows that handle returns is dropped, so callers cannot tell whether a row
   * was actually removed.
   */
  @Override
  public void delete(MessagePart part) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMessagePart.handle(part);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every given part in one transaction, so a failure partway through undoes the earlier
   * deletes of the same call.
   */
  @Override
  public void delete(MessagePart... parts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMessagePart.handleMultiple(parts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form of the batched delete, with the same single-transaction behaviour.
   */
  @Override
  public void delete(List<MessagePart> parts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMessagePart.handleMultiple(parts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the stored row for this part's id; if no such row exists nothing changes and no error
   * is raised, since the affected-row count is discarded.
   */
  @Override
  public void update(MessagePart part) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMessagePart.handle(part);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets the status of the row with the given id without touching the other columns. Example:
   * updateStatus(42, s) writes the converter's integer for s into row 42; if no row 42 exists the
   * call changes nothing and still succeeds.
   */
  @Override
  public void updateStatus(long id, SmsStatusEnum status) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement; values are bound before the transaction starts, and
    // the statement is returned in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    // A null from the converter is bound as SQL NULL, so the row's status becomes NULL instead of
    // the call throwing.
    _tmp = MessageEntityRowConverter.INSTANCE.toSmsStatusRowValue(status);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and runs even if execution throws, so the shared
      // statement is always returned for the next caller.
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  /**
   * Returns the number of rows removed, taken from executeUpdateDelete; for example 3 when the
   * table held three parts and 0 when it was already empty.
   */
  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Returns the borrowed statement even when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns the part stored under the given id, or null when no row has it.
   */
  @Override
  public MessagePart getMessagePart(long id) {
    final String _sql = "SELECT * FROM sms_message_parts WHERE message_id = ?";
    // Borrows a pooled query with room for one argument; it is released in the finally block after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor and null passes no cancellation signal, so the live
    // cursor is read directly and must be closed here.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query, so the column order that SELECT *
      // returns does not matter; a column missing from the table makes getColumnIndexOrThrow throw
      // before any row is read.
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "message_direction");
      final int _cursorIndexOfSmsMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_message_id");
      final int _cursorIndexOfPartReference = CursorUtil.getColumnIndexOrThrow(_cursor, "part_reference");
      final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "part_number");
      final int _cursorIndexOfPartTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "part_total");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "to");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
      final int _cursorIndexOfCharset = CursorUtil.getColumnIndexOrThrow(_cursor, "data_charset");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfInvisible = CursorUtil.getColumnIndexOrThrow(_cursor, "invisible");
      final int _cursorIndexOfDeliveryReport = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_report");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfParentMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_message_id");
      final MessagePart _result;
      // Only the first row is read; when the cursor is empty moveToFirst returns false and the
      // result is null.
      if (_cursor.moveToFirst()) {
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        final MessageDirectionEnum _tmpDirection;
        final Integer _tmp;
        // isNull is checked before getInt because getInt would give 0 for a NULL column, turning a
        // missing direction into a real value.
        if (_cursor.isNull(_cursorIndexOfDirection)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfDirection);
        }
        // The possibly null integer is handed to the converter, which decides which
        // MessageDirectionEnum, or null, it becomes.
        _tmpDirection = MessageEntityRowConverter.INSTANCE.fromDirectionRowValue(_tmp);
        final String _tmpSmsMessageId;
        if (_cursor.isNull(_cursorIndexOfSmsMessageId)) {
          _tmpSmsMessageId = null;
        } else {
          _tmpSmsMessageId = _cursor.getString(_cursorIndexOfSmsMessageId);
        }
        final Integer _tmpPartReference;
        if (_cursor.isNull(_cursorIndexOfPartReference)) {
          _tmpPartReference = null;
        } else {
          // Part reference, number and total keep NULL as null so a part without split data stays
          // distinguishable from one numbered 0.
          _tmpPartReference = _cursor.getInt(_cursorIndexOfPartReference);
        }
        final Integer _tmpPartNumber;
        if (_cursor.isNull(_cursorIndexOfPartNumber)) {
          _tmpPartNumber = null;
        } else {
          _tmpPartNumber = _cursor.getInt(_cursorIndexOfPartNumber);
        }
        final Integer _tmpPartTotal;
        if (_cursor.isNull(_cursorIndexOfPartTotal)) {
          _tmpPartTotal = null;
        } else {
          _tmpPartTotal = _cursor.getInt(_cursorIndexOfPartTotal);
        }
        final String _tmpFrom;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmpFrom = null;
        } else {
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        }
        final String _tmpTo;
        if (_cursor.isNull(_cursorIndexOfTo)) {
          _tmpTo = null;
        } else {
          _tmpTo = _cursor.getString(_cursorIndexOfTo);
        }
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final String _tmpCharset;
        if (_cursor.isNull(_cursorIndexOfCharset)) {
          _tmpCharset = null;
        } else {
          _tmpCharset = _cursor.getString(_cursorIndexOfCharset);
        }
        final long _tmpTimestamp;
        // Timestamp is read without a NULL check; getLong would give 0 for a NULL column.
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpInvisible;
        final int _tmp_1;
        // Any nonzero stored value reads as true: 1 gives true, 0 gives false.
        _tmp_1 = _cursor.getInt(_cursorIndexOfInvisible);
        _tmpInvisible = _tmp_1 != 0;
        final boolean _tmpDeliveryReport;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfDeliveryReport);
        _tmpDeliveryReport = _tmp_2 != 0;
        final SmsStatusEnum _tmpStatus;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfStatus);
        }
        // Status is restored through the same converter that wrote it, so a NULL column reaches
        // the converter as a null Integer.
        _tmpStatus = MessageEntityRowConverter.INSTANCE.fromSmsStatusRowValue(_tmp_3);
        final Long _tmpParentMessageId;
        if (_cursor.isNull(_cursorIndexOfParentMessageId)) {
          _tmpParentMessageId = null;
        } else {
          _tmpParentMessageId = _cursor.getLong(_cursorIndexOfParentMessageId);
        }
        // Arguments follow MessagePart's constructor order, which differs from the getter names
        // only in naming; changing the entity's constructor means changing this call.
        _result = new MessagePart(_tmpMessageId,_tmpChatId,_tmpDirection,_tmpSmsMessageId,_tmpPartReference,_tmpPartNumber,_tmpPartTotal,_tmpFrom,_tmpTo,_tmpContent,_tmpCharset,_tmpTimestamp,_tmpInvisible,_tmpDeliveryReport,_tmpStatus,_tmpParentMessageId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor is closed and the pooled query released even if a conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns parts with the given SMS message id and sender whose status differs from the given
   * one. Under SQL comparison rules a null smsMessageId, sndr or converted status makes the
   * condition unknown, so no row is returned, and rows whose status column is NULL are never
   * included.
   */
  @Override
  public List<MessagePart> getMessageParts(String smsMessageId, String sndr, SmsStatusEnum status) {
    final String _sql = "SELECT * FROM sms_message_parts \n"
            + "        WHERE sms_message_id = ? \n"
            + "        AND `from` = ? \n"
            + "        AND status != ?";
    // Three arguments, bound in the order the placeholders appear: message id, sender, status.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (smsMessageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, smsMessageId);
    }
    _argIndex = 2;
    if (sndr == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sndr);
    }
    _argIndex = 3;
    final Integer _tmp;
    // The status is converted the same way as when stored, so the != comparison is between
    // matching integer codes.
    _tmp = MessageEntityRowConverter.INSTANCE.toSmsStatusRowValue(status);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "message_direction");
      final int _cursorIndexOfSmsMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_message_id");
      final int _cursorIndexOfPartReference = CursorUtil.getColumnIndexOrThrow(_cursor, "part_reference");
      final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "part_number");
      final int _cursorIndexOfPartTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "part_total");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "to");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
      final int _cursorIndexOfCharset = CursorUtil.getColumnIndexOrThrow(_cursor, "data_charset");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfInvisible = CursorUtil.getColumnIndexOrThrow(_cursor, "invisible");
      final int _cursorIndexOfDeliveryReport = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_report");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfParentMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_message_id");
      // The list is sized from the cursor's row count; with no matching rows the result is an
      // empty list, never null.
      final List<MessagePart> _result = new ArrayList<MessagePart>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext both advances and ends the loop
      // after the last row.
      while(_cursor.moveToNext()) {
        final MessagePart _item;
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        final MessageDirectionEnum _tmpDirection;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDirection)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfDirection);
        }
        // Each row goes through the same column mapping as getMessagePart, including the NULL
        // checks before each nullable read.
        _tmpDirection = MessageEntityRowConverter.INSTANCE.fromDirectionRowValue(_tmp_1);
        final String _tmpSmsMessageId;
        if (_cursor.isNull(_cursorIndexOfSmsMessageId)) {
          _tmpSmsMessageId = null;
        } else {
          _tmpSmsMessageId = _cursor.getString(_cursorIndexOfSmsMessageId);
        }
        final Integer _tmpPartReference;
        if (_cursor.isNull(_cursorIndexOfPartReference)) {
          _tmpPartReference = null;
        } else {
          _tmpPartReference = _cursor.getInt(_cursorIndexOfPartReference);
        }
        final Integer _tmpPartNumber;
        if (_cursor.isNull(_cursorIndexOfPartNumber)) {
          _tmpPartNumber = null;
        } else {
          _tmpPartNumber = _cursor.getInt(_cursorIndexOfPartNumber);
        }
        final Integer _tmpPartTotal;
        if (_cursor.isNull(_cursorIndexOfPartTotal)) {
          _tmpPartTotal = null;
        } else {
          _tmpPartTotal = _cursor.getInt(_cursorIndexOfPartTotal);
        }
        final String _tmpFrom;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmpFrom = null;
        } else {
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        }
        final String _tmpTo;
        if (_cursor.isNull(_cursorIndexOfTo)) {
          _tmpTo = null;
        } else {
          _tmpTo = _cursor.getString(_cursorIndexOfTo);
        }
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final String _tmpCharset;
        if (_cursor.isNull(_cursorIndexOfCharset)) {
          _tmpCharset = null;
        } else {
          _tmpCharset = _cursor.getString(_cursorIndexOfCharset);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpInvisible;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfInvisible);
        // Nonzero stored flags read as true here as well.
        _tmpInvisible = _tmp_2 != 0;
        final boolean _tmpDeliveryReport;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeliveryReport);
        _tmpDeliveryReport = _tmp_3 != 0;
        final SmsStatusEnum _tmpStatus;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfStatus);
        }
        _tmpStatus = MessageEntityRowConverter.INSTANCE.fromSmsStatusRowValue(_tmp_4);
        final Long _tmpParentMessageId;
        if (_cursor.isNull(_cursorIndexOfParentMessageId)) {
          _tmpParentMessageId = null;
        } else {
          _tmpParentMessageId = _cursor.getLong(_cursorIndexOfParentMessageId);
        }
        // Each row becomes a new MessagePart added in cursor order; the SQL has no ORDER BY, so
        // that order is whatever SQLite returns.
        _item = new MessagePart(_tmpMessageId,_tmpChatId,_tmpDirection,_tmpSmsMessageId,_tmpPartReference,_tmpPartNumber,_tmpPartTotal,_tmpFrom,_tmpTo,_tmpContent,_tmpCharset,_tmpTimestamp,_tmpInvisible,_tmpDeliveryReport,_tmpStatus,_tmpParentMessageId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs even if building a part throws partway through the rows.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every part whose parent_message_id equals the given id; parts stored with a NULL
   * parent are never returned.
   */
  @Override
  public List<MessagePart> getMessageParts(long parentMessageId) {
    final String _sql = "SELECT * FROM sms_message_parts \n"
            + "        WHERE parent_message_id = ?";
    // One argument, bound as a long because the parent id is a primitive here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentMessageId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "message_direction");
      final int _cursorIndexOfSmsMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_message_id");
      final int _cursorIndexOfPartReference = CursorUtil.getColumnIndexOrThrow(_cursor, "part_reference");
      final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "part_number");
      final int _cursorIndexOfPartTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "part_total");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "to");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
      final int _cursorIndexOfCharset = CursorUtil.getColumnIndexOrThrow(_cursor, "data_charset");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfInvisible = CursorUtil.getColumnIndexOrThrow(_cursor, "invisible");
      final int _cursorIndexOfDeliveryReport = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_report");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfParentMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_message_id");
      // An empty list is returned when no part has this parent.
      final List<MessagePart> _result = new ArrayList<MessagePart>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessagePart _item;
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        final MessageDirectionEnum _tmpDirection;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfDirection)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfDirection);
        }
        // Direction and status are rebuilt through the converter exactly as in the other reads.
        _tmpDirection = MessageEntityRowConverter.INSTANCE.fromDirectionRowValue(_tmp);
        final String _tmpSmsMessageId;
        if (_cursor.isNull(_cursorIndexOfSmsMessageId)) {
          _tmpSmsMessageId = null;
        } else {
          _tmpSmsMessageId = _cursor.getString(_cursorIndexOfSmsMessageId);
        }
        final Integer _tmpPartReference;
        if (_cursor.isNull(_cursorIndexOfPartReference)) {
          _tmpPartReference = null;
        } else {
          _tmpPartReference = _cursor.getInt(_cursorIndexOfPartReference);
        }
        final Integer _tmpPartNumber;
        if (_cursor.isNull(_cursorIndexOfPartNumber)) {
          _tmpPartNumber = null;
        } else {
          _tmpPartNumber = _cursor.getInt(_cursorIndexOfPartNumber);
        }
        final Integer _tmpPartTotal;
        if (_cursor.isNull(_cursorIndexOfPartTotal)) {
          _tmpPartTotal = null;
        } else {
          _tmpPartTotal = _cursor.getInt(_cursorIndexOfPartTotal);
        }
        final String _tmpFrom;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmpFrom = null;
        } else {
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        }
        final String _tmpTo;
        if (_cursor.isNull(_cursorIndexOfTo)) {
          _tmpTo = null;
        } else {
          _tmpTo = _cursor.getString(_cursorIndexOfTo);
        }
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final String _tmpCharset;
        if (_cursor.isNull(_cursorIndexOfCharset)) {
          _tmpCharset = null;
        } else {
          _tmpCharset = _cursor.getString(_cursorIndexOfCharset);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpInvisible;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfInvisible);
        _tmpInvisible = _tmp_1 != 0;
        final boolean _tmpDeliveryReport;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfDeliveryReport);
        _tmpDeliveryReport = _tmp_2 != 0;
        final SmsStatusEnum _tmpStatus;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfStatus);
        }
        _tmpStatus = MessageEntityRowConverter.INSTANCE.fromSmsStatusRowValue(_tmp_3);
        final Long _tmpParentMessageId;
        if (_cursor.isNull(_cursorIndexOfParentMessageId)) {
          _tmpParentMessageId = null;
        } else {
          _tmpParentMessageId = _cursor.getLong(_cursorIndexOfParentMessageId);
        }
        // Rows are added in cursor order, with no sorting by part number.
        _item = new MessagePart(_tmpMessageId,_tmpChatId,_tmpDirection,_tmpSmsMessageId,_tmpPartReference,_tmpPartNumber,_tmpPartTotal,_tmpFrom,_tmpTo,_tmpContent,_tmpCharset,_tmpTimestamp,_tmpInvisible,_tmpDeliveryReport,_tmpStatus,_tmpParentMessageId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing happen whether or not the loop finished.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the visible parts exchanged between the given recipient and sender with the given part
   * reference; rows with invisible set to 1 are skipped. A null to or from binds NULL, which
   * matches no row.
   */
  @Override
  public List<MessagePart> getMessageParts(String to, String from, long partReference) {
    final String _sql = "SELECT * FROM sms_message_parts \n"
            + "        WHERE `to` = ? \n"
            + "        AND `from` = ? \n"
            + "        AND part_reference = ? \n"
            + "        AND invisible = 0";
    // Three arguments, in placeholder order: recipient, sender, part reference.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (to == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, to);
    }
    _argIndex = 2;
    if (from == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, from);
    }
    _argIndex = 3;
    // The reference is bound as a long although rows read it back with getInt into an Integer.
    _statement.bindLong(_argIndex, partReference);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "message_direction");
      final int _cursorIndexOfSmsMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_message_id");
      final int _cursorIndexOfPartReference = CursorUtil.getColumnIndexOrThrow(_cursor, "part_reference");
      final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "part_number");
      final int _cursorIndexOfPartTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "part_total");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "to");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
      final int _cursorIndexOfCharset = CursorUtil.getColumnIndexOrThrow(_cursor, "data_charset");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfInvisible = CursorUtil.getColumnIndexOrThrow(_cursor, "invisible");
      final int _cursorIndexOfDeliveryReport = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_report");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfParentMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_message_id");
      // Empty matches give an empty list.
      final List<MessagePart> _result = new ArrayList<MessagePart>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessagePart _item;
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        final MessageDirectionEnum _tmpDirection;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfDirection)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfDirection);
        }
        _tmpDirection = MessageEntityRowConverter.INSTANCE.fromDirectionRowValue(_tmp);
        final String _tmpSmsMessageId;
        if (_cursor.isNull(_cursorIndexOfSmsMessageId)) {
          _tmpSmsMessageId = null;
        } else {
          _tmpSmsMessageId = _cursor.getString(_cursorIndexOfSmsMessageId);
        }
        final Integer _tmpPartReference;
        if (_cursor.isNull(_cursorIndexOfPartReference)) {
          _tmpPartReference = null;
        } else {
          // The stored reference is returned as read, so callers can check it against the
          // requested value.
          _tmpPartReference = _cursor.getInt(_cursorIndexOfPartReference);
        }
        final Integer _tmpPartNumber;
        if (_cursor.isNull(_cursorIndexOfPartNumber)) {
          _tmpPartNumber = null;
        } else {
          _tmpPartNumber = _cursor.getInt(_cursorIndexOfPartNumber);
        }
        final Integer _tmpPartTotal;
        if (_cursor.isNull(_cursorIndexOfPartTotal)) {
          _tmpPartTotal = null;
        } else {
          _tmpPartTotal = _cursor.getInt(_cursorIndexOfPartTotal);
        }
        final String _tmpFrom;
        if (_cursor.isNull(_cursorIndexOfFrom)) {
          _tmpFrom = null;
        } else {
          _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        }
        final String _tmpTo;
        if (_cursor.isNull(_cursorIndexOfTo)) {
          _tmpTo = null;
        } else {
          _tmpTo = _cursor.getString(_cursorIndexOfTo);
        }
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final String _tmpCharset;
        if (_cursor.isNull(_cursorIndexOfCharset)) {
          _tmpCharset = null;
        } else {
          _tmpCharset = _cursor.getString(_cursorIndexOfCharset);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpInvisible;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfInvisible);
        // invisible is still mapped for each row even though the WHERE clause only lets rows with
        // 0 through.
        _tmpInvisible = _tmp_1 != 0;
        final boolean _tmpDeliveryReport;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfDeliveryReport);
        _tmpDeliveryReport = _tmp_2 != 0;
        final SmsStatusEnum _tmpStatus;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfStatus);
        }
        _tmpStatus = MessageEntityRowConverter.INSTANCE.fromSmsStatusRowValue(_tmp_3);
        final Long _tmpParentMessageId;
        if (_cursor.isNull(_cursorIndexOfParentMessageId)) {
          _tmpParentMessageId = null;
        } else {
          _tmpParentMessageId = _cursor.getLong(_cursorIndexOfParentMessageId);
        }
        // Built in the same argument order as the other reads.
        _item = new MessagePart(_tmpMessageId,_tmpChatId,_tmpDirection,_tmpSmsMessageId,_tmpPartReference,_tmpPartNumber,_tmpPartTotal,_tmpFrom,_tmpTo,_tmpContent,_tmpCharset,_tmpTimestamp,_tmpInvisible,_tmpDeliveryReport,_tmpStatus,_tmpParentMessageId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled query are freed on every path out of the loop.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns no converter classes; the conversions here call MessageEntityRowConverter.INSTANCE
   * directly instead of receiving a converter from the database.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
