/*
 * Persists chatbot records in the chatbot table through Room, mapping each ChatbotItem to eight
 * columns and back. Most calls are suspend functions that run on Room's executor through
 * CoroutinesRoom.execute, while updateSettingStatus, updateSettingGeo and getByMsisdn block the
 * calling thread. Each write goes through an adapter or shared statement built once in the
 * constructor, wrapped in its own transaction. Each read opens a pooled query, finds column
 * indexes by name and rebuilds items field by field. Booleans are stored as 1 or 0, and the
 * category list is turned into one string by MessageEntityRowConverter on write and parsed back on
 * read.
 */
package ru.telvolin.connect.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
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
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import ru.telvolin.connect.database.converter.MessageEntityRowConverter;
import ru.telvolin.connect.helpers.chatbots.ChatbotItem;

public final class ChatbotDao_Impl implements ChatbotDao {
  private final RoomDatabase __db;

  /**
   * Writes all eight columns of an item. add and addAll both use it.
   */
  private final EntityInsertionAdapter<ChatbotItem> __insertionAdapterOfChatbotItem;

  /**
   * Matches rows by chatbot_id only, so every other field of the item passed to delete is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<ChatbotItem> __deletionAdapterOfChatbotItem;

  /**
   * Rewrites all columns of the row whose chatbot_id equals the item's id.
   */
  private final EntityDeletionOrUpdateAdapter<ChatbotItem> __updateAdapterOfChatbotItem;

  /**
   * Compiled once and reused. Each user must pair acquire with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Shared statement for the blocking single-flag update. It is reused across calls, so release
   * must run after every acquire.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSettingStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSettingGeo;

  public ChatbotDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds eight values in table column order. INSERT OR REPLACE means an item that clashes with
    // a stored row replaces that row instead of failing.
    this.__insertionAdapterOfChatbotItem = new EntityInsertionAdapter<ChatbotItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `chatbot` (`chatbot_id`,`chatbot_name`,`chatbot_avatar_url`,`chatbot_favourite`,`chatbot_categories`,`setting_status`,`setting_geo`,`chatbot_profile`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ChatbotItem value) {
        // Null strings are bound as SQL NULL because bindString does not accept null.
        if (value.getChatbotId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getChatbotId());
        }
        if (value.getChatbotName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getChatbotName());
        }
        if (value.getChatbotAvatarUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getChatbotAvatarUrl());
        }
        // Booleans are stored as integers: true becomes 1, false becomes 0.
        final int _tmp = value.isFavourite() ? 1 : 0;
        statement.bindLong(4, _tmp);
        // The converter flattens the category list into a single string. If it yields null, the
        // column is set to NULL.
        final String _tmp_1 = MessageEntityRowConverter.INSTANCE.toList(value.getCategories());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        final int _tmp_2 = value.getEnableStatus() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        final int _tmp_3 = value.getEnableGeo() ? 1 : 0;
        statement.bindLong(7, _tmp_3);
        if (value.getProfile() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getProfile());
        }
      }
    };
    // Binds only the id into the WHERE clause. An item with a null id deletes nothing, since
    // chatbot_id = NULL is never true in SQL.
    this.__deletionAdapterOfChatbotItem = new EntityDeletionOrUpdateAdapter<ChatbotItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `chatbot` WHERE `chatbot_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ChatbotItem value) {
        if (value.getChatbotId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getChatbotId());
        }
      }
    };
    // If a constraint fails, UPDATE OR ABORT stops the statement, and the transaction in update is
    // then rolled back.
    this.__updateAdapterOfChatbotItem = new EntityDeletionOrUpdateAdapter<ChatbotItem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `chatbot` SET `chatbot_id` = ?,`chatbot_name` = ?,`chatbot_avatar_url` = ?,`chatbot_favourite` = ?,`chatbot_categories` = ?,`setting_status` = ?,`setting_geo` = ?,`chatbot_profile` = ? WHERE `chatbot_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ChatbotItem value) {
        if (value.getChatbotId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getChatbotId());
        }
        if (value.getChatbotName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getChatbotName());
        }
        if (value.getChatbotAvatarUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getChatbotAvatarUrl());
        }
        final int _tmp = value.isFavourite() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final String _tmp_1 = MessageEntityRowConverter.INSTANCE.toList(value.getCategories());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        final int _tmp_2 = value.getEnableStatus() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        final int _tmp_3 = value.getEnableGeo() ? 1 : 0;
        statement.bindLong(7, _tmp_3);
        if (value.getProfile() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getProfile());
        }
        // The ninth placeholder is the WHERE key and takes the same id as the first, so the id
        // column is set to its own value. An item with a null id updates no row.
        if (value.getChatbotId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getChatbotId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chatbot";
        return _query;
      }
    };
    // Changes one flag by id without loading the row. The first placeholder is the flag and the
    // second is the id.
    this.__preparedStmtOfUpdateSettingStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE chatbot \n        SET setting_status = ? \n        WHERE chatbot_id = ?";
        return _query;
      }
    };
    // Same shape as the status statement but targets setting_geo. The bind order is again flag
    // first, id second.
    this.__preparedStmtOfUpdateSettingGeo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE chatbot \n        SET setting_geo = ? \n        WHERE chatbot_id = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts one item in its own transaction. The returned Object is the coroutine result, Unit
   * once done.
   */
  @Override
  public Object add(final ChatbotItem entity, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfChatbotItem.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * One transaction covers the whole list, so a failure on any row rolls back every row already
   * written in this call.
   */
  @Override
  public Object addAll(final List<ChatbotItem> list, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfChatbotItem.insert(list);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * If no row has the item's chatbot_id, nothing is removed and no error is raised.
   */
  @Override
  public Object delete(final ChatbotItem entity, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfChatbotItem.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * If no stored row has the item's id, nothing changes. update never inserts a missing row; add
   * does that.
   */
  @Override
  public Object update(final ChatbotItem entity, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfChatbotItem.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and released last in finally, so the shared statement
        // goes back even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public void updateSettingStatus(final String chatbotId, final boolean enableStatus) {
    // Blocking call. Room's check throws if it is made while a suspending transaction is active on
    // this thread.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSettingStatus.acquire();
    int _argIndex = 1;
    // The flag is bound as 1 or 0, matching how the insert adapter stores setting_status.
    final int _tmp = enableStatus ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // A null id binds NULL, and because chatbot_id = NULL is never true, the update then changes
    // no rows.
    if (chatbotId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, chatbotId);
    }
    // The transaction ends before the statement is released. A failed update leaves the table as
    // it was.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSettingStatus.release(_stmt);
    }
  }

  @Override
  public void updateSettingGeo(final String chatbotId, final boolean enableGeo) {
    // Mirrors updateSettingStatus but writes setting_geo. The same blocking check, bind order and
    // null-id behaviour apply.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSettingGeo.acquire();
    int _argIndex = 1;
    final int _tmp = enableGeo ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (chatbotId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, chatbotId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSettingGeo.release(_stmt);
    }
  }

  @Override
  public Object get(final String chatbotId, final Continuation<? super ChatbotItem> continuation) {
    final String _sql = "SELECT * FROM chatbot WHERE chatbot_id = ?";
    // Pooled query with one bind slot. It is bound here on the caller's thread but released in the
    // callable's finally once the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (chatbotId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatbotId);
    }
    // Lets cancelling the calling coroutine cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means a plain read that is not wrapped in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ChatbotItem>() {
      @Override
      public ChatbotItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by column name, so the column order of SELECT * does not matter.
          // A missing column throws.
          final int _cursorIndexOfChatbotId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatbot_id");
          final int _cursorIndexOfChatbotName = CursorUtil.getColumnIndexOrThrow(_cursor, "chatbot_name");
          final int _cursorIndexOfChatbotAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "chatbot_avatar_url");
          final int _cursorIndexOfChatbotFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "chatbot_favourite");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "chatbot_categories");
          final int _cursorIndexOfEnableStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "setting_status");
          final int _cursorIndexOfEnableGeo = CursorUtil.getColumnIndexOrThrow(_cursor, "setting_geo");
          final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "chatbot_profile");
          final ChatbotItem _result;
          // Only the first row is read. When nothing matches, including a null id, the result is
          // null.
          if (_cursor.moveToFirst()) {
            final String _tmpChatbotId;
            if (_cursor.isNull(_cursorIndexOfChatbotId)) {
              _tmpChatbotId = null;
            } else {
              _tmpChatbotId = _cursor.getString(_cursorIndexOfChatbotId);
            }
            final String _tmpChatbotName;
            if (_cursor.isNull(_cursorIndexOfChatbotName)) {
              _tmpChatbotName = null;
            } else {
              _tmpChatbotName = _cursor.getString(_cursorIndexOfChatbotName);
            }
            final String _tmpChatbotAvatarUrl;
            if (_cursor.isNull(_cursorIndexOfChatbotAvatarUrl)) {
              _tmpChatbotAvatarUrl = null;
            } else {
              _tmpChatbotAvatarUrl = _cursor.getString(_cursorIndexOfChatbotAvatarUrl);
            }
            final boolean _tmpFavourite;
            final int _tmp;
            // Any non-zero value reads as true: 1 or 2 give true, 0 gives false.
            _tmp = _cursor.getInt(_cursorIndexOfChatbotFavourite);
            _tmpFavourite = _tmp != 0;
            final List<String> _tmpCategories;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCategories);
            }
            // The stored string, or null when the column is NULL, is handed to the converter to
            // rebuild the category list.
            _tmpCategories = MessageEntityRowConverter.INSTANCE.fromList(_tmp_1);
            final boolean _tmpEnableStatus;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfEnableStatus);
            _tmpEnableStatus = _tmp_2 != 0;
            final boolean _tmpEnableGeo;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfEnableGeo);
            _tmpEnableGeo = _tmp_3 != 0;
            final String _tmpProfile;
            if (_cursor.isNull(_cursorIndexOfProfile)) {
              _tmpProfile = null;
            } else {
              _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
            }
            // Arguments must follow ChatbotItem's constructor order. Swapping the two setting
            // booleans would still compile but mix the flags up.
            _result = new ChatbotItem(_tmpChatbotId,_tmpChatbotName,_tmpChatbotAvatarUrl,_tmpFavourite,_tmpCategories,_tmpEnableStatus,_tmpEnableGeo,_tmpProfile);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(final Continuation<? super List<ChatbotItem>> continuation) {
    final String _sql = "SELECT * FROM chatbot";
    // Pooled query with no bind slots, released in the callable's finally after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ChatbotItem>>() {
      @Override
      public List<ChatbotItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfChatbotId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatbot_id");
          final int _cursorIndexOfChatbotName = CursorUtil.getColumnIndexOrThrow(_cursor, "chatbot_name");
          final int _cursorIndexOfChatbotAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "chatbot_avatar_url");
          final int _cursorIndexOfChatbotFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "chatbot_favourite");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "chatbot_categories");
          final int _cursorIndexOfEnableStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "setting_status");
          final int _cursorIndexOfEnableGeo = CursorUtil.getColumnIndexOrThrow(_cursor, "setting_geo");
          final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "chatbot_profile");
          // Presized to the row count. An empty table gives an empty list, not null.
          final List<ChatbotItem> _result = new ArrayList<ChatbotItem>(_cursor.getCount());
          // Each row is decoded exactly as in get, so a change to any column mapping must be
          // repeated in get, getAll and getByMsisdn.
          while(_cursor.moveToNext()) {
            final ChatbotItem _item;
            final String _tmpChatbotId;
            if (_cursor.isNull(_cursorIndexOfChatbotId)) {
              _tmpChatbotId = null;
            } else {
              _tmpChatbotId = _cursor.getString(_cursorIndexOfChatbotId);
            }
            final String _tmpChatbotName;
            if (_cursor.isNull(_cursorIndexOfChatbotName)) {
              _tmpChatbotName = null;
            } else {
              _tmpChatbotName = _cursor.getString(_cursorIndexOfChatbotName);
            }
            final String _tmpChatbotAvatarUrl;
            if (_cursor.isNull(_cursorIndexOfChatbotAvatarUrl)) {
              _tmpChatbotAvatarUrl = null;
            } else {
              _tmpChatbotAvatarUrl = _cursor.getString(_cursorIndexOfChatbotAvatarUrl);
            }
            final boolean _tmpFavourite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfChatbotFavourite);
            _tmpFavourite = _tmp != 0;
            final List<String> _tmpCategories;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCategories);
            }
            _tmpCategories = MessageEntityRowConverter.INSTANCE.fromList(_tmp_1);
            final boolean _tmpEnableStatus;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfEnableStatus);
            _tmpEnableStatus = _tmp_2 != 0;
            final boolean _tmpEnableGeo;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfEnableGeo);
            _tmpEnableGeo = _tmp_3 != 0;
            final String _tmpProfile;
            if (_cursor.isNull(_cursorIndexOfProfile)) {
              _tmpProfile = null;
            } else {
              _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
            }
            _item = new ChatbotItem(_tmpChatbotId,_tmpChatbotName,_tmpChatbotAvatarUrl,_tmpFavourite,_tmpCategories,_tmpEnableStatus,_tmpEnableGeo,_tmpProfile);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Blocking counterpart of get. It runs the same query and mapping on the caller's thread and
   * returns the item or null directly.
   */
  @Override
  public ChatbotItem getByMsisdn(final String chatbotId) {
    final String _sql = "SELECT * FROM chatbot WHERE chatbot_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (chatbotId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatbotId);
    }
    // Room's blocking-call check runs after binding and before the cursor opens.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChatbotId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatbot_id");
      final int _cursorIndexOfChatbotName = CursorUtil.getColumnIndexOrThrow(_cursor, "chatbot_name");
      final int _cursorIndexOfChatbotAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "chatbot_avatar_url");
      final int _cursorIndexOfChatbotFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "chatbot_favourite");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "chatbot_categories");
      final int _cursorIndexOfEnableStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "setting_status");
      final int _cursorIndexOfEnableGeo = CursorUtil.getColumnIndexOrThrow(_cursor, "setting_geo");
      final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "chatbot_profile");
      final ChatbotItem _result;
      // First match only; null when no row has this id.
      if (_cursor.moveToFirst()) {
        final String _tmpChatbotId;
        if (_cursor.isNull(_cursorIndexOfChatbotId)) {
          _tmpChatbotId = null;
        } else {
          _tmpChatbotId = _cursor.getString(_cursorIndexOfChatbotId);
        }
        final String _tmpChatbotName;
        if (_cursor.isNull(_cursorIndexOfChatbotName)) {
          _tmpChatbotName = null;
        } else {
          _tmpChatbotName = _cursor.getString(_cursorIndexOfChatbotName);
        }
        final String _tmpChatbotAvatarUrl;
        if (_cursor.isNull(_cursorIndexOfChatbotAvatarUrl)) {
          _tmpChatbotAvatarUrl = null;
        } else {
          _tmpChatbotAvatarUrl = _cursor.getString(_cursorIndexOfChatbotAvatarUrl);
        }
        final boolean _tmpFavourite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfChatbotFavourite);
        _tmpFavourite = _tmp != 0;
        final List<String> _tmpCategories;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCategories)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCategories);
        }
        _tmpCategories = MessageEntityRowConverter.INSTANCE.fromList(_tmp_1);
        final boolean _tmpEnableStatus;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnableStatus);
        _tmpEnableStatus = _tmp_2 != 0;
        final boolean _tmpEnableGeo;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEnableGeo);
        _tmpEnableGeo = _tmp_3 != 0;
        final String _tmpProfile;
        if (_cursor.isNull(_cursorIndexOfProfile)) {
          _tmpProfile = null;
        } else {
          _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        }
        _result = new ChatbotItem(_tmpChatbotId,_tmpChatbotName,_tmpChatbotAvatarUrl,_tmpFavourite,_tmpCategories,_tmpEnableStatus,_tmpEnableGeo,_tmpProfile);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, on both success and failure.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty list, so no converter instance has to be provided for this DAO.
   * MessageEntityRowConverter is reached through its static INSTANCE.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
