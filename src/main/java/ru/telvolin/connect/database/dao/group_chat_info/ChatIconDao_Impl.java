/*
 * Stores and reads chat icon rows in the chat_icons table through Room. Each row is identified by
 * val_id and linked either to a chat by chat_id or to a sender by from_msisdn. The constructor
 * builds one insert adapter and three reusable write statements on the shared RoomDatabase. Each
 * write method binds its arguments, runs in its own transaction and hands its statement back. Each
 * read builds a pooled query, maps the first row into a ChatIcon through its full constructor, and
 * returns null when nothing matches. Updating by msisdn sets chat_id to -1, so those rows are
 * still found by get(String) but no longer by get(long) with their old chat id.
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

import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon;

/**
 * All fields are final and set once in the constructor. Every public method begins and ends its
 * own transaction, so a caller does not need to open one before calling.
 */
public final class ChatIconDao_Impl implements ChatIconDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChatIcon> __insertionAdapterOfChatIcon;

  /**
   * Reusable DELETE keyed by chat_id. The delete method acquires it before each use and releases
   * it afterwards, so its compiled form can be used again by the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * UPDATE that rewrites four icon columns for every row with a given chat_id. It is used by
   * updateChatIcon(long, ...).
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateChatIcon;

  /**
   * UPDATE that matches rows by from_msisdn instead of chat_id. It rewrites the same four columns
   * and also sets chat_id to -1 on every matched row. It is used by updateChatIcon(String, ...).
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateChatIcon_1;

  public ChatIconDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatIcon = new EntityInsertionAdapter<ChatIcon>(__db) {
      @Override
      public String createQuery() {
        // nullif stores a val_id of 0 as NULL instead of 0, so an icon without an id does not
        // carry 0 into the table. OR REPLACE makes a row that conflicts on a unique key replace
        // the existing row instead of failing the insert.
        return "INSERT OR REPLACE INTO `chat_icons` (`val_id`,`chat_id`,`from_msisdn`,`origin_icon_path`,`icon_path`,`drawable`,`icon_color`,`drawable_path`,`color`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatIcon value) {
        // val_id and chat_id are primitives and are always bound as integers. Every other field is
        // checked first, so a null field is written as SQL NULL.
        stmt.bindLong(1, value.getVal_id());
        stmt.bindLong(2, value.getChat_id());
        if (value.getFromMsisdn() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFromMsisdn());
        }
        if (value.getIcon_path_origin() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIcon_path_origin());
        }
        if (value.getIcon_path() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIcon_path());
        }
        // The Integer from getDrawable_path goes to parameter 6, the `drawable` column. The String
        // from getDrawable goes to parameter 8, the `drawable_path` column. Both get methods read
        // these columns back into the same constructor slots, so a stored icon comes back with the
        // same field values.
        if (value.getDrawable_path() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getDrawable_path());
        }
        if (value.getIcon_color() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getIcon_color());
        }
        if (value.getDrawable() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDrawable());
        }
        if (value.getColor() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getColor());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_icons\n"
                + "        WHERE chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateChatIcon = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE chat_icons \n"
                + "        SET icon_path = ? ,\n"
                + "            origin_icon_path = ? ,\n"
                + "            color = ?, \n"
                + "            drawable_path = ? \n"
                + "        WHERE chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateChatIcon_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE chat_icons \n"
                + "        SET icon_path = ? ,\n"
                + "            origin_icon_path = ? ,\n"
                + "            color = ?, \n"
                + "            drawable_path = ?, \n"
                + "            chat_id = -1 \n"
                + "        WHERE from_msisdn = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one icon and returns the row id SQLite reports for it. The transaction
   * commits only if insertAndReturnId returns normally. If it throws, endTransaction rolls back
   * without a commit and the exception reaches the caller.
   */
  @Override
  public long add(final ChatIcon icon) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfChatIcon.insertAndReturnId(icon);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every icon row whose chat_id equals chatId and returns how many rows were deleted. For
   * example, two icons stored for chat 7 give 2, and an unknown chat gives 0.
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
      // The release sits in the finally block after endTransaction, so the shared statement is
      // handed back even when executeUpdateDelete throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * The parameters arrive in a different order from the SET clause, so iconPath is bound first and
   * drawablePath fourth. A null argument clears that column. The affected-row count is discarded,
   * and no row is created when no row matches chatId.
   */
  @Override
  public void updateChatIcon(final long chatId, final String drawablePath,
      final String originIconPath, final String iconPath, final String color) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChatIcon.acquire();
    int _argIndex = 1;
    if (iconPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, iconPath);
    }
    _argIndex = 2;
    if (originIconPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, originIconPath);
    }
    _argIndex = 3;
    if (color == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, color);
    }
    _argIndex = 4;
    if (drawablePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, drawablePath);
    }
    _argIndex = 5;
    // Binding chatId last fills the placeholder in the WHERE clause. The four placeholders before
    // it belong to the SET list.
    _stmt.bindLong(_argIndex, chatId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateChatIcon.release(_stmt);
    }
  }

  /**
   * Same column rewrite as the chatId variant, but here color is an Integer and is bound as an
   * integer. Every row from this msisdn is also moved to chat_id -1.
   */
  @Override
  public void updateChatIcon(final String msisdn, final String drawablePath,
      final String originIconPath, final String iconPath, final Integer color) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChatIcon_1.acquire();
    int _argIndex = 1;
    if (iconPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, iconPath);
    }
    _argIndex = 2;
    if (originIconPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, originIconPath);
    }
    _argIndex = 3;
    if (color == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, color);
    }
    _argIndex = 4;
    if (drawablePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, drawablePath);
    }
    _argIndex = 5;
    // With a null msisdn, the condition from_msisdn = NULL is never true in SQL, so the update
    // changes no rows.
    if (msisdn == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, msisdn);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateChatIcon_1.release(_stmt);
    }
  }

  /**
   * Returns the first row the cursor yields for chatId, or null when there is none. The query has
   * no ORDER BY, so when several rows share a chat id, SQLite decides which one comes first.
   */
  @Override
  public ChatIcon get(final long chatId) {
    final String _sql = "SELECT * FROM chat_icons\n"
            + "        WHERE chat_id = ?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws when a column is missing from the result. A table lacking any
      // of these nine columns therefore fails here, before any row is read.
      final int _cursorIndexOfValId = CursorUtil.getColumnIndexOrThrow(_cursor, "val_id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfFromMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "from_msisdn");
      final int _cursorIndexOfIconPathOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_icon_path");
      final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
      final int _cursorIndexOfDrawable = CursorUtil.getColumnIndexOrThrow(_cursor, "drawable");
      final int _cursorIndexOfIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_color");
      final int _cursorIndexOfDrawablePath = CursorUtil.getColumnIndexOrThrow(_cursor, "drawable_path");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final ChatIcon _result;
      if (_cursor.moveToFirst()) {
        final long _tmpVal_id;
        _tmpVal_id = _cursor.getLong(_cursorIndexOfValId);
        final long _tmpChat_id;
        _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
        final String _tmpFromMsisdn;
        if (_cursor.isNull(_cursorIndexOfFromMsisdn)) {
          _tmpFromMsisdn = null;
        } else {
          _tmpFromMsisdn = _cursor.getString(_cursorIndexOfFromMsisdn);
        }
        final String _tmpIcon_path_origin;
        if (_cursor.isNull(_cursorIndexOfIconPathOrigin)) {
          _tmpIcon_path_origin = null;
        } else {
          _tmpIcon_path_origin = _cursor.getString(_cursorIndexOfIconPathOrigin);
        }
        final String _tmpIcon_path;
        if (_cursor.isNull(_cursorIndexOfIconPath)) {
          _tmpIcon_path = null;
        } else {
          _tmpIcon_path = _cursor.getString(_cursorIndexOfIconPath);
        }
        // Same column mapping as the insert: the `drawable` column fills the Integer slot, and the
        // `drawable_path` column fills the String slot.
        final Integer _tmpDrawable_path;
        if (_cursor.isNull(_cursorIndexOfDrawable)) {
          _tmpDrawable_path = null;
        } else {
          _tmpDrawable_path = _cursor.getInt(_cursorIndexOfDrawable);
        }
        final Integer _tmpIcon_color;
        if (_cursor.isNull(_cursorIndexOfIconColor)) {
          _tmpIcon_color = null;
        } else {
          _tmpIcon_color = _cursor.getInt(_cursorIndexOfIconColor);
        }
        final String _tmpDrawable;
        if (_cursor.isNull(_cursorIndexOfDrawablePath)) {
          _tmpDrawable = null;
        } else {
          _tmpDrawable = _cursor.getString(_cursorIndexOfDrawablePath);
        }
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        _result = new ChatIcon(_tmpVal_id,_tmpChat_id,_tmpFromMsisdn,_tmpIcon_path_origin,_tmpIcon_path,_tmpDrawable_path,_tmpIcon_color,_tmpDrawable,_tmpColor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws, so neither is
      // left open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up an icon by sender rather than by chat. It still finds rows that an msisdn update has
   * moved to chat_id -1.
   */
  @Override
  public ChatIcon get(final String msisdn) {
    // The inner query yields at most one ID, because of LIMIT 1, taken from rows with this
    // from_msisdn. The join keeps only the chat_icons row whose val_id equals that ID. The outer
    // WHERE repeats the sender test on that row.
    final String _sql = "SELECT * FROM chat_icons\n"
            + "            INNER JOIN (SELECT MIN(val_id) as ID FROM chat_icons \n"
            + "                            WHERE from_msisdn = ?\n"
            + "                            GROUP BY val_id LIMIT 1) AS lastIcon\n"
            + "                ON chat_icons.val_id = lastIcon.ID \n"
            + "        WHERE from_msisdn = ?\n"
            + "        ";
    // The SQL has two placeholders, and both are bound to the same msisdn. A null msisdn becomes
    // NULL in both, so no row matches and the method returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (msisdn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msisdn);
    }
    _argIndex = 2;
    if (msisdn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msisdn);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfValId = CursorUtil.getColumnIndexOrThrow(_cursor, "val_id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfFromMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "from_msisdn");
      final int _cursorIndexOfIconPathOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_icon_path");
      final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_path");
      final int _cursorIndexOfDrawable = CursorUtil.getColumnIndexOrThrow(_cursor, "drawable");
      final int _cursorIndexOfIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_color");
      final int _cursorIndexOfDrawablePath = CursorUtil.getColumnIndexOrThrow(_cursor, "drawable_path");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final ChatIcon _result;
      if (_cursor.moveToFirst()) {
        final long _tmpVal_id;
        _tmpVal_id = _cursor.getLong(_cursorIndexOfValId);
        final long _tmpChat_id;
        _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
        final String _tmpFromMsisdn;
        if (_cursor.isNull(_cursorIndexOfFromMsisdn)) {
          _tmpFromMsisdn = null;
        } else {
          _tmpFromMsisdn = _cursor.getString(_cursorIndexOfFromMsisdn);
        }
        final String _tmpIcon_path_origin;
        if (_cursor.isNull(_cursorIndexOfIconPathOrigin)) {
          _tmpIcon_path_origin = null;
        } else {
          _tmpIcon_path_origin = _cursor.getString(_cursorIndexOfIconPathOrigin);
        }
        final String _tmpIcon_path;
        if (_cursor.isNull(_cursorIndexOfIconPath)) {
          _tmpIcon_path = null;
        } else {
          _tmpIcon_path = _cursor.getString(_cursorIndexOfIconPath);
        }
        final Integer _tmpDrawable_path;
        if (_cursor.isNull(_cursorIndexOfDrawable)) {
          _tmpDrawable_path = null;
        } else {
          _tmpDrawable_path = _cursor.getInt(_cursorIndexOfDrawable);
        }
        final Integer _tmpIcon_color;
        if (_cursor.isNull(_cursorIndexOfIconColor)) {
          _tmpIcon_color = null;
        } else {
          _tmpIcon_color = _cursor.getInt(_cursorIndexOfIconColor);
        }
        final String _tmpDrawable;
        if (_cursor.isNull(_cursorIndexOfDrawablePath)) {
          _tmpDrawable = null;
        } else {
          _tmpDrawable = _cursor.getString(_cursorIndexOfDrawablePath);
        }
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        _result = new ChatIcon(_tmpVal_id,_tmpChat_id,_tmpFromMsisdn,_tmpIcon_path_origin,_tmpIcon_path,_tmpDrawable_path,_tmpIcon_color,_tmpDrawable,_tmpColor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Tells Room that none of these queries needs a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
