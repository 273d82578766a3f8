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

import ru.telvolin.connect.database.entity.group_chat_info.HostInfo;

/**
 * Room implementation of HostInfoDao over chat_host_info. The uris list of HostInfo is not a column
 * and is left null on read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HostInfoDao_Impl implements HostInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HostInfo> __insertionAdapterOfHostInfo;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public HostInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHostInfo = new EntityInsertionAdapter<HostInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `chat_host_info` (`val_id`,`chat_id`,`name`,`web_page`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HostInfo value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getChat_id());
        stmt.bindLong(3, value.getName());
        stmt.bindLong(4, value.getWeb_page() ? 1 : 0);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_host_info WHERE chat_host_info.chat_id = ?";
        return _query;
      }
    };
  }

  @Override
  public long add(final HostInfo info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfHostInfo.insertAndReturnId(info);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public HostInfo get(final long chatId) {
    final String _sql = "SELECT * FROM chat_host_info WHERE chat_host_info.chat_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final HostInfo _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_HostInfo(_cursor);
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

  private HostInfo __entityCursorConverter_HostInfo(Cursor cursor) {
    final HostInfo _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfChatId = CursorUtil.getColumnIndex(cursor, "chat_id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfWebPage = CursorUtil.getColumnIndex(cursor, "web_page");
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
    final int _tmpName;
    if (_cursorIndexOfName == -1) {
      _tmpName = 0;
    } else {
      _tmpName = cursor.getInt(_cursorIndexOfName);
    }
    final boolean _tmpWebPage;
    if (_cursorIndexOfWebPage == -1) {
      _tmpWebPage = false;
    } else {
      _tmpWebPage = cursor.getInt(_cursorIndexOfWebPage) != 0;
    }
    _entity = new HostInfo(_tmpValId, _tmpChatId, _tmpName, _tmpWebPage, null);
    return _entity;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
