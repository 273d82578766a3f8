package ru.telvolin.connect.database.dao;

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

import ru.telvolin.connect.database.entity.ChatsMuted;

/**
 * Room implementation of ChatsMutedDao over chat_muted (one row per muted chat, replaced on a new
 * insert with the same key). The SQL names the real columns of the table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatsMutedDao_Impl implements ChatsMutedDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChatsMuted> __insertionAdapterOfChatsMuted_replace;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ChatsMutedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatsMuted_replace = new EntityInsertionAdapter<ChatsMuted>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `chat_muted` (`val_id`,`chat_id`,`timestamp_end_muted`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatsMuted value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getChat_id());
        if (value.getTimestampEndMuted() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getTimestampEndMuted());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_muted WHERE chat_id = ?";
        return _query;
      }
    };
  }

  @Override
  public long add(final ChatsMuted info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfChatsMuted_replace.insertAndReturnId(info);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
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
  public ChatsMuted get(final long chatId) {
    final String _sql = "SELECT * FROM chat_muted WHERE chat_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ChatsMuted _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ChatsMuted(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private ChatsMuted __entityCursorConverter_ChatsMuted(Cursor cursor) {
    final ChatsMuted _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfChatId = CursorUtil.getColumnIndex(cursor, "chat_id");
    final int _cursorIndexOfTimestampEndMuted = CursorUtil.getColumnIndex(cursor, "timestamp_end_muted");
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
    final Long _tmpTimestampEndMuted;
    if (_cursorIndexOfTimestampEndMuted == -1) {
      _tmpTimestampEndMuted = null;
    } else {
      if (cursor.isNull(_cursorIndexOfTimestampEndMuted)) {
        _tmpTimestampEndMuted = null;
      } else {
        _tmpTimestampEndMuted = cursor.getLong(_cursorIndexOfTimestampEndMuted);
      }
    }
    _entity = new ChatsMuted(_tmpValId, _tmpChatId, _tmpTimestampEndMuted);
    return _entity;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
