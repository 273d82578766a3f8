/*
 * Stores and reads the rows of `group_chat_user_info` that link a member, matched by its name
 * column, to a chat id. Writes go through objects built once in the constructor and reused on
 * every call: two insert adapters (replace for one row, abort for a list) and two shared delete
 * statements. Reads build a pooled query per call and copy each cursor row into a new
 * `UserGroupInfo`. Every write runs in its own transaction that is marked successful only after
 * the statement returns. Every method first asserts it is not inside a suspending transaction, and
 * all calls block the calling thread.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.telvolin.connect.database.entity.group_chat_info.UserGroupInfo;

/**
 * Data Access Object for the users and groups.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserGroupInfoDao_Impl implements UserGroupInfoDao {
  // Database that owns every statement and transaction used here.
  private final RoomDatabase __db;

  // Used by `add(UserGroupInfo)`; the OR REPLACE clause makes a row whose unique key collides
  // overwrite the stored row instead of failing.
  private final EntityInsertionAdapter<UserGroupInfo> __insertionAdapterOfUserGroupInfo;

  // Used by `add(List)`; OR ABORT makes a collision throw, and because that call runs in a
  // transaction never marked successful, the rows of that batch inserted before the collision are
  // rolled back as well.
  private final EntityInsertionAdapter<UserGroupInfo> __insertionAdapterOfUserGroupInfo_1;

  // Compiled once and handed out through acquire/release; each caller must release it so the next
  // delete can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Same acquire/release contract as the chat-wide delete statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteMember;

  public UserGroupInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserGroupInfo = new EntityInsertionAdapter<UserGroupInfo>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind indices 1 to 6 used in `bind`, so a column added to the
        // list must be bound at the matching index.
        return "INSERT OR REPLACE INTO `group_chat_user_info` (`val_id`,`chat_id`,`uri`,`state`,`name`,`languages`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserGroupInfo value) {
        // `val_id` is a boxed Long, so null is bound as SQL NULL instead of being unboxed, which
        // would throw.
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        // `chat_id` is a primitive long and is bound without a null check.
        stmt.bindLong(2, value.getChat_id());
        if (value.getUri() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUri());
        }
        if (value.getState() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getState());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getLanguages() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLanguages());
        }
      }
    };
    this.__insertionAdapterOfUserGroupInfo_1 = new EntityInsertionAdapter<UserGroupInfo>(__db) {
      @Override
      public String createQuery() {
        // Binding below matches the replace adapter exactly; only the conflict clause differs.
        return "INSERT OR ABORT INTO `group_chat_user_info` (`val_id`,`chat_id`,`uri`,`state`,`name`,`languages`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserGroupInfo value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getChat_id());
        if (value.getUri() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUri());
        }
        if (value.getState() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getState());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getLanguages() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLanguages());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches every member row of one chat.
        final String _query = "DELETE FROM group_chat_user_info\n        WHERE chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMember = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The `name` column is compared with the value passed in as `userId`.
        final String _query = "DELETE FROM group_chat_user_info\n        WHERE chat_id = ? \n        AND name = ? \n        ";
        return _query;
      }
    };
  }

  @Override
  public long add(final UserGroupInfo user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfUserGroupInfo.insertAndReturnId(user);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> add(final List<UserGroupInfo> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfUserGroupInfo_1.insertAndReturnIdsList(users);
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
  public int deleteMember(final long chatId, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMember.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMember.release(_stmt);
    }
  }

  @Override
  public List<UserGroupInfo> get(final long chatId) {
    final String _sql = "SELECT * FROM group_chat_user_info\n        WHERE chat_id = ?\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    __db.assertNotSuspendingTransaction();
    // The last two arguments ask for an uncopied cursor with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name once before the loop, and a missing column throws instead of
      // reading a wrong index.
      final int _cursorIndexOfValId = CursorUtil.getColumnIndexOrThrow(_cursor, "val_id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      // Although the index is named for "online", it reads the `state` column and feeds
      // `setState`.
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLanguages = CursorUtil.getColumnIndexOrThrow(_cursor, "languages");
      final List<UserGroupInfo> _result = new ArrayList<UserGroupInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserGroupInfo _item;
        _item = new UserGroupInfo();
        final Long _tmpVal_id;
        if (_cursor.isNull(_cursorIndexOfValId)) {
          _tmpVal_id = null;
        } else {
          _tmpVal_id = _cursor.getLong(_cursorIndexOfValId);
        }
        _item.setVal_id(_tmpVal_id);
        final long _tmpChat_id;
        _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
        _item.setChat_id(_tmpChat_id);
        final String _tmpUri;
        if (_cursor.isNull(_cursorIndexOfUri)) {
          _tmpUri = null;
        } else {
          _tmpUri = _cursor.getString(_cursorIndexOfUri);
        }
        _item.setUri(_tmpUri);
        final String _tmpState;
        if (_cursor.isNull(_cursorIndexOfOnline)) {
          _tmpState = null;
        } else {
          _tmpState = _cursor.getString(_cursorIndexOfOnline);
        }
        _item.setState(_tmpState);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpLanguages;
        if (_cursor.isNull(_cursorIndexOfLanguages)) {
          _tmpLanguages = null;
        } else {
          _tmpLanguages = _cursor.getString(_cursorIndexOfLanguages);
        }
        _item.setLanguages(_tmpLanguages);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to its pool even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserGroupInfo> isInGroup(final long chatId, final String userId) {
    final String _sql = "SELECT * FROM group_chat_user_info\n        WHERE chat_id = ? \n        AND name = ? \n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfValId = CursorUtil.getColumnIndexOrThrow(_cursor, "val_id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLanguages = CursorUtil.getColumnIndexOrThrow(_cursor, "languages");
      final List<UserGroupInfo> _result = new ArrayList<UserGroupInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserGroupInfo _item;
        _item = new UserGroupInfo();
        final Long _tmpVal_id;
        if (_cursor.isNull(_cursorIndexOfValId)) {
          _tmpVal_id = null;
        } else {
          _tmpVal_id = _cursor.getLong(_cursorIndexOfValId);
        }
        _item.setVal_id(_tmpVal_id);
        final long _tmpChat_id;
        _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
        _item.setChat_id(_tmpChat_id);
        final String _tmpUri;
        if (_cursor.isNull(_cursorIndexOfUri)) {
          _tmpUri = null;
        } else {
          _tmpUri = _cursor.getString(_cursorIndexOfUri);
        }
        _item.setUri(_tmpUri);
        final String _tmpState;
        if (_cursor.isNull(_cursorIndexOfOnline)) {
          _tmpState = null;
        } else {
          _tmpState = _cursor.getString(_cursorIndexOfOnline);
        }
        _item.setState(_tmpState);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpLanguages;
        if (_cursor.isNull(_cursorIndexOfLanguages)) {
          _tmpLanguages = null;
        } else {
          _tmpLanguages = _cursor.getString(_cursorIndexOfLanguages);
        }
        _item.setLanguages(_tmpLanguages);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since every column maps to a long or a String.
    return Collections.emptyList();
  }
}
