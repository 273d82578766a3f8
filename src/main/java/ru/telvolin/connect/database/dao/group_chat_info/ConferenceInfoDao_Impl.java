/*
 * Keeps a string entity per group chat in the chat_conference_info table, keyed by chat_id with an
 * optional val_id. add inserts or replaces a ConferenceInfo, delete removes every row of a chat
 * and returns the count, and get maps the first row for a chat back through setters or returns
 * null. Each call opens and ends its own transaction on the shared RoomDatabase.
 */
package ru.telvolin.connect.database.dao.group_chat_info;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import ru.telvolin.connect.database.entity.group_chat_info.ConferenceInfo;

public final class ConferenceInfoDao_Impl implements ConferenceInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ConferenceInfo> __insertionAdapterOfConferenceInfo;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ConferenceInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConferenceInfo = new EntityInsertionAdapter<ConferenceInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites an existing row that conflicts on a unique key instead of failing
        // the insert.
        return "INSERT OR REPLACE INTO `chat_conference_info` (`val_id`,`chat_id`,`entity`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConferenceInfo value) {
        // A null val_id binds as NULL, while chat_id is a primitive and is always bound. A null
        // entity is stored as NULL.
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getChat_id());
        if (value.getEntity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEntity());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_conference_info\n"
                + "        WHERE chat_id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the row id SQLite reports. The transaction commits only when insertAndReturnId returns
   * without throwing.
   */
  @Override
  public long add(final ConferenceInfo conferenceInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfConferenceInfo.insertAndReturnId(conferenceInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every info row for chatId and returns the number deleted, which is 0 when the chat has
   * none. The shared statement goes back in the finally block even on failure.
   */
  @Override
  public int delete(final long chatId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, chatId);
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

  /**
   * Returns only the cursor's first row for chatId, or null when the chat has none. val_id and
   * entity come back as null when their columns are NULL.
   */
  @Override
  public ConferenceInfo get(final long chatId) {
    final String _sql = "SELECT * FROM chat_conference_info\n"
            + "        WHERE chat_id = ?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfValId = CursorUtil.getColumnIndexOrThrow(_cursor, "val_id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfEntity = CursorUtil.getColumnIndexOrThrow(_cursor, "entity");
      final ConferenceInfo _result;
      if (_cursor.moveToFirst()) {
        _result = new ConferenceInfo();
        final Long _tmpVal_id;
        if (_cursor.isNull(_cursorIndexOfValId)) {
          _tmpVal_id = null;
        } else {
          _tmpVal_id = _cursor.getLong(_cursorIndexOfValId);
        }
        _result.setVal_id(_tmpVal_id);
        final long _tmpChat_id;
        _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
        _result.setChat_id(_tmpChat_id);
        final String _tmpEntity;
        if (_cursor.isNull(_cursorIndexOfEntity)) {
          _tmpEntity = null;
        } else {
          _tmpEntity = _cursor.getString(_cursorIndexOfEntity);
        }
        _result.setEntity(_tmpEntity);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed here whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
