package ru.telvolin.connect.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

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

  // Opens the file through Room's helper at version 31. A new file gets every table and index that
  // the migrations 1 to 31 leave behind (the same statements, in the order of the tracker list);
  // an older file runs the registered migrations and is then checked against these tables.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(DatabaseConfig.VERSION) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`user_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msisdn` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sms_chats` (`chat_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `owner_user_id` INTEGER NOT NULL, `msisdn` TEXT NOT NULL, `create_date` INTEGER NOT NULL, subject TEXT DEFAULT NULL, is_bot INTEGER DEFAULT 0)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_info` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_id` INTEGER NOT NULL, `instance_id` TEXT NOT NULL, `conversation_id` TEXT NOT NULL, `subject` TEXT NOT NULL, `subject_auto_complete` INTEGER NOT NULL, `entry_type` INTEGER NOT NULL, chat_type INTEGER, invite_msisdn TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_info_chat_id` ON `chat_info` (`chat_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_info_val_id` ON `chat_info` (`val_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_info_conversation_id` ON `chat_info` (`conversation_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_icons` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_id` INTEGER NOT NULL, `from_msisdn` TEXT, `origin_icon_path` TEXT NOT NULL, `icon_path` TEXT NOT NULL, `drawable` INTEGER, `icon_color` INTEGER, 'drawable_path' TEXT DEFAULT NULL, 'color' TEXT DEFAULT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_icons_val_id` ON `chat_icons` (`val_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_icons_chat_id` ON `chat_icons` (`chat_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS sms_messages (`message_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_id` INTEGER NOT NULL, `message_uid` TEXT, `message_ref_id` TEXT, `content_text` TEXT NOT NULL, `thumbnail` TEXT, `timestamp` INTEGER NOT NULL, `timestamp_server` INTEGER, `message_direction` INTEGER NOT NULL, `voice` TEXT NOT NULL, `status_read` INTEGER NOT NULL, `status` INTEGER NOT NULL, `dispatch_type` INTEGER NOT NULL, `delivery_status` INTEGER, `delivery_status_type` INTEGER, `composing_status` INTEGER, `content_type` INTEGER NOT NULL, `mime_type` TEXT, `main_content_url` TEXT, `main_content_file_size` INTEGER, `geo_label` TEXT, `geo_address` TEXT, `geo_lat` REAL, `geo_lng` REAL, `geo_accuracy` INTEGER, `geo_distance` INTEGER, `disposition` INTEGER NOT NULL, `html_title` TEXT, `html_content` TEXT, `content_title` TEXT, `content_upload_progress` REAL, `contact_data` TEXT, `content_uri` TEXT, `conversation_id` TEXT, `from_msisdn` TEXT, `compress_progress` REAL, `is_bot_messaging` INTEGER, `thumbnail_url` TEXT, `traffic_type` TEXT, `suggestion_visibility` INTEGER, `url_valid_timestamp` INTEGER, `failed_chunk` INTEGER, `total_chunks` INTEGER)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sms_messages_chat_id_timestamp` ON sms_messages (`chat_id`, `timestamp`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sms_messages_chat_id_message_direction_status_read` ON sms_messages (`chat_id`, `message_direction`, `status_read`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sms_messages_message_uid` ON sms_messages (`message_uid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS sms_message_parts (`message_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_id` INTEGER NOT NULL, `message_direction` INTEGER NOT NULL, `sms_message_id` TEXT NOT NULL, `part_reference` INTEGER, `part_number` INTEGER, `part_total` INTEGER, `from` TEXT NOT NULL, `to` TEXT NOT NULL, `content_text` TEXT NOT NULL, `data_charset` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `invisible` INTEGER NOT NULL, `delivery_report` INTEGER NOT NULL, `status` INTEGER NOT NULL, `parent_message_id` INTEGER)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sms_message_parts_chat_id_sms_message_id` ON sms_message_parts (`chat_id`, `sms_message_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sms_message_parts_chat_id_message_direction_status` ON sms_message_parts (`chat_id`, `message_direction`, `status`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message_delivery_status` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message_uid` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `delivery_status` INTEGER NOT NULL, `from_msisdn` TEXT NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_message_delivery_status_val_id` ON `message_delivery_status` (`val_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_message_delivery_status_message_uid` ON `message_delivery_status` (`message_uid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_media_info` (`message_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `msisdn` TEXT NOT NULL, `file_name` TEXT NOT NULL, `file_format` TEXT NOT NULL, `path` TEXT NOT NULL, `byte_size` INTEGER NOT NULL, `item_type` INTEGER NOT NULL, `create_date` INTEGER NOT NULL, image_path TEXT NOT NULL DEFAULT '', file_link TEXT NOT NULL DEFAULT '', message_uid TEXT NOT NULL DEFAULT '', is_deleted INTEGER NOT NULL DEFAULT 0, content_upload_progress INTEGER DEFAULT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_media_info_chat_id` ON `chat_media_info` (`chat_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_media_info_user_id` ON `chat_media_info` (`user_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_recipients_list` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER NOT NULL, `recipients_user` TEXT NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_recipients_list_chat_id` ON `chat_recipients_list` (`chat_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_recipients_list_val_id` ON `chat_recipients_list` (`val_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_conference_description` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER NOT NULL, `name` INTEGER, `subject` TEXT, `free_text` TEXT, `keywords` TEXT, `maximum_user_count` INTEGER, `policy_removal` TEXT, `policy_admin` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_conference_description_val_id` ON `chat_conference_description` (`val_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_conference_description_chat_id` ON `chat_conference_description` (`chat_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_conference_info` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER NOT NULL, `entity` TEXT NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_conference_info_val_id` ON `chat_conference_info` (`val_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_conference_info_chat_id` ON `chat_conference_info` (`chat_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_conference_states` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER NOT NULL, `user_count` INTEGER NOT NULL, `active` INTEGER, `locked` INTEGER)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_conference_states_val_id` ON `chat_conference_states` (`val_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_conference_states_chat_id` ON `chat_conference_states` (`chat_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_endpoint` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `conversation_id` TEXT NOT NULL, `uri` TEXT, `name` TEXT, `state` TEXT, `status` TEXT, `joining_method` TEXT, `disconnection_method` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_endpoint_val_id` ON `chat_endpoint` (`val_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_endpoint_conversation_id` ON `chat_endpoint` (`conversation_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_event_info` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `end_point_id` INTEGER NOT NULL, `when` TEXT, `reason` TEXT, `by_uri` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_event_info_val_id` ON `chat_event_info` (`val_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_event_info_end_point_id` ON `chat_event_info` (`end_point_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_chat_info` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `conversation_id` TEXT NOT NULL, `from` TEXT, `to` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_chat_info_val_id` ON `group_chat_info` (`val_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_chat_info_conversation_id` ON `group_chat_info` (`conversation_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_host_info` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER NOT NULL, `name` INTEGER NOT NULL, `web_page` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_host_info_val_id` ON `chat_host_info` (`val_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_host_info_chat_id` ON `chat_host_info` (`chat_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_media_group_info` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `end_point_id` INTEGER, `conference_descr_id` INTEGER, `id` TEXT, `name` TEXT, `type` TEXT, `label` TEXT, `src_id` TEXT, `status` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_media_group_info_val_id` ON `chat_media_group_info` (`val_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_sidebar_ref` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER NOT NULL, `state` TEXT NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_sidebar_ref_val_id` ON `chat_sidebar_ref` (`val_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_sidebar_ref_chat_id` ON `chat_sidebar_ref` (`chat_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_slidebar_val` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER NOT NULL, `state` TEXT NOT NULL, `uri` TEXT NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_slidebar_val_val_id` ON `chat_slidebar_val` (`val_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_slidebar_val_chat_id` ON `chat_slidebar_val` (`chat_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_uris` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `conf_uris` INTEGER, `service_uris` INTEGER, `host_info_uri` INTEGER, `sidebar_id` INTEGER, `uri` TEXT, `name` TEXT, `purpose` TEXT )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_uris_val_id` ON `chat_uris` (`val_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_uris_conf_uris` ON `chat_uris` (`conf_uris`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_uris_service_uris` ON `chat_uris` (`service_uris`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_uris_host_info_uri` ON `chat_uris` (`host_info_uri`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_uris_sidebar_id` ON `chat_uris` (`sidebar_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_chat_user_info` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER NOT NULL, `uri` TEXT, `state` TEXT, `name` TEXT NOT NULL, `languages` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_chat_user_info_val_id` ON `group_chat_user_info` (`val_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_chat_user_info_chat_id` ON `group_chat_user_info` (`chat_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_user_aor` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` INTEGER NOT NULL, `uri` TEXT, `name` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_user_aor_val_id` ON `chat_user_aor` (`val_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_slidebar_val_user_uris` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `slidebar_id` INTEGER NOT NULL, `uri` TEXT NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_slidebar_val_user_uris_slidebar_id` ON `chat_slidebar_val_user_uris` (`slidebar_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_slidebar_val_user_uris_val_id` ON `chat_slidebar_val_user_uris` (`val_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `call_record` (`call_record_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `callId` TEXT NOT NULL, `ourMsisdn` TEXT NOT NULL, `msisdn` TEXT NOT NULL, `incoming` INTEGER NOT NULL, `call_record_duration` INTEGER NOT NULL, `name` TEXT NOT NULL, `call_record_file_name` TEXT NOT NULL, `time` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_call_record_call_record_id` ON `call_record` (`call_record_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS black_list (chat_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, owner_msisdn TEXT NOT NULL, contact_id INTEGER NOT NULL, msisdn TEXT NOT NULL, calls_blocked INTEGER NOT NULL, chat_blocked INTEGER NOT NULL,all_blocked INTEGER NOT NULL, name TEXT DEFAULT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS index_black_list_msisdn ON black_list (msisdn)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action (val_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion_id INTEGER NOT NULL, display_text TEXT,bot_messages_content_suggestion_action_settingsval_id INTEGER, bot_messages_content_suggestion_action_settingssuggestion_action_id INTEGER, bot_messages_content_suggestion_action_settingsdisable_anonymization TEXT, bot_messages_content_suggestion_action_settingsenable_displayed_notifications TEXT,bot_messages_content_suggestion_reply_postbackval_id INTEGER, bot_messages_content_suggestion_reply_postbackreply_id INTEGER, bot_messages_content_suggestion_reply_postbacksuggestion_action_id INTEGER, bot_messages_content_suggestion_reply_postbackdata TEXT,bot_messages_content_suggestion_action_dialerval_id INTEGER, bot_messages_content_suggestion_action_dialersuggestion_action_id INTEGER , bot_messages_content_suggestion_action_dialerdial_phone_numberval_id INTEGER, bot_messages_content_suggestion_action_dialerdial_phone_numberdial_phone_number INTEGER, bot_messages_content_suggestion_action_dialerdial_phone_numberdial_enriched_call INTEGER, bot_messages_content_suggestion_action_dialerdial_phone_numberdial_video_call INTEGER, bot_messages_content_suggestion_action_dialerdial_phone_numberphone_number TEXT, bot_messages_content_suggestion_action_dialerdial_phone_numbersubject TEXT,bot_messages_content_suggestion_action_dialerdial_enriched_callval_id INTEGER, bot_messages_content_suggestion_action_dialerdial_enriched_calldial_phone_number INTEGER, bot_messages_content_suggestion_action_dialerdial_enriched_calldial_enriched_call INTEGER, bot_messages_content_suggestion_action_dialerdial_enriched_calldial_video_call INTEGER, bot_messages_content_suggestion_action_dialerdial_enriched_callphone_number TEXT, bot_messages_content_suggestion_action_dialerdial_enriched_callsubject TEXT,bot_messages_content_suggestion_action_dialerdial_video_callval_id INTEGER, bot_messages_content_suggestion_action_dialerdial_video_calldial_phone_number INTEGER, bot_messages_content_suggestion_action_dialerdial_video_calldial_enriched_call INTEGER, bot_messages_content_suggestion_action_dialerdial_video_calldial_video_call INTEGER, bot_messages_content_suggestion_action_dialerdial_video_callphone_number TEXT, bot_messages_content_suggestion_action_dialerdial_video_callsubject TEXT,bot_messages_content_suggestion_action_urlval_id INTEGER, bot_messages_content_suggestion_action_urlsuggestion_action_id INTEGER,bot_messages_content_suggestion_action_urlbot_messages_content_urlsval_id INTEGER, bot_messages_content_suggestion_action_urlbot_messages_content_urlsurl_action_id INTEGER, bot_messages_content_suggestion_action_urlbot_messages_content_urlsmap_action_id INTEGER, bot_messages_content_suggestion_action_urlbot_messages_content_urlsurl TEXT, bot_messages_content_suggestion_action_urlbot_messages_content_urlsapplication INTEGER, bot_messages_content_suggestion_action_urlbot_messages_content_urlsviewMode INTEGER,bot_messages_content_suggestion_action_mapval_id INTEGER, bot_messages_content_suggestion_action_mapsuggestion_action_id INTEGER,bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationval_id INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationmap_action_id INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationfallbackUrl TEXT,bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationval_id INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationshow_location_id INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlatitude REAL, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlongitude REAL, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlabel TEXT, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationquery TEXT,bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsval_id INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsurl_action_id INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsmap_action_id INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsurl TEXT, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsapplication INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsviewMode INTEGER,bot_messages_content_suggestion_action_calendarval_id INTEGER, bot_messages_content_suggestion_action_calendarsuggestion_action_id INTEGER,bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventval_id INTEGER, bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventcalendar_action_id INTEGER, bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventstart_time TEXT, bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventend_time TEXT, bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventtitle TEXT, bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventdescription TEXT,bot_messages_content_suggestion_action_composeval_id INTEGER, bot_messages_content_suggestion_action_composesuggestion_action_id INTEGER,bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messageval_id INTEGER, bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagecompose_id INTEGER, bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagephone_number TEXT, bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagetext TEXT,bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingval_id INTEGER, bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingcompose_id INTEGER, bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingphone_number TEXT, bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingtype INTEGER,bot_messages_content_suggestion_action_deviceval_id INTEGER, bot_messages_content_suggestion_action_devicesuggestion_action_id INTEGER,bot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsval_id INTEGER, bot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsdevice_action_id INTEGER, bot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsrequest_device_specifics TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_suggestion_action_suggestion_id` ON bot_messages_content_suggestion_action (suggestion_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages (val_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,bot_messages_cardval_id INTEGER, bot_messages_cardmessage_id INTEGER,bot_messages_cardbot_messages_layout_cardval_id INTEGER, bot_messages_cardbot_messages_layout_cardbot_messages_card_id INTEGER, bot_messages_cardbot_messages_layout_cardcard_orientation INTEGER, bot_messages_cardbot_messages_layout_cardcard_alignment INTEGER, bot_messages_cardbot_messages_layout_cardtitle_font_style TEXT, bot_messages_cardbot_messages_layout_carddescription_font_style TEXT, bot_messages_cardbot_messages_layout_cardcss TEXT,bot_messages_cardbot_messages_cardbot_messages_contentval_id INTEGER, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_card_id INTEGER, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_carousel_id INTEGER, bot_messages_cardbot_messages_cardbot_messages_contenttitle TEXT, bot_messages_cardbot_messages_cardbot_messages_contentdescription TEXT,bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediaval_id INTEGER, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediacontent_id INTEGER, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediamedia_url TEXT, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediamedia_content_type TEXT, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediamedia_file_size INTEGER, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_url TEXT, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_content_type TEXT, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_file_size INTEGER, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediaheight INTEGER, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediacontent_description TEXT, bot_messages_carouselval_id INTEGER, bot_messages_carouselmessage_id INTEGER,bot_messages_carouselbot_messages_layout_carouselval_id INTEGER, bot_messages_carouselbot_messages_layout_carouselbot_messages_carousel_id INTEGER, bot_messages_carouselbot_messages_layout_carouselcard_width INTEGER, bot_messages_carouselbot_messages_layout_carouseltitle_font_style TEXT, bot_messages_carouselbot_messages_layout_carouseldescription_font_style TEXT, bot_messages_carouselbot_messages_layout_carouselcss TEXT )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_message_id` ON bot_messages (message_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_calendar (val_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion_action_id INTEGER NOT NULL,bot_messages_content_suggestion_action_calendar_eventval_id INTEGER, bot_messages_content_suggestion_action_calendar_eventcalendar_action_id INTEGER, bot_messages_content_suggestion_action_calendar_eventstart_time TEXT, bot_messages_content_suggestion_action_calendar_eventend_time TEXT, bot_messages_content_suggestion_action_calendar_eventtitle TEXT, bot_messages_content_suggestion_action_calendar_eventdescription TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_suggestion_action_calendar_suggestion_action_id` ON bot_messages_content_suggestion_action_calendar (suggestion_action_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_compose (val_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion_action_id INTEGER NOT NULL,bot_messages_content_suggestion_action_compose_messageval_id INTEGER, bot_messages_content_suggestion_action_compose_messagecompose_id INTEGER, bot_messages_content_suggestion_action_compose_messagephone_number TEXT, bot_messages_content_suggestion_action_compose_messagetext TEXT,bot_messages_content_suggestion_action_compose_recordingval_id INTEGER, bot_messages_content_suggestion_action_compose_recordingcompose_id INTEGER, bot_messages_content_suggestion_action_compose_recordingphone_number TEXT, bot_messages_content_suggestion_action_compose_recordingtype INTEGER)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_suggestion_action_compose_suggestion_action_id` ON bot_messages_content_suggestion_action_compose (suggestion_action_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_compose_recording (val_id INTEGER PRIMARY KEY AUTOINCREMENT, compose_id INTEGER NOT NULL, phone_number TEXT, type INTEGER)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_suggestion_action_compose_recording_compose_id` ON bot_messages_content_suggestion_action_compose_recording (compose_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_compose_message (val_id INTEGER PRIMARY KEY AUTOINCREMENT, compose_id INTEGER NOT NULL, phone_number TEXT, text TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_suggestion_action_compose_message_compose_id` ON bot_messages_content_suggestion_action_compose_message (compose_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content (val_id INTEGER PRIMARY KEY AUTOINCREMENT, bot_messages_card_id INTEGER NOT NULL, bot_messages_carousel_id INTEGER NOT NULL, title TEXT, description TEXT,bot_messages_content_mediaval_id INTEGER, bot_messages_content_mediacontent_id INTEGER, bot_messages_content_mediamedia_url TEXT, bot_messages_content_mediamedia_content_type TEXT, bot_messages_content_mediamedia_file_size INTEGER, bot_messages_content_mediathumbnail_url TEXT, bot_messages_content_mediathumbnail_content_type TEXT, bot_messages_content_mediathumbnail_file_size INTEGER, bot_messages_content_mediaheight INTEGER, bot_messages_content_mediacontent_description TEXT )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_bot_messages_card_id` ON bot_messages_content (bot_messages_card_id)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_bot_messages_carousel_id` ON bot_messages_content (bot_messages_carousel_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_calendar_event (val_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_action_id INTEGER NOT NULL, start_time TEXT, end_time TEXT, title TEXT, description TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_suggestion_action_calendar_event_calendar_action_id` ON bot_messages_content_suggestion_action_calendar_event (calendar_action_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_device (val_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion_action_id INTEGER NOT NULL,bot_messages_content_suggestion_action_settings_device_specificsval_id INTEGER, bot_messages_content_suggestion_action_settings_device_specificsdevice_action_id INTEGER, bot_messages_content_suggestion_action_settings_device_specificsrequest_device_specifics TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_suggestion_action_device_suggestion_action_id` ON bot_messages_content_suggestion_action_device (suggestion_action_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_shared_data_device_specifics (val_id INTEGER PRIMARY KEY AUTOINCREMENT, shared_data_id INTEGER NOT NULL, deviceModel TEXT, platformVersion TEXT, clientVendor TEXT, clientVersion TEXT, batteryRemainingMinutes INTEGER)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_shared_data_device_specifics_shared_data_id` ON bot_messages_shared_data_device_specifics (shared_data_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_dialer (val_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion_action_id INTEGER NOT NULL,dial_phone_numberval_id INTEGER, dial_phone_numberdial_phone_number INTEGER, dial_phone_numberdial_enriched_call INTEGER, dial_phone_numberdial_video_call INTEGER, dial_phone_numberphone_number TEXT, dial_phone_numbersubject TEXT,dial_enriched_callval_id INTEGER, dial_enriched_calldial_phone_number INTEGER, dial_enriched_calldial_enriched_call INTEGER, dial_enriched_calldial_video_call INTEGER, dial_enriched_callphone_number TEXT, dial_enriched_callsubject TEXT,dial_video_callval_id INTEGER, dial_video_calldial_phone_number INTEGER, dial_video_calldial_enriched_call INTEGER, dial_video_calldial_video_call INTEGER, dial_video_callphone_number TEXT, dial_video_callsubject TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_suggestion_action_dialer_suggestion_action_id` ON bot_messages_content_suggestion_action_dialer (suggestion_action_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_card (val_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,bot_messages_layout_cardval_id INTEGER, bot_messages_layout_cardbot_messages_card_id INTEGER, bot_messages_layout_cardcard_orientation INTEGER, bot_messages_layout_cardcard_alignment INTEGER, bot_messages_layout_cardtitle_font_style TEXT, bot_messages_layout_carddescription_font_style TEXT,bot_messages_layout_cardcss TEXT,bot_messages_cardbot_messages_contentval_id INTEGER, bot_messages_cardbot_messages_contentbot_messages_card_id INTEGER,bot_messages_cardbot_messages_contentbot_messages_carousel_id INTEGER, bot_messages_cardbot_messages_contenttitle TEXT, bot_messages_cardbot_messages_contentdescription TEXT,bot_messages_cardbot_messages_contentbot_messages_content_mediaval_id INTEGER, bot_messages_cardbot_messages_contentbot_messages_content_mediacontent_id INTEGER, bot_messages_cardbot_messages_contentbot_messages_content_mediamedia_url TEXT, bot_messages_cardbot_messages_contentbot_messages_content_mediamedia_content_type TEXT, bot_messages_cardbot_messages_contentbot_messages_content_mediamedia_file_size INTEGER, bot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_url TEXT, bot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_content_type TEXT, bot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_file_size INTEGER, bot_messages_cardbot_messages_contentbot_messages_content_mediaheight INTEGER, bot_messages_cardbot_messages_contentbot_messages_content_mediacontent_description TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_card_message_id` ON bot_messages_card (message_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_carousel (val_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL,bot_messages_layout_carouselval_id INTEGER, bot_messages_layout_carouselbot_messages_carousel_id INTEGER, bot_messages_layout_carouselcard_width INTEGER, bot_messages_layout_carouseltitle_font_style TEXT, bot_messages_layout_carouseldescription_font_style TEXT, bot_messages_layout_carouselcss TEXT )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_carousel_message_id` ON bot_messages_carousel (message_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_layout_card (val_id INTEGER PRIMARY KEY AUTOINCREMENT, bot_messages_card_id INTEGER NOT NULL, card_orientation INTEGER, card_alignment INTEGER, title_font_style TEXT, description_font_style TEXT, css TEXT )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_layout_card_bot_messages_card_id` ON bot_messages_layout_card (bot_messages_card_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_layout_carousel (val_id INTEGER PRIMARY KEY AUTOINCREMENT, bot_messages_carousel_id INTEGER NOT NULL, card_width INTEGER, title_font_style TEXT, description_font_style TEXT, css TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_layout_carousel_bot_messages_carousel_id` ON bot_messages_layout_carousel (bot_messages_carousel_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_map_location (val_id INTEGER PRIMARY KEY AUTOINCREMENT, show_location_id INTEGER NOT NULL, latitude REAL, longitude REAL, label TEXT, query TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_suggestion_action_map_location_show_location_id` ON bot_messages_content_suggestion_action_map_location (show_location_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_map (val_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion_action_id INTEGER NOT NULL,bot_messages_content_suggestion_action_map_show_locationval_id INTEGER, bot_messages_content_suggestion_action_map_show_locationmap_action_id INTEGER, bot_messages_content_suggestion_action_map_show_locationfallbackUrl TEXT,bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationval_id INTEGER, bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationshow_location_id INTEGER, bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlatitude REAL, bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlongitude REAL, bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlabel TEXT, bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationquery TEXT,bot_messages_content_suggestion_action_mapbot_messages_content_urlsval_id INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_urlsurl_action_id INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_urlsmap_action_id INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_urlsurl TEXT, bot_messages_content_suggestion_action_mapbot_messages_content_urlsapplication INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_urlsviewMode INTEGER)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_suggestion_action_map_suggestion_action_id` ON bot_messages_content_suggestion_action_map (suggestion_action_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_media (val_id INTEGER PRIMARY KEY AUTOINCREMENT, content_id INTEGER NOT NULL, media_url TEXT, media_content_type TEXT, media_file_size INTEGER, thumbnail_url TEXT, thumbnail_content_type TEXT, thumbnail_file_size INTEGER, height INTEGER, content_description TEXT )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_media_content_id` ON bot_messages_content_media (content_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_phone_numbers (val_id INTEGER PRIMARY KEY AUTOINCREMENT, dial_phone_number INTEGER NOT NULL, dial_enriched_call INTEGER NOT NULL, dial_video_call INTEGER NOT NULL, phone_number TEXT, subject TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_phone_numbers_dial_phone_number` ON bot_messages_content_phone_numbers (dial_phone_number)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_phone_numbers_dial_enriched_call` ON bot_messages_content_phone_numbers (dial_enriched_call)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_phone_numbers_dial_video_call` ON bot_messages_content_phone_numbers (dial_video_call)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_reply_postback (val_id INTEGER PRIMARY KEY AUTOINCREMENT, reply_id INTEGER NOT NULL, suggestion_action_id INTEGER NOT NULL, data TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_suggestion_reply_postback_reply_id` ON bot_messages_content_suggestion_reply_postback (reply_id)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_suggestion_reply_postback_suggestion_action_id` ON bot_messages_content_suggestion_reply_postback (suggestion_action_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_reply (val_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion_id INTEGER NOT NULL, display_text TEXT,bot_messages_content_suggestion_reply_postbackval_id INTEGER, bot_messages_content_suggestion_reply_postbackreply_id INTEGER, bot_messages_content_suggestion_reply_postbacksuggestion_action_id INTEGER, bot_messages_content_suggestion_reply_postbackdata TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_suggestion_reply_suggestion_id` ON bot_messages_content_suggestion_reply (suggestion_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_settings_device_specifics (val_id INTEGER PRIMARY KEY AUTOINCREMENT, device_action_id INTEGER NOT NULL, request_device_specifics TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_suggestion_action_settings_device_specifics_device_action_id` ON bot_messages_content_suggestion_action_settings_device_specifics (device_action_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_settings (val_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion_action_id INTEGER NOT NULL, disable_anonymization TEXT, enable_displayed_notifications TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_suggestion_action_settings_suggestion_action_id` ON bot_messages_content_suggestion_action_settings (suggestion_action_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_shared_data (val_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_map_show_location (val_id INTEGER PRIMARY KEY AUTOINCREMENT, map_action_id INTEGER NOT NULL, fallbackUrl TEXT,bot_messages_content_suggestion_action_map_show_locationval_id INTEGER, bot_messages_content_suggestion_action_map_show_locationshow_location_id INTEGER, bot_messages_content_suggestion_action_map_show_locationlatitude REAL, bot_messages_content_suggestion_action_map_show_locationlongitude REAL, bot_messages_content_suggestion_action_map_show_locationlabel TEXT, bot_messages_content_suggestion_action_map_show_locationquery TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_suggestion_action_map_show_location_map_action_id` ON bot_messages_content_suggestion_action_map_show_location (map_action_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion (`content_id` INTEGER NOT NULL, `message_id` INTEGER NOT NULL, `width_type` INTEGER, `val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `bot_messages_content_suggestion_replysuggestion_id` INTEGER, `bot_messages_content_suggestion_replydisplay_text` TEXT, `bot_messages_content_suggestion_replyval_id` INTEGER, `bot_messages_content_suggestion_replybot_messages_content_suggestion_reply_postbackreply_id` INTEGER, `bot_messages_content_suggestion_replybot_messages_content_suggestion_reply_postbacksuggestion_action_id` INTEGER, `bot_messages_content_suggestion_replybot_messages_content_suggestion_reply_postbackdata` TEXT, `bot_messages_content_suggestion_replybot_messages_content_suggestion_reply_postbackval_id` INTEGER, `bot_messages_content_suggestion_actionsuggestion_id` INTEGER, `bot_messages_content_suggestion_actiondisplay_text` TEXT, `bot_messages_content_suggestion_actionval_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_reply_postbackreply_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_reply_postbacksuggestion_action_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_reply_postbackdata` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_reply_postbackval_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialersuggestion_action_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerval_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberdial_phone_number` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberdial_enriched_call` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberdial_video_call` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberphone_number` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numbersubject` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberval_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_calldial_phone_number` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_calldial_enriched_call` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_calldial_video_call` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_callphone_number` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_callsubject` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_callval_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_calldial_phone_number` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_calldial_enriched_call` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_calldial_video_call` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_callphone_number` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_callsubject` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_callval_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlsuggestion_action_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlval_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsurl_action_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsmap_action_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsurl` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsapplication` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsviewMode` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsval_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapsuggestion_action_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapval_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationmap_action_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationfallbackUrl` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationval_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationshow_location_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlatitude` REAL, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlongitude` REAL, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlabel` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationquery` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationval_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsurl_action_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsmap_action_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsurl` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsapplication` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsviewMode` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsval_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarsuggestion_action_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarval_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventcalendar_action_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventstart_time` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventend_time` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventtitle` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventdescription` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventval_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composesuggestion_action_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composeval_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagecompose_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagephone_number` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagetext` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messageval_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingcompose_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingphone_number` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingtype` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingval_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_devicesuggestion_action_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_deviceval_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsdevice_action_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsrequest_device_specifics` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsval_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_settingssuggestion_action_id` INTEGER, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_settingsdisable_anonymization` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_settingsenable_displayed_notifications` TEXT, `bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_settingsval_id` INTEGER)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_suggestion_content_id` ON bot_messages_content_suggestion (`content_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_suggestion_message_id` ON bot_messages_content_suggestion (`message_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_urls (val_id INTEGER PRIMARY KEY AUTOINCREMENT, url_action_id INTEGER NOT NULL, map_action_id INTEGER NOT NULL, url TEXT, application INTEGER, viewMode INTEGER)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_urls_url_action_id` ON bot_messages_content_urls (url_action_id)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_urls_map_action_id` ON bot_messages_content_urls (map_action_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_url (val_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion_action_id INTEGER NOT NULL,bot_messages_content_urlsval_id INTEGER, bot_messages_content_urlsurl_action_id INTEGER, bot_messages_content_urlsmap_action_id INTEGER, bot_messages_content_urlsurl TEXT, bot_messages_content_urlsapplication INTEGER, bot_messages_content_urlsviewMode INTEGER)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bot_messages_content_suggestion_action_url_suggestion_action_id` ON bot_messages_content_suggestion_action_url (suggestion_action_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS chatbot ( chatbot_id TEXT PRIMARY KEY NOT NULL, chatbot_name TEXT NOT NULL, chatbot_avatar_url TEXT NOT NULL, chatbot_favourite INTEGER NOT NULL, chatbot_categories TEXT NOT NULL, setting_status INTEGER NOT NULL DEFAULT 1, setting_geo INTEGER NOT NULL DEFAULT 1, chatbot_profile TEXT DEFAULT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS index_chatbot_chatbot_id ON chatbot (chatbot_id)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS chatbot_category (chatbot_category_name TEXT PRIMARY KEY NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_muted` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER NOT NULL, `timestamp_end_muted` INTEGER)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_muted_val_id` ON `chat_muted` (`val_id`)");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bc4dda63752c90e793bbe41bb00cb690')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `users`");
        _db.execSQL("DROP TABLE IF EXISTS `sms_chats`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_info`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_icons`");
        _db.execSQL("DROP TABLE IF EXISTS `sms_messages`");
        _db.execSQL("DROP TABLE IF EXISTS `sms_message_parts`");
        _db.execSQL("DROP TABLE IF EXISTS `message_delivery_status`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_media_info`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_recipients_list`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_conference_description`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_conference_info`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_conference_states`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_endpoint`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_event_info`");
        _db.execSQL("DROP TABLE IF EXISTS `group_chat_info`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_host_info`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_media_group_info`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_sidebar_ref`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_slidebar_val`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_uris`");
        _db.execSQL("DROP TABLE IF EXISTS `group_chat_user_info`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_user_aor`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_slidebar_val_user_uris`");
        _db.execSQL("DROP TABLE IF EXISTS `call_record`");
        _db.execSQL("DROP TABLE IF EXISTS `black_list`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content_suggestion_action`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content_suggestion_action_calendar`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content_suggestion_action_compose`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content_suggestion_action_compose_recording`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content_suggestion_action_compose_message`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content_suggestion_action_calendar_event`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content_suggestion_action_device`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_shared_data_device_specifics`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content_suggestion_action_dialer`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_card`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_carousel`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_layout_card`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_layout_carousel`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content_suggestion_action_map_location`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content_suggestion_action_map`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content_media`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content_phone_numbers`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content_suggestion_reply_postback`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content_suggestion_reply`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content_suggestion_action_settings_device_specifics`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content_suggestion_action_settings`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_shared_data`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content_suggestion_action_map_show_location`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content_suggestion`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content_urls`");
        _db.execSQL("DROP TABLE IF EXISTS `bot_messages_content_suggestion_action_url`");
        _db.execSQL("DROP TABLE IF EXISTS `chatbot`");
        _db.execSQL("DROP TABLE IF EXISTS `chatbot_category`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_muted`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Column defaults are not compared (null), as for entity columns without a declared default.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columns_users = new HashMap<String, TableInfo.Column>(2);
        _columns_users.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_users.put("msisdn", new TableInfo.Column("msisdn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_users = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_users = new HashSet<TableInfo.Index>(0);
        final TableInfo _info_users = new TableInfo("users", _columns_users, _foreignKeys_users, _indices_users);
        final TableInfo _existing_users = TableInfo.read(_db, "users");
        if (! _info_users.equals(_existing_users)) {
          return new RoomOpenHelper.ValidationResult(false, "users(users).\n Expected:\n"
              + _info_users + "\n"
              + " Found:\n" + _existing_users);
        }
        final HashMap<String, TableInfo.Column> _columns_smsChats = new HashMap<String, TableInfo.Column>(6);
        _columns_smsChats.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsChats.put("owner_user_id", new TableInfo.Column("owner_user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsChats.put("msisdn", new TableInfo.Column("msisdn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsChats.put("create_date", new TableInfo.Column("create_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsChats.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsChats.put("is_bot", new TableInfo.Column("is_bot", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_smsChats = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_smsChats = new HashSet<TableInfo.Index>(0);
        final TableInfo _info_smsChats = new TableInfo("sms_chats", _columns_smsChats, _foreignKeys_smsChats, _indices_smsChats);
        final TableInfo _existing_smsChats = TableInfo.read(_db, "sms_chats");
        if (! _info_smsChats.equals(_existing_smsChats)) {
          return new RoomOpenHelper.ValidationResult(false, "sms_chats(sms_chats).\n Expected:\n"
              + _info_smsChats + "\n"
              + " Found:\n" + _existing_smsChats);
        }
        final HashMap<String, TableInfo.Column> _columns_chatInfo = new HashMap<String, TableInfo.Column>(9);
        _columns_chatInfo.put("val_id", new TableInfo.Column("val_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatInfo.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatInfo.put("instance_id", new TableInfo.Column("instance_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatInfo.put("conversation_id", new TableInfo.Column("conversation_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatInfo.put("subject", new TableInfo.Column("subject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatInfo.put("subject_auto_complete", new TableInfo.Column("subject_auto_complete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatInfo.put("entry_type", new TableInfo.Column("entry_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatInfo.put("chat_type", new TableInfo.Column("chat_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatInfo.put("invite_msisdn", new TableInfo.Column("invite_msisdn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_chatInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_chatInfo = new HashSet<TableInfo.Index>(3);
        _indices_chatInfo.add(new TableInfo.Index("index_chat_info_conversation_id", false, Arrays.asList("conversation_id"), Arrays.asList("ASC")));
        _indices_chatInfo.add(new TableInfo.Index("index_chat_info_val_id", false, Arrays.asList("val_id"), Arrays.asList("ASC")));
        _indices_chatInfo.add(new TableInfo.Index("index_chat_info_chat_id", false, Arrays.asList("chat_id"), Arrays.asList("ASC")));
        final TableInfo _info_chatInfo = new TableInfo("chat_info", _columns_chatInfo, _foreignKeys_chatInfo, _indices_chatInfo);
        final TableInfo _existing_chatInfo = TableInfo.read(_db, "chat_info");
        if (! _info_chatInfo.equals(_existing_chatInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_info(chat_info).\n Expected:\n"
              + _info_chatInfo + "\n"
              + " Found:\n" + _existing_chatInfo);
        }
        final HashMap<String, TableInfo.Column> _columns_chatIcons = new HashMap<String, TableInfo.Column>(9);
        _columns_chatIcons.put("val_id", new TableInfo.Column("val_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatIcons.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatIcons.put("from_msisdn", new TableInfo.Column("from_msisdn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatIcons.put("origin_icon_path", new TableInfo.Column("origin_icon_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatIcons.put("icon_path", new TableInfo.Column("icon_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatIcons.put("drawable", new TableInfo.Column("drawable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatIcons.put("icon_color", new TableInfo.Column("icon_color", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatIcons.put("drawable_path", new TableInfo.Column("drawable_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatIcons.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_chatIcons = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_chatIcons = new HashSet<TableInfo.Index>(2);
        _indices_chatIcons.add(new TableInfo.Index("index_chat_icons_chat_id", false, Arrays.asList("chat_id"), Arrays.asList("ASC")));
        _indices_chatIcons.add(new TableInfo.Index("index_chat_icons_val_id", false, Arrays.asList("val_id"), Arrays.asList("ASC")));
        final TableInfo _info_chatIcons = new TableInfo("chat_icons", _columns_chatIcons, _foreignKeys_chatIcons, _indices_chatIcons);
        final TableInfo _existing_chatIcons = TableInfo.read(_db, "chat_icons");
        if (! _info_chatIcons.equals(_existing_chatIcons)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_icons(chat_icons).\n Expected:\n"
              + _info_chatIcons + "\n"
              + " Found:\n" + _existing_chatIcons);
        }
        final HashMap<String, TableInfo.Column> _columns_smsMessages = new HashMap<String, TableInfo.Column>(43);
        _columns_smsMessages.put("message_id", new TableInfo.Column("message_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("message_uid", new TableInfo.Column("message_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("message_ref_id", new TableInfo.Column("message_ref_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("content_text", new TableInfo.Column("content_text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("timestamp_server", new TableInfo.Column("timestamp_server", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("message_direction", new TableInfo.Column("message_direction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("voice", new TableInfo.Column("voice", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("status_read", new TableInfo.Column("status_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("dispatch_type", new TableInfo.Column("dispatch_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("delivery_status", new TableInfo.Column("delivery_status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("delivery_status_type", new TableInfo.Column("delivery_status_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("composing_status", new TableInfo.Column("composing_status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("content_type", new TableInfo.Column("content_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("main_content_url", new TableInfo.Column("main_content_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("main_content_file_size", new TableInfo.Column("main_content_file_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("geo_label", new TableInfo.Column("geo_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("geo_address", new TableInfo.Column("geo_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("geo_lat", new TableInfo.Column("geo_lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("geo_lng", new TableInfo.Column("geo_lng", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("geo_accuracy", new TableInfo.Column("geo_accuracy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("geo_distance", new TableInfo.Column("geo_distance", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("disposition", new TableInfo.Column("disposition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("html_title", new TableInfo.Column("html_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("html_content", new TableInfo.Column("html_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("content_title", new TableInfo.Column("content_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("content_upload_progress", new TableInfo.Column("content_upload_progress", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("contact_data", new TableInfo.Column("contact_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("content_uri", new TableInfo.Column("content_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("conversation_id", new TableInfo.Column("conversation_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("from_msisdn", new TableInfo.Column("from_msisdn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("compress_progress", new TableInfo.Column("compress_progress", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("is_bot_messaging", new TableInfo.Column("is_bot_messaging", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("traffic_type", new TableInfo.Column("traffic_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("suggestion_visibility", new TableInfo.Column("suggestion_visibility", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("url_valid_timestamp", new TableInfo.Column("url_valid_timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("failed_chunk", new TableInfo.Column("failed_chunk", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessages.put("total_chunks", new TableInfo.Column("total_chunks", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_smsMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_smsMessages = new HashSet<TableInfo.Index>(3);
        _indices_smsMessages.add(new TableInfo.Index("index_sms_messages_message_uid", false, Arrays.asList("message_uid"), Arrays.asList("ASC")));
        _indices_smsMessages.add(new TableInfo.Index("index_sms_messages_chat_id_message_direction_status_read", false, Arrays.asList("chat_id", "message_direction", "status_read"), Arrays.asList("ASC", "ASC", "ASC")));
        _indices_smsMessages.add(new TableInfo.Index("index_sms_messages_chat_id_timestamp", false, Arrays.asList("chat_id", "timestamp"), Arrays.asList("ASC", "ASC")));
        final TableInfo _info_smsMessages = new TableInfo("sms_messages", _columns_smsMessages, _foreignKeys_smsMessages, _indices_smsMessages);
        final TableInfo _existing_smsMessages = TableInfo.read(_db, "sms_messages");
        if (! _info_smsMessages.equals(_existing_smsMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "sms_messages(sms_messages).\n Expected:\n"
              + _info_smsMessages + "\n"
              + " Found:\n" + _existing_smsMessages);
        }
        final HashMap<String, TableInfo.Column> _columns_smsMessageParts = new HashMap<String, TableInfo.Column>(16);
        _columns_smsMessageParts.put("message_id", new TableInfo.Column("message_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessageParts.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessageParts.put("message_direction", new TableInfo.Column("message_direction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessageParts.put("sms_message_id", new TableInfo.Column("sms_message_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessageParts.put("part_reference", new TableInfo.Column("part_reference", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessageParts.put("part_number", new TableInfo.Column("part_number", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessageParts.put("part_total", new TableInfo.Column("part_total", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessageParts.put("from", new TableInfo.Column("from", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessageParts.put("to", new TableInfo.Column("to", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessageParts.put("content_text", new TableInfo.Column("content_text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessageParts.put("data_charset", new TableInfo.Column("data_charset", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessageParts.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessageParts.put("invisible", new TableInfo.Column("invisible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessageParts.put("delivery_report", new TableInfo.Column("delivery_report", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessageParts.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_smsMessageParts.put("parent_message_id", new TableInfo.Column("parent_message_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_smsMessageParts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_smsMessageParts = new HashSet<TableInfo.Index>(2);
        _indices_smsMessageParts.add(new TableInfo.Index("index_sms_message_parts_chat_id_message_direction_status", false, Arrays.asList("chat_id", "message_direction", "status"), Arrays.asList("ASC", "ASC", "ASC")));
        _indices_smsMessageParts.add(new TableInfo.Index("index_sms_message_parts_chat_id_sms_message_id", false, Arrays.asList("chat_id", "sms_message_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _info_smsMessageParts = new TableInfo("sms_message_parts", _columns_smsMessageParts, _foreignKeys_smsMessageParts, _indices_smsMessageParts);
        final TableInfo _existing_smsMessageParts = TableInfo.read(_db, "sms_message_parts");
        if (! _info_smsMessageParts.equals(_existing_smsMessageParts)) {
          return new RoomOpenHelper.ValidationResult(false, "sms_message_parts(sms_message_parts).\n Expected:\n"
              + _info_smsMessageParts + "\n"
              + " Found:\n" + _existing_smsMessageParts);
        }
        final HashMap<String, TableInfo.Column> _columns_messageDeliveryStatus = new HashMap<String, TableInfo.Column>(5);
        _columns_messageDeliveryStatus.put("val_id", new TableInfo.Column("val_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messageDeliveryStatus.put("message_uid", new TableInfo.Column("message_uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messageDeliveryStatus.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messageDeliveryStatus.put("delivery_status", new TableInfo.Column("delivery_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messageDeliveryStatus.put("from_msisdn", new TableInfo.Column("from_msisdn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_messageDeliveryStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_messageDeliveryStatus = new HashSet<TableInfo.Index>(2);
        _indices_messageDeliveryStatus.add(new TableInfo.Index("index_message_delivery_status_message_uid", false, Arrays.asList("message_uid"), Arrays.asList("ASC")));
        _indices_messageDeliveryStatus.add(new TableInfo.Index("index_message_delivery_status_val_id", false, Arrays.asList("val_id"), Arrays.asList("ASC")));
        final TableInfo _info_messageDeliveryStatus = new TableInfo("message_delivery_status", _columns_messageDeliveryStatus, _foreignKeys_messageDeliveryStatus, _indices_messageDeliveryStatus);
        final TableInfo _existing_messageDeliveryStatus = TableInfo.read(_db, "message_delivery_status");
        if (! _info_messageDeliveryStatus.equals(_existing_messageDeliveryStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "message_delivery_status(message_delivery_status).\n Expected:\n"
              + _info_messageDeliveryStatus + "\n"
              + " Found:\n" + _existing_messageDeliveryStatus);
        }
        final HashMap<String, TableInfo.Column> _columns_chatMediaInfo = new HashMap<String, TableInfo.Column>(15);
        _columns_chatMediaInfo.put("message_id", new TableInfo.Column("message_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaInfo.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaInfo.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaInfo.put("msisdn", new TableInfo.Column("msisdn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaInfo.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaInfo.put("file_format", new TableInfo.Column("file_format", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaInfo.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaInfo.put("byte_size", new TableInfo.Column("byte_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaInfo.put("item_type", new TableInfo.Column("item_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaInfo.put("create_date", new TableInfo.Column("create_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaInfo.put("image_path", new TableInfo.Column("image_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaInfo.put("file_link", new TableInfo.Column("file_link", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaInfo.put("message_uid", new TableInfo.Column("message_uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaInfo.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaInfo.put("content_upload_progress", new TableInfo.Column("content_upload_progress", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_chatMediaInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_chatMediaInfo = new HashSet<TableInfo.Index>(2);
        _indices_chatMediaInfo.add(new TableInfo.Index("index_chat_media_info_user_id", false, Arrays.asList("user_id"), Arrays.asList("ASC")));
        _indices_chatMediaInfo.add(new TableInfo.Index("index_chat_media_info_chat_id", false, Arrays.asList("chat_id"), Arrays.asList("ASC")));
        final TableInfo _info_chatMediaInfo = new TableInfo("chat_media_info", _columns_chatMediaInfo, _foreignKeys_chatMediaInfo, _indices_chatMediaInfo);
        final TableInfo _existing_chatMediaInfo = TableInfo.read(_db, "chat_media_info");
        if (! _info_chatMediaInfo.equals(_existing_chatMediaInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_media_info(chat_media_info).\n Expected:\n"
              + _info_chatMediaInfo + "\n"
              + " Found:\n" + _existing_chatMediaInfo);
        }
        final HashMap<String, TableInfo.Column> _columns_chatRecipientsList = new HashMap<String, TableInfo.Column>(3);
        _columns_chatRecipientsList.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatRecipientsList.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatRecipientsList.put("recipients_user", new TableInfo.Column("recipients_user", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_chatRecipientsList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_chatRecipientsList = new HashSet<TableInfo.Index>(2);
        _indices_chatRecipientsList.add(new TableInfo.Index("index_chat_recipients_list_val_id", false, Arrays.asList("val_id"), Arrays.asList("ASC")));
        _indices_chatRecipientsList.add(new TableInfo.Index("index_chat_recipients_list_chat_id", false, Arrays.asList("chat_id"), Arrays.asList("ASC")));
        final TableInfo _info_chatRecipientsList = new TableInfo("chat_recipients_list", _columns_chatRecipientsList, _foreignKeys_chatRecipientsList, _indices_chatRecipientsList);
        final TableInfo _existing_chatRecipientsList = TableInfo.read(_db, "chat_recipients_list");
        if (! _info_chatRecipientsList.equals(_existing_chatRecipientsList)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_recipients_list(chat_recipients_list).\n Expected:\n"
              + _info_chatRecipientsList + "\n"
              + " Found:\n" + _existing_chatRecipientsList);
        }
        final HashMap<String, TableInfo.Column> _columns_chatConferenceDescription = new HashMap<String, TableInfo.Column>(9);
        _columns_chatConferenceDescription.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatConferenceDescription.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatConferenceDescription.put("name", new TableInfo.Column("name", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatConferenceDescription.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatConferenceDescription.put("free_text", new TableInfo.Column("free_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatConferenceDescription.put("keywords", new TableInfo.Column("keywords", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatConferenceDescription.put("maximum_user_count", new TableInfo.Column("maximum_user_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatConferenceDescription.put("policy_removal", new TableInfo.Column("policy_removal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatConferenceDescription.put("policy_admin", new TableInfo.Column("policy_admin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_chatConferenceDescription = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_chatConferenceDescription = new HashSet<TableInfo.Index>(2);
        _indices_chatConferenceDescription.add(new TableInfo.Index("index_chat_conference_description_chat_id", false, Arrays.asList("chat_id"), Arrays.asList("ASC")));
        _indices_chatConferenceDescription.add(new TableInfo.Index("index_chat_conference_description_val_id", false, Arrays.asList("val_id"), Arrays.asList("ASC")));
        final TableInfo _info_chatConferenceDescription = new TableInfo("chat_conference_description", _columns_chatConferenceDescription, _foreignKeys_chatConferenceDescription, _indices_chatConferenceDescription);
        final TableInfo _existing_chatConferenceDescription = TableInfo.read(_db, "chat_conference_description");
        if (! _info_chatConferenceDescription.equals(_existing_chatConferenceDescription)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_conference_description(chat_conference_description).\n Expected:\n"
              + _info_chatConferenceDescription + "\n"
              + " Found:\n" + _existing_chatConferenceDescription);
        }
        final HashMap<String, TableInfo.Column> _columns_chatConferenceInfo = new HashMap<String, TableInfo.Column>(3);
        _columns_chatConferenceInfo.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatConferenceInfo.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatConferenceInfo.put("entity", new TableInfo.Column("entity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_chatConferenceInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_chatConferenceInfo = new HashSet<TableInfo.Index>(2);
        _indices_chatConferenceInfo.add(new TableInfo.Index("index_chat_conference_info_chat_id", false, Arrays.asList("chat_id"), Arrays.asList("ASC")));
        _indices_chatConferenceInfo.add(new TableInfo.Index("index_chat_conference_info_val_id", false, Arrays.asList("val_id"), Arrays.asList("ASC")));
        final TableInfo _info_chatConferenceInfo = new TableInfo("chat_conference_info", _columns_chatConferenceInfo, _foreignKeys_chatConferenceInfo, _indices_chatConferenceInfo);
        final TableInfo _existing_chatConferenceInfo = TableInfo.read(_db, "chat_conference_info");
        if (! _info_chatConferenceInfo.equals(_existing_chatConferenceInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_conference_info(chat_conference_info).\n Expected:\n"
              + _info_chatConferenceInfo + "\n"
              + " Found:\n" + _existing_chatConferenceInfo);
        }
        final HashMap<String, TableInfo.Column> _columns_chatConferenceStates = new HashMap<String, TableInfo.Column>(5);
        _columns_chatConferenceStates.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatConferenceStates.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatConferenceStates.put("user_count", new TableInfo.Column("user_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatConferenceStates.put("active", new TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatConferenceStates.put("locked", new TableInfo.Column("locked", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_chatConferenceStates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_chatConferenceStates = new HashSet<TableInfo.Index>(2);
        _indices_chatConferenceStates.add(new TableInfo.Index("index_chat_conference_states_chat_id", false, Arrays.asList("chat_id"), Arrays.asList("ASC")));
        _indices_chatConferenceStates.add(new TableInfo.Index("index_chat_conference_states_val_id", false, Arrays.asList("val_id"), Arrays.asList("ASC")));
        final TableInfo _info_chatConferenceStates = new TableInfo("chat_conference_states", _columns_chatConferenceStates, _foreignKeys_chatConferenceStates, _indices_chatConferenceStates);
        final TableInfo _existing_chatConferenceStates = TableInfo.read(_db, "chat_conference_states");
        if (! _info_chatConferenceStates.equals(_existing_chatConferenceStates)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_conference_states(chat_conference_states).\n Expected:\n"
              + _info_chatConferenceStates + "\n"
              + " Found:\n" + _existing_chatConferenceStates);
        }
        final HashMap<String, TableInfo.Column> _columns_chatEndpoint = new HashMap<String, TableInfo.Column>(8);
        _columns_chatEndpoint.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatEndpoint.put("conversation_id", new TableInfo.Column("conversation_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatEndpoint.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatEndpoint.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatEndpoint.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatEndpoint.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatEndpoint.put("joining_method", new TableInfo.Column("joining_method", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatEndpoint.put("disconnection_method", new TableInfo.Column("disconnection_method", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_chatEndpoint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_chatEndpoint = new HashSet<TableInfo.Index>(2);
        _indices_chatEndpoint.add(new TableInfo.Index("index_chat_endpoint_conversation_id", false, Arrays.asList("conversation_id"), Arrays.asList("ASC")));
        _indices_chatEndpoint.add(new TableInfo.Index("index_chat_endpoint_val_id", false, Arrays.asList("val_id"), Arrays.asList("ASC")));
        final TableInfo _info_chatEndpoint = new TableInfo("chat_endpoint", _columns_chatEndpoint, _foreignKeys_chatEndpoint, _indices_chatEndpoint);
        final TableInfo _existing_chatEndpoint = TableInfo.read(_db, "chat_endpoint");
        if (! _info_chatEndpoint.equals(_existing_chatEndpoint)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_endpoint(chat_endpoint).\n Expected:\n"
              + _info_chatEndpoint + "\n"
              + " Found:\n" + _existing_chatEndpoint);
        }
        final HashMap<String, TableInfo.Column> _columns_chatEventInfo = new HashMap<String, TableInfo.Column>(5);
        _columns_chatEventInfo.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatEventInfo.put("end_point_id", new TableInfo.Column("end_point_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatEventInfo.put("when", new TableInfo.Column("when", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatEventInfo.put("reason", new TableInfo.Column("reason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatEventInfo.put("by_uri", new TableInfo.Column("by_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_chatEventInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_chatEventInfo = new HashSet<TableInfo.Index>(2);
        _indices_chatEventInfo.add(new TableInfo.Index("index_chat_event_info_end_point_id", false, Arrays.asList("end_point_id"), Arrays.asList("ASC")));
        _indices_chatEventInfo.add(new TableInfo.Index("index_chat_event_info_val_id", false, Arrays.asList("val_id"), Arrays.asList("ASC")));
        final TableInfo _info_chatEventInfo = new TableInfo("chat_event_info", _columns_chatEventInfo, _foreignKeys_chatEventInfo, _indices_chatEventInfo);
        final TableInfo _existing_chatEventInfo = TableInfo.read(_db, "chat_event_info");
        if (! _info_chatEventInfo.equals(_existing_chatEventInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_event_info(chat_event_info).\n Expected:\n"
              + _info_chatEventInfo + "\n"
              + " Found:\n" + _existing_chatEventInfo);
        }
        final HashMap<String, TableInfo.Column> _columns_groupChatInfo = new HashMap<String, TableInfo.Column>(4);
        _columns_groupChatInfo.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_groupChatInfo.put("conversation_id", new TableInfo.Column("conversation_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_groupChatInfo.put("from", new TableInfo.Column("from", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_groupChatInfo.put("to", new TableInfo.Column("to", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_groupChatInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_groupChatInfo = new HashSet<TableInfo.Index>(2);
        _indices_groupChatInfo.add(new TableInfo.Index("index_group_chat_info_conversation_id", false, Arrays.asList("conversation_id"), Arrays.asList("ASC")));
        _indices_groupChatInfo.add(new TableInfo.Index("index_group_chat_info_val_id", false, Arrays.asList("val_id"), Arrays.asList("ASC")));
        final TableInfo _info_groupChatInfo = new TableInfo("group_chat_info", _columns_groupChatInfo, _foreignKeys_groupChatInfo, _indices_groupChatInfo);
        final TableInfo _existing_groupChatInfo = TableInfo.read(_db, "group_chat_info");
        if (! _info_groupChatInfo.equals(_existing_groupChatInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "group_chat_info(group_chat_info).\n Expected:\n"
              + _info_groupChatInfo + "\n"
              + " Found:\n" + _existing_groupChatInfo);
        }
        final HashMap<String, TableInfo.Column> _columns_chatHostInfo = new HashMap<String, TableInfo.Column>(4);
        _columns_chatHostInfo.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatHostInfo.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatHostInfo.put("name", new TableInfo.Column("name", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatHostInfo.put("web_page", new TableInfo.Column("web_page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_chatHostInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_chatHostInfo = new HashSet<TableInfo.Index>(2);
        _indices_chatHostInfo.add(new TableInfo.Index("index_chat_host_info_chat_id", false, Arrays.asList("chat_id"), Arrays.asList("ASC")));
        _indices_chatHostInfo.add(new TableInfo.Index("index_chat_host_info_val_id", false, Arrays.asList("val_id"), Arrays.asList("ASC")));
        final TableInfo _info_chatHostInfo = new TableInfo("chat_host_info", _columns_chatHostInfo, _foreignKeys_chatHostInfo, _indices_chatHostInfo);
        final TableInfo _existing_chatHostInfo = TableInfo.read(_db, "chat_host_info");
        if (! _info_chatHostInfo.equals(_existing_chatHostInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_host_info(chat_host_info).\n Expected:\n"
              + _info_chatHostInfo + "\n"
              + " Found:\n" + _existing_chatHostInfo);
        }
        final HashMap<String, TableInfo.Column> _columns_chatMediaGroupInfo = new HashMap<String, TableInfo.Column>(9);
        _columns_chatMediaGroupInfo.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaGroupInfo.put("end_point_id", new TableInfo.Column("end_point_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaGroupInfo.put("conference_descr_id", new TableInfo.Column("conference_descr_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaGroupInfo.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaGroupInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaGroupInfo.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaGroupInfo.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaGroupInfo.put("src_id", new TableInfo.Column("src_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMediaGroupInfo.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_chatMediaGroupInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_chatMediaGroupInfo = new HashSet<TableInfo.Index>(1);
        _indices_chatMediaGroupInfo.add(new TableInfo.Index("index_chat_media_group_info_val_id", false, Arrays.asList("val_id"), Arrays.asList("ASC")));
        final TableInfo _info_chatMediaGroupInfo = new TableInfo("chat_media_group_info", _columns_chatMediaGroupInfo, _foreignKeys_chatMediaGroupInfo, _indices_chatMediaGroupInfo);
        final TableInfo _existing_chatMediaGroupInfo = TableInfo.read(_db, "chat_media_group_info");
        if (! _info_chatMediaGroupInfo.equals(_existing_chatMediaGroupInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_media_group_info(chat_media_group_info).\n Expected:\n"
              + _info_chatMediaGroupInfo + "\n"
              + " Found:\n" + _existing_chatMediaGroupInfo);
        }
        final HashMap<String, TableInfo.Column> _columns_chatSidebarRef = new HashMap<String, TableInfo.Column>(3);
        _columns_chatSidebarRef.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatSidebarRef.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatSidebarRef.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_chatSidebarRef = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_chatSidebarRef = new HashSet<TableInfo.Index>(2);
        _indices_chatSidebarRef.add(new TableInfo.Index("index_chat_sidebar_ref_chat_id", false, Arrays.asList("chat_id"), Arrays.asList("ASC")));
        _indices_chatSidebarRef.add(new TableInfo.Index("index_chat_sidebar_ref_val_id", false, Arrays.asList("val_id"), Arrays.asList("ASC")));
        final TableInfo _info_chatSidebarRef = new TableInfo("chat_sidebar_ref", _columns_chatSidebarRef, _foreignKeys_chatSidebarRef, _indices_chatSidebarRef);
        final TableInfo _existing_chatSidebarRef = TableInfo.read(_db, "chat_sidebar_ref");
        if (! _info_chatSidebarRef.equals(_existing_chatSidebarRef)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_sidebar_ref(chat_sidebar_ref).\n Expected:\n"
              + _info_chatSidebarRef + "\n"
              + " Found:\n" + _existing_chatSidebarRef);
        }
        final HashMap<String, TableInfo.Column> _columns_chatSlidebarVal = new HashMap<String, TableInfo.Column>(4);
        _columns_chatSlidebarVal.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatSlidebarVal.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatSlidebarVal.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatSlidebarVal.put("uri", new TableInfo.Column("uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_chatSlidebarVal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_chatSlidebarVal = new HashSet<TableInfo.Index>(2);
        _indices_chatSlidebarVal.add(new TableInfo.Index("index_chat_slidebar_val_chat_id", false, Arrays.asList("chat_id"), Arrays.asList("ASC")));
        _indices_chatSlidebarVal.add(new TableInfo.Index("index_chat_slidebar_val_val_id", false, Arrays.asList("val_id"), Arrays.asList("ASC")));
        final TableInfo _info_chatSlidebarVal = new TableInfo("chat_slidebar_val", _columns_chatSlidebarVal, _foreignKeys_chatSlidebarVal, _indices_chatSlidebarVal);
        final TableInfo _existing_chatSlidebarVal = TableInfo.read(_db, "chat_slidebar_val");
        if (! _info_chatSlidebarVal.equals(_existing_chatSlidebarVal)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_slidebar_val(chat_slidebar_val).\n Expected:\n"
              + _info_chatSlidebarVal + "\n"
              + " Found:\n" + _existing_chatSlidebarVal);
        }
        final HashMap<String, TableInfo.Column> _columns_chatUris = new HashMap<String, TableInfo.Column>(8);
        _columns_chatUris.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatUris.put("conf_uris", new TableInfo.Column("conf_uris", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatUris.put("service_uris", new TableInfo.Column("service_uris", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatUris.put("host_info_uri", new TableInfo.Column("host_info_uri", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatUris.put("sidebar_id", new TableInfo.Column("sidebar_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatUris.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatUris.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatUris.put("purpose", new TableInfo.Column("purpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_chatUris = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_chatUris = new HashSet<TableInfo.Index>(5);
        _indices_chatUris.add(new TableInfo.Index("index_chat_uris_sidebar_id", false, Arrays.asList("sidebar_id"), Arrays.asList("ASC")));
        _indices_chatUris.add(new TableInfo.Index("index_chat_uris_host_info_uri", false, Arrays.asList("host_info_uri"), Arrays.asList("ASC")));
        _indices_chatUris.add(new TableInfo.Index("index_chat_uris_service_uris", false, Arrays.asList("service_uris"), Arrays.asList("ASC")));
        _indices_chatUris.add(new TableInfo.Index("index_chat_uris_conf_uris", false, Arrays.asList("conf_uris"), Arrays.asList("ASC")));
        _indices_chatUris.add(new TableInfo.Index("index_chat_uris_val_id", false, Arrays.asList("val_id"), Arrays.asList("ASC")));
        final TableInfo _info_chatUris = new TableInfo("chat_uris", _columns_chatUris, _foreignKeys_chatUris, _indices_chatUris);
        final TableInfo _existing_chatUris = TableInfo.read(_db, "chat_uris");
        if (! _info_chatUris.equals(_existing_chatUris)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_uris(chat_uris).\n Expected:\n"
              + _info_chatUris + "\n"
              + " Found:\n" + _existing_chatUris);
        }
        final HashMap<String, TableInfo.Column> _columns_groupChatUserInfo = new HashMap<String, TableInfo.Column>(6);
        _columns_groupChatUserInfo.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_groupChatUserInfo.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_groupChatUserInfo.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_groupChatUserInfo.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_groupChatUserInfo.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_groupChatUserInfo.put("languages", new TableInfo.Column("languages", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_groupChatUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_groupChatUserInfo = new HashSet<TableInfo.Index>(2);
        _indices_groupChatUserInfo.add(new TableInfo.Index("index_group_chat_user_info_chat_id", false, Arrays.asList("chat_id"), Arrays.asList("ASC")));
        _indices_groupChatUserInfo.add(new TableInfo.Index("index_group_chat_user_info_val_id", false, Arrays.asList("val_id"), Arrays.asList("ASC")));
        final TableInfo _info_groupChatUserInfo = new TableInfo("group_chat_user_info", _columns_groupChatUserInfo, _foreignKeys_groupChatUserInfo, _indices_groupChatUserInfo);
        final TableInfo _existing_groupChatUserInfo = TableInfo.read(_db, "group_chat_user_info");
        if (! _info_groupChatUserInfo.equals(_existing_groupChatUserInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "group_chat_user_info(group_chat_user_info).\n Expected:\n"
              + _info_groupChatUserInfo + "\n"
              + " Found:\n" + _existing_groupChatUserInfo);
        }
        final HashMap<String, TableInfo.Column> _columns_chatUserAor = new HashMap<String, TableInfo.Column>(4);
        _columns_chatUserAor.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatUserAor.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatUserAor.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatUserAor.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_chatUserAor = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_chatUserAor = new HashSet<TableInfo.Index>(1);
        _indices_chatUserAor.add(new TableInfo.Index("index_chat_user_aor_val_id", false, Arrays.asList("val_id"), Arrays.asList("ASC")));
        final TableInfo _info_chatUserAor = new TableInfo("chat_user_aor", _columns_chatUserAor, _foreignKeys_chatUserAor, _indices_chatUserAor);
        final TableInfo _existing_chatUserAor = TableInfo.read(_db, "chat_user_aor");
        if (! _info_chatUserAor.equals(_existing_chatUserAor)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_user_aor(chat_user_aor).\n Expected:\n"
              + _info_chatUserAor + "\n"
              + " Found:\n" + _existing_chatUserAor);
        }
        final HashMap<String, TableInfo.Column> _columns_chatSlidebarValUserUris = new HashMap<String, TableInfo.Column>(3);
        _columns_chatSlidebarValUserUris.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatSlidebarValUserUris.put("slidebar_id", new TableInfo.Column("slidebar_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatSlidebarValUserUris.put("uri", new TableInfo.Column("uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_chatSlidebarValUserUris = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_chatSlidebarValUserUris = new HashSet<TableInfo.Index>(2);
        _indices_chatSlidebarValUserUris.add(new TableInfo.Index("index_chat_slidebar_val_user_uris_val_id", false, Arrays.asList("val_id"), Arrays.asList("ASC")));
        _indices_chatSlidebarValUserUris.add(new TableInfo.Index("index_chat_slidebar_val_user_uris_slidebar_id", false, Arrays.asList("slidebar_id"), Arrays.asList("ASC")));
        final TableInfo _info_chatSlidebarValUserUris = new TableInfo("chat_slidebar_val_user_uris", _columns_chatSlidebarValUserUris, _foreignKeys_chatSlidebarValUserUris, _indices_chatSlidebarValUserUris);
        final TableInfo _existing_chatSlidebarValUserUris = TableInfo.read(_db, "chat_slidebar_val_user_uris");
        if (! _info_chatSlidebarValUserUris.equals(_existing_chatSlidebarValUserUris)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_slidebar_val_user_uris(chat_slidebar_val_user_uris).\n Expected:\n"
              + _info_chatSlidebarValUserUris + "\n"
              + " Found:\n" + _existing_chatSlidebarValUserUris);
        }
        final HashMap<String, TableInfo.Column> _columns_callRecord = new HashMap<String, TableInfo.Column>(9);
        _columns_callRecord.put("call_record_id", new TableInfo.Column("call_record_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_callRecord.put("callId", new TableInfo.Column("callId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_callRecord.put("ourMsisdn", new TableInfo.Column("ourMsisdn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_callRecord.put("msisdn", new TableInfo.Column("msisdn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_callRecord.put("incoming", new TableInfo.Column("incoming", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_callRecord.put("call_record_duration", new TableInfo.Column("call_record_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_callRecord.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_callRecord.put("call_record_file_name", new TableInfo.Column("call_record_file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_callRecord.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_callRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_callRecord = new HashSet<TableInfo.Index>(1);
        _indices_callRecord.add(new TableInfo.Index("index_call_record_call_record_id", false, Arrays.asList("call_record_id"), Arrays.asList("ASC")));
        final TableInfo _info_callRecord = new TableInfo("call_record", _columns_callRecord, _foreignKeys_callRecord, _indices_callRecord);
        final TableInfo _existing_callRecord = TableInfo.read(_db, "call_record");
        if (! _info_callRecord.equals(_existing_callRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "call_record(call_record).\n Expected:\n"
              + _info_callRecord + "\n"
              + " Found:\n" + _existing_callRecord);
        }
        final HashMap<String, TableInfo.Column> _columns_blackList = new HashMap<String, TableInfo.Column>(8);
        _columns_blackList.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_blackList.put("owner_msisdn", new TableInfo.Column("owner_msisdn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_blackList.put("contact_id", new TableInfo.Column("contact_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_blackList.put("msisdn", new TableInfo.Column("msisdn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_blackList.put("calls_blocked", new TableInfo.Column("calls_blocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_blackList.put("chat_blocked", new TableInfo.Column("chat_blocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_blackList.put("all_blocked", new TableInfo.Column("all_blocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_blackList.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_blackList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_blackList = new HashSet<TableInfo.Index>(1);
        _indices_blackList.add(new TableInfo.Index("index_black_list_msisdn", false, Arrays.asList("msisdn"), Arrays.asList("ASC")));
        final TableInfo _info_blackList = new TableInfo("black_list", _columns_blackList, _foreignKeys_blackList, _indices_blackList);
        final TableInfo _existing_blackList = TableInfo.read(_db, "black_list");
        if (! _info_blackList.equals(_existing_blackList)) {
          return new RoomOpenHelper.ValidationResult(false, "black_list(black_list).\n Expected:\n"
              + _info_blackList + "\n"
              + " Found:\n" + _existing_blackList);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContentSuggestionAction = new HashMap<String, TableInfo.Column>(79);
        _columns_botMessagesContentSuggestionAction.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("suggestion_id", new TableInfo.Column("suggestion_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("display_text", new TableInfo.Column("display_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_settingsval_id", new TableInfo.Column("bot_messages_content_suggestion_action_settingsval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_settingssuggestion_action_id", new TableInfo.Column("bot_messages_content_suggestion_action_settingssuggestion_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_settingsdisable_anonymization", new TableInfo.Column("bot_messages_content_suggestion_action_settingsdisable_anonymization", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_settingsenable_displayed_notifications", new TableInfo.Column("bot_messages_content_suggestion_action_settingsenable_displayed_notifications", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_reply_postbackval_id", new TableInfo.Column("bot_messages_content_suggestion_reply_postbackval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_reply_postbackreply_id", new TableInfo.Column("bot_messages_content_suggestion_reply_postbackreply_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_reply_postbacksuggestion_action_id", new TableInfo.Column("bot_messages_content_suggestion_reply_postbacksuggestion_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_reply_postbackdata", new TableInfo.Column("bot_messages_content_suggestion_reply_postbackdata", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_dialerval_id", new TableInfo.Column("bot_messages_content_suggestion_action_dialerval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_dialersuggestion_action_id", new TableInfo.Column("bot_messages_content_suggestion_action_dialersuggestion_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_dialerdial_phone_numberval_id", new TableInfo.Column("bot_messages_content_suggestion_action_dialerdial_phone_numberval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_dialerdial_phone_numberdial_phone_number", new TableInfo.Column("bot_messages_content_suggestion_action_dialerdial_phone_numberdial_phone_number", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_dialerdial_phone_numberdial_enriched_call", new TableInfo.Column("bot_messages_content_suggestion_action_dialerdial_phone_numberdial_enriched_call", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_dialerdial_phone_numberdial_video_call", new TableInfo.Column("bot_messages_content_suggestion_action_dialerdial_phone_numberdial_video_call", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_dialerdial_phone_numberphone_number", new TableInfo.Column("bot_messages_content_suggestion_action_dialerdial_phone_numberphone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_dialerdial_phone_numbersubject", new TableInfo.Column("bot_messages_content_suggestion_action_dialerdial_phone_numbersubject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_dialerdial_enriched_callval_id", new TableInfo.Column("bot_messages_content_suggestion_action_dialerdial_enriched_callval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_dialerdial_enriched_calldial_phone_number", new TableInfo.Column("bot_messages_content_suggestion_action_dialerdial_enriched_calldial_phone_number", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_dialerdial_enriched_calldial_enriched_call", new TableInfo.Column("bot_messages_content_suggestion_action_dialerdial_enriched_calldial_enriched_call", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_dialerdial_enriched_calldial_video_call", new TableInfo.Column("bot_messages_content_suggestion_action_dialerdial_enriched_calldial_video_call", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_dialerdial_enriched_callphone_number", new TableInfo.Column("bot_messages_content_suggestion_action_dialerdial_enriched_callphone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_dialerdial_enriched_callsubject", new TableInfo.Column("bot_messages_content_suggestion_action_dialerdial_enriched_callsubject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_dialerdial_video_callval_id", new TableInfo.Column("bot_messages_content_suggestion_action_dialerdial_video_callval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_dialerdial_video_calldial_phone_number", new TableInfo.Column("bot_messages_content_suggestion_action_dialerdial_video_calldial_phone_number", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_dialerdial_video_calldial_enriched_call", new TableInfo.Column("bot_messages_content_suggestion_action_dialerdial_video_calldial_enriched_call", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_dialerdial_video_calldial_video_call", new TableInfo.Column("bot_messages_content_suggestion_action_dialerdial_video_calldial_video_call", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_dialerdial_video_callphone_number", new TableInfo.Column("bot_messages_content_suggestion_action_dialerdial_video_callphone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_dialerdial_video_callsubject", new TableInfo.Column("bot_messages_content_suggestion_action_dialerdial_video_callsubject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_urlval_id", new TableInfo.Column("bot_messages_content_suggestion_action_urlval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_urlsuggestion_action_id", new TableInfo.Column("bot_messages_content_suggestion_action_urlsuggestion_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_urlbot_messages_content_urlsval_id", new TableInfo.Column("bot_messages_content_suggestion_action_urlbot_messages_content_urlsval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_urlbot_messages_content_urlsurl_action_id", new TableInfo.Column("bot_messages_content_suggestion_action_urlbot_messages_content_urlsurl_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_urlbot_messages_content_urlsmap_action_id", new TableInfo.Column("bot_messages_content_suggestion_action_urlbot_messages_content_urlsmap_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_urlbot_messages_content_urlsurl", new TableInfo.Column("bot_messages_content_suggestion_action_urlbot_messages_content_urlsurl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_urlbot_messages_content_urlsapplication", new TableInfo.Column("bot_messages_content_suggestion_action_urlbot_messages_content_urlsapplication", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_urlbot_messages_content_urlsviewMode", new TableInfo.Column("bot_messages_content_suggestion_action_urlbot_messages_content_urlsviewMode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_mapval_id", new TableInfo.Column("bot_messages_content_suggestion_action_mapval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_mapsuggestion_action_id", new TableInfo.Column("bot_messages_content_suggestion_action_mapsuggestion_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationval_id", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationmap_action_id", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationmap_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationfallbackUrl", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationfallbackUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationval_id", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationshow_location_id", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationshow_location_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlatitude", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlongitude", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlabel", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationquery", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationquery", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsval_id", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsurl_action_id", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsurl_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsmap_action_id", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsmap_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsurl", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsurl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsapplication", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsapplication", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsviewMode", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsviewMode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_calendarval_id", new TableInfo.Column("bot_messages_content_suggestion_action_calendarval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_calendarsuggestion_action_id", new TableInfo.Column("bot_messages_content_suggestion_action_calendarsuggestion_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventval_id", new TableInfo.Column("bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventcalendar_action_id", new TableInfo.Column("bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventcalendar_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventstart_time", new TableInfo.Column("bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventstart_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventend_time", new TableInfo.Column("bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventend_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventtitle", new TableInfo.Column("bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventdescription", new TableInfo.Column("bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventdescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_composeval_id", new TableInfo.Column("bot_messages_content_suggestion_action_composeval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_composesuggestion_action_id", new TableInfo.Column("bot_messages_content_suggestion_action_composesuggestion_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messageval_id", new TableInfo.Column("bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messageval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagecompose_id", new TableInfo.Column("bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagecompose_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagephone_number", new TableInfo.Column("bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagephone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagetext", new TableInfo.Column("bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagetext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingval_id", new TableInfo.Column("bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingcompose_id", new TableInfo.Column("bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingcompose_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingphone_number", new TableInfo.Column("bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingphone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingtype", new TableInfo.Column("bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingtype", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_deviceval_id", new TableInfo.Column("bot_messages_content_suggestion_action_deviceval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_devicesuggestion_action_id", new TableInfo.Column("bot_messages_content_suggestion_action_devicesuggestion_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsval_id", new TableInfo.Column("bot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsdevice_action_id", new TableInfo.Column("bot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsdevice_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionAction.put("bot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsrequest_device_specifics", new TableInfo.Column("bot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsrequest_device_specifics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContentSuggestionAction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContentSuggestionAction = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesContentSuggestionAction.add(new TableInfo.Index("index_bot_messages_content_suggestion_action_suggestion_id", false, Arrays.asList("suggestion_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContentSuggestionAction = new TableInfo("bot_messages_content_suggestion_action", _columns_botMessagesContentSuggestionAction, _foreignKeys_botMessagesContentSuggestionAction, _indices_botMessagesContentSuggestionAction);
        final TableInfo _existing_botMessagesContentSuggestionAction = TableInfo.read(_db, "bot_messages_content_suggestion_action");
        if (! _info_botMessagesContentSuggestionAction.equals(_existing_botMessagesContentSuggestionAction)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content_suggestion_action(bot_messages_content_suggestion_action).\n Expected:\n"
              + _info_botMessagesContentSuggestionAction + "\n"
              + " Found:\n" + _existing_botMessagesContentSuggestionAction);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessages = new HashMap<String, TableInfo.Column>(34);
        _columns_botMessages.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("message_id", new TableInfo.Column("message_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardval_id", new TableInfo.Column("bot_messages_cardval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardmessage_id", new TableInfo.Column("bot_messages_cardmessage_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_layout_cardval_id", new TableInfo.Column("bot_messages_cardbot_messages_layout_cardval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_layout_cardbot_messages_card_id", new TableInfo.Column("bot_messages_cardbot_messages_layout_cardbot_messages_card_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_layout_cardcard_orientation", new TableInfo.Column("bot_messages_cardbot_messages_layout_cardcard_orientation", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_layout_cardcard_alignment", new TableInfo.Column("bot_messages_cardbot_messages_layout_cardcard_alignment", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_layout_cardtitle_font_style", new TableInfo.Column("bot_messages_cardbot_messages_layout_cardtitle_font_style", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_layout_carddescription_font_style", new TableInfo.Column("bot_messages_cardbot_messages_layout_carddescription_font_style", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_layout_cardcss", new TableInfo.Column("bot_messages_cardbot_messages_layout_cardcss", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_cardbot_messages_contentval_id", new TableInfo.Column("bot_messages_cardbot_messages_cardbot_messages_contentval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_card_id", new TableInfo.Column("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_card_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_carousel_id", new TableInfo.Column("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_carousel_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_cardbot_messages_contenttitle", new TableInfo.Column("bot_messages_cardbot_messages_cardbot_messages_contenttitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_cardbot_messages_contentdescription", new TableInfo.Column("bot_messages_cardbot_messages_cardbot_messages_contentdescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediaval_id", new TableInfo.Column("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediaval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediacontent_id", new TableInfo.Column("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediacontent_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediamedia_url", new TableInfo.Column("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediamedia_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediamedia_content_type", new TableInfo.Column("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediamedia_content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediamedia_file_size", new TableInfo.Column("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediamedia_file_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_url", new TableInfo.Column("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_content_type", new TableInfo.Column("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_file_size", new TableInfo.Column("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_file_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediaheight", new TableInfo.Column("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediaheight", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediacontent_description", new TableInfo.Column("bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediacontent_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_carouselval_id", new TableInfo.Column("bot_messages_carouselval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_carouselmessage_id", new TableInfo.Column("bot_messages_carouselmessage_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_carouselbot_messages_layout_carouselval_id", new TableInfo.Column("bot_messages_carouselbot_messages_layout_carouselval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_carouselbot_messages_layout_carouselbot_messages_carousel_id", new TableInfo.Column("bot_messages_carouselbot_messages_layout_carouselbot_messages_carousel_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_carouselbot_messages_layout_carouselcard_width", new TableInfo.Column("bot_messages_carouselbot_messages_layout_carouselcard_width", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_carouselbot_messages_layout_carouseltitle_font_style", new TableInfo.Column("bot_messages_carouselbot_messages_layout_carouseltitle_font_style", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_carouselbot_messages_layout_carouseldescription_font_style", new TableInfo.Column("bot_messages_carouselbot_messages_layout_carouseldescription_font_style", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessages.put("bot_messages_carouselbot_messages_layout_carouselcss", new TableInfo.Column("bot_messages_carouselbot_messages_layout_carouselcss", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessages = new HashSet<TableInfo.Index>(1);
        _indices_botMessages.add(new TableInfo.Index("index_bot_messages_message_id", false, Arrays.asList("message_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessages = new TableInfo("bot_messages", _columns_botMessages, _foreignKeys_botMessages, _indices_botMessages);
        final TableInfo _existing_botMessages = TableInfo.read(_db, "bot_messages");
        if (! _info_botMessages.equals(_existing_botMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages(bot_messages).\n Expected:\n"
              + _info_botMessages + "\n"
              + " Found:\n" + _existing_botMessages);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContentSuggestionActionCalendar = new HashMap<String, TableInfo.Column>(8);
        _columns_botMessagesContentSuggestionActionCalendar.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCalendar.put("suggestion_action_id", new TableInfo.Column("suggestion_action_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCalendar.put("bot_messages_content_suggestion_action_calendar_eventval_id", new TableInfo.Column("bot_messages_content_suggestion_action_calendar_eventval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCalendar.put("bot_messages_content_suggestion_action_calendar_eventcalendar_action_id", new TableInfo.Column("bot_messages_content_suggestion_action_calendar_eventcalendar_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCalendar.put("bot_messages_content_suggestion_action_calendar_eventstart_time", new TableInfo.Column("bot_messages_content_suggestion_action_calendar_eventstart_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCalendar.put("bot_messages_content_suggestion_action_calendar_eventend_time", new TableInfo.Column("bot_messages_content_suggestion_action_calendar_eventend_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCalendar.put("bot_messages_content_suggestion_action_calendar_eventtitle", new TableInfo.Column("bot_messages_content_suggestion_action_calendar_eventtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCalendar.put("bot_messages_content_suggestion_action_calendar_eventdescription", new TableInfo.Column("bot_messages_content_suggestion_action_calendar_eventdescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContentSuggestionActionCalendar = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContentSuggestionActionCalendar = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesContentSuggestionActionCalendar.add(new TableInfo.Index("index_bot_messages_content_suggestion_action_calendar_suggestion_action_id", false, Arrays.asList("suggestion_action_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContentSuggestionActionCalendar = new TableInfo("bot_messages_content_suggestion_action_calendar", _columns_botMessagesContentSuggestionActionCalendar, _foreignKeys_botMessagesContentSuggestionActionCalendar, _indices_botMessagesContentSuggestionActionCalendar);
        final TableInfo _existing_botMessagesContentSuggestionActionCalendar = TableInfo.read(_db, "bot_messages_content_suggestion_action_calendar");
        if (! _info_botMessagesContentSuggestionActionCalendar.equals(_existing_botMessagesContentSuggestionActionCalendar)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content_suggestion_action_calendar(bot_messages_content_suggestion_action_calendar).\n Expected:\n"
              + _info_botMessagesContentSuggestionActionCalendar + "\n"
              + " Found:\n" + _existing_botMessagesContentSuggestionActionCalendar);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContentSuggestionActionCompose = new HashMap<String, TableInfo.Column>(10);
        _columns_botMessagesContentSuggestionActionCompose.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCompose.put("suggestion_action_id", new TableInfo.Column("suggestion_action_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCompose.put("bot_messages_content_suggestion_action_compose_messageval_id", new TableInfo.Column("bot_messages_content_suggestion_action_compose_messageval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCompose.put("bot_messages_content_suggestion_action_compose_messagecompose_id", new TableInfo.Column("bot_messages_content_suggestion_action_compose_messagecompose_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCompose.put("bot_messages_content_suggestion_action_compose_messagephone_number", new TableInfo.Column("bot_messages_content_suggestion_action_compose_messagephone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCompose.put("bot_messages_content_suggestion_action_compose_messagetext", new TableInfo.Column("bot_messages_content_suggestion_action_compose_messagetext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCompose.put("bot_messages_content_suggestion_action_compose_recordingval_id", new TableInfo.Column("bot_messages_content_suggestion_action_compose_recordingval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCompose.put("bot_messages_content_suggestion_action_compose_recordingcompose_id", new TableInfo.Column("bot_messages_content_suggestion_action_compose_recordingcompose_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCompose.put("bot_messages_content_suggestion_action_compose_recordingphone_number", new TableInfo.Column("bot_messages_content_suggestion_action_compose_recordingphone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCompose.put("bot_messages_content_suggestion_action_compose_recordingtype", new TableInfo.Column("bot_messages_content_suggestion_action_compose_recordingtype", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContentSuggestionActionCompose = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContentSuggestionActionCompose = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesContentSuggestionActionCompose.add(new TableInfo.Index("index_bot_messages_content_suggestion_action_compose_suggestion_action_id", false, Arrays.asList("suggestion_action_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContentSuggestionActionCompose = new TableInfo("bot_messages_content_suggestion_action_compose", _columns_botMessagesContentSuggestionActionCompose, _foreignKeys_botMessagesContentSuggestionActionCompose, _indices_botMessagesContentSuggestionActionCompose);
        final TableInfo _existing_botMessagesContentSuggestionActionCompose = TableInfo.read(_db, "bot_messages_content_suggestion_action_compose");
        if (! _info_botMessagesContentSuggestionActionCompose.equals(_existing_botMessagesContentSuggestionActionCompose)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content_suggestion_action_compose(bot_messages_content_suggestion_action_compose).\n Expected:\n"
              + _info_botMessagesContentSuggestionActionCompose + "\n"
              + " Found:\n" + _existing_botMessagesContentSuggestionActionCompose);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContentSuggestionActionComposeRecording = new HashMap<String, TableInfo.Column>(4);
        _columns_botMessagesContentSuggestionActionComposeRecording.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionComposeRecording.put("compose_id", new TableInfo.Column("compose_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionComposeRecording.put("phone_number", new TableInfo.Column("phone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionComposeRecording.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContentSuggestionActionComposeRecording = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContentSuggestionActionComposeRecording = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesContentSuggestionActionComposeRecording.add(new TableInfo.Index("index_bot_messages_content_suggestion_action_compose_recording_compose_id", false, Arrays.asList("compose_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContentSuggestionActionComposeRecording = new TableInfo("bot_messages_content_suggestion_action_compose_recording", _columns_botMessagesContentSuggestionActionComposeRecording, _foreignKeys_botMessagesContentSuggestionActionComposeRecording, _indices_botMessagesContentSuggestionActionComposeRecording);
        final TableInfo _existing_botMessagesContentSuggestionActionComposeRecording = TableInfo.read(_db, "bot_messages_content_suggestion_action_compose_recording");
        if (! _info_botMessagesContentSuggestionActionComposeRecording.equals(_existing_botMessagesContentSuggestionActionComposeRecording)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content_suggestion_action_compose_recording(bot_messages_content_suggestion_action_compose_recording).\n Expected:\n"
              + _info_botMessagesContentSuggestionActionComposeRecording + "\n"
              + " Found:\n" + _existing_botMessagesContentSuggestionActionComposeRecording);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContentSuggestionActionComposeMessage = new HashMap<String, TableInfo.Column>(4);
        _columns_botMessagesContentSuggestionActionComposeMessage.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionComposeMessage.put("compose_id", new TableInfo.Column("compose_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionComposeMessage.put("phone_number", new TableInfo.Column("phone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionComposeMessage.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContentSuggestionActionComposeMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContentSuggestionActionComposeMessage = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesContentSuggestionActionComposeMessage.add(new TableInfo.Index("index_bot_messages_content_suggestion_action_compose_message_compose_id", false, Arrays.asList("compose_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContentSuggestionActionComposeMessage = new TableInfo("bot_messages_content_suggestion_action_compose_message", _columns_botMessagesContentSuggestionActionComposeMessage, _foreignKeys_botMessagesContentSuggestionActionComposeMessage, _indices_botMessagesContentSuggestionActionComposeMessage);
        final TableInfo _existing_botMessagesContentSuggestionActionComposeMessage = TableInfo.read(_db, "bot_messages_content_suggestion_action_compose_message");
        if (! _info_botMessagesContentSuggestionActionComposeMessage.equals(_existing_botMessagesContentSuggestionActionComposeMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content_suggestion_action_compose_message(bot_messages_content_suggestion_action_compose_message).\n Expected:\n"
              + _info_botMessagesContentSuggestionActionComposeMessage + "\n"
              + " Found:\n" + _existing_botMessagesContentSuggestionActionComposeMessage);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContent = new HashMap<String, TableInfo.Column>(15);
        _columns_botMessagesContent.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContent.put("bot_messages_card_id", new TableInfo.Column("bot_messages_card_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContent.put("bot_messages_carousel_id", new TableInfo.Column("bot_messages_carousel_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContent.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContent.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContent.put("bot_messages_content_mediaval_id", new TableInfo.Column("bot_messages_content_mediaval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContent.put("bot_messages_content_mediacontent_id", new TableInfo.Column("bot_messages_content_mediacontent_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContent.put("bot_messages_content_mediamedia_url", new TableInfo.Column("bot_messages_content_mediamedia_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContent.put("bot_messages_content_mediamedia_content_type", new TableInfo.Column("bot_messages_content_mediamedia_content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContent.put("bot_messages_content_mediamedia_file_size", new TableInfo.Column("bot_messages_content_mediamedia_file_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContent.put("bot_messages_content_mediathumbnail_url", new TableInfo.Column("bot_messages_content_mediathumbnail_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContent.put("bot_messages_content_mediathumbnail_content_type", new TableInfo.Column("bot_messages_content_mediathumbnail_content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContent.put("bot_messages_content_mediathumbnail_file_size", new TableInfo.Column("bot_messages_content_mediathumbnail_file_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContent.put("bot_messages_content_mediaheight", new TableInfo.Column("bot_messages_content_mediaheight", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContent.put("bot_messages_content_mediacontent_description", new TableInfo.Column("bot_messages_content_mediacontent_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContent = new HashSet<TableInfo.Index>(2);
        _indices_botMessagesContent.add(new TableInfo.Index("index_bot_messages_content_bot_messages_carousel_id", false, Arrays.asList("bot_messages_carousel_id"), Arrays.asList("ASC")));
        _indices_botMessagesContent.add(new TableInfo.Index("index_bot_messages_content_bot_messages_card_id", false, Arrays.asList("bot_messages_card_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContent = new TableInfo("bot_messages_content", _columns_botMessagesContent, _foreignKeys_botMessagesContent, _indices_botMessagesContent);
        final TableInfo _existing_botMessagesContent = TableInfo.read(_db, "bot_messages_content");
        if (! _info_botMessagesContent.equals(_existing_botMessagesContent)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content(bot_messages_content).\n Expected:\n"
              + _info_botMessagesContent + "\n"
              + " Found:\n" + _existing_botMessagesContent);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContentSuggestionActionCalendarEvent = new HashMap<String, TableInfo.Column>(6);
        _columns_botMessagesContentSuggestionActionCalendarEvent.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCalendarEvent.put("calendar_action_id", new TableInfo.Column("calendar_action_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCalendarEvent.put("start_time", new TableInfo.Column("start_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCalendarEvent.put("end_time", new TableInfo.Column("end_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCalendarEvent.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionCalendarEvent.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContentSuggestionActionCalendarEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContentSuggestionActionCalendarEvent = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesContentSuggestionActionCalendarEvent.add(new TableInfo.Index("index_bot_messages_content_suggestion_action_calendar_event_calendar_action_id", false, Arrays.asList("calendar_action_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContentSuggestionActionCalendarEvent = new TableInfo("bot_messages_content_suggestion_action_calendar_event", _columns_botMessagesContentSuggestionActionCalendarEvent, _foreignKeys_botMessagesContentSuggestionActionCalendarEvent, _indices_botMessagesContentSuggestionActionCalendarEvent);
        final TableInfo _existing_botMessagesContentSuggestionActionCalendarEvent = TableInfo.read(_db, "bot_messages_content_suggestion_action_calendar_event");
        if (! _info_botMessagesContentSuggestionActionCalendarEvent.equals(_existing_botMessagesContentSuggestionActionCalendarEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content_suggestion_action_calendar_event(bot_messages_content_suggestion_action_calendar_event).\n Expected:\n"
              + _info_botMessagesContentSuggestionActionCalendarEvent + "\n"
              + " Found:\n" + _existing_botMessagesContentSuggestionActionCalendarEvent);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContentSuggestionActionDevice = new HashMap<String, TableInfo.Column>(5);
        _columns_botMessagesContentSuggestionActionDevice.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDevice.put("suggestion_action_id", new TableInfo.Column("suggestion_action_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDevice.put("bot_messages_content_suggestion_action_settings_device_specificsval_id", new TableInfo.Column("bot_messages_content_suggestion_action_settings_device_specificsval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDevice.put("bot_messages_content_suggestion_action_settings_device_specificsdevice_action_id", new TableInfo.Column("bot_messages_content_suggestion_action_settings_device_specificsdevice_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDevice.put("bot_messages_content_suggestion_action_settings_device_specificsrequest_device_specifics", new TableInfo.Column("bot_messages_content_suggestion_action_settings_device_specificsrequest_device_specifics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContentSuggestionActionDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContentSuggestionActionDevice = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesContentSuggestionActionDevice.add(new TableInfo.Index("index_bot_messages_content_suggestion_action_device_suggestion_action_id", false, Arrays.asList("suggestion_action_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContentSuggestionActionDevice = new TableInfo("bot_messages_content_suggestion_action_device", _columns_botMessagesContentSuggestionActionDevice, _foreignKeys_botMessagesContentSuggestionActionDevice, _indices_botMessagesContentSuggestionActionDevice);
        final TableInfo _existing_botMessagesContentSuggestionActionDevice = TableInfo.read(_db, "bot_messages_content_suggestion_action_device");
        if (! _info_botMessagesContentSuggestionActionDevice.equals(_existing_botMessagesContentSuggestionActionDevice)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content_suggestion_action_device(bot_messages_content_suggestion_action_device).\n Expected:\n"
              + _info_botMessagesContentSuggestionActionDevice + "\n"
              + " Found:\n" + _existing_botMessagesContentSuggestionActionDevice);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesSharedDataDeviceSpecifics = new HashMap<String, TableInfo.Column>(7);
        _columns_botMessagesSharedDataDeviceSpecifics.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesSharedDataDeviceSpecifics.put("shared_data_id", new TableInfo.Column("shared_data_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesSharedDataDeviceSpecifics.put("deviceModel", new TableInfo.Column("deviceModel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesSharedDataDeviceSpecifics.put("platformVersion", new TableInfo.Column("platformVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesSharedDataDeviceSpecifics.put("clientVendor", new TableInfo.Column("clientVendor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesSharedDataDeviceSpecifics.put("clientVersion", new TableInfo.Column("clientVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesSharedDataDeviceSpecifics.put("batteryRemainingMinutes", new TableInfo.Column("batteryRemainingMinutes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesSharedDataDeviceSpecifics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesSharedDataDeviceSpecifics = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesSharedDataDeviceSpecifics.add(new TableInfo.Index("index_bot_messages_shared_data_device_specifics_shared_data_id", false, Arrays.asList("shared_data_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesSharedDataDeviceSpecifics = new TableInfo("bot_messages_shared_data_device_specifics", _columns_botMessagesSharedDataDeviceSpecifics, _foreignKeys_botMessagesSharedDataDeviceSpecifics, _indices_botMessagesSharedDataDeviceSpecifics);
        final TableInfo _existing_botMessagesSharedDataDeviceSpecifics = TableInfo.read(_db, "bot_messages_shared_data_device_specifics");
        if (! _info_botMessagesSharedDataDeviceSpecifics.equals(_existing_botMessagesSharedDataDeviceSpecifics)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_shared_data_device_specifics(bot_messages_shared_data_device_specifics).\n Expected:\n"
              + _info_botMessagesSharedDataDeviceSpecifics + "\n"
              + " Found:\n" + _existing_botMessagesSharedDataDeviceSpecifics);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContentSuggestionActionDialer = new HashMap<String, TableInfo.Column>(20);
        _columns_botMessagesContentSuggestionActionDialer.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDialer.put("suggestion_action_id", new TableInfo.Column("suggestion_action_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDialer.put("dial_phone_numberval_id", new TableInfo.Column("dial_phone_numberval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDialer.put("dial_phone_numberdial_phone_number", new TableInfo.Column("dial_phone_numberdial_phone_number", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDialer.put("dial_phone_numberdial_enriched_call", new TableInfo.Column("dial_phone_numberdial_enriched_call", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDialer.put("dial_phone_numberdial_video_call", new TableInfo.Column("dial_phone_numberdial_video_call", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDialer.put("dial_phone_numberphone_number", new TableInfo.Column("dial_phone_numberphone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDialer.put("dial_phone_numbersubject", new TableInfo.Column("dial_phone_numbersubject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDialer.put("dial_enriched_callval_id", new TableInfo.Column("dial_enriched_callval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDialer.put("dial_enriched_calldial_phone_number", new TableInfo.Column("dial_enriched_calldial_phone_number", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDialer.put("dial_enriched_calldial_enriched_call", new TableInfo.Column("dial_enriched_calldial_enriched_call", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDialer.put("dial_enriched_calldial_video_call", new TableInfo.Column("dial_enriched_calldial_video_call", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDialer.put("dial_enriched_callphone_number", new TableInfo.Column("dial_enriched_callphone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDialer.put("dial_enriched_callsubject", new TableInfo.Column("dial_enriched_callsubject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDialer.put("dial_video_callval_id", new TableInfo.Column("dial_video_callval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDialer.put("dial_video_calldial_phone_number", new TableInfo.Column("dial_video_calldial_phone_number", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDialer.put("dial_video_calldial_enriched_call", new TableInfo.Column("dial_video_calldial_enriched_call", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDialer.put("dial_video_calldial_video_call", new TableInfo.Column("dial_video_calldial_video_call", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDialer.put("dial_video_callphone_number", new TableInfo.Column("dial_video_callphone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionDialer.put("dial_video_callsubject", new TableInfo.Column("dial_video_callsubject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContentSuggestionActionDialer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContentSuggestionActionDialer = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesContentSuggestionActionDialer.add(new TableInfo.Index("index_bot_messages_content_suggestion_action_dialer_suggestion_action_id", false, Arrays.asList("suggestion_action_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContentSuggestionActionDialer = new TableInfo("bot_messages_content_suggestion_action_dialer", _columns_botMessagesContentSuggestionActionDialer, _foreignKeys_botMessagesContentSuggestionActionDialer, _indices_botMessagesContentSuggestionActionDialer);
        final TableInfo _existing_botMessagesContentSuggestionActionDialer = TableInfo.read(_db, "bot_messages_content_suggestion_action_dialer");
        if (! _info_botMessagesContentSuggestionActionDialer.equals(_existing_botMessagesContentSuggestionActionDialer)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content_suggestion_action_dialer(bot_messages_content_suggestion_action_dialer).\n Expected:\n"
              + _info_botMessagesContentSuggestionActionDialer + "\n"
              + " Found:\n" + _existing_botMessagesContentSuggestionActionDialer);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesCard = new HashMap<String, TableInfo.Column>(24);
        _columns_botMessagesCard.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("message_id", new TableInfo.Column("message_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_layout_cardval_id", new TableInfo.Column("bot_messages_layout_cardval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_layout_cardbot_messages_card_id", new TableInfo.Column("bot_messages_layout_cardbot_messages_card_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_layout_cardcard_orientation", new TableInfo.Column("bot_messages_layout_cardcard_orientation", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_layout_cardcard_alignment", new TableInfo.Column("bot_messages_layout_cardcard_alignment", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_layout_cardtitle_font_style", new TableInfo.Column("bot_messages_layout_cardtitle_font_style", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_layout_carddescription_font_style", new TableInfo.Column("bot_messages_layout_carddescription_font_style", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_layout_cardcss", new TableInfo.Column("bot_messages_layout_cardcss", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_cardbot_messages_contentval_id", new TableInfo.Column("bot_messages_cardbot_messages_contentval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_cardbot_messages_contentbot_messages_card_id", new TableInfo.Column("bot_messages_cardbot_messages_contentbot_messages_card_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_cardbot_messages_contentbot_messages_carousel_id", new TableInfo.Column("bot_messages_cardbot_messages_contentbot_messages_carousel_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_cardbot_messages_contenttitle", new TableInfo.Column("bot_messages_cardbot_messages_contenttitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_cardbot_messages_contentdescription", new TableInfo.Column("bot_messages_cardbot_messages_contentdescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_cardbot_messages_contentbot_messages_content_mediaval_id", new TableInfo.Column("bot_messages_cardbot_messages_contentbot_messages_content_mediaval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_cardbot_messages_contentbot_messages_content_mediacontent_id", new TableInfo.Column("bot_messages_cardbot_messages_contentbot_messages_content_mediacontent_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_cardbot_messages_contentbot_messages_content_mediamedia_url", new TableInfo.Column("bot_messages_cardbot_messages_contentbot_messages_content_mediamedia_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_cardbot_messages_contentbot_messages_content_mediamedia_content_type", new TableInfo.Column("bot_messages_cardbot_messages_contentbot_messages_content_mediamedia_content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_cardbot_messages_contentbot_messages_content_mediamedia_file_size", new TableInfo.Column("bot_messages_cardbot_messages_contentbot_messages_content_mediamedia_file_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_url", new TableInfo.Column("bot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_content_type", new TableInfo.Column("bot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_file_size", new TableInfo.Column("bot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_file_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_cardbot_messages_contentbot_messages_content_mediaheight", new TableInfo.Column("bot_messages_cardbot_messages_contentbot_messages_content_mediaheight", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCard.put("bot_messages_cardbot_messages_contentbot_messages_content_mediacontent_description", new TableInfo.Column("bot_messages_cardbot_messages_contentbot_messages_content_mediacontent_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesCard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesCard = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesCard.add(new TableInfo.Index("index_bot_messages_card_message_id", false, Arrays.asList("message_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesCard = new TableInfo("bot_messages_card", _columns_botMessagesCard, _foreignKeys_botMessagesCard, _indices_botMessagesCard);
        final TableInfo _existing_botMessagesCard = TableInfo.read(_db, "bot_messages_card");
        if (! _info_botMessagesCard.equals(_existing_botMessagesCard)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_card(bot_messages_card).\n Expected:\n"
              + _info_botMessagesCard + "\n"
              + " Found:\n" + _existing_botMessagesCard);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesCarousel = new HashMap<String, TableInfo.Column>(8);
        _columns_botMessagesCarousel.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCarousel.put("message_id", new TableInfo.Column("message_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCarousel.put("bot_messages_layout_carouselval_id", new TableInfo.Column("bot_messages_layout_carouselval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCarousel.put("bot_messages_layout_carouselbot_messages_carousel_id", new TableInfo.Column("bot_messages_layout_carouselbot_messages_carousel_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCarousel.put("bot_messages_layout_carouselcard_width", new TableInfo.Column("bot_messages_layout_carouselcard_width", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCarousel.put("bot_messages_layout_carouseltitle_font_style", new TableInfo.Column("bot_messages_layout_carouseltitle_font_style", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCarousel.put("bot_messages_layout_carouseldescription_font_style", new TableInfo.Column("bot_messages_layout_carouseldescription_font_style", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesCarousel.put("bot_messages_layout_carouselcss", new TableInfo.Column("bot_messages_layout_carouselcss", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesCarousel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesCarousel = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesCarousel.add(new TableInfo.Index("index_bot_messages_carousel_message_id", false, Arrays.asList("message_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesCarousel = new TableInfo("bot_messages_carousel", _columns_botMessagesCarousel, _foreignKeys_botMessagesCarousel, _indices_botMessagesCarousel);
        final TableInfo _existing_botMessagesCarousel = TableInfo.read(_db, "bot_messages_carousel");
        if (! _info_botMessagesCarousel.equals(_existing_botMessagesCarousel)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_carousel(bot_messages_carousel).\n Expected:\n"
              + _info_botMessagesCarousel + "\n"
              + " Found:\n" + _existing_botMessagesCarousel);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesLayoutCard = new HashMap<String, TableInfo.Column>(7);
        _columns_botMessagesLayoutCard.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesLayoutCard.put("bot_messages_card_id", new TableInfo.Column("bot_messages_card_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesLayoutCard.put("card_orientation", new TableInfo.Column("card_orientation", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesLayoutCard.put("card_alignment", new TableInfo.Column("card_alignment", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesLayoutCard.put("title_font_style", new TableInfo.Column("title_font_style", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesLayoutCard.put("description_font_style", new TableInfo.Column("description_font_style", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesLayoutCard.put("css", new TableInfo.Column("css", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesLayoutCard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesLayoutCard = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesLayoutCard.add(new TableInfo.Index("index_bot_messages_layout_card_bot_messages_card_id", false, Arrays.asList("bot_messages_card_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesLayoutCard = new TableInfo("bot_messages_layout_card", _columns_botMessagesLayoutCard, _foreignKeys_botMessagesLayoutCard, _indices_botMessagesLayoutCard);
        final TableInfo _existing_botMessagesLayoutCard = TableInfo.read(_db, "bot_messages_layout_card");
        if (! _info_botMessagesLayoutCard.equals(_existing_botMessagesLayoutCard)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_layout_card(bot_messages_layout_card).\n Expected:\n"
              + _info_botMessagesLayoutCard + "\n"
              + " Found:\n" + _existing_botMessagesLayoutCard);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesLayoutCarousel = new HashMap<String, TableInfo.Column>(6);
        _columns_botMessagesLayoutCarousel.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesLayoutCarousel.put("bot_messages_carousel_id", new TableInfo.Column("bot_messages_carousel_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesLayoutCarousel.put("card_width", new TableInfo.Column("card_width", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesLayoutCarousel.put("title_font_style", new TableInfo.Column("title_font_style", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesLayoutCarousel.put("description_font_style", new TableInfo.Column("description_font_style", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesLayoutCarousel.put("css", new TableInfo.Column("css", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesLayoutCarousel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesLayoutCarousel = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesLayoutCarousel.add(new TableInfo.Index("index_bot_messages_layout_carousel_bot_messages_carousel_id", false, Arrays.asList("bot_messages_carousel_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesLayoutCarousel = new TableInfo("bot_messages_layout_carousel", _columns_botMessagesLayoutCarousel, _foreignKeys_botMessagesLayoutCarousel, _indices_botMessagesLayoutCarousel);
        final TableInfo _existing_botMessagesLayoutCarousel = TableInfo.read(_db, "bot_messages_layout_carousel");
        if (! _info_botMessagesLayoutCarousel.equals(_existing_botMessagesLayoutCarousel)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_layout_carousel(bot_messages_layout_carousel).\n Expected:\n"
              + _info_botMessagesLayoutCarousel + "\n"
              + " Found:\n" + _existing_botMessagesLayoutCarousel);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContentSuggestionActionMapLocation = new HashMap<String, TableInfo.Column>(6);
        _columns_botMessagesContentSuggestionActionMapLocation.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMapLocation.put("show_location_id", new TableInfo.Column("show_location_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMapLocation.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMapLocation.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMapLocation.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMapLocation.put("query", new TableInfo.Column("query", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContentSuggestionActionMapLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContentSuggestionActionMapLocation = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesContentSuggestionActionMapLocation.add(new TableInfo.Index("index_bot_messages_content_suggestion_action_map_location_show_location_id", false, Arrays.asList("show_location_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContentSuggestionActionMapLocation = new TableInfo("bot_messages_content_suggestion_action_map_location", _columns_botMessagesContentSuggestionActionMapLocation, _foreignKeys_botMessagesContentSuggestionActionMapLocation, _indices_botMessagesContentSuggestionActionMapLocation);
        final TableInfo _existing_botMessagesContentSuggestionActionMapLocation = TableInfo.read(_db, "bot_messages_content_suggestion_action_map_location");
        if (! _info_botMessagesContentSuggestionActionMapLocation.equals(_existing_botMessagesContentSuggestionActionMapLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content_suggestion_action_map_location(bot_messages_content_suggestion_action_map_location).\n Expected:\n"
              + _info_botMessagesContentSuggestionActionMapLocation + "\n"
              + " Found:\n" + _existing_botMessagesContentSuggestionActionMapLocation);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContentSuggestionActionMap = new HashMap<String, TableInfo.Column>(17);
        _columns_botMessagesContentSuggestionActionMap.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMap.put("suggestion_action_id", new TableInfo.Column("suggestion_action_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMap.put("bot_messages_content_suggestion_action_map_show_locationval_id", new TableInfo.Column("bot_messages_content_suggestion_action_map_show_locationval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMap.put("bot_messages_content_suggestion_action_map_show_locationmap_action_id", new TableInfo.Column("bot_messages_content_suggestion_action_map_show_locationmap_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMap.put("bot_messages_content_suggestion_action_map_show_locationfallbackUrl", new TableInfo.Column("bot_messages_content_suggestion_action_map_show_locationfallbackUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMap.put("bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationval_id", new TableInfo.Column("bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMap.put("bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationshow_location_id", new TableInfo.Column("bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationshow_location_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMap.put("bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlatitude", new TableInfo.Column("bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMap.put("bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlongitude", new TableInfo.Column("bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMap.put("bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlabel", new TableInfo.Column("bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMap.put("bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationquery", new TableInfo.Column("bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationquery", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMap.put("bot_messages_content_suggestion_action_mapbot_messages_content_urlsval_id", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_urlsval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMap.put("bot_messages_content_suggestion_action_mapbot_messages_content_urlsurl_action_id", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_urlsurl_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMap.put("bot_messages_content_suggestion_action_mapbot_messages_content_urlsmap_action_id", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_urlsmap_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMap.put("bot_messages_content_suggestion_action_mapbot_messages_content_urlsurl", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_urlsurl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMap.put("bot_messages_content_suggestion_action_mapbot_messages_content_urlsapplication", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_urlsapplication", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMap.put("bot_messages_content_suggestion_action_mapbot_messages_content_urlsviewMode", new TableInfo.Column("bot_messages_content_suggestion_action_mapbot_messages_content_urlsviewMode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContentSuggestionActionMap = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContentSuggestionActionMap = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesContentSuggestionActionMap.add(new TableInfo.Index("index_bot_messages_content_suggestion_action_map_suggestion_action_id", false, Arrays.asList("suggestion_action_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContentSuggestionActionMap = new TableInfo("bot_messages_content_suggestion_action_map", _columns_botMessagesContentSuggestionActionMap, _foreignKeys_botMessagesContentSuggestionActionMap, _indices_botMessagesContentSuggestionActionMap);
        final TableInfo _existing_botMessagesContentSuggestionActionMap = TableInfo.read(_db, "bot_messages_content_suggestion_action_map");
        if (! _info_botMessagesContentSuggestionActionMap.equals(_existing_botMessagesContentSuggestionActionMap)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content_suggestion_action_map(bot_messages_content_suggestion_action_map).\n Expected:\n"
              + _info_botMessagesContentSuggestionActionMap + "\n"
              + " Found:\n" + _existing_botMessagesContentSuggestionActionMap);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContentMedia = new HashMap<String, TableInfo.Column>(10);
        _columns_botMessagesContentMedia.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentMedia.put("content_id", new TableInfo.Column("content_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentMedia.put("media_url", new TableInfo.Column("media_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentMedia.put("media_content_type", new TableInfo.Column("media_content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentMedia.put("media_file_size", new TableInfo.Column("media_file_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentMedia.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentMedia.put("thumbnail_content_type", new TableInfo.Column("thumbnail_content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentMedia.put("thumbnail_file_size", new TableInfo.Column("thumbnail_file_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentMedia.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentMedia.put("content_description", new TableInfo.Column("content_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContentMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContentMedia = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesContentMedia.add(new TableInfo.Index("index_bot_messages_content_media_content_id", false, Arrays.asList("content_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContentMedia = new TableInfo("bot_messages_content_media", _columns_botMessagesContentMedia, _foreignKeys_botMessagesContentMedia, _indices_botMessagesContentMedia);
        final TableInfo _existing_botMessagesContentMedia = TableInfo.read(_db, "bot_messages_content_media");
        if (! _info_botMessagesContentMedia.equals(_existing_botMessagesContentMedia)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content_media(bot_messages_content_media).\n Expected:\n"
              + _info_botMessagesContentMedia + "\n"
              + " Found:\n" + _existing_botMessagesContentMedia);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContentPhoneNumbers = new HashMap<String, TableInfo.Column>(6);
        _columns_botMessagesContentPhoneNumbers.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentPhoneNumbers.put("dial_phone_number", new TableInfo.Column("dial_phone_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentPhoneNumbers.put("dial_enriched_call", new TableInfo.Column("dial_enriched_call", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentPhoneNumbers.put("dial_video_call", new TableInfo.Column("dial_video_call", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentPhoneNumbers.put("phone_number", new TableInfo.Column("phone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentPhoneNumbers.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContentPhoneNumbers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContentPhoneNumbers = new HashSet<TableInfo.Index>(3);
        _indices_botMessagesContentPhoneNumbers.add(new TableInfo.Index("index_bot_messages_content_phone_numbers_dial_video_call", false, Arrays.asList("dial_video_call"), Arrays.asList("ASC")));
        _indices_botMessagesContentPhoneNumbers.add(new TableInfo.Index("index_bot_messages_content_phone_numbers_dial_enriched_call", false, Arrays.asList("dial_enriched_call"), Arrays.asList("ASC")));
        _indices_botMessagesContentPhoneNumbers.add(new TableInfo.Index("index_bot_messages_content_phone_numbers_dial_phone_number", false, Arrays.asList("dial_phone_number"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContentPhoneNumbers = new TableInfo("bot_messages_content_phone_numbers", _columns_botMessagesContentPhoneNumbers, _foreignKeys_botMessagesContentPhoneNumbers, _indices_botMessagesContentPhoneNumbers);
        final TableInfo _existing_botMessagesContentPhoneNumbers = TableInfo.read(_db, "bot_messages_content_phone_numbers");
        if (! _info_botMessagesContentPhoneNumbers.equals(_existing_botMessagesContentPhoneNumbers)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content_phone_numbers(bot_messages_content_phone_numbers).\n Expected:\n"
              + _info_botMessagesContentPhoneNumbers + "\n"
              + " Found:\n" + _existing_botMessagesContentPhoneNumbers);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContentSuggestionReplyPostback = new HashMap<String, TableInfo.Column>(4);
        _columns_botMessagesContentSuggestionReplyPostback.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionReplyPostback.put("reply_id", new TableInfo.Column("reply_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionReplyPostback.put("suggestion_action_id", new TableInfo.Column("suggestion_action_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionReplyPostback.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContentSuggestionReplyPostback = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContentSuggestionReplyPostback = new HashSet<TableInfo.Index>(2);
        _indices_botMessagesContentSuggestionReplyPostback.add(new TableInfo.Index("index_bot_messages_content_suggestion_reply_postback_suggestion_action_id", false, Arrays.asList("suggestion_action_id"), Arrays.asList("ASC")));
        _indices_botMessagesContentSuggestionReplyPostback.add(new TableInfo.Index("index_bot_messages_content_suggestion_reply_postback_reply_id", false, Arrays.asList("reply_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContentSuggestionReplyPostback = new TableInfo("bot_messages_content_suggestion_reply_postback", _columns_botMessagesContentSuggestionReplyPostback, _foreignKeys_botMessagesContentSuggestionReplyPostback, _indices_botMessagesContentSuggestionReplyPostback);
        final TableInfo _existing_botMessagesContentSuggestionReplyPostback = TableInfo.read(_db, "bot_messages_content_suggestion_reply_postback");
        if (! _info_botMessagesContentSuggestionReplyPostback.equals(_existing_botMessagesContentSuggestionReplyPostback)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content_suggestion_reply_postback(bot_messages_content_suggestion_reply_postback).\n Expected:\n"
              + _info_botMessagesContentSuggestionReplyPostback + "\n"
              + " Found:\n" + _existing_botMessagesContentSuggestionReplyPostback);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContentSuggestionReply = new HashMap<String, TableInfo.Column>(7);
        _columns_botMessagesContentSuggestionReply.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionReply.put("suggestion_id", new TableInfo.Column("suggestion_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionReply.put("display_text", new TableInfo.Column("display_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionReply.put("bot_messages_content_suggestion_reply_postbackval_id", new TableInfo.Column("bot_messages_content_suggestion_reply_postbackval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionReply.put("bot_messages_content_suggestion_reply_postbackreply_id", new TableInfo.Column("bot_messages_content_suggestion_reply_postbackreply_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionReply.put("bot_messages_content_suggestion_reply_postbacksuggestion_action_id", new TableInfo.Column("bot_messages_content_suggestion_reply_postbacksuggestion_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionReply.put("bot_messages_content_suggestion_reply_postbackdata", new TableInfo.Column("bot_messages_content_suggestion_reply_postbackdata", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContentSuggestionReply = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContentSuggestionReply = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesContentSuggestionReply.add(new TableInfo.Index("index_bot_messages_content_suggestion_reply_suggestion_id", false, Arrays.asList("suggestion_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContentSuggestionReply = new TableInfo("bot_messages_content_suggestion_reply", _columns_botMessagesContentSuggestionReply, _foreignKeys_botMessagesContentSuggestionReply, _indices_botMessagesContentSuggestionReply);
        final TableInfo _existing_botMessagesContentSuggestionReply = TableInfo.read(_db, "bot_messages_content_suggestion_reply");
        if (! _info_botMessagesContentSuggestionReply.equals(_existing_botMessagesContentSuggestionReply)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content_suggestion_reply(bot_messages_content_suggestion_reply).\n Expected:\n"
              + _info_botMessagesContentSuggestionReply + "\n"
              + " Found:\n" + _existing_botMessagesContentSuggestionReply);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContentSuggestionActionSettingsDeviceSpecifics = new HashMap<String, TableInfo.Column>(3);
        _columns_botMessagesContentSuggestionActionSettingsDeviceSpecifics.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionSettingsDeviceSpecifics.put("device_action_id", new TableInfo.Column("device_action_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionSettingsDeviceSpecifics.put("request_device_specifics", new TableInfo.Column("request_device_specifics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContentSuggestionActionSettingsDeviceSpecifics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContentSuggestionActionSettingsDeviceSpecifics = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesContentSuggestionActionSettingsDeviceSpecifics.add(new TableInfo.Index("index_bot_messages_content_suggestion_action_settings_device_specifics_device_action_id", false, Arrays.asList("device_action_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContentSuggestionActionSettingsDeviceSpecifics = new TableInfo("bot_messages_content_suggestion_action_settings_device_specifics", _columns_botMessagesContentSuggestionActionSettingsDeviceSpecifics, _foreignKeys_botMessagesContentSuggestionActionSettingsDeviceSpecifics, _indices_botMessagesContentSuggestionActionSettingsDeviceSpecifics);
        final TableInfo _existing_botMessagesContentSuggestionActionSettingsDeviceSpecifics = TableInfo.read(_db, "bot_messages_content_suggestion_action_settings_device_specifics");
        if (! _info_botMessagesContentSuggestionActionSettingsDeviceSpecifics.equals(_existing_botMessagesContentSuggestionActionSettingsDeviceSpecifics)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content_suggestion_action_settings_device_specifics(bot_messages_content_suggestion_action_settings_device_specifics).\n Expected:\n"
              + _info_botMessagesContentSuggestionActionSettingsDeviceSpecifics + "\n"
              + " Found:\n" + _existing_botMessagesContentSuggestionActionSettingsDeviceSpecifics);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContentSuggestionActionSettings = new HashMap<String, TableInfo.Column>(4);
        _columns_botMessagesContentSuggestionActionSettings.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionSettings.put("suggestion_action_id", new TableInfo.Column("suggestion_action_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionSettings.put("disable_anonymization", new TableInfo.Column("disable_anonymization", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionSettings.put("enable_displayed_notifications", new TableInfo.Column("enable_displayed_notifications", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContentSuggestionActionSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContentSuggestionActionSettings = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesContentSuggestionActionSettings.add(new TableInfo.Index("index_bot_messages_content_suggestion_action_settings_suggestion_action_id", false, Arrays.asList("suggestion_action_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContentSuggestionActionSettings = new TableInfo("bot_messages_content_suggestion_action_settings", _columns_botMessagesContentSuggestionActionSettings, _foreignKeys_botMessagesContentSuggestionActionSettings, _indices_botMessagesContentSuggestionActionSettings);
        final TableInfo _existing_botMessagesContentSuggestionActionSettings = TableInfo.read(_db, "bot_messages_content_suggestion_action_settings");
        if (! _info_botMessagesContentSuggestionActionSettings.equals(_existing_botMessagesContentSuggestionActionSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content_suggestion_action_settings(bot_messages_content_suggestion_action_settings).\n Expected:\n"
              + _info_botMessagesContentSuggestionActionSettings + "\n"
              + " Found:\n" + _existing_botMessagesContentSuggestionActionSettings);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesSharedData = new HashMap<String, TableInfo.Column>(1);
        _columns_botMessagesSharedData.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesSharedData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesSharedData = new HashSet<TableInfo.Index>(0);
        final TableInfo _info_botMessagesSharedData = new TableInfo("bot_messages_shared_data", _columns_botMessagesSharedData, _foreignKeys_botMessagesSharedData, _indices_botMessagesSharedData);
        final TableInfo _existing_botMessagesSharedData = TableInfo.read(_db, "bot_messages_shared_data");
        if (! _info_botMessagesSharedData.equals(_existing_botMessagesSharedData)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_shared_data(bot_messages_shared_data).\n Expected:\n"
              + _info_botMessagesSharedData + "\n"
              + " Found:\n" + _existing_botMessagesSharedData);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContentSuggestionActionMapShowLocation = new HashMap<String, TableInfo.Column>(9);
        _columns_botMessagesContentSuggestionActionMapShowLocation.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMapShowLocation.put("map_action_id", new TableInfo.Column("map_action_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMapShowLocation.put("fallbackUrl", new TableInfo.Column("fallbackUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMapShowLocation.put("bot_messages_content_suggestion_action_map_show_locationval_id", new TableInfo.Column("bot_messages_content_suggestion_action_map_show_locationval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMapShowLocation.put("bot_messages_content_suggestion_action_map_show_locationshow_location_id", new TableInfo.Column("bot_messages_content_suggestion_action_map_show_locationshow_location_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMapShowLocation.put("bot_messages_content_suggestion_action_map_show_locationlatitude", new TableInfo.Column("bot_messages_content_suggestion_action_map_show_locationlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMapShowLocation.put("bot_messages_content_suggestion_action_map_show_locationlongitude", new TableInfo.Column("bot_messages_content_suggestion_action_map_show_locationlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMapShowLocation.put("bot_messages_content_suggestion_action_map_show_locationlabel", new TableInfo.Column("bot_messages_content_suggestion_action_map_show_locationlabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionMapShowLocation.put("bot_messages_content_suggestion_action_map_show_locationquery", new TableInfo.Column("bot_messages_content_suggestion_action_map_show_locationquery", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContentSuggestionActionMapShowLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContentSuggestionActionMapShowLocation = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesContentSuggestionActionMapShowLocation.add(new TableInfo.Index("index_bot_messages_content_suggestion_action_map_show_location_map_action_id", false, Arrays.asList("map_action_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContentSuggestionActionMapShowLocation = new TableInfo("bot_messages_content_suggestion_action_map_show_location", _columns_botMessagesContentSuggestionActionMapShowLocation, _foreignKeys_botMessagesContentSuggestionActionMapShowLocation, _indices_botMessagesContentSuggestionActionMapShowLocation);
        final TableInfo _existing_botMessagesContentSuggestionActionMapShowLocation = TableInfo.read(_db, "bot_messages_content_suggestion_action_map_show_location");
        if (! _info_botMessagesContentSuggestionActionMapShowLocation.equals(_existing_botMessagesContentSuggestionActionMapShowLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content_suggestion_action_map_show_location(bot_messages_content_suggestion_action_map_show_location).\n Expected:\n"
              + _info_botMessagesContentSuggestionActionMapShowLocation + "\n"
              + " Found:\n" + _existing_botMessagesContentSuggestionActionMapShowLocation);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContentSuggestion = new HashMap<String, TableInfo.Column>(90);
        _columns_botMessagesContentSuggestion.put("content_id", new TableInfo.Column("content_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("message_id", new TableInfo.Column("message_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("width_type", new TableInfo.Column("width_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_replysuggestion_id", new TableInfo.Column("bot_messages_content_suggestion_replysuggestion_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_replydisplay_text", new TableInfo.Column("bot_messages_content_suggestion_replydisplay_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_replyval_id", new TableInfo.Column("bot_messages_content_suggestion_replyval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_replybot_messages_content_suggestion_reply_postbackreply_id", new TableInfo.Column("bot_messages_content_suggestion_replybot_messages_content_suggestion_reply_postbackreply_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_replybot_messages_content_suggestion_reply_postbacksuggestion_action_id", new TableInfo.Column("bot_messages_content_suggestion_replybot_messages_content_suggestion_reply_postbacksuggestion_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_replybot_messages_content_suggestion_reply_postbackdata", new TableInfo.Column("bot_messages_content_suggestion_replybot_messages_content_suggestion_reply_postbackdata", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_replybot_messages_content_suggestion_reply_postbackval_id", new TableInfo.Column("bot_messages_content_suggestion_replybot_messages_content_suggestion_reply_postbackval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionsuggestion_id", new TableInfo.Column("bot_messages_content_suggestion_actionsuggestion_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actiondisplay_text", new TableInfo.Column("bot_messages_content_suggestion_actiondisplay_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionval_id", new TableInfo.Column("bot_messages_content_suggestion_actionval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_reply_postbackreply_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_reply_postbackreply_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_reply_postbacksuggestion_action_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_reply_postbacksuggestion_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_reply_postbackdata", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_reply_postbackdata", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_reply_postbackval_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_reply_postbackval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialersuggestion_action_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialersuggestion_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerval_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberdial_phone_number", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberdial_phone_number", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberdial_enriched_call", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberdial_enriched_call", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberdial_video_call", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberdial_video_call", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberphone_number", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberphone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numbersubject", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numbersubject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberval_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_calldial_phone_number", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_calldial_phone_number", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_calldial_enriched_call", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_calldial_enriched_call", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_calldial_video_call", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_calldial_video_call", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_callphone_number", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_callphone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_callsubject", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_callsubject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_callval_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_callval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_calldial_phone_number", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_calldial_phone_number", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_calldial_enriched_call", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_calldial_enriched_call", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_calldial_video_call", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_calldial_video_call", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_callphone_number", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_callphone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_callsubject", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_callsubject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_callval_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_callval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlsuggestion_action_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlsuggestion_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlval_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsurl_action_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsurl_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsmap_action_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsmap_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsurl", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsurl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsapplication", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsapplication", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsviewMode", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsviewMode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsval_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapsuggestion_action_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapsuggestion_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapval_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationmap_action_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationmap_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationfallbackUrl", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationfallbackUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationval_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationshow_location_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationshow_location_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlatitude", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlongitude", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlabel", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationquery", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationquery", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationval_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsurl_action_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsurl_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsmap_action_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsmap_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsurl", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsurl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsapplication", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsapplication", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsviewMode", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsviewMode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsval_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarsuggestion_action_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarsuggestion_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarval_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventcalendar_action_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventcalendar_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventstart_time", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventstart_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventend_time", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventend_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventtitle", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventdescription", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventdescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventval_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composesuggestion_action_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composesuggestion_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composeval_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composeval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagecompose_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagecompose_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagephone_number", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagephone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagetext", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagetext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messageval_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messageval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingcompose_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingcompose_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingphone_number", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingphone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingtype", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingtype", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingval_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_devicesuggestion_action_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_devicesuggestion_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_deviceval_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_deviceval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsdevice_action_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsdevice_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsrequest_device_specifics", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsrequest_device_specifics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsval_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_settingssuggestion_action_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_settingssuggestion_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_settingsdisable_anonymization", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_settingsdisable_anonymization", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_settingsenable_displayed_notifications", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_settingsenable_displayed_notifications", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestion.put("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_settingsval_id", new TableInfo.Column("bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_settingsval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContentSuggestion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContentSuggestion = new HashSet<TableInfo.Index>(2);
        _indices_botMessagesContentSuggestion.add(new TableInfo.Index("index_bot_messages_content_suggestion_message_id", false, Arrays.asList("message_id"), Arrays.asList("ASC")));
        _indices_botMessagesContentSuggestion.add(new TableInfo.Index("index_bot_messages_content_suggestion_content_id", false, Arrays.asList("content_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContentSuggestion = new TableInfo("bot_messages_content_suggestion", _columns_botMessagesContentSuggestion, _foreignKeys_botMessagesContentSuggestion, _indices_botMessagesContentSuggestion);
        final TableInfo _existing_botMessagesContentSuggestion = TableInfo.read(_db, "bot_messages_content_suggestion");
        if (! _info_botMessagesContentSuggestion.equals(_existing_botMessagesContentSuggestion)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content_suggestion(bot_messages_content_suggestion).\n Expected:\n"
              + _info_botMessagesContentSuggestion + "\n"
              + " Found:\n" + _existing_botMessagesContentSuggestion);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContentUrls = new HashMap<String, TableInfo.Column>(6);
        _columns_botMessagesContentUrls.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentUrls.put("url_action_id", new TableInfo.Column("url_action_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentUrls.put("map_action_id", new TableInfo.Column("map_action_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentUrls.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentUrls.put("application", new TableInfo.Column("application", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentUrls.put("viewMode", new TableInfo.Column("viewMode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContentUrls = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContentUrls = new HashSet<TableInfo.Index>(2);
        _indices_botMessagesContentUrls.add(new TableInfo.Index("index_bot_messages_content_urls_map_action_id", false, Arrays.asList("map_action_id"), Arrays.asList("ASC")));
        _indices_botMessagesContentUrls.add(new TableInfo.Index("index_bot_messages_content_urls_url_action_id", false, Arrays.asList("url_action_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContentUrls = new TableInfo("bot_messages_content_urls", _columns_botMessagesContentUrls, _foreignKeys_botMessagesContentUrls, _indices_botMessagesContentUrls);
        final TableInfo _existing_botMessagesContentUrls = TableInfo.read(_db, "bot_messages_content_urls");
        if (! _info_botMessagesContentUrls.equals(_existing_botMessagesContentUrls)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content_urls(bot_messages_content_urls).\n Expected:\n"
              + _info_botMessagesContentUrls + "\n"
              + " Found:\n" + _existing_botMessagesContentUrls);
        }
        final HashMap<String, TableInfo.Column> _columns_botMessagesContentSuggestionActionUrl = new HashMap<String, TableInfo.Column>(8);
        _columns_botMessagesContentSuggestionActionUrl.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionUrl.put("suggestion_action_id", new TableInfo.Column("suggestion_action_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionUrl.put("bot_messages_content_urlsval_id", new TableInfo.Column("bot_messages_content_urlsval_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionUrl.put("bot_messages_content_urlsurl_action_id", new TableInfo.Column("bot_messages_content_urlsurl_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionUrl.put("bot_messages_content_urlsmap_action_id", new TableInfo.Column("bot_messages_content_urlsmap_action_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionUrl.put("bot_messages_content_urlsurl", new TableInfo.Column("bot_messages_content_urlsurl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionUrl.put("bot_messages_content_urlsapplication", new TableInfo.Column("bot_messages_content_urlsapplication", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_botMessagesContentSuggestionActionUrl.put("bot_messages_content_urlsviewMode", new TableInfo.Column("bot_messages_content_urlsviewMode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_botMessagesContentSuggestionActionUrl = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_botMessagesContentSuggestionActionUrl = new HashSet<TableInfo.Index>(1);
        _indices_botMessagesContentSuggestionActionUrl.add(new TableInfo.Index("index_bot_messages_content_suggestion_action_url_suggestion_action_id", false, Arrays.asList("suggestion_action_id"), Arrays.asList("ASC")));
        final TableInfo _info_botMessagesContentSuggestionActionUrl = new TableInfo("bot_messages_content_suggestion_action_url", _columns_botMessagesContentSuggestionActionUrl, _foreignKeys_botMessagesContentSuggestionActionUrl, _indices_botMessagesContentSuggestionActionUrl);
        final TableInfo _existing_botMessagesContentSuggestionActionUrl = TableInfo.read(_db, "bot_messages_content_suggestion_action_url");
        if (! _info_botMessagesContentSuggestionActionUrl.equals(_existing_botMessagesContentSuggestionActionUrl)) {
          return new RoomOpenHelper.ValidationResult(false, "bot_messages_content_suggestion_action_url(bot_messages_content_suggestion_action_url).\n Expected:\n"
              + _info_botMessagesContentSuggestionActionUrl + "\n"
              + " Found:\n" + _existing_botMessagesContentSuggestionActionUrl);
        }
        final HashMap<String, TableInfo.Column> _columns_chatbot = new HashMap<String, TableInfo.Column>(8);
        _columns_chatbot.put("chatbot_id", new TableInfo.Column("chatbot_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatbot.put("chatbot_name", new TableInfo.Column("chatbot_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatbot.put("chatbot_avatar_url", new TableInfo.Column("chatbot_avatar_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatbot.put("chatbot_favourite", new TableInfo.Column("chatbot_favourite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatbot.put("chatbot_categories", new TableInfo.Column("chatbot_categories", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatbot.put("setting_status", new TableInfo.Column("setting_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatbot.put("setting_geo", new TableInfo.Column("setting_geo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatbot.put("chatbot_profile", new TableInfo.Column("chatbot_profile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_chatbot = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_chatbot = new HashSet<TableInfo.Index>(1);
        _indices_chatbot.add(new TableInfo.Index("index_chatbot_chatbot_id", false, Arrays.asList("chatbot_id"), Arrays.asList("ASC")));
        final TableInfo _info_chatbot = new TableInfo("chatbot", _columns_chatbot, _foreignKeys_chatbot, _indices_chatbot);
        final TableInfo _existing_chatbot = TableInfo.read(_db, "chatbot");
        if (! _info_chatbot.equals(_existing_chatbot)) {
          return new RoomOpenHelper.ValidationResult(false, "chatbot(chatbot).\n Expected:\n"
              + _info_chatbot + "\n"
              + " Found:\n" + _existing_chatbot);
        }
        final HashMap<String, TableInfo.Column> _columns_chatbotCategory = new HashMap<String, TableInfo.Column>(1);
        _columns_chatbotCategory.put("chatbot_category_name", new TableInfo.Column("chatbot_category_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_chatbotCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_chatbotCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _info_chatbotCategory = new TableInfo("chatbot_category", _columns_chatbotCategory, _foreignKeys_chatbotCategory, _indices_chatbotCategory);
        final TableInfo _existing_chatbotCategory = TableInfo.read(_db, "chatbot_category");
        if (! _info_chatbotCategory.equals(_existing_chatbotCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "chatbot_category(chatbot_category).\n Expected:\n"
              + _info_chatbotCategory + "\n"
              + " Found:\n" + _existing_chatbotCategory);
        }
        final HashMap<String, TableInfo.Column> _columns_chatMuted = new HashMap<String, TableInfo.Column>(3);
        _columns_chatMuted.put("val_id", new TableInfo.Column("val_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMuted.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_chatMuted.put("timestamp_end_muted", new TableInfo.Column("timestamp_end_muted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_chatMuted = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_chatMuted = new HashSet<TableInfo.Index>(1);
        _indices_chatMuted.add(new TableInfo.Index("index_chat_muted_val_id", false, Arrays.asList("val_id"), Arrays.asList("ASC")));
        final TableInfo _info_chatMuted = new TableInfo("chat_muted", _columns_chatMuted, _foreignKeys_chatMuted, _indices_chatMuted);
        final TableInfo _existing_chatMuted = TableInfo.read(_db, "chat_muted");
        if (! _info_chatMuted.equals(_existing_chatMuted)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_muted(chat_muted).\n Expected:\n"
              + _info_chatMuted + "\n"
              + " Found:\n" + _existing_chatMuted);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bc4dda63752c90e793bbe41bb00cb690", "bc4dda63752c90e793bbe41bb00cb690");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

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
