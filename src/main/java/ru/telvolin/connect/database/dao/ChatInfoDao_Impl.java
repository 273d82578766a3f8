/*
 * Data access for the chat_info table, one row of per-chat settings per chat_id, built on a shared
 * RoomDatabase. The constructor compiles one insert adapter and six reusable single-row statements
 * (one delete and five single-column updates). Each write method acquires its statement, binds
 * values, runs it inside its own transaction and releases it in a finally block. The four readers
 * run one-off pooled queries and map each row into a ChatInfo. The group-entry and group-type
 * enums pass through MessageEntityRowConverter in both directions, so a null enum and a NULL
 * column map to each other, and booleans are stored as 0 or 1.
 */
package ru.telvolin.connect.database.dao;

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

import ru.telvolin.connect.database.GroupChatEntryTypeEnum;
import ru.telvolin.connect.database.GroupChatTypeEnum;
import ru.telvolin.connect.database.converter.MessageEntityRowConverter;
import ru.telvolin.connect.database.entity.ChatInfo;

/**
 * Every public method here is synchronous and blocks the calling thread until SQLite finishes, so
 * calls belong off the main thread.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatInfoDao_Impl implements ChatInfoDao {
    // The one database that every statement, query and transaction in this class uses; all of them
    // compile against its connection.
    private final RoomDatabase __db;

    // Builds and binds the insert for add(). The column order in its SQL must match the bind
    // indexes 1 to 9 below exactly.
    private final EntityInsertionAdapter<ChatInfo> __insertionAdapterOfChatInfo;

    // Each shared statement is compiled lazily and then reused through acquire and release. One
    // acquired instance must not serve two calls at the same time, which is why each method
    // releases it only in its finally block.
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    // The five update statements below share one shape: parameter 1 is the new column value and
    // parameter 2 is the chat_id that picks the rows.
    private final SharedSQLiteStatement __preparedStmtOfUpdateSubject;

    private final SharedSQLiteStatement __preparedStmtOfUpdateEntryType;

    private final SharedSQLiteStatement __preparedStmtOfUpdateGroupType;

    private final SharedSQLiteStatement __preparedStmtOfUpdateAutoCompleteSubject;

    private final SharedSQLiteStatement __preparedStmtOfUpdateInvitedMemberNumber;

    // Only builds the statement holders here. createQuery runs later, when a statement is first
    // acquired, so no SQL is compiled at construction time.
    public ChatInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfChatInfo = new EntityInsertionAdapter<ChatInfo>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores a val_id of 0 as NULL; if val_id is an integer primary key,
                // SQLite then picks the next rowid. For example, val_id 0 lets the database assign
                // the key, while val_id 42 is inserted as 42. OR IGNORE skips a row that would
                // break a uniqueness or key constraint instead of throwing.
                return "INSERT OR IGNORE INTO `chat_info` (`val_id`,`chat_id`,`instance_id`,`conversation_id`,`subject_auto_complete`,`subject`,`entry_type`,`chat_type`,`invite_msisdn`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChatInfo value) {
                // val_id and chat_id are primitives and are always bound. The nullable text fields
                // below bind SQL NULL when absent, because bindString cannot take null.
                stmt.bindLong(1, value.getVal_id());
                stmt.bindLong(2, value.getChat_id());
                if (value.getInstance_id() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getInstance_id());
                }
                if (value.getConversation_id() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getConversation_id());
                }
                // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers
                // turn this back with a non-zero test.
                stmt.bindLong(5, value.getSubject_auto_complete() ? 1L : 0L);
                if (value.getSubject() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSubject());
                }
                // The converter turns the entry-type enum into its stored integer. A null result,
                // for example from a null enum, becomes a NULL column rather than a number.
                final Integer _tmp = MessageEntityRowConverter.INSTANCE.toGroupChatEntryTypeRowValue(value.getEntry_type());
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp);
                }
                // Same null handling as the entry type, done through the group-type conversion.
                final Integer _tmp_1 = MessageEntityRowConverter.INSTANCE.toGroupChatTypeEnumValue(value.getChat_type());
                if (_tmp_1 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp_1);
                }
                if (value.getInvite_msisdn() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getInvite_msisdn());
                }
            }
        };
        // Matches on chat_id, so it removes every chat_info row for that chat, not only the one
        // with a given val_id.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM chat_info\n"
                        + "        WHERE chat_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateSubject = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE chat_info \n"
                        + "        SET subject = ? \n"
                        + "        WHERE chat_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateEntryType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE chat_info \n"
                        + "        SET entry_type = ? \n"
                        + "        WHERE chat_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateGroupType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE chat_info \n"
                        + "        SET chat_type = ? \n"
                        + "        WHERE chat_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateAutoCompleteSubject = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE chat_info \n"
                        + "        SET subject_auto_complete = ? \n"
                        + "        WHERE chat_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateInvitedMemberNumber = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE chat_info \n"
                        + "        SET invite_msisdn = ? \n"
                        + "        WHERE chat_id = ?";
                return _query;
            }
        };
    }

    // Returns the new row id. When OR IGNORE skips the row because of a conflict, no row is
    // inserted and the id comes back as -1, so callers must check for that and not treat it as a
    // key.
    @Override
    public long add(ChatInfo chatInfo) {
        // Room's guard against running this blocking call from inside a suspending transaction
        // context. The same check opens every method below.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insertAndReturnId acquires the insert statement, binds the ChatInfo through bind
            // above, executes it and releases the statement itself.
            long _result = __insertionAdapterOfChatInfo.insertAndReturnId(chatInfo);
            // Marking success before endTransaction is what commits. If the insert throws, this
            // line is skipped and endTransaction in the finally block rolls the work back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Returns how many rows were deleted; 0 means no row had that chat_id.
    @Override
    public int delete(final long chatId) {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction opens, but it is released
        // only after endTransaction, so it stays owned by this call for the whole write.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, chatId);
        __db.beginTransaction();
        try {
            // executeUpdateDelete reports the number of rows changed. delete is the only write
            // here that hands this count back; the update methods discard it.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Releasing returns the compiled statement for reuse by the next delete. Skipping it
            // would force the next call to compile a fresh statement.
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    // A null newSubject clears the column to NULL. A chat_id with no row changes nothing and
    // raises no error.
    @Override
    public void updateSubject(final long chatId, final String newSubject) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubject.acquire();
        int _argIndex = 1;
        if (newSubject == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newSubject);
        }
        // Parameters are bound by position and must follow the SQL order. For example,
        // updateSubject(7, "Team") binds "Team" to ?1 and 7 to ?2, giving SET subject = 'Team'
        // WHERE chat_id = 7.
        _argIndex = 2;
        _stmt.bindLong(_argIndex, chatId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateSubject.release(_stmt);
        }
    }

    // Stores the enum's converted integer, or NULL when the converter yields null.
    @Override
    public void updateEntryType(final long chatId,
            final GroupChatEntryTypeEnum entryTypeEnum) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEntryType.acquire();
        int _argIndex = 1;
        // Uses the same conversion as the insert adapter, so the values written here read back
        // through fromGroupChatEntryTypeValue in the query methods.
        final Integer _tmp = MessageEntityRowConverter.INSTANCE.toGroupChatEntryTypeRowValue(entryTypeEnum);
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, chatId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateEntryType.release(_stmt);
        }
    }

    // Same pattern as updateEntryType, applied to the chat_type column.
    @Override
    public void updateGroupType(final long chatId,
            final GroupChatTypeEnum groupTypeEnum) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupType.acquire();
        int _argIndex = 1;
        // Must stay in step with toGroupChatTypeEnumValue in the insert adapter so that rows read
        // back the same whether they were inserted or updated.
        final Integer _tmp = MessageEntityRowConverter.INSTANCE.toGroupChatTypeEnumValue(groupTypeEnum);
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, chatId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateGroupType.release(_stmt);
        }
    }

    // Overwrites only the stored flag and leaves the subject text as it is.
    @Override
    public void updateAutoCompleteSubject(final long chatId, final boolean autoCompleteSubject) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAutoCompleteSubject.acquire();
        int _argIndex = 1;
        // Stored as 1 or 0, matching the insert adapter's encoding.
        _stmt.bindLong(_argIndex, autoCompleteSubject ? 1L : 0L);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, chatId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateAutoCompleteSubject.release(_stmt);
        }
    }

    // A null invitedNumber clears invite_msisdn to NULL.
    @Override
    public void updateInvitedMemberNumber(final long chatId, final String invitedNumber) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateInvitedMemberNumber.acquire();
        int _argIndex = 1;
        if (invitedNumber == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, invitedNumber);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, chatId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateInvitedMemberNumber.release(_stmt);
        }
    }

    // Despite the parameter name, instanceId is compared with the conversation_id column, not
    // instance_id. It returns the matching chat for that owner, or null when none matches.
    @Override
    public ChatInfo getChat(final long userId, final String instanceId) {
        // The inner join keeps only chats that have an sms_chats row owned by userId. Selecting
        // chat_info.* limits the result to chat_info's own columns, so the shared chat_id name is
        // not ambiguous. There is no ORDER BY, so if several rows match, which one comes first is
        // not defined.
        final String _sql = "SELECT chat_info.* FROM chat_info AS chat_info\n"
                + "                INNER JOIN sms_chats AS sms_chats\n"
                + "                ON chat_info.chat_id == sms_chats.chat_id\n"
                + "                AND sms_chats.owner_user_id = ?\n"
                + "        WHERE chat_info.conversation_id = ?";
        // Takes a pooled query object sized for two arguments. It has to be handed back with
        // release in the finally block once the cursor is done.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 2;
        // Binding NULL here never matches, because in SQL conversation_id = NULL is never true. A
        // null argument therefore always yields null.
        if (instanceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, instanceId);
        }
        __db.assertNotSuspendingTransaction();
        // Runs the query at once on the calling thread and returns a cursor that must be closed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before any row is read. A missing column
            // throws here instead of giving wrong data later.
            final int _cursorIndexOfValId = CursorUtil.getColumnIndexOrThrow(_cursor, "val_id");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
            final int _cursorIndexOfInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "instance_id");
            final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
            final int _cursorIndexOfSubjectAutoComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "subject_auto_complete");
            final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
            final int _cursorIndexOfEntryType = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_type");
            final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_type");
            final int _cursorIndexOfInviteMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "invite_msisdn");
            final ChatInfo _result;
            // Only the first row is read. Any further matches, for example from several sms_chats
            // rows for one chat, are silently ignored.
            if (_cursor.moveToFirst()) {
                _result = new ChatInfo();
                final long _tmpVal_id;
                _tmpVal_id = _cursor.getLong(_cursorIndexOfValId);
                _result.setVal_id(_tmpVal_id);
                final long _tmpChat_id;
                _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
                _result.setChat_id(_tmpChat_id);
                final String _tmpInstance_id;
                if (_cursor.isNull(_cursorIndexOfInstanceId)) {
                    _tmpInstance_id = null;
                } else {
                    _tmpInstance_id = _cursor.getString(_cursorIndexOfInstanceId);
                }
                _result.setInstance_id(_tmpInstance_id);
                final String _tmpConversation_id;
                if (_cursor.isNull(_cursorIndexOfConversationId)) {
                    _tmpConversation_id = null;
                } else {
                    _tmpConversation_id = _cursor.getString(_cursorIndexOfConversationId);
                }
                _result.setConversation_id(_tmpConversation_id);
                final boolean _tmpSubject_auto_complete;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSubjectAutoComplete);
                // Any non-zero stored value reads as true, so 1 and 2 both give true and only 0
                // gives false.
                _tmpSubject_auto_complete = _tmp != 0;
                _result.setSubject_auto_complete(_tmpSubject_auto_complete);
                final String _tmpSubject;
                if (_cursor.isNull(_cursorIndexOfSubject)) {
                    _tmpSubject = null;
                } else {
                    _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                }
                _result.setSubject(_tmpSubject);
                final GroupChatEntryTypeEnum _tmpEntry_type;
                final Integer _tmp_1;
                // A NULL column becomes a null Integer, not 0, so the converter can tell a missing
                // value from a stored zero.
                if (_cursor.isNull(_cursorIndexOfEntryType)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfEntryType);
                }
                // Whatever the converter returns for the stored integer, including for null,
                // becomes the ChatInfo's entry type.
                _tmpEntry_type = MessageEntityRowConverter.INSTANCE.fromGroupChatEntryTypeValue(_tmp_1);
                _result.setEntry_type(_tmpEntry_type);
                final GroupChatTypeEnum _tmpChat_type;
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfChatType)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfChatType);
                }
                _tmpChat_type = MessageEntityRowConverter.INSTANCE.fromGroupChatTypeEnumValue(_tmp_2);
                _result.setChat_type(_tmpChat_type);
                final String _tmpInvite_msisdn;
                if (_cursor.isNull(_cursorIndexOfInviteMsisdn)) {
                    _tmpInvite_msisdn = null;
                } else {
                    _tmpInvite_msisdn = _cursor.getString(_cursorIndexOfInviteMsisdn);
                }
                _result.setInvite_msisdn(_tmpInvite_msisdn);
            } else {
                // No row yields null rather than an empty ChatInfo, so callers must null-check.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released, and both happen even when
            // mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Looks up by chat_id alone with no owner join, so it finds the chat no matter which user owns
    // it. It returns null when absent.
    @Override
    public ChatInfo getChat(final long chatId) {
        // If chat_id is not unique in chat_info, only the first returned row is mapped, and the
        // order is not defined.
        final String _sql = "SELECT chat_info.* FROM chat_info AS chat_info\n"
                + "        WHERE chat_info.chat_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, chatId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfValId = CursorUtil.getColumnIndexOrThrow(_cursor, "val_id");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
            final int _cursorIndexOfInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "instance_id");
            final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
            final int _cursorIndexOfSubjectAutoComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "subject_auto_complete");
            final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
            final int _cursorIndexOfEntryType = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_type");
            final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_type");
            final int _cursorIndexOfInviteMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "invite_msisdn");
            final ChatInfo _result;
            // The mapping that follows reads each column in turn and converts it the same way as
            // in the owner-filtered getChat.
            if (_cursor.moveToFirst()) {
                _result = new ChatInfo();
                final long _tmpVal_id;
                _tmpVal_id = _cursor.getLong(_cursorIndexOfValId);
                _result.setVal_id(_tmpVal_id);
                final long _tmpChat_id;
                _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
                _result.setChat_id(_tmpChat_id);
                final String _tmpInstance_id;
                if (_cursor.isNull(_cursorIndexOfInstanceId)) {
                    _tmpInstance_id = null;
                } else {
                    _tmpInstance_id = _cursor.getString(_cursorIndexOfInstanceId);
                }
                _result.setInstance_id(_tmpInstance_id);
                final String _tmpConversation_id;
                if (_cursor.isNull(_cursorIndexOfConversationId)) {
                    _tmpConversation_id = null;
                } else {
                    _tmpConversation_id = _cursor.getString(_cursorIndexOfConversationId);
                }
                _result.setConversation_id(_tmpConversation_id);
                final boolean _tmpSubject_auto_complete;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSubjectAutoComplete);
                _tmpSubject_auto_complete = _tmp != 0;
                _result.setSubject_auto_complete(_tmpSubject_auto_complete);
                final String _tmpSubject;
                if (_cursor.isNull(_cursorIndexOfSubject)) {
                    _tmpSubject = null;
                } else {
                    _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                }
                _result.setSubject(_tmpSubject);
                final GroupChatEntryTypeEnum _tmpEntry_type;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfEntryType)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfEntryType);
                }
                _tmpEntry_type = MessageEntityRowConverter.INSTANCE.fromGroupChatEntryTypeValue(_tmp_1);
                _result.setEntry_type(_tmpEntry_type);
                final GroupChatTypeEnum _tmpChat_type;
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfChatType)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfChatType);
                }
                _tmpChat_type = MessageEntityRowConverter.INSTANCE.fromGroupChatTypeEnumValue(_tmp_2);
                _result.setChat_type(_tmpChat_type);
                final String _tmpInvite_msisdn;
                if (_cursor.isNull(_cursorIndexOfInviteMsisdn)) {
                    _tmpInvite_msisdn = null;
                } else {
                    _tmpInvite_msisdn = _cursor.getString(_cursorIndexOfInviteMsisdn);
                }
                _result.setInvite_msisdn(_tmpInvite_msisdn);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Exact, case-sensitive match on subject for chats owned by userId. Returns null when none
    // matches or when subject is null.
    @Override
    public ChatInfo getChatByName(final long userId, final String subject) {
        // Same owner join as getChat; only the WHERE clause changes, comparing subject instead of
        // conversation_id.
        final String _sql = "SELECT chat_info.* FROM chat_info AS chat_info\n"
                + "                INNER JOIN sms_chats AS sms_chats\n"
                + "                ON chat_info.chat_id == sms_chats.chat_id\n"
                + "                AND sms_chats.owner_user_id = ?\n"
                + "        WHERE chat_info.subject = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 2;
        // A null subject binds NULL, which "=" never matches, so the result is null.
        if (subject == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, subject);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfValId = CursorUtil.getColumnIndexOrThrow(_cursor, "val_id");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
            final int _cursorIndexOfInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "instance_id");
            final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
            final int _cursorIndexOfSubjectAutoComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "subject_auto_complete");
            final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
            final int _cursorIndexOfEntryType = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_type");
            final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_type");
            final int _cursorIndexOfInviteMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "invite_msisdn");
            // When several chats share the subject, only the first row in an undefined order is
            // returned.
            final ChatInfo _result;
            if (_cursor.moveToFirst()) {
                _result = new ChatInfo();
                final long _tmpVal_id;
                _tmpVal_id = _cursor.getLong(_cursorIndexOfValId);
                _result.setVal_id(_tmpVal_id);
                final long _tmpChat_id;
                _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
                _result.setChat_id(_tmpChat_id);
                final String _tmpInstance_id;
                if (_cursor.isNull(_cursorIndexOfInstanceId)) {
                    _tmpInstance_id = null;
                } else {
                    _tmpInstance_id = _cursor.getString(_cursorIndexOfInstanceId);
                }
                _result.setInstance_id(_tmpInstance_id);
                final String _tmpConversation_id;
                if (_cursor.isNull(_cursorIndexOfConversationId)) {
                    _tmpConversation_id = null;
                } else {
                    _tmpConversation_id = _cursor.getString(_cursorIndexOfConversationId);
                }
                _result.setConversation_id(_tmpConversation_id);
                final boolean _tmpSubject_auto_complete;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSubjectAutoComplete);
                _tmpSubject_auto_complete = _tmp != 0;
                _result.setSubject_auto_complete(_tmpSubject_auto_complete);
                final String _tmpSubject;
                if (_cursor.isNull(_cursorIndexOfSubject)) {
                    _tmpSubject = null;
                } else {
                    _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                }
                _result.setSubject(_tmpSubject);
                final GroupChatEntryTypeEnum _tmpEntry_type;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfEntryType)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfEntryType);
                }
                _tmpEntry_type = MessageEntityRowConverter.INSTANCE.fromGroupChatEntryTypeValue(_tmp_1);
                _result.setEntry_type(_tmpEntry_type);
                final GroupChatTypeEnum _tmpChat_type;
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfChatType)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfChatType);
                }
                _tmpChat_type = MessageEntityRowConverter.INSTANCE.fromGroupChatTypeEnumValue(_tmp_2);
                _result.setChat_type(_tmpChat_type);
                final String _tmpInvite_msisdn;
                if (_cursor.isNull(_cursorIndexOfInviteMsisdn)) {
                    _tmpInvite_msisdn = null;
                } else {
                    _tmpInvite_msisdn = _cursor.getString(_cursorIndexOfInviteMsisdn);
                }
                _result.setInvite_msisdn(_tmpInvite_msisdn);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns every matching chat for the owner and never null; no match gives an empty list.
    @Override
    public List<ChatInfo> getChatLikeName(final long userId, final String subject) {
        // LIKE takes the caller's pattern as given, so % and _ in subject act as wildcards.
        // SQLite's default LIKE ignores case for ASCII letters. For example, "fam%" matches
        // "Family" and "famous".
        final String _sql = "SELECT chat_info.* FROM chat_info AS chat_info\n"
                + "                INNER JOIN sms_chats AS sms_chats\n"
                + "                ON chat_info.chat_id == sms_chats.chat_id\n"
                + "                AND sms_chats.owner_user_id = ?\n"
                + "        WHERE chat_info.subject LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 2;
        // A null pattern makes LIKE evaluate to NULL for every row, so the list comes back empty.
        if (subject == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, subject);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfValId = CursorUtil.getColumnIndexOrThrow(_cursor, "val_id");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
            final int _cursorIndexOfInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "instance_id");
            final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
            final int _cursorIndexOfSubjectAutoComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "subject_auto_complete");
            final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
            final int _cursorIndexOfEntryType = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_type");
            final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_type");
            final int _cursorIndexOfInviteMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "invite_msisdn");
            // Presized to the cursor's row count, so adding the rows never grows the list.
            final List<ChatInfo> _result = new ArrayList<ChatInfo>(_cursor.getCount());
            // Starting before the first row, moveToNext visits each result row once and stops
            // after the last.
            while (_cursor.moveToNext()) {
                final ChatInfo _item;
                _item = new ChatInfo();
                final long _tmpVal_id;
                _tmpVal_id = _cursor.getLong(_cursorIndexOfValId);
                _item.setVal_id(_tmpVal_id);
                final long _tmpChat_id;
                _tmpChat_id = _cursor.getLong(_cursorIndexOfChatId);
                _item.setChat_id(_tmpChat_id);
                final String _tmpInstance_id;
                if (_cursor.isNull(_cursorIndexOfInstanceId)) {
                    _tmpInstance_id = null;
                } else {
                    _tmpInstance_id = _cursor.getString(_cursorIndexOfInstanceId);
                }
                _item.setInstance_id(_tmpInstance_id);
                final String _tmpConversation_id;
                if (_cursor.isNull(_cursorIndexOfConversationId)) {
                    _tmpConversation_id = null;
                } else {
                    _tmpConversation_id = _cursor.getString(_cursorIndexOfConversationId);
                }
                _item.setConversation_id(_tmpConversation_id);
                final boolean _tmpSubject_auto_complete;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSubjectAutoComplete);
                _tmpSubject_auto_complete = _tmp != 0;
                _item.setSubject_auto_complete(_tmpSubject_auto_complete);
                final String _tmpSubject;
                if (_cursor.isNull(_cursorIndexOfSubject)) {
                    _tmpSubject = null;
                } else {
                    _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                }
                _item.setSubject(_tmpSubject);
                final GroupChatEntryTypeEnum _tmpEntry_type;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfEntryType)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfEntryType);
                }
                _tmpEntry_type = MessageEntityRowConverter.INSTANCE.fromGroupChatEntryTypeValue(_tmp_1);
                _item.setEntry_type(_tmpEntry_type);
                final GroupChatTypeEnum _tmpChat_type;
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfChatType)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfChatType);
                }
                _tmpChat_type = MessageEntityRowConverter.INSTANCE.fromGroupChatTypeEnumValue(_tmp_2);
                _item.setChat_type(_tmpChat_type);
                final String _tmpInvite_msisdn;
                if (_cursor.isNull(_cursorIndexOfInviteMsisdn)) {
                    _tmpInvite_msisdn = null;
                } else {
                    _tmpInvite_msisdn = _cursor.getString(_cursorIndexOfInviteMsisdn);
                }
                _item.setInvite_msisdn(_tmpInvite_msisdn);
                // Rows are added in cursor order. If one chat has more than one matching sms_chats
                // row for the same owner, it appears more than once.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closed and released in the finally block, so an exception while mapping still frees
            // the cursor and the pooled query.
            _cursor.close();
            _statement.release();
        }
    }

    // Empty because enum mapping calls the MessageEntityRowConverter singleton directly, so no
    // converter instances have to be supplied from outside.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
