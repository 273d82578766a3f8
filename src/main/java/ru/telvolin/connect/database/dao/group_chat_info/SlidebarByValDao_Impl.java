package ru.telvolin.connect.database.dao.group_chat_info;

import android.database.Cursor;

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

import ru.telvolin.connect.database.entity.group_chat_info.SlidebarByVal;

/**
 * Room implementation of SlidebarByValDao over chat_slidebar_val. The list of uris of SlidebarByVal is not a column and is
 * left null on read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SlidebarByValDao_Impl implements SlidebarByValDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SlidebarByVal> __insertionAdapterOfSlidebarByVal;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public SlidebarByValDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSlidebarByVal = new EntityInsertionAdapter<SlidebarByVal>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `chat_slidebar_val` (`val_id`,`chat_id`,`state`,`uri`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SlidebarByVal value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getChat_id());
        if (value.getState() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getState());
        }
        if (value.getUri() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUri());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_slidebar_val WHERE chat_slidebar_val.chat_id = ?";
        return _query;
      }
    };
  }

  @Override
  public long add(final SlidebarByVal info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfSlidebarByVal.insertAndReturnId(info);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> add(final List<SlidebarByVal> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfSlidebarByVal.insertAndReturnIdsList(messages);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SlidebarByVal> get(final long chatId) {
    final String _sql = "SELECT * FROM chat_slidebar_val WHERE chat_slidebar_val.chat_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<SlidebarByVal> _result = new ArrayList<SlidebarByVal>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SlidebarByVal _item;
        _item = __entityCursorConverter_SlidebarByVal(_cursor);
        _result.add(_item);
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

  private SlidebarByVal __entityCursorConverter_SlidebarByVal(Cursor cursor) {
    final SlidebarByVal _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfChatId = CursorUtil.getColumnIndex(cursor, "chat_id");
    final int _cursorIndexOfState = CursorUtil.getColumnIndex(cursor, "state");
    final int _cursorIndexOfUri = CursorUtil.getColumnIndex(cursor, "uri");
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
    final String _tmpState;
    if (_cursorIndexOfState == -1) {
      _tmpState = null;
    } else {
      if (cursor.isNull(_cursorIndexOfState)) {
        _tmpState = null;
      } else {
        _tmpState = cursor.getString(_cursorIndexOfState);
      }
    }
    final String _tmpUri;
    if (_cursorIndexOfUri == -1) {
      _tmpUri = null;
    } else {
      if (cursor.isNull(_cursorIndexOfUri)) {
        _tmpUri = null;
      } else {
        _tmpUri = cursor.getString(_cursorIndexOfUri);
      }
    }
    _entity = new SlidebarByVal(_tmpValId, _tmpChatId, _tmpState, _tmpUri, null);
    return _entity;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
