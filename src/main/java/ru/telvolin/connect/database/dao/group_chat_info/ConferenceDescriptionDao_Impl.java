/*
 * Stores and reads group chat descriptions in the chat_conference_description table, keyed by
 * chat_id with an optional val_id. Each row holds a name, subject, free text, keywords, a maximum
 * user count and two policy strings. add writes a whole ConferenceDescription with
 * insert-or-replace, delete removes every row of a chat, and get rebuilds the first matching row
 * through the no-argument constructor and setters. Each call runs in its own transaction on the
 * shared RoomDatabase and releases its statement or query when it finishes.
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

import ru.telvolin.connect.database.entity.group_chat_info.ConferenceDescription;

/**
 * Holds only the database handle, one insert adapter and one reusable delete statement, all set in
 * the constructor.
 */
public final class ConferenceDescriptionDao_Impl implements ConferenceDescriptionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ConferenceDescription> __insertionAdapterOfConferenceDescription;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ConferenceDescriptionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConferenceDescription = new EntityInsertionAdapter<ConferenceDescription>(__db) {
      @Override
      public String createQuery() {
        // Unlike the icon insert, val_id here goes in as given, with no nullif. A row that clashes
        // with an existing one on a unique key replaces it.
        return "INSERT OR REPLACE INTO `chat_conference_description` (`val_id`,`chat_id`,`name`,`subject`,`free_text`,`keywords`,`maximum_user_count`,`policy_removal`,`policy_admin`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConferenceDescription value) {
        // val_id is a nullable Long: null binds as SQL NULL, and any other value, 0 included,
        // binds as that number.
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getChat_id());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          // name is an Integer and is bound as an integer, not as text.
          stmt.bindLong(3, value.getName());
        }
        if (value.getSubject() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubject());
        }
        if (value.getFree_text() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFree_text());
        }
        if (value.getKeywords() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getKeywords());
        }
        // A null maximum user count is stored as NULL, so get returns null for it rather than 0.
        if (value.getMaximum_user_count() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getMaximum_user_count());
        }
        if (value.getPolicy_removal() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPolicy_removal());
        }
        if (value.getPolicy_admin() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPolicy_admin());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_conference_description\n"
                + "        WHERE chat_id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the row id SQLite reports for the written row. If the insert throws, the transaction
   * ends without a commit and the exception reaches the caller.
   */
  @Override
  public long add(final ConferenceDescription description) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfConferenceDescription.insertAndReturnId(description);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes all description rows for chatId inside one transaction and returns how many were
   * removed, which is 0 for a chat with none. The statement is released in the finally block even
   * if execution fails.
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
   * Returns the first row for chatId, or null when none exists. Without an ORDER BY, SQLite
   * decides which row comes first when several share the chat id.
   */
  @Override
  public ConferenceDescription get(final long chatId) {
    final String _sql = "SELECT * FROM chat_conference_description\n"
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
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _cursorIndexOfFreeText = CursorUtil.getColumnIndexOrThrow(_cursor, "free_text");
      final int _cursorIndexOfKeywords = CursorUtil.getColumnIndexOrThrow(_cursor, "keywords");
      final int _cursorIndexOfMaximumUserCount = CursorUtil.getColumnIndexOrThrow(_cursor, "maximum_user_count");
      final int _cursorIndexOfPolicyRemoval = CursorUtil.getColumnIndexOrThrow(_cursor, "policy_removal");
      final int _cursorIndexOfPolicyAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "policy_admin");
      final ConferenceDescription _result;
      if (_cursor.moveToFirst()) {
        // The object is created before any column is read and then filled by setters. Every
        // nullable column passes null to its setter instead of a default number, and only chat_id
        // is read as a primitive long.
        _result = new ConferenceDescription();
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
        final Integer _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getInt(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpSubject;
        if (_cursor.isNull(_cursorIndexOfSubject)) {
          _tmpSubject = null;
        } else {
          _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        }
        _result.setSubject(_tmpSubject);
        final String _tmpFree_text;
        if (_cursor.isNull(_cursorIndexOfFreeText)) {
          _tmpFree_text = null;
        } else {
          _tmpFree_text = _cursor.getString(_cursorIndexOfFreeText);
        }
        _result.setFree_text(_tmpFree_text);
        final String _tmpKeywords;
        if (_cursor.isNull(_cursorIndexOfKeywords)) {
          _tmpKeywords = null;
        } else {
          _tmpKeywords = _cursor.getString(_cursorIndexOfKeywords);
        }
        _result.setKeywords(_tmpKeywords);
        final Integer _tmpMaximum_user_count;
        if (_cursor.isNull(_cursorIndexOfMaximumUserCount)) {
          _tmpMaximum_user_count = null;
        } else {
          _tmpMaximum_user_count = _cursor.getInt(_cursorIndexOfMaximumUserCount);
        }
        _result.setMaximum_user_count(_tmpMaximum_user_count);
        final String _tmpPolicy_removal;
        if (_cursor.isNull(_cursorIndexOfPolicyRemoval)) {
          _tmpPolicy_removal = null;
        } else {
          _tmpPolicy_removal = _cursor.getString(_cursorIndexOfPolicyRemoval);
        }
        _result.setPolicy_removal(_tmpPolicy_removal);
        final String _tmpPolicy_admin;
        if (_cursor.isNull(_cursorIndexOfPolicyAdmin)) {
          _tmpPolicy_admin = null;
        } else {
          _tmpPolicy_admin = _cursor.getString(_cursorIndexOfPolicyAdmin);
        }
        _result.setPolicy_admin(_tmpPolicy_admin);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen in the finally block, so both are
      // freed whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Tells Room that no type converters are needed for these columns.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
