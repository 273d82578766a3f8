/*
 * Stores and reads rows of the black_list table through Room, exposing each operation as either a
 * coroutine-suspending call or a plain blocking call. The constructor builds one reusable
 * statement holder per write operation. Every suspending write hands a Callable to
 * CoroutinesRoom.execute, and that Callable wraps its statement in a begin/successful/end
 * transaction, so a thrown exception rolls the write back. Reads bind their arguments first, run a
 * cursor, and map each row into a BlackListEntity by column name. Every cursor is closed, and
 * every pooled query or shared statement is released, in a finally block.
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

import ru.telvolin.connect.database.entity.BlackListEntity;

public final class BlackListDao_Impl implements BlackListDao {
    /**
     * Single database handle shared by every adapter and statement below; all transactions and
     * queries in this class go through it.
     */
    private final RoomDatabase __db;
    /**
     * Deletes the row whose chat_id equals the entity's id, and ignores every other field of the
     * entity.
     */
    private final EntityDeletionOrUpdateAdapter<BlackListEntity> __deletionAdapterOfBlackListEntity;
    /**
     * Insert adapter used by add; on a key conflict the old row is replaced rather than raising an
     * error.
     */
    private final EntityInsertionAdapter<BlackListEntity> __insertionAdapterOfBlackListEntity;
    /**
     * Insert adapter used by addAll. It binds the same columns as the REPLACE adapter, but a
     * conflicting row makes the insert abort and throw.
     */
    private final EntityInsertionAdapter<BlackListEntity> __insertionAdapterOfBlackListEntity_1;
    /**
     * Shared statement holders are acquired before use and released afterwards, so one compiled
     * statement can be reused across calls.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByContactId;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByMsisdn;
    /**
     * Rewrites every column of the row matched by chat_id; the entity's id is the lookup key.
     */
    private final EntityDeletionOrUpdateAdapter<BlackListEntity> __updateAdapterOfBlackListEntity;

    public BlackListDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Room calls createQuery once to compile the statement and bind once per entity, with
        // parameter positions following the column list in the SQL.
        this.__insertionAdapterOfBlackListEntity = new EntityInsertionAdapter<BlackListEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity with no assigned id does
                // not insert a literal 0 key. For example, an entity with id 0 binds 0, the
                // database receives NULL for chat_id, and insertAndReturnId then returns the new
                // row id.
                return "INSERT OR REPLACE INTO `black_list` (`chat_id`,`owner_msisdn`,`msisdn`,`contact_id`,`calls_blocked`,`chat_blocked`,`all_blocked`,`name`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, BlackListEntity blackListEntity) {
                // Position 1 feeds the nullif(?, 0) guard, so id 0 is stored as NULL, not 0.
                supportSQLiteStatement.bindLong(1, blackListEntity.getId());
                // Nullable text columns need an explicit bindNull. This keeps a null field NULL in
                // the row instead of failing on bindString.
                if (blackListEntity.getOwnerMsisdn() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, blackListEntity.getOwnerMsisdn());
                }
                if (blackListEntity.getMsisdn() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, blackListEntity.getMsisdn());
                }
                supportSQLiteStatement.bindLong(4, blackListEntity.getContactId());
                // Booleans are stored as 1 or 0. The read paths turn any non-zero value back into
                // true.
                supportSQLiteStatement.bindLong(5, blackListEntity.getCalls_blocked() ? 1L : 0L);
                supportSQLiteStatement.bindLong(6, blackListEntity.getChat_blocked() ? 1L : 0L);
                supportSQLiteStatement.bindLong(7, blackListEntity.getAll_blocked() ? 1L : 0L);
                if (blackListEntity.getName() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, blackListEntity.getName());
                }
            }
        };
        this.__insertionAdapterOfBlackListEntity_1 = new EntityInsertionAdapter<BlackListEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                // Differs from the adapter above only in the conflict clause. Under ABORT, a
                // duplicate key throws instead of overwriting the stored row.
                return "INSERT OR ABORT INTO `black_list` (`chat_id`,`owner_msisdn`,`msisdn`,`contact_id`,`calls_blocked`,`chat_blocked`,`all_blocked`,`name`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, BlackListEntity blackListEntity) {
                supportSQLiteStatement.bindLong(1, blackListEntity.getId());
                if (blackListEntity.getOwnerMsisdn() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, blackListEntity.getOwnerMsisdn());
                }
                if (blackListEntity.getMsisdn() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, blackListEntity.getMsisdn());
                }
                supportSQLiteStatement.bindLong(4, blackListEntity.getContactId());
                supportSQLiteStatement.bindLong(5, blackListEntity.getCalls_blocked() ? 1L : 0L);
                supportSQLiteStatement.bindLong(6, blackListEntity.getChat_blocked() ? 1L : 0L);
                supportSQLiteStatement.bindLong(7, blackListEntity.getAll_blocked() ? 1L : 0L);
                if (blackListEntity.getName() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, blackListEntity.getName());
                }
            }
        };
        this.__deletionAdapterOfBlackListEntity = new EntityDeletionOrUpdateAdapter<BlackListEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                // Only the key is bound, so two entities with the same id delete the same row
                // whatever their other fields hold.
                return "DELETE FROM `black_list` WHERE `chat_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, BlackListEntity blackListEntity) {
                supportSQLiteStatement.bindLong(1, blackListEntity.getId());
            }
        };
        this.__updateAdapterOfBlackListEntity = new EntityDeletionOrUpdateAdapter<BlackListEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                // chat_id appears twice: once in SET at position 1 and once in WHERE at position
                // 9. Both get the same id, so the row keeps its key. OR ABORT makes a constraint
                // violation throw.
                return "UPDATE OR ABORT `black_list` SET `chat_id` = ?,`owner_msisdn` = ?,`msisdn` = ?,`contact_id` = ?,`calls_blocked` = ?,`chat_blocked` = ?,`all_blocked` = ?,`name` = ? WHERE `chat_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, BlackListEntity blackListEntity) {
                supportSQLiteStatement.bindLong(1, blackListEntity.getId());
                if (blackListEntity.getOwnerMsisdn() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, blackListEntity.getOwnerMsisdn());
                }
                if (blackListEntity.getMsisdn() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, blackListEntity.getMsisdn());
                }
                supportSQLiteStatement.bindLong(4, blackListEntity.getContactId());
                supportSQLiteStatement.bindLong(5, blackListEntity.getCalls_blocked() ? 1L : 0L);
                supportSQLiteStatement.bindLong(6, blackListEntity.getChat_blocked() ? 1L : 0L);
                supportSQLiteStatement.bindLong(7, blackListEntity.getAll_blocked() ? 1L : 0L);
                if (blackListEntity.getName() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, blackListEntity.getName());
                }
                // Binding the id again at position 9 selects the row to update. If no row has this
                // id, nothing changes and no error is raised.
                supportSQLiteStatement.bindLong(9, blackListEntity.getId());
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Deletes by key, like the deletion adapter, but takes a bare id, so callers need
                // no entity.
                return "DELETE FROM black_list WHERE chat_id = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Removes every row belonging to one owner number, not the whole table.
                return "DELETE FROM black_list WHERE owner_msisdn = ?";
            }
        };
        this.__preparedStmtOfDeleteByContactId = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // The whitespace inside this SQL string is only part of the query text and has no
                // effect on matching.
                return "DELETE FROM black_list\n        WHERE contact_id = ?\n    ";
            }
        };
        this.__preparedStmtOfDeleteByMsisdn = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM black_list\n        WHERE msisdn = ?\n    ";
            }
        };
    }

    @Override
    public Object add(final BlackListEntity blackListEntity, Continuation<? super Long> continuation) {
        // The true flag asks CoroutinesRoom to run the Callable as a write. The explicit
        // transaction inside makes the insert commit or roll back as a unit.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                BlackListDao_Impl.this.__db.beginTransaction();
                try {
                    // Returns the row id SQLite assigned. Under REPLACE this is the id of the new
                    // row, even when an older conflicting row was removed.
                    long _result = BlackListDao_Impl.this.__insertionAdapterOfBlackListEntity.insertAndReturnId(blackListEntity);
                    // Marking success before endTransaction commits. If insertAndReturnId throws,
                    // this line is skipped and endTransaction rolls back.
                    BlackListDao_Impl.this.__db.setTransactionSuccessful();
                    return _result;
                } finally {
                    BlackListDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object addAll(final List<BlackListEntity> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                BlackListDao_Impl.this.__db.beginTransaction();
                try {
                    // An empty list runs no inserts, and the transaction commits with nothing
                    // changed.
                    BlackListDao_Impl.this.__insertionAdapterOfBlackListEntity_1.insert(list);
                    BlackListDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BlackListDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object delete(final BlackListEntity blackListEntity, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                BlackListDao_Impl.this.__db.beginTransaction();
                try {
                    // handle returns the number of deleted rows, but that count is discarded here,
                    // so deleting a missing row is silent.
                    BlackListDao_Impl.this.__deletionAdapterOfBlackListEntity.handle(blackListEntity);
                    BlackListDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BlackListDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object update(final BlackListEntity blackListEntity, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                BlackListDao_Impl.this.__db.beginTransaction();
                try {
                    // Runs the UPDATE OR ABORT bound above. A constraint failure throws out of
                    // call, and the finally block then rolls the transaction back.
                    BlackListDao_Impl.this.__updateAdapterOfBlackListEntity.handle(blackListEntity);
                    BlackListDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BlackListDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object delete(final long id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared statement is acquired and bound before the transaction begins. The
                // release in finally returns it for reuse even if the delete throws.
                SupportSQLiteStatement _stmt = BlackListDao_Impl.this.__preparedStmtOfDelete.acquire();
                _stmt.bindLong(1, id);
                BlackListDao_Impl.this.__db.beginTransaction();
                try {
                    // executeUpdateDelete returns the affected row count, which is ignored; a
                    // missing id deletes nothing.
                    _stmt.executeUpdateDelete();
                    BlackListDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BlackListDao_Impl.this.__db.endTransaction();
                    // Release comes after endTransaction, so the statement is not handed back
                    // while its transaction is still open.
                    BlackListDao_Impl.this.__preparedStmtOfDelete.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(final String ownerMsisdn, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement _stmt = BlackListDao_Impl.this.__preparedStmtOfDeleteAll.acquire();
                // A null owner number binds NULL. In SQL, owner_msisdn = NULL never matches, so
                // that call deletes no rows.
                if (ownerMsisdn == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, ownerMsisdn);
                }
                BlackListDao_Impl.this.__db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    BlackListDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BlackListDao_Impl.this.__db.endTransaction();
                    BlackListDao_Impl.this.__preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByContactId(final int contactId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement _stmt = BlackListDao_Impl.this.__preparedStmtOfDeleteByContactId.acquire();
                // contactId is an int widened to long for binding. The read paths convert
                // contact_id back with getInt.
                _stmt.bindLong(1, contactId);
                BlackListDao_Impl.this.__db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    BlackListDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BlackListDao_Impl.this.__db.endTransaction();
                    BlackListDao_Impl.this.__preparedStmtOfDeleteByContactId.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByMsisdn(final String msisdn, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement _stmt = BlackListDao_Impl.this.__preparedStmtOfDeleteByMsisdn.acquire();
                // Passing null binds NULL, and msisdn = NULL matches nothing, so a null argument
                // removes no rows.
                if (msisdn == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, msisdn);
                }
                BlackListDao_Impl.this.__db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    BlackListDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BlackListDao_Impl.this.__db.endTransaction();
                    BlackListDao_Impl.this.__preparedStmtOfDeleteByMsisdn.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object get(long id, Continuation<? super BlackListEntity> continuation) {
        // RoomSQLiteQuery.acquire takes a pooled query with room for one argument. It must be
        // released exactly once, which the finally block inside the Callable does after the cursor
        // is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM black_list WHERE chat_id = ?", 1);
        _statement.bindLong(1, id);
        // The false flag marks this as a read. The cancellation signal lets a cancelled coroutine
        // interrupt the running query.
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<BlackListEntity>() {
            @Override
            public BlackListEntity call() throws Exception {
                BlackListEntity blackListEntity;
                // The false argument disables Room's copy-into-memory cursor option, so rows are
                // read straight from the query cursor.
                Cursor _cursor = DBUtil.query(BlackListDao_Impl.this.__db, _statement, false, null);
                try {
                    // Column indices are looked up by name, not by position. A column missing from
                    // the result makes getColumnIndexOrThrow throw before any row is read.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
                    int _cursorIndexOfOwnerMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_msisdn");
                    int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
                    int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
                    int _cursorIndexOfCallsBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "calls_blocked");
                    int _cursorIndexOfChatBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_blocked");
                    int _cursorIndexOfAllBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "all_blocked");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    // moveToFirst returns false on an empty result, which leads to a null return
                    // rather than an exception.
                    if (_cursor.moveToFirst()) {
                        // Constructor arguments follow the same column order as the insert SQL.
                        // Nullable text is checked with isNull first, and each flag is true for
                        // any non-zero stored value.
                        blackListEntity = new BlackListEntity(_cursor.getLong(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfOwnerMsisdn) ? null : _cursor.getString(_cursorIndexOfOwnerMsisdn), _cursor.isNull(_cursorIndexOfMsisdn) ? null : _cursor.getString(_cursorIndexOfMsisdn), _cursor.getInt(_cursorIndexOfContactId), _cursor.getInt(_cursorIndexOfCallsBlocked) != 0, _cursor.getInt(_cursorIndexOfChatBlocked) != 0, _cursor.getInt(_cursorIndexOfAllBlocked) != 0, _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                    } else {
                        blackListEntity = null;
                    }
                    return blackListEntity;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(final String ownerMsisdn, Continuation<? super List<BlackListEntity>> continuation) {
        // An owner that matches no rows, or a null owner, yields an empty list, never null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM black_list\n        WHERE owner_msisdn = ?\n    ", 1);
        if (ownerMsisdn == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, ownerMsisdn);
        }
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<BlackListEntity>>() {
            @Override
            public List<BlackListEntity> call() throws Exception {
                Cursor _cursor = DBUtil.query(BlackListDao_Impl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
                    int _cursorIndexOfOwnerMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_msisdn");
                    int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
                    int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
                    int _cursorIndexOfCallsBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "calls_blocked");
                    int _cursorIndexOfChatBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_blocked");
                    int _cursorIndexOfAllBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "all_blocked");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    // The list is presized from the cursor's row count. For example, a cursor with
                    // 3 rows gives capacity 3, and the loop adds 3 entities in cursor order.
                    ArrayList<BlackListEntity> _result = new ArrayList<>(_cursor.getCount());
                    // moveToNext starts before the first row, so the first call lands on row 0.
                    // The loop ends once it passes the last row.
                    while (_cursor.moveToNext()) {
                        _result.add(new BlackListEntity(_cursor.getLong(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfOwnerMsisdn) ? null : _cursor.getString(_cursorIndexOfOwnerMsisdn), _cursor.isNull(_cursorIndexOfMsisdn) ? null : _cursor.getString(_cursorIndexOfMsisdn), _cursor.getInt(_cursorIndexOfContactId), _cursor.getInt(_cursorIndexOfCallsBlocked) != 0, _cursor.getInt(_cursorIndexOfChatBlocked) != 0, _cursor.getInt(_cursorIndexOfAllBlocked) != 0, _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName)));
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
    public Object getByContactIdSuspend(final int contactId, Continuation<? super BlackListEntity> continuation) {
        // The query has no ORDER BY. If several rows share one contact_id, moveToFirst returns
        // whichever row SQLite yields first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM black_list\n        WHERE contact_id = ?\n    ", 1);
        _statement.bindLong(1, contactId);
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<BlackListEntity>() {
            @Override
            public BlackListEntity call() throws Exception {
                BlackListEntity blackListEntity;
                Cursor _cursor = DBUtil.query(BlackListDao_Impl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
                    int _cursorIndexOfOwnerMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_msisdn");
                    int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
                    int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
                    int _cursorIndexOfCallsBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "calls_blocked");
                    int _cursorIndexOfChatBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_blocked");
                    int _cursorIndexOfAllBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "all_blocked");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    if (_cursor.moveToFirst()) {
                        blackListEntity = new BlackListEntity(_cursor.getLong(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfOwnerMsisdn) ? null : _cursor.getString(_cursorIndexOfOwnerMsisdn), _cursor.isNull(_cursorIndexOfMsisdn) ? null : _cursor.getString(_cursorIndexOfMsisdn), _cursor.getInt(_cursorIndexOfContactId), _cursor.getInt(_cursorIndexOfCallsBlocked) != 0, _cursor.getInt(_cursorIndexOfChatBlocked) != 0, _cursor.getInt(_cursorIndexOfAllBlocked) != 0, _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                    } else {
                        blackListEntity = null;
                    }
                    return blackListEntity;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Blocking version of the contact lookup. It runs on the caller's thread and returns null when
     * no row matches.
     */
    @Override
    public BlackListEntity getContactById(int contactId) {
        BlackListEntity blackListEntity;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM black_list\n        WHERE contact_id = ?\n    ", 1);
        _statement.bindLong(1, contactId);
        // Throws if called from inside a suspending Room transaction, where a blocking query on
        // this thread would not use that transaction's connection.
        this.__db.assertNotSuspendingTransaction();
        // The statement is released in finally after the cursor closes, so the pooled query
        // returns even when mapping a row throws.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
            int _cursorIndexOfOwnerMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_msisdn");
            int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
            int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
            int _cursorIndexOfCallsBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "calls_blocked");
            int _cursorIndexOfChatBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_blocked");
            int _cursorIndexOfAllBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "all_blocked");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            if (_cursor.moveToFirst()) {
                blackListEntity = new BlackListEntity(_cursor.getLong(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfOwnerMsisdn) ? null : _cursor.getString(_cursorIndexOfOwnerMsisdn), _cursor.isNull(_cursorIndexOfMsisdn) ? null : _cursor.getString(_cursorIndexOfMsisdn), _cursor.getInt(_cursorIndexOfContactId), _cursor.getInt(_cursorIndexOfCallsBlocked) != 0, _cursor.getInt(_cursorIndexOfChatBlocked) != 0, _cursor.getInt(_cursorIndexOfAllBlocked) != 0, _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
            } else {
                blackListEntity = null;
            }
            return blackListEntity;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Matches on msisdn alone across all owners. When several owners listed the same number, the
     * first row returned wins.
     */
    @Override
    public BlackListEntity getByMsisdn(String msisdn) {
        BlackListEntity blackListEntity;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM black_list\n        WHERE msisdn = ?\n    ", 1);
        if (msisdn == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, msisdn);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
            int _cursorIndexOfOwnerMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_msisdn");
            int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
            int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
            int _cursorIndexOfCallsBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "calls_blocked");
            int _cursorIndexOfChatBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_blocked");
            int _cursorIndexOfAllBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "all_blocked");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            if (_cursor.moveToFirst()) {
                blackListEntity = new BlackListEntity(_cursor.getLong(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfOwnerMsisdn) ? null : _cursor.getString(_cursorIndexOfOwnerMsisdn), _cursor.isNull(_cursorIndexOfMsisdn) ? null : _cursor.getString(_cursorIndexOfMsisdn), _cursor.getInt(_cursorIndexOfContactId), _cursor.getInt(_cursorIndexOfCallsBlocked) != 0, _cursor.getInt(_cursorIndexOfChatBlocked) != 0, _cursor.getInt(_cursorIndexOfAllBlocked) != 0, _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
            } else {
                blackListEntity = null;
            }
            return blackListEntity;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Narrows the lookup to one owner's entry for a number. Both arguments are bound separately,
     * and a null in either makes the query match nothing.
     */
    @Override
    public BlackListEntity getByMsisdn(String msisdn, String ownerMsisdn) {
        BlackListEntity blackListEntity;
        // The 2 reserves two argument slots, one for each placeholder in this query.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM black_list\n        WHERE msisdn = ?\n        AND owner_msisdn = ?\n    ", 2);
        if (msisdn == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, msisdn);
        }
        if (ownerMsisdn == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, ownerMsisdn);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
            int _cursorIndexOfOwnerMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_msisdn");
            int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
            int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
            int _cursorIndexOfCallsBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "calls_blocked");
            int _cursorIndexOfChatBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_blocked");
            int _cursorIndexOfAllBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "all_blocked");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            if (_cursor.moveToFirst()) {
                blackListEntity = new BlackListEntity(_cursor.getLong(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfOwnerMsisdn) ? null : _cursor.getString(_cursorIndexOfOwnerMsisdn), _cursor.isNull(_cursorIndexOfMsisdn) ? null : _cursor.getString(_cursorIndexOfMsisdn), _cursor.getInt(_cursorIndexOfContactId), _cursor.getInt(_cursorIndexOfCallsBlocked) != 0, _cursor.getInt(_cursorIndexOfChatBlocked) != 0, _cursor.getInt(_cursorIndexOfAllBlocked) != 0, _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
            } else {
                blackListEntity = null;
            }
            return blackListEntity;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns an empty list because every column maps to a long, int, String or boolean, so no
     * type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
