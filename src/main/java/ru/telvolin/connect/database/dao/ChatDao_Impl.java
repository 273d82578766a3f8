package ru.telvolin.connect.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import ru.telvolin.connect.database.MessageDirectionEnum;
import ru.telvolin.connect.database.MessageStatusReadEnum;
import ru.telvolin.connect.database.converter.MessageEntityRowConverter;
import ru.telvolin.connect.database.entity.Chat;
import ru.telvolin.connect.database.entity.ChatInfo;
import ru.telvolin.connect.database.model.ChatWithUnreadMessageCount;

/**
 * Room implementation of ChatDao over sms_chats, joined with sms_messages, chat_info and users for the
 * chat lists. The columns of chat_info come aliased (info_*) so they do not clash with those of sms_chats.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatDao_Impl implements ChatDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Chat> __insertionAdapterOfChat_replace;

  private final EntityDeletionOrUpdateAdapter<Chat> __deletionAdapterOfChat;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSubject;

  private final SharedSQLiteStatement __preparedStmtOfSetChatName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateBotField;

  public ChatDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChat_replace = new EntityInsertionAdapter<Chat>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `sms_chats` (`chat_id`,`owner_user_id`,`msisdn`,`create_date`,`subject`,`is_bot`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chat value) {
        stmt.bindLong(1, value.getChatId());
        stmt.bindLong(2, value.getOwnerUserId());
        if (value.getMsisdn() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMsisdn());
        }
        stmt.bindLong(4, value.getCreateDate());
        if (value.getSubject() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSubject());
        }
        if (value.is_bot_messaging() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.is_bot_messaging() ? 1 : 0);
        }
      }
    };
    this.__deletionAdapterOfChat = new EntityDeletionOrUpdateAdapter<Chat>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `sms_chats` WHERE `chat_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chat value) {
        stmt.bindLong(1, value.getChatId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sms_chats WHERE chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sms_chats";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSubject = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_chats SET subject = ? WHERE chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetChatName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_chats SET subject = ? WHERE chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBotField = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sms_chats SET is_bot = ? WHERE chat_id = ?";
        return _query;
      }
    };
  }

  @Override
  public long add(final Chat chat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfChat_replace.insertAndReturnId(chat);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> add(final List<? extends Chat> chats) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfChat_replace.insertAndReturnIdsList(chats);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] add(final Chat... chats) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long[] _result = __insertionAdapterOfChat_replace.insertAndReturnIdsArray(chats);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Chat chat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfChat.handle(chat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Chat... chats) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfChat.handleMultiple(chats);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends Chat> chats) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfChat.handleMultiple(chats);
      __db.setTransactionSuccessful();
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
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Chat getChat(final long ownerUserId, final String msisdn) {
    final String _sql = "SELECT * FROM sms_chats WHERE owner_user_id = ? AND msisdn = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ownerUserId);
    _argIndex++;
    if (msisdn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msisdn);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Chat _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Chat(_cursor);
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
  public Chat getChat(final long chatId) {
    final String _sql = "SELECT * FROM sms_chats WHERE chat_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Chat _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Chat(_cursor);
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
  public String getChatMsisdn(final long chatId) {
    final String _sql = "SELECT msisdn FROM sms_chats WHERE chat_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The owner's chats, the one with the latest message first; the enum arguments filter nothing here.
  @Override
  public List<Chat> getСhats(final long ownerUserId, final MessageDirectionEnum incomingEnum, final MessageStatusReadEnum unreadEnum, final MessageStatusReadEnum welcomeEnum) {
    final String _sql = "SELECT m.* FROM sms_chats AS m\nLEFT JOIN sms_messages ON sms_messages.chat_id = m.chat_id\nWHERE m.owner_user_id = ?\nGROUP BY m.chat_id ORDER BY MAX(sms_messages.timestamp) DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ownerUserId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Chat _item;
          _item = __entityCursorConverter_Chat(_cursor);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Chats of the given owners with their count of unread incoming messages (WELCOME counts as unread) and the owner's number.
  @Override
  public LiveData<List<ChatWithUnreadMessageCount>> getChatsWithUnreadMessageCount(final List<Long> userIdsList, final MessageDirectionEnum incomingEnum, final MessageStatusReadEnum unreadEnum, final MessageStatusReadEnum welcomeEnum) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT m.*, ci.val_id AS info_val_id, ci.chat_id AS info_chat_id, ci.instance_id AS info_instance_id, ci.conversation_id AS info_conversation_id, ci.subject AS info_subject, ci.subject_auto_complete AS info_subject_auto_complete, ci.entry_type AS info_entry_type, ci.chat_type AS info_chat_type, ci.invite_msisdn AS info_invite_msisdn,\n(SELECT COUNT(*) FROM sms_messages WHERE sms_messages.chat_id = m.chat_id AND (message_direction = ? AND (status_read = ? OR status_read = ?))) AS unread_message_count,\nusers.msisdn AS our_number\nFROM sms_chats AS m\nLEFT JOIN sms_messages ON sms_messages.chat_id = m.chat_id\nLEFT JOIN chat_info AS ci ON ci.chat_id = m.chat_id\nLEFT JOIN users ON users.user_id = m.owner_user_id\nWHERE m.owner_user_id IN (");
    final int _inputSize = userIdsList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")\nGROUP BY m.chat_id ORDER BY MAX(sms_messages.timestamp) DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 3 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDirectionRowValue(incomingEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(unreadEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(welcomeEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    for (Long _item : userIdsList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"sms_messages", "sms_chats", "chat_info", "users"}, true, new Callable<List<ChatWithUnreadMessageCount>>() {
      @Override
      public List<ChatWithUnreadMessageCount> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfInfoValId = CursorUtil.getColumnIndexOrThrow(_cursor, "info_val_id");
            final int _cursorIndexOfInfoChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "info_chat_id");
            final int _cursorIndexOfInfoInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "info_instance_id");
            final int _cursorIndexOfInfoConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "info_conversation_id");
            final int _cursorIndexOfInfoSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "info_subject");
            final int _cursorIndexOfInfoSubjectAutoComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "info_subject_auto_complete");
            final int _cursorIndexOfInfoEntryType = CursorUtil.getColumnIndexOrThrow(_cursor, "info_entry_type");
            final int _cursorIndexOfInfoChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "info_chat_type");
            final int _cursorIndexOfInfoInviteMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "info_invite_msisdn");
            final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_message_count");
            final int _cursorIndexOfOurNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "our_number");
            final List<ChatWithUnreadMessageCount> _result = new ArrayList<ChatWithUnreadMessageCount>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              // The chat_info columns are all null for a chat without a chat_info row (val_id is never null in
              // a stored row), and the embedded ChatInfo is then null.
              final ChatInfo _tmpChatInfo;
              if (_cursor.isNull(_cursorIndexOfInfoValId)) {
                _tmpChatInfo = null;
              } else {
                _tmpChatInfo = new ChatInfo();
                _tmpChatInfo.setVal_id(_cursor.getLong(_cursorIndexOfInfoValId));
                _tmpChatInfo.setChat_id(_cursor.getLong(_cursorIndexOfInfoChatId));
                _tmpChatInfo.setInstance_id(_cursor.isNull(_cursorIndexOfInfoInstanceId) ? null : _cursor.getString(_cursorIndexOfInfoInstanceId));
                _tmpChatInfo.setConversation_id(_cursor.isNull(_cursorIndexOfInfoConversationId) ? null : _cursor.getString(_cursorIndexOfInfoConversationId));
                _tmpChatInfo.setSubject(_cursor.isNull(_cursorIndexOfInfoSubject) ? null : _cursor.getString(_cursorIndexOfInfoSubject));
                _tmpChatInfo.setSubject_auto_complete(_cursor.getInt(_cursorIndexOfInfoSubjectAutoComplete) != 0);
                _tmpChatInfo.setEntry_type(MessageEntityRowConverter.INSTANCE.fromGroupChatEntryTypeValue(_cursor.isNull(_cursorIndexOfInfoEntryType) ? null : _cursor.getInt(_cursorIndexOfInfoEntryType)));
                _tmpChatInfo.setChat_type(MessageEntityRowConverter.INSTANCE.fromGroupChatTypeEnumValue(_cursor.isNull(_cursorIndexOfInfoChatType) ? null : _cursor.getInt(_cursorIndexOfInfoChatType)));
                _tmpChatInfo.setInvite_msisdn(_cursor.isNull(_cursorIndexOfInfoInviteMsisdn) ? null : _cursor.getString(_cursorIndexOfInfoInviteMsisdn));
              }
              final Chat _tmpChat = __entityCursorConverter_Chat(_cursor);
              final int _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
              final String _tmpOurNumber = _cursor.isNull(_cursorIndexOfOurNumber) ? null : _cursor.getString(_cursorIndexOfOurNumber);
              // No chat icon is read here: the icon rows live in chat_icons and are looked up per chat.
              _result.add(new ChatWithUnreadMessageCount(_tmpChatInfo, null, _tmpChat, _tmpUnreadMessageCount, _tmpOurNumber));
            }
            __db.setTransactionSuccessful();
              return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<ChatWithUnreadMessageCount>> getLDChatsWithUnreadMessageCount(final long ownerUserId, final MessageDirectionEnum incomingEnum, final MessageStatusReadEnum unreadEnum, final MessageStatusReadEnum welcomeEnum) {
    final String _sql = "SELECT m.*, ci.val_id AS info_val_id, ci.chat_id AS info_chat_id, ci.instance_id AS info_instance_id, ci.conversation_id AS info_conversation_id, ci.subject AS info_subject, ci.subject_auto_complete AS info_subject_auto_complete, ci.entry_type AS info_entry_type, ci.chat_type AS info_chat_type, ci.invite_msisdn AS info_invite_msisdn,\n(SELECT COUNT(*) FROM sms_messages WHERE sms_messages.chat_id = m.chat_id AND (message_direction = ? AND (status_read = ? OR status_read = ?))) AS unread_message_count,\nusers.msisdn AS our_number\nFROM sms_chats AS m\nLEFT JOIN sms_messages ON sms_messages.chat_id = m.chat_id\nLEFT JOIN chat_info AS ci ON ci.chat_id = m.chat_id\nLEFT JOIN users ON users.user_id = m.owner_user_id\nWHERE m.owner_user_id = ?\nGROUP BY m.msisdn ORDER BY MAX(sms_messages.timestamp) DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toDirectionRowValue(incomingEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(unreadEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toStatusReadRowValue(welcomeEnum);
      if (_tmpRowValue == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    _statement.bindLong(_argIndex, ownerUserId);
    _argIndex++;
    return __db.getInvalidationTracker().createLiveData(new String[]{"sms_messages", "sms_chats", "chat_info", "users"}, true, new Callable<List<ChatWithUnreadMessageCount>>() {
      @Override
      public List<ChatWithUnreadMessageCount> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfInfoValId = CursorUtil.getColumnIndexOrThrow(_cursor, "info_val_id");
            final int _cursorIndexOfInfoChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "info_chat_id");
            final int _cursorIndexOfInfoInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "info_instance_id");
            final int _cursorIndexOfInfoConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "info_conversation_id");
            final int _cursorIndexOfInfoSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "info_subject");
            final int _cursorIndexOfInfoSubjectAutoComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "info_subject_auto_complete");
            final int _cursorIndexOfInfoEntryType = CursorUtil.getColumnIndexOrThrow(_cursor, "info_entry_type");
            final int _cursorIndexOfInfoChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "info_chat_type");
            final int _cursorIndexOfInfoInviteMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "info_invite_msisdn");
            final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_message_count");
            final int _cursorIndexOfOurNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "our_number");
            final List<ChatWithUnreadMessageCount> _result = new ArrayList<ChatWithUnreadMessageCount>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              // The chat_info columns are all null for a chat without a chat_info row (val_id is never null in
              // a stored row), and the embedded ChatInfo is then null.
              final ChatInfo _tmpChatInfo;
              if (_cursor.isNull(_cursorIndexOfInfoValId)) {
                _tmpChatInfo = null;
              } else {
                _tmpChatInfo = new ChatInfo();
                _tmpChatInfo.setVal_id(_cursor.getLong(_cursorIndexOfInfoValId));
                _tmpChatInfo.setChat_id(_cursor.getLong(_cursorIndexOfInfoChatId));
                _tmpChatInfo.setInstance_id(_cursor.isNull(_cursorIndexOfInfoInstanceId) ? null : _cursor.getString(_cursorIndexOfInfoInstanceId));
                _tmpChatInfo.setConversation_id(_cursor.isNull(_cursorIndexOfInfoConversationId) ? null : _cursor.getString(_cursorIndexOfInfoConversationId));
                _tmpChatInfo.setSubject(_cursor.isNull(_cursorIndexOfInfoSubject) ? null : _cursor.getString(_cursorIndexOfInfoSubject));
                _tmpChatInfo.setSubject_auto_complete(_cursor.getInt(_cursorIndexOfInfoSubjectAutoComplete) != 0);
                _tmpChatInfo.setEntry_type(MessageEntityRowConverter.INSTANCE.fromGroupChatEntryTypeValue(_cursor.isNull(_cursorIndexOfInfoEntryType) ? null : _cursor.getInt(_cursorIndexOfInfoEntryType)));
                _tmpChatInfo.setChat_type(MessageEntityRowConverter.INSTANCE.fromGroupChatTypeEnumValue(_cursor.isNull(_cursorIndexOfInfoChatType) ? null : _cursor.getInt(_cursorIndexOfInfoChatType)));
                _tmpChatInfo.setInvite_msisdn(_cursor.isNull(_cursorIndexOfInfoInviteMsisdn) ? null : _cursor.getString(_cursorIndexOfInfoInviteMsisdn));
              }
              final Chat _tmpChat = __entityCursorConverter_Chat(_cursor);
              final int _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
              final String _tmpOurNumber = _cursor.isNull(_cursorIndexOfOurNumber) ? null : _cursor.getString(_cursorIndexOfOurNumber);
              // No chat icon is read here: the icon rows live in chat_icons and are looked up per chat.
              _result.add(new ChatWithUnreadMessageCount(_tmpChatInfo, null, _tmpChat, _tmpUnreadMessageCount, _tmpOurNumber));
            }
            __db.setTransactionSuccessful();
              return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Group chats of the owner that hold no message at all.
  @Override
  public List<ChatInfo> getEmptyGroupChats(final long ownerUserId) {
    final String _sql = "SELECT chat_info.* FROM sms_chats\nINNER JOIN chat_info ON sms_chats.chat_id = chat_info.chat_id\nLEFT JOIN sms_messages ON sms_chats.chat_id = sms_messages.chat_id\nWHERE sms_chats.owner_user_id = ?\nAND (chat_info.conversation_id LIKE '%group/%')\nAND (sms_messages.message_id IS null)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ownerUserId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfValId = CursorUtil.getColumnIndexOrThrow(_cursor, "val_id");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "instance_id");
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
      final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _cursorIndexOfSubjectAutoComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "subject_auto_complete");
      final int _cursorIndexOfEntryType = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_type");
      final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_type");
      final int _cursorIndexOfInviteMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "invite_msisdn");
      final List<ChatInfo> _result = new ArrayList<ChatInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChatInfo _item = new ChatInfo();
        _item.setVal_id(_cursor.getLong(_cursorIndexOfValId));
        _item.setChat_id(_cursor.getLong(_cursorIndexOfChatId));
        _item.setInstance_id(_cursor.isNull(_cursorIndexOfInstanceId) ? null : _cursor.getString(_cursorIndexOfInstanceId));
        _item.setConversation_id(_cursor.isNull(_cursorIndexOfConversationId) ? null : _cursor.getString(_cursorIndexOfConversationId));
        _item.setSubject(_cursor.isNull(_cursorIndexOfSubject) ? null : _cursor.getString(_cursorIndexOfSubject));
        _item.setSubject_auto_complete(_cursor.getInt(_cursorIndexOfSubjectAutoComplete) != 0);
        _item.setEntry_type(MessageEntityRowConverter.INSTANCE.fromGroupChatEntryTypeValue(_cursor.isNull(_cursorIndexOfEntryType) ? null : _cursor.getInt(_cursorIndexOfEntryType)));
        _item.setChat_type(MessageEntityRowConverter.INSTANCE.fromGroupChatTypeEnumValue(_cursor.isNull(_cursorIndexOfChatType) ? null : _cursor.getInt(_cursorIndexOfChatType)));
        _item.setInvite_msisdn(_cursor.isNull(_cursorIndexOfInviteMsisdn) ? null : _cursor.getString(_cursorIndexOfInviteMsisdn));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateSubject(final long chatId, final String subject) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubject.acquire();
    int _argIndex = 1;
    if (subject == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subject);
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSubject.release(_stmt);
    }
  }

  @Override
  public void setChatName(final long chatId, final String subject) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetChatName.acquire();
    int _argIndex = 1;
    if (subject == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subject);
    }
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetChatName.release(_stmt);
    }
  }

  @Override
  public void updateBotField(final long chatId, final boolean isChatBot) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBotField.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, isChatBot ? 1 : 0);
    _argIndex++;
    _stmt.bindLong(_argIndex, chatId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBotField.release(_stmt);
    }
  }

  private Chat __entityCursorConverter_Chat(Cursor cursor) {
    final Chat _entity;
    final int _cursorIndexOfChatId = CursorUtil.getColumnIndex(cursor, "chat_id");
    final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndex(cursor, "owner_user_id");
    final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndex(cursor, "msisdn");
    final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndex(cursor, "create_date");
    final int _cursorIndexOfSubject = CursorUtil.getColumnIndex(cursor, "subject");
    final int _cursorIndexOfIsBot = CursorUtil.getColumnIndex(cursor, "is_bot");
    final long _tmpChatId;
    if (_cursorIndexOfChatId == -1) {
      _tmpChatId = 0;
    } else {
      _tmpChatId = cursor.getLong(_cursorIndexOfChatId);
    }
    final long _tmpOwnerUserId;
    if (_cursorIndexOfOwnerUserId == -1) {
      _tmpOwnerUserId = 0;
    } else {
      _tmpOwnerUserId = cursor.getLong(_cursorIndexOfOwnerUserId);
    }
    final String _tmpMsisdn;
    if (_cursorIndexOfMsisdn == -1) {
      _tmpMsisdn = null;
    } else {
      if (cursor.isNull(_cursorIndexOfMsisdn)) {
        _tmpMsisdn = null;
      } else {
        _tmpMsisdn = cursor.getString(_cursorIndexOfMsisdn);
      }
    }
    final long _tmpCreateDate;
    if (_cursorIndexOfCreateDate == -1) {
      _tmpCreateDate = 0;
    } else {
      _tmpCreateDate = cursor.getLong(_cursorIndexOfCreateDate);
    }
    final String _tmpSubject;
    if (_cursorIndexOfSubject == -1) {
      _tmpSubject = null;
    } else {
      if (cursor.isNull(_cursorIndexOfSubject)) {
        _tmpSubject = null;
      } else {
        _tmpSubject = cursor.getString(_cursorIndexOfSubject);
      }
    }
    final Boolean _tmpIsBot;
    if (_cursorIndexOfIsBot == -1) {
      _tmpIsBot = null;
    } else {
      if (cursor.isNull(_cursorIndexOfIsBot)) {
        _tmpIsBot = null;
      } else {
        _tmpIsBot = cursor.getInt(_cursorIndexOfIsBot) != 0;
      }
    }
    _entity = new Chat(_tmpChatId, _tmpOwnerUserId, _tmpMsisdn, _tmpCreateDate, _tmpSubject, _tmpIsBot);
    return _entity;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
