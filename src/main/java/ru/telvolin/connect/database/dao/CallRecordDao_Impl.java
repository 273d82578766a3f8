/*
 * Stores, changes and reads call_record rows for the CallRecord entity through one Room database.
 * Inserting and deleting an entity go through entity adapters. The duration, file-name and
 * delete-by-id updates use shared statements that are acquired, bound, run and released. Reads
 * turn cursor rows back into CallRecord objects. Every write runs in its own transaction and is
 * committed only after its statement succeeds. The adapters, the shared statements and the
 * database handle are built once in the constructor and reused by every method.
 */
package ru.telvolin.connect.database.dao;

import android.database.Cursor;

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

import ru.telvolin.connect.database.entity.CallRecord;

@SuppressWarnings("unchecked")
public final class CallRecordDao_Impl implements CallRecordDao {
  /**
   * The single database that every adapter, shared statement and query below runs against; each
   * method opens and ends its transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Builds the INSERT statement and binds every column of a CallRecord; add uses it to get the new
   * row id.
   */
  private final EntityInsertionAdapter<CallRecord> __insertionAdapterOfCallRecord;

  /**
   * Deletes a row by its primary key alone; other fields of the passed entity are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<CallRecord> __deletionAdapterOfCallRecord;

  /**
   * The four shared statements hold one compiled UPDATE or DELETE each. A method acquires one,
   * binds its arguments, runs it and releases it in finally so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDuration;

  private final SharedSQLiteStatement __preparedStmtOfUpdateName;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Creates every adapter and shared statement once, bound to the given database, so later calls
   * do not rebuild SQL strings.
   */
  public CallRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCallRecord = new EntityInsertionAdapter<CallRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a call_record_id of 0 into NULL, so a record whose id is still 0 is
        // inserted without an explicit id, while any other id is written as given. OR ABORT makes
        // a conflicting row throw rather than replace the existing one.
        return "INSERT OR ABORT INTO `call_record` (`call_record_id`,`callId`,`ourMsisdn`,`msisdn`,`incoming`,`call_record_duration`,`name`,`call_record_file_name`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallRecord entity) {
        // Bind positions follow the column list in the INSERT text (1 id, 2 callId, and so on up
        // to 9 time), so reordering either side without the other puts values in the wrong
        // columns.
        stmt.bindLong(1, entity.getCallRecordId());
        if (entity.getCallId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getCallId());
        }
        if (entity.getOurMsisdn() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getOurMsisdn());
        }
        if (entity.getMsisdn() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getMsisdn());
        }
        final int _tmp;
        // SQLite has no boolean type, so incoming is stored as an integer: true binds 1 and false
        // binds 0.
        _tmp = entity.getIncoming() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, entity.getDuration());
        if (entity.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getName());
        }
        if (entity.getFileName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.getFileName());
        }
        stmt.bindLong(9, entity.getTime());
      }
    };
    this.__deletionAdapterOfCallRecord = new EntityDeletionOrUpdateAdapter<CallRecord>(__db) {
      @Override
      public String createQuery() {
        // Matches only on the primary key, so a CallRecord whose id is not in the table deletes
        // nothing.
        return "DELETE FROM `call_record` WHERE `call_record_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallRecord entity) {
        stmt.bindLong(1, entity.getCallRecordId());
      }
    };
    this.__preparedStmtOfUpdateDuration = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE call_record SET call_record_duration = ? WHERE call_record_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This statement sets the call_record_file_name column of one row, and updateName binds
        // its value.
        final String _query = "UPDATE call_record SET call_record_file_name = ? WHERE call_record_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM call_record WHERE call_record_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM call_record";
        return _query;
      }
    };
  }

  @Override
  public long add(final CallRecord callRecord) {
    // Room check made before this blocking call touches the database; it throws instead of running
    // the statement when the check fails.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite gives the new row, which is how a caller learns the key chosen
      // when the id was 0.
      long _result = __insertionAdapterOfCallRecord.insertAndReturnId(callRecord);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // If the insert threw, setTransactionSuccessful was never reached, so ending the transaction
      // here rolls the insert back.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CallRecord callRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows that handle returns is dropped; this overload reports nothing to
      // the caller.
      __deletionAdapterOfCallRecord.handle(callRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDuration(final long callRecordId, final long duration) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction opens: position 1 is the new duration and
    // position 2 is the row id, matching the order of the ? marks in the UPDATE.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDuration.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, duration);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, callRecordId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and in finally, so the shared statement goes back for
      // reuse even when the update throws.
      __preparedStmtOfUpdateDuration.release(_stmt);
    }
  }

  @Override
  public void updateName(final long callRecordId, final String fileName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateName.acquire();
    int _argIndex = 1;
    // A null fileName binds SQL NULL and clears the column; any other value is stored as text.
    if (fileName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileName);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, callRecordId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateName.release(_stmt);
    }
  }

  @Override
  public int delete(final long callRecordId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, callRecordId);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, so the result is 1 when the id
      // exists and 0 when it does not.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns how many rows were removed, which is 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<CallRecord> getAll() {
    final String _sql = "SELECT * FROM call_record";
    // The second argument is the number of bind arguments; this query has none, and the statement
    // is given back to Room's pool in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws here
      // instead of yielding wrong values later.
      final int _cursorIndexOfCallRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "call_record_id");
      final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "callId");
      final int _cursorIndexOfOurMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "ourMsisdn");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
      final int _cursorIndexOfIncoming = CursorUtil.getColumnIndexOrThrow(_cursor, "incoming");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "call_record_duration");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "call_record_file_name");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // The list is sized from the cursor's row count to avoid growing it while rows are added.
      final List<CallRecord> _result = new ArrayList<CallRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CallRecord _item;
        final long _tmpCallRecordId;
        _tmpCallRecordId = _cursor.getLong(_cursorIndexOfCallRecordId);
        final String _tmpCallId;
        if (_cursor.isNull(_cursorIndexOfCallId)) {
          _tmpCallId = null;
        } else {
          _tmpCallId = _cursor.getString(_cursorIndexOfCallId);
        }
        final String _tmpOurMsisdn;
        if (_cursor.isNull(_cursorIndexOfOurMsisdn)) {
          _tmpOurMsisdn = null;
        } else {
          _tmpOurMsisdn = _cursor.getString(_cursorIndexOfOurMsisdn);
        }
        final String _tmpMsisdn;
        if (_cursor.isNull(_cursorIndexOfMsisdn)) {
          _tmpMsisdn = null;
        } else {
          _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
        }
        final boolean _tmpIncoming;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIncoming);
        // Any nonzero stored value reads back as true, so 1 gives true and 0 gives false, the
        // reverse of the mapping used when binding.
        _tmpIncoming = _tmp != 0;
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        // Constructor arguments follow the same field order as the INSERT column list.
        _item = new CallRecord(_tmpCallRecordId,_tmpCallId,_tmpOurMsisdn,_tmpMsisdn,_tmpIncoming,_tmpDuration,_tmpName,_tmpFileName,_tmpTime);
        _result.add(_item);
      }
      // With no rows the loop never runs and an empty list is returned, never null.
      return _result;
    } finally {
      // Closing the cursor and releasing the query statement happen in finally so both are freed
      // even if a row fails to map.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer getCountForInterlocutor(final String interlocutor) {
    final String _sql = "SELECT COUNT(call_record_id) FROM call_record WHERE msisdn = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null interlocutor binds NULL, and in SQL msisdn = NULL matches no row, so the count comes
    // back as 0.
    if (interlocutor == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, interlocutor);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // A COUNT query yields a single row, so the value read here is the number of matching rows,
      // for example 3 when three rows share that msisdn.
      if(_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        // Reached only if the cursor has no row at all; the caller then gets null instead of a
        // count.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CallRecord getCallRecord(final long callRecordId) {
    final String _sql = "SELECT * FROM call_record WHERE call_record_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, callRecordId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCallRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "call_record_id");
      final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "callId");
      final int _cursorIndexOfOurMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "ourMsisdn");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
      final int _cursorIndexOfIncoming = CursorUtil.getColumnIndexOrThrow(_cursor, "incoming");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "call_record_duration");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "call_record_file_name");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final CallRecord _result;
      // Only the first row is read; call_record_id is the lookup key, so at most one row is
      // expected.
      if(_cursor.moveToFirst()) {
        final long _tmpCallRecordId;
        _tmpCallRecordId = _cursor.getLong(_cursorIndexOfCallRecordId);
        final String _tmpCallId;
        if (_cursor.isNull(_cursorIndexOfCallId)) {
          _tmpCallId = null;
        } else {
          _tmpCallId = _cursor.getString(_cursorIndexOfCallId);
        }
        final String _tmpOurMsisdn;
        if (_cursor.isNull(_cursorIndexOfOurMsisdn)) {
          _tmpOurMsisdn = null;
        } else {
          _tmpOurMsisdn = _cursor.getString(_cursorIndexOfOurMsisdn);
        }
        final String _tmpMsisdn;
        if (_cursor.isNull(_cursorIndexOfMsisdn)) {
          _tmpMsisdn = null;
        } else {
          _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
        }
        final boolean _tmpIncoming;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIncoming);
        _tmpIncoming = _tmp != 0;
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _result = new CallRecord(_tmpCallRecordId,_tmpCallId,_tmpOurMsisdn,_tmpMsisdn,_tmpIncoming,_tmpDuration,_tmpName,_tmpFileName,_tmpTime);
      } else {
        // No row with that id gives null, so callers must check for it before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column here maps directly to a String, long or boolean and
   * needs no type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
