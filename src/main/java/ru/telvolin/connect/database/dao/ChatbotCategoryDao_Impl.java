/*
 * Stores and reads chatbot category names in the chatbot_category table through Room. Each call
 * suspends on Room's executor through CoroutinesRoom.execute instead of blocking the caller.
 * addAll writes a batch through the shared insertion adapter, deleteAll empties the table with a
 * reusable prepared statement, and getAll maps every row back into a ChatbotCategoryItem. The
 * constructor builds both statement holders before any method can run, and all three calls work on
 * the one RoomDatabase passed in.
 */
package ru.telvolin.connect.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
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

import ru.telvolin.connect.helpers.chatbots.ChatbotCategoryItem;

public final class ChatbotCategoryDao_Impl implements ChatbotCategoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChatbotCategoryItem> __insertionAdapterOfChatbotCategoryItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ChatbotCategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds one value per item, the name. The INSERT OR REPLACE clause means a row that clashes
    // with a stored one replaces it instead of raising an error.
    this.__insertionAdapterOfChatbotCategoryItem = new EntityInsertionAdapter<ChatbotCategoryItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `chatbot_category` (`chatbot_category_name`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ChatbotCategoryItem value) {
        // Android statements reject a null passed to bindString, so a null name is written as SQL
        // NULL instead.
        if (value.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getName());
        }
      }
    };
    // Compiled once and handed out by acquire. deleteAll must hand it back with release so the
    // next call can reuse it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chatbot_category";
        return _query;
      }
    };
  }

  @Override
  public Object addAll(final List<ChatbotCategoryItem> list,
      final Continuation<? super Unit> continuation) {
    // true runs the callable in Room's transaction context. The returned Object is the suspend
    // result, which is Unit once the insert has finished.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If any row fails, setTransactionSuccessful is skipped and endTransaction rolls
          // everything back, so the whole list is written or none of it.
          __insertionAdapterOfChatbotCategoryItem.insert(list);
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
        // The statement is acquired before the transaction starts and released last in finally, so
        // it is returned even when the delete throws.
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
  public Object getAll(final Continuation<? super List<ChatbotCategoryItem>> continuation) {
    final String _sql = "SELECT * FROM chatbot_category";
    // Pooled query with zero bind arguments. It is released in the callable's finally, after the
    // cursor has closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ChatbotCategoryItem>>() {
      @Override
      public List<ChatbotCategoryItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "chatbot_category_name");
          // Presized to the row count. An empty table gives an empty list, not null.
          final List<ChatbotCategoryItem> _result = new ArrayList<ChatbotCategoryItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChatbotCategoryItem _item;
            final String _tmpName;
            // A NULL column becomes a null name rather than an empty string.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item = new ChatbotCategoryItem(_tmpName);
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
   * Empty list: this DAO writes and reads one plain string column, so Room has no converter to
   * supply for it.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
