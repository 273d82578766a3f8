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

import ru.telvolin.connect.database.entity.group_chat_info.SidebarByRef;

/**
 * Room implementation of SidebarByRefDao over chat_sidebar_ref. The list of uris of SidebarByRef is not a column and is
 * left null on read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SidebarByRefDao_Impl implements SidebarByRefDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SidebarByRef> __insertionAdapterOfSidebarByRef;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public SidebarByRefDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSidebarByRef = new EntityInsertionAdapter<SidebarByRef>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `chat_sidebar_ref` (`val_id`,`chat_id`,`state`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SidebarByRef value) {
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
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_sidebar_ref WHERE chat_sidebar_ref.chat_id = ?";
        return _query;
      }
    };
  }

  @Override
  public long add(final SidebarByRef info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfSidebarByRef.insertAndReturnId(info);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> add(final List<SidebarByRef> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfSidebarByRef.insertAndReturnIdsList(messages);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SidebarByRef> get(final long chatId) {
    final String _sql = "SELECT * FROM chat_sidebar_ref WHERE chat_sidebar_ref.chat_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<SidebarByRef> _result = new ArrayList<SidebarByRef>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SidebarByRef _item;
        _item = __entityCursorConverter_SidebarByRef(_cursor);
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

  private SidebarByRef __entityCursorConverter_SidebarByRef(Cursor cursor) {
    final SidebarByRef _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfChatId = CursorUtil.getColumnIndex(cursor, "chat_id");
    final int _cursorIndexOfState = CursorUtil.getColumnIndex(cursor, "state");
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
    _entity = new SidebarByRef(_tmpValId, _tmpChatId, _tmpState, null);
    return _entity;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
