package ru.telvolin.connect.database;

import androidx.room.InvalidationTracker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.telvolin.connect.database.dao.BlackListDao;
import ru.telvolin.connect.database.dao.BlackListDao_Impl;
import ru.telvolin.connect.database.dao.CallRecordDao;
import ru.telvolin.connect.database.dao.CallRecordDao_Impl;
import ru.telvolin.connect.database.dao.ChatDao;
import ru.telvolin.connect.database.dao.ChatDao_Impl;
import ru.telvolin.connect.database.dao.ChatInfoDao;
import ru.telvolin.connect.database.dao.ChatInfoDao_Impl;
import ru.telvolin.connect.database.dao.ChatMediaDao;
import ru.telvolin.connect.database.dao.ChatMediaDao_Impl;
import ru.telvolin.connect.database.dao.ChatbotCategoryDao;
import ru.telvolin.connect.database.dao.ChatbotCategoryDao_Impl;
import ru.telvolin.connect.database.dao.ChatbotDao;
import ru.telvolin.connect.database.dao.ChatbotDao_Impl;
import ru.telvolin.connect.database.dao.ChatsMutedDao;
import ru.telvolin.connect.database.dao.ChatsMutedDao_Impl;
import ru.telvolin.connect.database.dao.MessageDao;
import ru.telvolin.connect.database.dao.MessageDao_Impl;
import ru.telvolin.connect.database.dao.MessagePartDao;
import ru.telvolin.connect.database.dao.MessagePartDao_Impl;
import ru.telvolin.connect.database.dao.UserDao;
import ru.telvolin.connect.database.dao.UserDao_Impl;
import ru.telvolin.connect.database.dao.bot_message_info.BotMessageDao;
import ru.telvolin.connect.database.dao.bot_message_info.BotMessageDao_Impl;
import ru.telvolin.connect.database.dao.group_chat_info.ChatIconDao;
import ru.telvolin.connect.database.dao.group_chat_info.ChatIconDao_Impl;
import ru.telvolin.connect.database.dao.group_chat_info.ConferenceDescriptionDao;
import ru.telvolin.connect.database.dao.group_chat_info.ConferenceDescriptionDao_Impl;
import ru.telvolin.connect.database.dao.group_chat_info.ConferenceInfoDao;
import ru.telvolin.connect.database.dao.group_chat_info.ConferenceInfoDao_Impl;
import ru.telvolin.connect.database.dao.group_chat_info.ConferenceStateDao;
import ru.telvolin.connect.database.dao.group_chat_info.ConferenceStateDao_Impl;
import ru.telvolin.connect.database.dao.group_chat_info.HostInfoDao;
import ru.telvolin.connect.database.dao.group_chat_info.HostInfoDao_Impl;
import ru.telvolin.connect.database.dao.group_chat_info.SidebarByRefDao;
import ru.telvolin.connect.database.dao.group_chat_info.SidebarByRefDao_Impl;
import ru.telvolin.connect.database.dao.group_chat_info.SlidebarByValDao;
import ru.telvolin.connect.database.dao.group_chat_info.SlidebarByValDao_Impl;
import ru.telvolin.connect.database.dao.group_chat_info.UserGroupInfoDao;
import ru.telvolin.connect.database.dao.group_chat_info.UserGroupInfoDao_Impl;

/**
 * Concrete AppDatabase that lists every table for change tracking, empties them all on request,
 * maps each DAO to the type converters it needs, and hands out one DAO instance per kind for the
 * life of this database object.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // The DAO fields are volatile so that the unlocked null check in each getter never sees a
  // reference to an object that is only partly built. Each field stays null until its getter is
  // first called.
  private volatile UserDao _userDao;

  private volatile ChatDao _chatDao;

  private volatile ChatInfoDao _chatInfoDao;

  private volatile ChatIconDao _chatIconDao;

  private volatile MessageDao _messageDao;

  private volatile MessagePartDao _messagePartDao;

  private volatile ChatMediaDao _chatMediaDao;

  private volatile ConferenceInfoDao _conferenceInfoDao;

  private volatile ConferenceDescriptionDao _conferenceDescriptionDao;

  private volatile HostInfoDao _hostInfoDao;

  private volatile ConferenceStateDao _conferenceStateDao;

  private volatile UserGroupInfoDao _userGroupInfoDao;

  private volatile SidebarByRefDao _sidebarByRefDao;

  private volatile SlidebarByValDao _slidebarByValDao;

  private volatile CallRecordDao _callRecordDao;

  private volatile BlackListDao _blackListDao;

  private volatile BotMessageDao _botMessageDao;

  private volatile ChatbotDao _chatbotDao;

  private volatile ChatbotCategoryDao _chatbotCategoryDao;

  private volatile ChatsMutedDao _chatsMutedDao;

  // Builds the tracker that tells observers when tables change. Only tables named here can be
  // observed, so a new table must be added both here and in clearAllTables().
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no table is tracked through a shadow table, and no view is mapped to
    // the tables it reads.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Every name must match an existing table exactly. A misspelt or missing name means observers
    // of that table are never told about writes to it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "users","sms_chats","chat_info","chat_icons","sms_messages","sms_message_parts","message_delivery_status","chat_media_info","chat_recipients_list","chat_conference_description","chat_conference_info","chat_conference_states","chat_endpoint","chat_event_info","group_chat_info","chat_host_info","chat_media_group_info","chat_sidebar_ref","chat_slidebar_val","chat_uris","group_chat_user_info","chat_user_aor","chat_slidebar_val_user_uris","call_record","black_list","bot_messages_content_suggestion_action","bot_messages","bot_messages_content_suggestion_action_calendar","bot_messages_content_suggestion_action_compose","bot_messages_content_suggestion_action_compose_recording","bot_messages_content_suggestion_action_compose_message","bot_messages_content","bot_messages_content_suggestion_action_calendar_event","bot_messages_content_suggestion_action_device","bot_messages_shared_data_device_specifics","bot_messages_content_suggestion_action_dialer","bot_messages_card","bot_messages_carousel","bot_messages_layout_card","bot_messages_layout_carousel","bot_messages_content_suggestion_action_map_location","bot_messages_content_suggestion_action_map","bot_messages_content_media","bot_messages_content_phone_numbers","bot_messages_content_suggestion_reply_postback","bot_messages_content_suggestion_reply","bot_messages_content_suggestion_action_settings_device_specifics","bot_messages_content_suggestion_action_settings","bot_messages_shared_data","bot_messages_content_suggestion_action_map_show_location","bot_messages_content_suggestion","bot_messages_content_urls","bot_messages_content_suggestion_action_url","chatbot","chatbot_category","chat_muted");
  }

  // Deletes every row from every table in one transaction, then reclaims the file space. Callers
  // see either all tables emptied or, if a delete throws, none of them changed.
  @Override
  public void clearAllTables() {
    // Must not run on the main thread, because it blocks on many writes followed by a full
    // checkpoint and a VACUUM.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The deletes run inside this transaction so that a failure part way through leaves no table
      // half-cleared.
      super.beginTransaction();
      // This list has the same tables as the tracker list above. A table left out here keeps its
      // rows after a clear.
      _db.execSQL("DELETE FROM `users`");
      _db.execSQL("DELETE FROM `sms_chats`");
      _db.execSQL("DELETE FROM `chat_info`");
      _db.execSQL("DELETE FROM `chat_icons`");
      _db.execSQL("DELETE FROM `sms_messages`");
      _db.execSQL("DELETE FROM `sms_message_parts`");
      _db.execSQL("DELETE FROM `message_delivery_status`");
      _db.execSQL("DELETE FROM `chat_media_info`");
      _db.execSQL("DELETE FROM `chat_recipients_list`");
      _db.execSQL("DELETE FROM `chat_conference_description`");
      _db.execSQL("DELETE FROM `chat_conference_info`");
      _db.execSQL("DELETE FROM `chat_conference_states`");
      _db.execSQL("DELETE FROM `chat_endpoint`");
      _db.execSQL("DELETE FROM `chat_event_info`");
      _db.execSQL("DELETE FROM `group_chat_info`");
      _db.execSQL("DELETE FROM `chat_host_info`");
      _db.execSQL("DELETE FROM `chat_media_group_info`");
      _db.execSQL("DELETE FROM `chat_sidebar_ref`");
      _db.execSQL("DELETE FROM `chat_slidebar_val`");
      _db.execSQL("DELETE FROM `chat_uris`");
      _db.execSQL("DELETE FROM `group_chat_user_info`");
      _db.execSQL("DELETE FROM `chat_user_aor`");
      _db.execSQL("DELETE FROM `chat_slidebar_val_user_uris`");
      _db.execSQL("DELETE FROM `call_record`");
      _db.execSQL("DELETE FROM `black_list`");
      _db.execSQL("DELETE FROM `bot_messages_content_suggestion_action`");
      _db.execSQL("DELETE FROM `bot_messages`");
      _db.execSQL("DELETE FROM `bot_messages_content_suggestion_action_calendar`");
      _db.execSQL("DELETE FROM `bot_messages_content_suggestion_action_compose`");
      _db.execSQL("DELETE FROM `bot_messages_content_suggestion_action_compose_recording`");
      _db.execSQL("DELETE FROM `bot_messages_content_suggestion_action_compose_message`");
      _db.execSQL("DELETE FROM `bot_messages_content`");
      _db.execSQL("DELETE FROM `bot_messages_content_suggestion_action_calendar_event`");
      _db.execSQL("DELETE FROM `bot_messages_content_suggestion_action_device`");
      _db.execSQL("DELETE FROM `bot_messages_shared_data_device_specifics`");
      _db.execSQL("DELETE FROM `bot_messages_content_suggestion_action_dialer`");
      _db.execSQL("DELETE FROM `bot_messages_card`");
      _db.execSQL("DELETE FROM `bot_messages_carousel`");
      _db.execSQL("DELETE FROM `bot_messages_layout_card`");
      _db.execSQL("DELETE FROM `bot_messages_layout_carousel`");
      _db.execSQL("DELETE FROM `bot_messages_content_suggestion_action_map_location`");
      _db.execSQL("DELETE FROM `bot_messages_content_suggestion_action_map`");
      _db.execSQL("DELETE FROM `bot_messages_content_media`");
      _db.execSQL("DELETE FROM `bot_messages_content_phone_numbers`");
      _db.execSQL("DELETE FROM `bot_messages_content_suggestion_reply_postback`");
      _db.execSQL("DELETE FROM `bot_messages_content_suggestion_reply`");
      _db.execSQL("DELETE FROM `bot_messages_content_suggestion_action_settings_device_specifics`");
      _db.execSQL("DELETE FROM `bot_messages_content_suggestion_action_settings`");
      _db.execSQL("DELETE FROM `bot_messages_shared_data`");
      _db.execSQL("DELETE FROM `bot_messages_content_suggestion_action_map_show_location`");
      _db.execSQL("DELETE FROM `bot_messages_content_suggestion`");
      _db.execSQL("DELETE FROM `bot_messages_content_urls`");
      _db.execSQL("DELETE FROM `bot_messages_content_suggestion_action_url`");
      _db.execSQL("DELETE FROM `chatbot`");
      _db.execSQL("DELETE FROM `chatbot_category`");
      _db.execSQL("DELETE FROM `chat_muted`");
      // Reached only if every DELETE succeeded. Without it, endTransaction() rolls all of them
      // back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike. After a failure the rollback happens here, and the
      // checkpoint and VACUUM below still run on the unchanged data.
      super.endTransaction();
      // A full WAL checkpoint first writes the deleted state from the log back into the main
      // database file, so the VACUUM that follows works on the current contents. The returned
      // cursor is closed at once because its rows are not needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside an open transaction. If the caller already holds an outer
      // transaction, the tables are still emptied but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation needs, so those converters
  // can be checked and supplied for it. A DAO that is missing here gets no converters from this
  // map.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatDao.class, ChatDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatInfoDao.class, ChatInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatIconDao.class, ChatIconDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageDao.class, MessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessagePartDao.class, MessagePartDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatMediaDao.class, ChatMediaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConferenceInfoDao.class, ConferenceInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConferenceDescriptionDao.class, ConferenceDescriptionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HostInfoDao.class, HostInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConferenceStateDao.class, ConferenceStateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserGroupInfoDao.class, UserGroupInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SidebarByRefDao.class, SidebarByRefDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SlidebarByValDao.class, SlidebarByValDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CallRecordDao.class, CallRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BlackListDao.class, BlackListDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BotMessageDao.class, BotMessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatbotDao.class, ChatbotDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatbotCategoryDao.class, ChatbotCategoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatsMutedDao.class, ChatsMutedDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No automatic migration needs a spec class, so the set is always empty.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // There are no automatic migrations. The argument is ignored, and the fixed-size empty list
  // cannot be added to.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  // Returns the same UserDao on every call. The first call creates it with double-checked locking.
  // Later calls return the cached value from the volatile field and take no lock.
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      // Locks on this database object. Every DAO getter shares this one lock, and so does any
      // other code that synchronizes on this instance.
      synchronized(this) {
        // Checked again under the lock. Two threads can both pass the first null check, and only
        // one of them may create the instance.
        if(_userDao == null) {
          // The field is assigned only once the constructor has returned, so any non-null value
          // that another thread reads is a fully built DAO.
          _userDao = new UserDao_Impl(this);
        }
        // The value is returned while the lock is still held, so the caller gets the instance that
        // was just stored or found.
        return _userDao;
      }
    }
  }

  // Same create-once pattern as userDao(). All the DAO getters below follow it, so a new DAO needs
  // its own volatile field and a getter of this form.
  @Override
  public ChatDao chatDao() {
    if (_chatDao != null) {
      return _chatDao;
    } else {
      synchronized(this) {
        if(_chatDao == null) {
          _chatDao = new ChatDao_Impl(this);
        }
        return _chatDao;
      }
    }
  }

  @Override
  public ChatInfoDao chatInfoDao() {
    if (_chatInfoDao != null) {
      return _chatInfoDao;
    } else {
      synchronized(this) {
        if(_chatInfoDao == null) {
          _chatInfoDao = new ChatInfoDao_Impl(this);
        }
        return _chatInfoDao;
      }
    }
  }

  // The method name differs in style from the other getters, but the object is the same single
  // ChatIconDao held in _chatIconDao.
  @Override
  public ChatIconDao chatIcons() {
    if (_chatIconDao != null) {
      return _chatIconDao;
    } else {
      synchronized(this) {
        if(_chatIconDao == null) {
          _chatIconDao = new ChatIconDao_Impl(this);
        }
        return _chatIconDao;
      }
    }
  }

  @Override
  public MessageDao messageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  @Override
  public MessagePartDao messagePartDao() {
    if (_messagePartDao != null) {
      return _messagePartDao;
    } else {
      synchronized(this) {
        if(_messagePartDao == null) {
          _messagePartDao = new MessagePartDao_Impl(this);
        }
        return _messagePartDao;
      }
    }
  }

  @Override
  public ChatMediaDao chatMediaDao() {
    if (_chatMediaDao != null) {
      return _chatMediaDao;
    } else {
      synchronized(this) {
        if(_chatMediaDao == null) {
          _chatMediaDao = new ChatMediaDao_Impl(this);
        }
        return _chatMediaDao;
      }
    }
  }

  @Override
  public ConferenceInfoDao groupChatConferenceInfoDao() {
    if (_conferenceInfoDao != null) {
      return _conferenceInfoDao;
    } else {
      synchronized(this) {
        if(_conferenceInfoDao == null) {
          _conferenceInfoDao = new ConferenceInfoDao_Impl(this);
        }
        return _conferenceInfoDao;
      }
    }
  }

  @Override
  public ConferenceDescriptionDao groupChatConferenceDescrDao() {
    if (_conferenceDescriptionDao != null) {
      return _conferenceDescriptionDao;
    } else {
      synchronized(this) {
        if(_conferenceDescriptionDao == null) {
          _conferenceDescriptionDao = new ConferenceDescriptionDao_Impl(this);
        }
        return _conferenceDescriptionDao;
      }
    }
  }

  @Override
  public HostInfoDao groupChatHostInfoDao() {
    if (_hostInfoDao != null) {
      return _hostInfoDao;
    } else {
      synchronized(this) {
        if(_hostInfoDao == null) {
          _hostInfoDao = new HostInfoDao_Impl(this);
        }
        return _hostInfoDao;
      }
    }
  }

  @Override
  public ConferenceStateDao groupChatConferenceStateDao() {
    if (_conferenceStateDao != null) {
      return _conferenceStateDao;
    } else {
      synchronized(this) {
        if(_conferenceStateDao == null) {
          _conferenceStateDao = new ConferenceStateDao_Impl(this);
        }
        return _conferenceStateDao;
      }
    }
  }

  @Override
  public UserGroupInfoDao groupChatUserGroupInfoDao() {
    if (_userGroupInfoDao != null) {
      return _userGroupInfoDao;
    } else {
      synchronized(this) {
        if(_userGroupInfoDao == null) {
          _userGroupInfoDao = new UserGroupInfoDao_Impl(this);
        }
        return _userGroupInfoDao;
      }
    }
  }

  @Override
  public SidebarByRefDao groupChatSidebarByRefDao() {
    if (_sidebarByRefDao != null) {
      return _sidebarByRefDao;
    } else {
      synchronized(this) {
        if(_sidebarByRefDao == null) {
          _sidebarByRefDao = new SidebarByRefDao_Impl(this);
        }
        return _sidebarByRefDao;
      }
    }
  }

  // Built on demand and cached in _slidebarByValDao, kept apart from the SidebarByRefDao that
  // groupChatSidebarByRefDao() returns.
  @Override
  public SlidebarByValDao groupChatSlidebarByValDao() {
    if (_slidebarByValDao != null) {
      return _slidebarByValDao;
    } else {
      synchronized(this) {
        if(_slidebarByValDao == null) {
          _slidebarByValDao = new SlidebarByValDao_Impl(this);
        }
        return _slidebarByValDao;
      }
    }
  }

  @Override
  public CallRecordDao callRecordDao() {
    if (_callRecordDao != null) {
      return _callRecordDao;
    } else {
      synchronized(this) {
        if(_callRecordDao == null) {
          _callRecordDao = new CallRecordDao_Impl(this);
        }
        return _callRecordDao;
      }
    }
  }

  @Override
  public BlackListDao blackListDao() {
    if (_blackListDao != null) {
      return _blackListDao;
    } else {
      synchronized(this) {
        if(_blackListDao == null) {
          _blackListDao = new BlackListDao_Impl(this);
        }
        return _blackListDao;
      }
    }
  }

  @Override
  public BotMessageDao botMessageDao() {
    if (_botMessageDao != null) {
      return _botMessageDao;
    } else {
      synchronized(this) {
        if(_botMessageDao == null) {
          _botMessageDao = new BotMessageDao_Impl(this);
        }
        return _botMessageDao;
      }
    }
  }

  @Override
  public ChatbotDao chatbotDao() {
    if (_chatbotDao != null) {
      return _chatbotDao;
    } else {
      synchronized(this) {
        if(_chatbotDao == null) {
          _chatbotDao = new ChatbotDao_Impl(this);
        }
        return _chatbotDao;
      }
    }
  }

  @Override
  public ChatbotCategoryDao chatbotCategoryDao() {
    if (_chatbotCategoryDao != null) {
      return _chatbotCategoryDao;
    } else {
      synchronized(this) {
        if(_chatbotCategoryDao == null) {
          _chatbotCategoryDao = new ChatbotCategoryDao_Impl(this);
        }
        return _chatbotCategoryDao;
      }
    }
  }

  @Override
  public ChatsMutedDao chatsMutedDao() {
    if (_chatsMutedDao != null) {
      return _chatsMutedDao;
    } else {
      synchronized(this) {
        if(_chatsMutedDao == null) {
          _chatsMutedDao = new ChatsMutedDao_Impl(this);
        }
        return _chatsMutedDao;
      }
    }
  }
}
