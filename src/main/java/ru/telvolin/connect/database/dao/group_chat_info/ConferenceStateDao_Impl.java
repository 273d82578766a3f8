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

import ru.telvolin.connect.database.entity.group_chat_info.ConferenceState;

/**
 * Room implementation of ConferenceStateDao over chat_conference_states (member count and flags
 * of a group chat, looked up by chat_id).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ConferenceStateDao_Impl implements ConferenceStateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ConferenceState> __insertionAdapterOfConferenceState;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUserCount;

  public ConferenceStateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConferenceState = new EntityInsertionAdapter<ConferenceState>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `chat_conference_states` (`val_id`,`chat_id`,`user_count`,`active`,`locked`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConferenceState value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getChat_id());
        stmt.bindLong(3, value.getUser_count());
        if (value.getActive() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getActive() ? 1 : 0);
        }
        if (value.getLocked() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getLocked() ? 1 : 0);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_conference_states WHERE chat_conference_states.chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUserCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE chat_conference_states SET user_count = ? WHERE chat_conference_states.chat_id = ?";
        return _query;
      }
    };
  }

  @Override
  public long add(final ConferenceState info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfConferenceState.insertAndReturnId(info);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ConferenceState get(final long chatId) {
    final String _sql = "SELECT * FROM chat_conference_states WHERE chat_conference_states.chat_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ConferenceState _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ConferenceState(_cursor);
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
  public int delete(final long chatId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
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
  public void updateUserCount(final long chatId, final int userCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userCount);
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUserCount.release(_stmt);
    }
  }

  private ConferenceState __entityCursorConverter_ConferenceState(Cursor cursor) {
    final ConferenceState _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfChatId = CursorUtil.getColumnIndex(cursor, "chat_id");
    final int _cursorIndexOfUserCount = CursorUtil.getColumnIndex(cursor, "user_count");
    final int _cursorIndexOfActive = CursorUtil.getColumnIndex(cursor, "active");
    final int _cursorIndexOfLocked = CursorUtil.getColumnIndex(cursor, "locked");
    final Long _tmpValId;
    if (_cursorIndexOfValId == -1) {
      _tmpValId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfValId)) {
        _tmpValId = null;
      } else {
        _tmpValId = cursor.getLong(_cursorIndexOfValId);
      }
    }
    final long _tmpChatId;
    if (_cursorIndexOfChatId == -1) {
      _tmpChatId = 0;
    } else {
      _tmpChatId = cursor.getLong(_cursorIndexOfChatId);
    }
    final int _tmpUserCount;
    if (_cursorIndexOfUserCount == -1) {
      _tmpUserCount = 0;
    } else {
      _tmpUserCount = cursor.getInt(_cursorIndexOfUserCount);
    }
    final Boolean _tmpActive;
    if (_cursorIndexOfActive == -1) {
      _tmpActive = null;
    } else {
      if (cursor.isNull(_cursorIndexOfActive)) {
        _tmpActive = null;
      } else {
        _tmpActive = cursor.getInt(_cursorIndexOfActive) != 0;
      }
    }
    final Boolean _tmpLocked;
    if (_cursorIndexOfLocked == -1) {
      _tmpLocked = null;
    } else {
      if (cursor.isNull(_cursorIndexOfLocked)) {
        _tmpLocked = null;
      } else {
        _tmpLocked = cursor.getInt(_cursorIndexOfLocked) != 0;
      }
    }
    _entity = new ConferenceState(_tmpValId, _tmpChatId, _tmpUserCount, _tmpActive, _tmpLocked);
    return _entity;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
