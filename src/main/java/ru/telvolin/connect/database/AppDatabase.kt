/*
 * Declares the Room database over the listed entity tables, hands out their DAOs through abstract
 * getters, and keeps one shared instance in the companion object. init builds that instance at
 * most once and registers thirty Migration objects, each running raw SQL that moves the file one
 * version forward; get returns the instance, or null before init has finished. Room chooses the
 * chain of steps from the stored version to the declared one when the file is first opened, then
 * compares the resulting tables with the entities. The last two steps rebuild whole tables through
 * the shared temp_table_name scratch table, one table at a time.
 */
package ru.telvolin.connect.database

import android.app.Application
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.concurrent.atomic.AtomicBoolean
import ru.telvolin.connect.database.dao.BlackListDao
import ru.telvolin.connect.database.dao.CallRecordDao
import ru.telvolin.connect.database.dao.ChatDao
import ru.telvolin.connect.database.dao.ChatInfoDao
import ru.telvolin.connect.database.dao.ChatMediaDao
import ru.telvolin.connect.database.dao.ChatbotCategoryDao
import ru.telvolin.connect.database.dao.ChatbotDao
import ru.telvolin.connect.database.dao.ChatsMutedDao
import ru.telvolin.connect.database.dao.MessageDao
import ru.telvolin.connect.database.dao.MessagePartDao
import ru.telvolin.connect.database.dao.UserDao
import ru.telvolin.connect.database.dao.bot_message_info.BotMessageDao
import ru.telvolin.connect.database.dao.group_chat_info.ChatIconDao
import ru.telvolin.connect.database.dao.group_chat_info.ConferenceDescriptionDao
import ru.telvolin.connect.database.dao.group_chat_info.ConferenceInfoDao
import ru.telvolin.connect.database.dao.group_chat_info.ConferenceStateDao
import ru.telvolin.connect.database.dao.group_chat_info.HostInfoDao
import ru.telvolin.connect.database.dao.group_chat_info.SidebarByRefDao
import ru.telvolin.connect.database.dao.group_chat_info.SlidebarByValDao
import ru.telvolin.connect.database.dao.group_chat_info.UserGroupInfoDao
import ru.telvolin.connect.database.entity.BlackListEntity
import ru.telvolin.connect.database.entity.CallRecord
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.ChatMedia
import ru.telvolin.connect.database.entity.ChatsMuted
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.database.entity.MessageDeliveryStatus
import ru.telvolin.connect.database.entity.MessagePart
import ru.telvolin.connect.database.entity.User
import ru.telvolin.connect.database.entity.bot_message_info.Action
import ru.telvolin.connect.database.entity.bot_message_info.BotMessage
import ru.telvolin.connect.database.entity.bot_message_info.CalendarAction
import ru.telvolin.connect.database.entity.bot_message_info.ComposeAction
import ru.telvolin.connect.database.entity.bot_message_info.ComposeRecordingMessage
import ru.telvolin.connect.database.entity.bot_message_info.ComposeTextMessage
import ru.telvolin.connect.database.entity.bot_message_info.Content
import ru.telvolin.connect.database.entity.bot_message_info.CreateCalendarEvent
import ru.telvolin.connect.database.entity.bot_message_info.DeviceAction
import ru.telvolin.connect.database.entity.bot_message_info.DeviceSpecifics
import ru.telvolin.connect.database.entity.bot_message_info.DialerAction
import ru.telvolin.connect.database.entity.bot_message_info.GeneralPurposeCard
import ru.telvolin.connect.database.entity.bot_message_info.GeneralPurposeCardCarousel
import ru.telvolin.connect.database.entity.bot_message_info.LayoutCard
import ru.telvolin.connect.database.entity.bot_message_info.LayoutCarousel
import ru.telvolin.connect.database.entity.bot_message_info.Location
import ru.telvolin.connect.database.entity.bot_message_info.MapAction
import ru.telvolin.connect.database.entity.bot_message_info.Media
import ru.telvolin.connect.database.entity.bot_message_info.PhoneNumber
import ru.telvolin.connect.database.entity.bot_message_info.Postback
import ru.telvolin.connect.database.entity.bot_message_info.Reply
import ru.telvolin.connect.database.entity.bot_message_info.RequestDeviceSpecifics
import ru.telvolin.connect.database.entity.bot_message_info.SettingsAction
import ru.telvolin.connect.database.entity.bot_message_info.SharedData
import ru.telvolin.connect.database.entity.bot_message_info.ShowLocation
import ru.telvolin.connect.database.entity.bot_message_info.Suggestion
import ru.telvolin.connect.database.entity.bot_message_info.Url
import ru.telvolin.connect.database.entity.bot_message_info.UrlAction
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon
import ru.telvolin.connect.database.entity.group_chat_info.ChatRecipients
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceDescription
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceInfo
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceState
import ru.telvolin.connect.database.entity.group_chat_info.EndpointGroupInfo
import ru.telvolin.connect.database.entity.group_chat_info.EventInfo
import ru.telvolin.connect.database.entity.group_chat_info.GroupChatInfo
import ru.telvolin.connect.database.entity.group_chat_info.GroupInfoURI
import ru.telvolin.connect.database.entity.group_chat_info.HostInfo
import ru.telvolin.connect.database.entity.group_chat_info.MediaGroupInfo
import ru.telvolin.connect.database.entity.group_chat_info.SidebarByRef
import ru.telvolin.connect.database.entity.group_chat_info.SlidebarByVal
import ru.telvolin.connect.database.entity.group_chat_info.UserAORGroupInfo
import ru.telvolin.connect.database.entity.group_chat_info.UserGroupInfo
import ru.telvolin.connect.database.entity.group_chat_info.UserUrisGroupInfo
import ru.telvolin.connect.helpers.chatbots.ChatbotCategoryItem
import ru.telvolin.connect.helpers.chatbots.ChatbotItem

/**
 * Every class in this list becomes a table that Room generates code for and, after any upgrade,
 * checks against the live schema, including ChatbotItem and ChatbotCategoryItem from the helpers
 * package. Adding an entity here means adding its CREATE TABLE in a new Migration and raising
 * DatabaseConfig.VERSION, or an upgraded file fails that check. With exportSchema set to false no
 * schema file is written at build time, so the SQL below is compared with the entities only at run
 * time, on a device that actually upgrades.
 */
@Database(entities = [User::class, Chat::class, ChatInfo::class, ChatIcon::class, Message::class,
    MessagePart::class, MessageDeliveryStatus::class, ChatMedia::class, ChatRecipients::class,
    ConferenceDescription::class, ConferenceInfo::class, ConferenceState::class, EndpointGroupInfo::class,
    EventInfo::class, GroupChatInfo::class, HostInfo::class, MediaGroupInfo::class, SidebarByRef::class,
    SlidebarByVal::class, GroupInfoURI::class, UserGroupInfo::class, UserAORGroupInfo::class,
    UserUrisGroupInfo::class, CallRecord::class, BlackListEntity::class, Action::class, BotMessage::class,
    CalendarAction::class, ComposeAction::class, ComposeRecordingMessage::class, ComposeTextMessage::class,
    Content::class, CreateCalendarEvent::class, DeviceAction::class, DeviceSpecifics::class,
    DialerAction::class, GeneralPurposeCard::class, GeneralPurposeCardCarousel::class, LayoutCard::class,
    LayoutCarousel::class, Location::class, MapAction::class, Media::class, PhoneNumber::class,
    Postback::class, Reply::class, RequestDeviceSpecifics::class, SettingsAction::class, SharedData::class,
    ShowLocation::class, Suggestion::class, Url::class, UrlAction::class, ChatbotItem::class,
    ChatbotCategoryItem::class, ChatsMuted::class
], version = DatabaseConfig.VERSION, exportSchema = false)
/**
 * Room's annotation processor generates the concrete subclass that implements the abstract DAO
 * getters. Code gets an instance only from the builder in init and reaches it through get, never
 * by constructing this class.
 */
abstract class AppDatabase : RoomDatabase() {

    /**
     * Each getter is implemented by the generated subclass and returns a DAO bound to this
     * database instance, so it only works on the object built by init. There are fewer getters
     * than entities in the list above, so tables such as those of ChatRecipients or GroupChatInfo
     * have no accessor declared here.
     */
    abstract fun messageDao(): MessageDao

    abstract fun chatDao(): ChatDao

    abstract fun messagePartDao(): MessagePartDao

    abstract fun userDao(): UserDao

    abstract fun chatMediaDao(): ChatMediaDao

    abstract fun callRecordDao(): CallRecordDao

    abstract fun chatsMutedDao(): ChatsMutedDao

    abstract fun blackListDao(): BlackListDao

    abstract fun chatbotDao(): ChatbotDao

    abstract fun chatbotCategoryDao(): ChatbotCategoryDao

    abstract fun botMessageDao(): BotMessageDao

    abstract fun chatInfoDao(): ChatInfoDao

    abstract fun groupChatConferenceInfoDao(): ConferenceInfoDao

    abstract fun groupChatConferenceStateDao(): ConferenceStateDao

    abstract fun groupChatConferenceDescrDao(): ConferenceDescriptionDao

    abstract fun groupChatUserGroupInfoDao(): UserGroupInfoDao

    abstract fun groupChatHostInfoDao(): HostInfoDao

    abstract fun chatIcons(): ChatIconDao

    abstract fun groupChatSidebarByRefDao(): SidebarByRefDao

    abstract fun groupChatSlidebarByValDao(): SlidebarByValDao

    /**
     * Companion properties are initialized when the companion class is loaded, which happens
     * before init can run, so every MIGRATION value that setMigrations refers to is already built
     * even though it is declared further down.
     */
    companion object {

        /**
         * Holds the one built database. It is written only by init, after build returns, and read
         * only by get, so it stays null before the first init call and also when build throws.
         */
        private var sAppDatabase: AppDatabase? = null

        /**
         * Name of the scratch table that the 29 to 30 and 30 to 31 steps use to hold a table's
         * rows while that table is dropped and recreated. Those steps drop any table with this
         * name, so no real table may use it. Only one copy can exist at a time, and its CREATE has
         * no IF NOT EXISTS guard, so every CREATE of it must come after a DROP of the previous
         * copy.
         */
        const val TMP_TABLE_NAME = "temp_table_name"

        /**
         * Gate for init. getAndSet flips it to true for the first caller and returns true to every
         * later one, so only one thread ever runs the builder even if several call init at once.
         * It is set before the build starts, so true means init has begun, not that the database
         * exists.
         */
        private val initialized = AtomicBoolean()

        /**
         * Overload for callers that hold an Application; it only forwards.
         */
        fun init(application: Application) {
            // The cast changes only the static type, which makes Kotlin pick the Context overload
            // below; without it, init(application) would resolve to this same Application overload
            // and call itself until the stack overflows.
            init(application as Context)
        }

        /**
         * Builds the database on the first call only. Later calls return at once whatever Context
         * they pass, so the instance stays tied to the Context given on the first call.
         */
        fun init(context: Context) {
            // проверяем, не происходит ли повторная инициализация
            if (initialized.getAndSet(true)) {
                // A repeated call changes nothing and returns nothing, so the caller cannot tell
                // here whether the database was already built or is still being built by another
                // thread.
                return
            }
            // DATABASE_NAME ("AppDatabase") is the file name inside the app's database directory.
            // Renaming it opens a new, empty file and leaves existing data in the old one.
            val roomBuilder = Room.databaseBuilder(context, AppDatabase::class.java, DatabaseConfig.DATABASE_NAME)
            // Migrations must be registered before build, because build reads the builder's
            // configuration as it stands; the steps are not run in this call but later, when Room
            // first opens the file.
            setMigrations(roomBuilder)
            // build creates the database object without opening the file; the file is opened, and
            // any needed migrations run, on the first DAO query or other access, so a failing
            // migration throws there rather than here. If build itself throws, initialized is
            // already true, so a second init returns at once and get keeps returning null.
            sAppDatabase = roomBuilder.build()
        }

        /**
         * Room's builder is changed in place and returns itself, so init can ignore the returned
         * value.
         */
        private fun setMigrations(roomBuilder: RoomDatabase.Builder<AppDatabase>): RoomDatabase.Builder<AppDatabase> {
            // Room stores each Migration under its start and end versions, so the call order here
            // does not matter; what matters is an unbroken chain from every version a device may
            // hold up to DatabaseConfig.VERSION. For a file stored at version 27, Room runs 27 to
            // 28, 28 to 29, 29 to 30 and 30 to 31 in that order. No destructive fallback is set on
            // the builder, so a missing link makes Room throw an IllegalStateException when it
            // opens an older file instead of recreating it.
            return roomBuilder
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5)
                .addMigrations(MIGRATION_5_6)
                .addMigrations(MIGRATION_6_7)
                .addMigrations(MIGRATION_7_8)
                .addMigrations(MIGRATION_8_9)
                .addMigrations(MIGRATION_9_10)
                .addMigrations(MIGRATION_10_11)
                .addMigrations(MIGRATION_11_12)
                .addMigrations(MIGRATION_12_13)
                .addMigrations(MIGRATION_13_14)
                .addMigrations(MIGRATION_14_15)
                .addMigrations(MIGRATION_15_16)
                .addMigrations(MIGRATION_16_17)
                .addMigrations(MIGRATION_17_18)
                .addMigrations(MIGRATION_18_19)
                .addMigrations(MIGRATION_19_20)
                .addMigrations(MIGRATION_20_21)
                .addMigrations(MIGRATION_21_22)
                .addMigrations(MIGRATION_22_23)
                .addMigrations(MIGRATION_23_24)
                .addMigrations(MIGRATION_24_25)
                .addMigrations(MIGRATION_25_26)
                .addMigrations(MIGRATION_26_27)
                .addMigrations(MIGRATION_27_28)
                .addMigrations(MIGRATION_28_29)
                .addMigrations(MIGRATION_29_30)
                .addMigrations(MIGRATION_30_31)
        }

        /**
         * Adds media, delivery and identity columns to sms_messages. Each ADD COLUMN gives
         * existing rows NULL unless a DEFAULT supplies a value. The whole upgrade runs inside the
         * transaction that Android's open helper opens around onUpgrade, so if any statement in
         * any step throws, every step is rolled back and the file keeps the version it had before.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN main_content_file_size INTEGER DEFAULT NULL")
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN main_content_url TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN thumbnail TEXT DEFAULT NULL")
                // SQLite refuses to add a NOT NULL column without a non-NULL default, because the
                // existing rows need a value; here every existing message gets 'text/plain'. The
                // 30 to 31 step later drops the NOT NULL from this column.
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN mime_type TEXT DEFAULT 'text/plain' NOT NULL")
                // The constant is concatenated into the SQL text, so it must print as an integer
                // literal. The value it prints when this step runs becomes the stored default and
                // the value of every existing row, so changing the constant later also changes
                // what this step writes on devices still upgrading from version 1.
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN content_type INTEGER DEFAULT " + MessageTypeEnum.MESSAGE + " NOT NULL")
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN composing_status INTEGER DEFAULT NULL")
                // Same pattern as content_type: the constant's printed value becomes both the
                // column default and the value given to every existing message, since the column
                // is NOT NULL.
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN dispatch_type INTEGER DEFAULT " + MessageDispatchTypeEnum.SMS + " NOT NULL")
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN message_ref_id TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN delivery_status INTEGER DEFAULT NULL")
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN delivery_status_type INTEGER DEFAULT NULL")
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN message_uid TEXT DEFAULT NULL")
                // Every existing row has just received NULL in message_uid, and a SQLite UNIQUE
                // index allows any number of NULLs, so creating it cannot fail on old data. The 10
                // to 11 step replaces it with a non-unique index of the same name.
                database.execSQL("CREATE UNIQUE INDEX `index_sms_messages_message_uid` ON `sms_messages` (message_uid)")
            }
        }

        /**
         * Adds the chat_media_info table. IF NOT EXISTS keeps any table already present under that
         * name with whatever columns it has, while the two CREATE INDEX statements have no such
         * guard, so this step expects those index names to be unused. Index names follow Room's
         * index_<table>_<column> pattern, which Room compares when it validates the schema.
         */
        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Here message_id is this table's own AUTOINCREMENT key, so an insert that leaves
                // it unset gets a new value rather than one taken from sms_messages. Every other
                // column is NOT NULL, so an insert must supply all nine of them.
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_media_info` (`message_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `msisdn` TEXT NOT NULL, `file_name` TEXT NOT NULL, `file_format` TEXT NOT NULL, `path` TEXT NOT NULL, `byte_size` INTEGER NOT NULL, `item_type` INTEGER NOT NULL, `create_date` INTEGER NOT NULL)")
                database.execSQL("CREATE  INDEX `index_chat_media_info_chat_id` ON `chat_media_info` (`chat_id`)")
                database.execSQL("CREATE  INDEX `index_chat_media_info_user_id` ON `chat_media_info` (`user_id`)")
            }
        }

        /**
         * chat_media_info gets image_path with an empty-string default, needed because the column
         * is NOT NULL. The geo columns are declared DOUBLE; SQLite gives any type name containing
         * DOUB REAL affinity, so they store floating values the same way as the REAL columns the
         * 29 to 30 rebuild declares for them.
         */
        private val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE chat_media_info ADD COLUMN image_path TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN geo_label TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN geo_address TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN geo_lat DOUBLE DEFAULT NULL")
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN geo_lng DOUBLE DEFAULT NULL")
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN geo_accuracy INTEGER DEFAULT NULL")
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN geo_distance INTEGER DEFAULT NULL")
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN html_title TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN html_content TEXT DEFAULT NULL")
            }
        }

        /**
         * Adds disposition to sms_messages. As in the 1 to 2 step, the constant is pasted into the
         * SQL, and because the column is NOT NULL every existing message receives that printed
         * value.
         */
        private val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN disposition INTEGER DEFAULT " + MessageDispositionTypeEnum.RENDER + " NOT NULL")
            }
        }

        private val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN content_title TEXT DEFAULT NULL")
            }
        }

        /**
         * FLOAT also gets REAL affinity in SQLite, so progress values keep their fractional part,
         * for example 0.5 stays 0.5; the 29 to 30 rebuild declares this column REAL.
         */
        private val MIGRATION_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN content_upload_progress FLOAT DEFAULT NULL")
            }
        }

        /**
         * The new column is nullable with no default, so every message stored before version 8 has
         * NULL contact_data.
         */
        private val MIGRATION_7_8: Migration = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN contact_data TEXT DEFAULT NULL")
            }
        }

        /**
         * Creates call_record. Every non-key column is NOT NULL, so an insert that omits any of
         * the eight data columns fails. The index on the key column carries the name Room derives
         * for that table and column.
         */
        private val MIGRATION_8_9: Migration = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `call_record` (`call_record_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `callId` TEXT NOT NULL, `ourMsisdn` TEXT NOT NULL, `msisdn` TEXT NOT NULL, `incoming` INTEGER NOT NULL, `call_record_duration` INTEGER NOT NULL, `name` TEXT NOT NULL, `call_record_file_name` TEXT NOT NULL, `time` INTEGER NOT NULL)")
                database.execSQL("CREATE  INDEX `index_call_record_call_record_id` ON `call_record` (`call_record_id`)")
            }
        }

        /**
         * Both new columns are nullable with no default, so existing messages get NULL in
         * content_uri and compress_progress.
         */
        private val MIGRATION_9_10: Migration = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN content_uri TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN compress_progress FLOAT DEFAULT NULL")
            }
        }

        /**
         * Adds conversation fields and creates the group-chat tables in one step. None of the new
         * tables declares a FOREIGN KEY, so the order of the CREATE statements does not matter and
         * SQLite does not check that a chat_id, end_point_id or similar link points at an existing
         * row; keeping those links consistent is up to the code that writes them.
         */
        private val MIGRATION_10_11: Migration = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // conversation_id and from_msisdn go to sms_messages and subject to sms_chats in
                // the same step; all three are nullable, so rows stored before version 11 hold
                // NULL in them.
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN conversation_id TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE sms_chats ADD COLUMN subject TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN from_msisdn TEXT DEFAULT NULL")

                // Drops the unique index from the 1 to 2 step and recreates it under the same name
                // without UNIQUE, so from version 11 on several messages may share one message_uid
                // and an insert no longer fails on a repeated uid. The drop must come first,
                // because CREATE INDEX fails on a name that already exists.
                database.execSQL("DROP INDEX IF EXISTS  `index_sms_messages_message_uid`")
                database.execSQL("CREATE INDEX `index_sms_messages_message_uid` ON `sms_messages` (message_uid)")

                // Every column of chat_info is NOT NULL, including subject and conversation_id, so
                // a row needs all of them. The 20 to 21 and 22 to 23 steps later add chat_type and
                // invite_msisdn, both nullable.
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_info` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_id` INTEGER NOT NULL, `instance_id` TEXT NOT NULL, " +
                    "`conversation_id` TEXT NOT NULL, `subject` TEXT NOT NULL, `subject_auto_complete` INTEGER NOT NULL, `entry_type` INTEGER NOT NULL)")
                database.execSQL("CREATE INDEX `index_chat_info_chat_id` ON `chat_info` (`chat_id`)")
                database.execSQL("CREATE INDEX `index_chat_info_val_id` ON `chat_info` (`val_id`)")
                database.execSQL("CREATE INDEX `index_chat_info_conversation_id` ON `chat_info` (`conversation_id`)")
                // chat_icons allows NULL in from_msisdn, drawable and icon_color but requires both
                // origin_icon_path and icon_path, so an icon row cannot be stored without two path
                // strings, even empty ones.
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_icons` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_id` INTEGER NOT NULL, " +
                        "`from_msisdn` TEXT, `origin_icon_path` TEXT NOT NULL, `icon_path` TEXT NOT NULL, `drawable` INTEGER, `icon_color` INTEGER)")
                database.execSQL("CREATE INDEX `index_chat_icons_val_id` ON `chat_icons` (`val_id`)")
                database.execSQL("CREATE INDEX `index_chat_icons_chat_id` ON `chat_icons` (`chat_id`)")
                // The index on message_uid is not unique, so several status rows may exist for one
                // message_uid, each with its own timestamp and from_msisdn.
                database.execSQL("CREATE TABLE IF NOT EXISTS `message_delivery_status` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message_uid` TEXT NOT NULL, " +
                        "`timestamp` INTEGER NOT NULL, `delivery_status` INTEGER NOT NULL, `from_msisdn` TEXT NOT NULL)")
                database.execSQL("CREATE INDEX `index_message_delivery_status_val_id` ON `message_delivery_status` (`val_id`)")
                database.execSQL("CREATE INDEX `index_message_delivery_status_message_uid` ON `message_delivery_status` (`message_uid`)")
                // Here val_id is INTEGER PRIMARY KEY without NOT NULL. SQLite still makes it an
                // alias of the rowid, so inserting NULL assigns the next id, but table_info
                // reports the column as nullable, and Room compares that flag with the entity when
                // it validates. Many of the tables created after this one use the same form.
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_recipients_list` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER NOT NULL, `recipients_user` TEXT NOT NULL)")
                database.execSQL("CREATE INDEX `index_chat_recipients_list_chat_id` ON `chat_recipients_list` (`chat_id`)")
                database.execSQL("CREATE INDEX `index_chat_recipients_list_val_id` ON `chat_recipients_list` (`val_id`)")
                // Every descriptive column here is nullable, so a description row may hold nothing
                // but its chat_id.
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_conference_description` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER NOT NULL, " +
                        "`name` INTEGER, `subject` TEXT, `free_text` TEXT, `keywords` TEXT, `maximum_user_count` INTEGER, `policy_removal` TEXT, `policy_admin` TEXT)")
                database.execSQL("CREATE INDEX `index_chat_conference_description_val_id` ON `chat_conference_description` (`val_id`)")
                database.execSQL("CREATE INDEX `index_chat_conference_description_chat_id` ON `chat_conference_description` (`chat_id`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_conference_info` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER NOT NULL, `entity` TEXT NOT NULL)")
                database.execSQL("CREATE INDEX `index_chat_conference_info_val_id` ON `chat_conference_info` (`val_id`)")
                database.execSQL("CREATE INDEX `index_chat_conference_info_chat_id` ON `chat_conference_info` (`chat_id`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_conference_states` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER NOT NULL, " +
                        "`user_count` INTEGER NOT NULL, `active` INTEGER, `locked` INTEGER)")
                database.execSQL("CREATE INDEX `index_chat_conference_states_val_id` ON `chat_conference_states` (`val_id`)")
                database.execSQL("CREATE INDEX `index_chat_conference_states_chat_id` ON `chat_conference_states` (`chat_id`)")
                // chat_endpoint links by the text conversation_id rather than a numeric chat_id,
                // and the index on it lets a lookup by conversation avoid reading the whole table.
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_endpoint` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `conversation_id` TEXT NOT NULL, `uri` TEXT, `name` TEXT, " +
                        "`state` TEXT, `status` TEXT, `joining_method` TEXT, `disconnection_method` TEXT)")
                database.execSQL("CREATE INDEX `index_chat_endpoint_val_id` ON `chat_endpoint` (`val_id`)")
                database.execSQL("CREATE INDEX `index_chat_endpoint_conversation_id` ON `chat_endpoint` (`conversation_id`)")
                // when is an SQL keyword, so the backticks are what let it be a column name; any
                // raw query on this table must quote it the same way.
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_event_info` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `end_point_id` INTEGER NOT NULL, `when` TEXT, `reason` TEXT, " +
                        "`by_uri` TEXT)")
                database.execSQL("CREATE INDEX `index_chat_event_info_val_id` ON `chat_event_info` (`val_id`)")
                database.execSQL("CREATE INDEX `index_chat_event_info_end_point_id` ON `chat_event_info` (`end_point_id`)")
                // from and to are SQL keywords and need the same backtick quoting in every raw
                // query that names them; group_chat_info is also keyed by conversation_id.
                database.execSQL("CREATE TABLE IF NOT EXISTS `group_chat_info` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `conversation_id` TEXT NOT NULL," +
                        " `from` TEXT, `to` TEXT)")
                database.execSQL("CREATE INDEX `index_group_chat_info_val_id` ON `group_chat_info` (`val_id`)")
                database.execSQL("CREATE INDEX `index_group_chat_info_conversation_id` ON `group_chat_info` (`conversation_id`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_host_info` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER NOT NULL," +
                        " `name` INTEGER NOT NULL, `web_page` INTEGER NOT NULL)")
                database.execSQL("CREATE INDEX `index_chat_host_info_val_id` ON `chat_host_info` (`val_id`)")
                database.execSQL("CREATE INDEX `index_chat_host_info_chat_id` ON `chat_host_info` (`chat_id`)")
                // Only val_id is indexed here, and it already aliases the rowid, so lookups by
                // end_point_id or conference_descr_id read the whole table.
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_media_group_info` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `end_point_id` INTEGER, " +
                        "`conference_descr_id` INTEGER, `id` TEXT, `name` TEXT, `type` TEXT, `label` TEXT, `src_id` TEXT, `status` TEXT)")
                database.execSQL("CREATE INDEX `index_chat_media_group_info_val_id` ON `chat_media_group_info` (`val_id`)")
                // Besides its link to the chat, a sidebar reference row needs a non-NULL state;
                // slidebar_val below needs both state and uri.
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_sidebar_ref` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER NOT NULL," +
                        " `state` TEXT NOT NULL)")
                database.execSQL("CREATE INDEX `index_chat_sidebar_ref_val_id` ON `chat_sidebar_ref` (`val_id`)")
                database.execSQL("CREATE INDEX `index_chat_sidebar_ref_chat_id` ON `chat_sidebar_ref` (`chat_id`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_slidebar_val` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER NOT NULL, `state` TEXT NOT NULL," +
                        " `uri` TEXT NOT NULL)")
                database.execSQL("CREATE INDEX `index_chat_slidebar_val_val_id` ON `chat_slidebar_val` (`val_id`)")
                database.execSQL("CREATE INDEX `index_chat_slidebar_val_chat_id` ON `chat_slidebar_val` (`chat_id`)")
                // chat_uris carries four nullable link columns, conf_uris, service_uris,
                // host_info_uri and sidebar_id, each with its own index, so one table holds URI
                // lists for several kinds of parent row and a row can be found through whichever
                // link it has.
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_uris` (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `conf_uris` INTEGER, `service_uris` INTEGER," +
                        " `host_info_uri` INTEGER, `sidebar_id` INTEGER, `uri` TEXT, `name` TEXT, `purpose` TEXT  )")
                database.execSQL("CREATE INDEX `index_chat_uris_val_id` ON `chat_uris` (`val_id`)")
                database.execSQL("CREATE INDEX `index_chat_uris_conf_uris` ON `chat_uris` (`conf_uris`)")
                database.execSQL("CREATE INDEX `index_chat_uris_service_uris` ON `chat_uris` (`service_uris`)")
                database.execSQL("CREATE INDEX `index_chat_uris_host_info_uri` ON `chat_uris` (`host_info_uri`)")
                database.execSQL("CREATE INDEX `index_chat_uris_sidebar_id` ON `chat_uris` (`sidebar_id`)")
                // name is the only required data column besides chat_id, so a participant row
                // cannot be stored without a name while uri, state and languages may be NULL.
                database.execSQL("CREATE TABLE IF NOT EXISTS `group_chat_user_info`  (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER NOT NULL, `uri` TEXT," +
                        " `state` TEXT,  `name` TEXT NOT NULL, `languages` TEXT)")
                database.execSQL("CREATE INDEX `index_group_chat_user_info_val_id` ON `group_chat_user_info` (`val_id`)")
                database.execSQL("CREATE INDEX `index_group_chat_user_info_chat_id` ON `group_chat_user_info` (`chat_id`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_user_aor`  (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` INTEGER NOT NULL, `uri` TEXT," +
                        " `name` TEXT)")
                database.execSQL("CREATE INDEX `index_chat_user_aor_val_id` ON `chat_user_aor` (`val_id`)")
                // Child rows of chat_slidebar_val, linked through slidebar_id; both that link and
                // uri are NOT NULL, and both are indexed along with val_id.
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_slidebar_val_user_uris`  (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `slidebar_id` INTEGER NOT NULL," +
                        " `uri` TEXT NOT NULL)")
                database.execSQL("CREATE INDEX `index_chat_slidebar_val_user_uris_slidebar_id` ON `chat_slidebar_val_user_uris` (`slidebar_id`)")
                database.execSQL("CREATE INDEX `index_chat_slidebar_val_user_uris_val_id` ON `chat_slidebar_val_user_uris` (`val_id`)")
            }
        }

        /**
         * Adds two nullable TEXT columns to chat_icons; icons stored before version 12 get NULL in
         * both.
         */
        private val MIGRATION_11_12: Migration = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE chat_icons ADD COLUMN 'drawable_path' TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE chat_icons ADD COLUMN 'color' TEXT DEFAULT NULL")
            }
        }

        /**
         * black_list takes its key from chat_id with AUTOINCREMENT, so an insert without chat_id
         * gets a new value. The msisdn index is not unique, so the same number may appear in
         * several rows, for example under different owner_msisdn values. The 21 to 22 step later
         * adds name.
         */
        private val MIGRATION_12_13: Migration = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS black_list (chat_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, owner_msisdn TEXT NOT NULL, " +
                        " contact_id INTEGER NOT NULL, msisdn TEXT NOT NULL, calls_blocked INTEGER NOT NULL, chat_blocked INTEGER NOT NULL,all_blocked INTEGER NOT NULL)")
                database.execSQL("CREATE INDEX index_black_list_msisdn ON black_list (msisdn)")
            }
        }

        private val MIGRATION_13_14: Migration = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN thumbnail_url TEXT DEFAULT NULL")
            }
        }

        /**
         * timestamp_end_muted is nullable, so a row may carry no end time. Only val_id is indexed,
         * so finding the row for a given chat_id reads the table.
         */
        private val MIGRATION_14_15: Migration = object : Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `chat_muted`  (`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_id` INTEGER NOT NULL, `timestamp_end_muted` INTEGER)")
                database.execSQL("CREATE INDEX `index_chat_muted_val_id` ON `chat_muted` (`val_id`)")
            }
        }

        /**
         * Adds bot support: two flag columns and the bot_messages family of tables. DEFAULT 0
         * without NOT NULL gives existing messages and chats 0 while the columns still accept
         * NULL. None of these tables declares a FOREIGN KEY, so the order of the CREATE statements
         * in this step is free.
         */
        private val MIGRATION_15_16: Migration = object : Migration(15, 16) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN is_bot_messaging INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE sms_chats ADD COLUMN is_bot INTEGER DEFAULT 0")
                // Most column names in these bot tables are a prefix glued directly to an inner
                // column name, the form Room uses for fields of an embedded object declared with a
                // prefix; nesting repeats the prefix, which yields the long names. One
                // suggestion_action row thus carries settings, postback, dialer, url, map,
                // calendar, compose and device parts side by side, all nullable. Room checks each
                // name and type exactly, so any change here must match the entity field for field.
                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action (val_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion_id INTEGER NOT NULL, display_text TEXT," +
                        "bot_messages_content_suggestion_action_settingsval_id INTEGER, bot_messages_content_suggestion_action_settingssuggestion_action_id INTEGER, " +
                        "bot_messages_content_suggestion_action_settingsdisable_anonymization TEXT, bot_messages_content_suggestion_action_settingsenable_displayed_notifications TEXT," +
                        "bot_messages_content_suggestion_reply_postbackval_id INTEGER, bot_messages_content_suggestion_reply_postbackreply_id INTEGER, " +
                        "bot_messages_content_suggestion_reply_postbacksuggestion_action_id INTEGER, bot_messages_content_suggestion_reply_postbackdata TEXT," +
                        "bot_messages_content_suggestion_action_dialerval_id INTEGER, bot_messages_content_suggestion_action_dialersuggestion_action_id INTEGER , bot_messages_content_suggestion_action_dialerdial_phone_numberval_id INTEGER, " +
                        "bot_messages_content_suggestion_action_dialerdial_phone_numberdial_phone_number INTEGER, bot_messages_content_suggestion_action_dialerdial_phone_numberdial_enriched_call INTEGER, " +
                        "bot_messages_content_suggestion_action_dialerdial_phone_numberdial_video_call INTEGER, bot_messages_content_suggestion_action_dialerdial_phone_numberphone_number TEXT, " +
                        "bot_messages_content_suggestion_action_dialerdial_phone_numbersubject TEXT," +
                        "bot_messages_content_suggestion_action_dialerdial_enriched_callval_id INTEGER, bot_messages_content_suggestion_action_dialerdial_enriched_calldial_phone_number INTEGER, " +
                        "bot_messages_content_suggestion_action_dialerdial_enriched_calldial_enriched_call INTEGER, bot_messages_content_suggestion_action_dialerdial_enriched_calldial_video_call INTEGER, " +
                        "bot_messages_content_suggestion_action_dialerdial_enriched_callphone_number TEXT, bot_messages_content_suggestion_action_dialerdial_enriched_callsubject TEXT," +
                        "bot_messages_content_suggestion_action_dialerdial_video_callval_id INTEGER, bot_messages_content_suggestion_action_dialerdial_video_calldial_phone_number INTEGER, " +
                        "bot_messages_content_suggestion_action_dialerdial_video_calldial_enriched_call INTEGER, bot_messages_content_suggestion_action_dialerdial_video_calldial_video_call INTEGER, " +
                        "bot_messages_content_suggestion_action_dialerdial_video_callphone_number TEXT, bot_messages_content_suggestion_action_dialerdial_video_callsubject TEXT," +
                        "bot_messages_content_suggestion_action_urlval_id INTEGER, bot_messages_content_suggestion_action_urlsuggestion_action_id INTEGER," +
                        "bot_messages_content_suggestion_action_urlbot_messages_content_urlsval_id INTEGER, bot_messages_content_suggestion_action_urlbot_messages_content_urlsurl_action_id INTEGER, " +
                        "bot_messages_content_suggestion_action_urlbot_messages_content_urlsmap_action_id INTEGER, bot_messages_content_suggestion_action_urlbot_messages_content_urlsurl TEXT, " +
                        "bot_messages_content_suggestion_action_urlbot_messages_content_urlsapplication INTEGER, bot_messages_content_suggestion_action_urlbot_messages_content_urlsviewMode INTEGER," +
                        "bot_messages_content_suggestion_action_mapval_id INTEGER, bot_messages_content_suggestion_action_mapsuggestion_action_id INTEGER," +
                        "bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationval_id INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationmap_action_id INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationfallbackUrl TEXT," +
                        "bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationval_id INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationshow_location_id INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlatitude REAL, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlongitude REAL, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlabel TEXT, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationquery TEXT," +
                        "bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsval_id INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsurl_action_id INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsmap_action_id INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsurl TEXT, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsapplication INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsviewMode INTEGER," +
                        "bot_messages_content_suggestion_action_calendarval_id INTEGER, bot_messages_content_suggestion_action_calendarsuggestion_action_id INTEGER," +
                        "bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventval_id INTEGER, bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventcalendar_action_id INTEGER, bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventstart_time TEXT, bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventend_time TEXT, bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventtitle TEXT, bot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventdescription TEXT," +
                        "bot_messages_content_suggestion_action_composeval_id INTEGER, bot_messages_content_suggestion_action_composesuggestion_action_id INTEGER," +
                        "bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messageval_id INTEGER, bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagecompose_id INTEGER, bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagephone_number TEXT, bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagetext TEXT," +
                        "bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingval_id INTEGER, bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingcompose_id INTEGER, bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingphone_number TEXT, bot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingtype INTEGER," +
                        "bot_messages_content_suggestion_action_deviceval_id INTEGER, bot_messages_content_suggestion_action_devicesuggestion_action_id INTEGER," +
                        "bot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsval_id INTEGER, bot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsdevice_action_id INTEGER, bot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsrequest_device_specifics TEXT)"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_content_suggestion_action_suggestion_id` ON bot_messages_content_suggestion_action (suggestion_id)")

                // bot_messages holds a card part and a carousel part inline, each with its nested
                // layout and content columns, and is linked to its message by message_id, which
                // the index below makes searchable.
                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages (val_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL," +
                        "bot_messages_cardval_id INTEGER, bot_messages_cardmessage_id INTEGER," +
                        "bot_messages_cardbot_messages_layout_cardval_id INTEGER, bot_messages_cardbot_messages_layout_cardbot_messages_card_id INTEGER, bot_messages_cardbot_messages_layout_cardcard_orientation INTEGER, bot_messages_cardbot_messages_layout_cardcard_alignment INTEGER, bot_messages_cardbot_messages_layout_cardtitle_font_style TEXT, bot_messages_cardbot_messages_layout_carddescription_font_style TEXT, bot_messages_cardbot_messages_layout_cardcss TEXT," +
                        "bot_messages_cardbot_messages_cardbot_messages_contentval_id INTEGER, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_card_id INTEGER, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_carousel_id INTEGER, bot_messages_cardbot_messages_cardbot_messages_contenttitle TEXT, bot_messages_cardbot_messages_cardbot_messages_contentdescription TEXT," +
                        "bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediaval_id INTEGER, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediacontent_id INTEGER, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediamedia_url TEXT, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediamedia_content_type TEXT, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediamedia_file_size INTEGER, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_url TEXT, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_content_type TEXT, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_file_size INTEGER, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediaheight INTEGER, bot_messages_cardbot_messages_cardbot_messages_contentbot_messages_content_mediacontent_description TEXT, " +
                        "bot_messages_carouselval_id INTEGER, bot_messages_carouselmessage_id INTEGER," +
                        "bot_messages_carouselbot_messages_layout_carouselval_id INTEGER, bot_messages_carouselbot_messages_layout_carouselbot_messages_carousel_id INTEGER, bot_messages_carouselbot_messages_layout_carouselcard_width INTEGER, bot_messages_carouselbot_messages_layout_carouseltitle_font_style TEXT, bot_messages_carouselbot_messages_layout_carouseldescription_font_style TEXT, bot_messages_carouselbot_messages_layout_carouselcss TEXT )")
                database.execSQL("CREATE INDEX `index_bot_messages_message_id` ON bot_messages (message_id)")

                // The calendar event columns are also stored inline here under the calendar_event
                // prefix, alongside the separate calendar_event table that this step creates
                // further down.
                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_calendar (val_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion_action_id INTEGER NOT NULL," +
                        "bot_messages_content_suggestion_action_calendar_eventval_id INTEGER, bot_messages_content_suggestion_action_calendar_eventcalendar_action_id INTEGER, bot_messages_content_suggestion_action_calendar_eventstart_time TEXT, bot_messages_content_suggestion_action_calendar_eventend_time TEXT, bot_messages_content_suggestion_action_calendar_eventtitle TEXT, bot_messages_content_suggestion_action_calendar_eventdescription TEXT)"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_content_suggestion_action_calendar_suggestion_action_id` ON bot_messages_content_suggestion_action_calendar (suggestion_action_id)")

                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_compose (val_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion_action_id INTEGER NOT NULL," +
                        "bot_messages_content_suggestion_action_compose_messageval_id INTEGER, bot_messages_content_suggestion_action_compose_messagecompose_id INTEGER, bot_messages_content_suggestion_action_compose_messagephone_number TEXT, bot_messages_content_suggestion_action_compose_messagetext TEXT," +
                        "bot_messages_content_suggestion_action_compose_recordingval_id INTEGER, bot_messages_content_suggestion_action_compose_recordingcompose_id INTEGER, bot_messages_content_suggestion_action_compose_recordingphone_number TEXT, bot_messages_content_suggestion_action_compose_recordingtype INTEGER)"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_content_suggestion_action_compose_suggestion_action_id` ON bot_messages_content_suggestion_action_compose (suggestion_action_id)")

                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_compose_recording (val_id INTEGER PRIMARY KEY AUTOINCREMENT, compose_id INTEGER NOT NULL, phone_number TEXT, type INTEGER)")
                database.execSQL("CREATE INDEX `index_bot_messages_content_suggestion_action_compose_recording_compose_id` ON bot_messages_content_suggestion_action_compose_recording (compose_id)")

                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_compose_message (val_id INTEGER PRIMARY KEY AUTOINCREMENT, compose_id INTEGER NOT NULL, phone_number TEXT, text TEXT)")
                database.execSQL("CREATE INDEX `index_bot_messages_content_suggestion_action_compose_message_compose_id` ON bot_messages_content_suggestion_action_compose_message (compose_id)")

                // Both bot_messages_card_id and bot_messages_carousel_id are NOT NULL, so every
                // content row must supply a value for each link; both links are indexed below. The
                // media part is stored inline under the content_media prefix.
                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content (val_id INTEGER PRIMARY KEY AUTOINCREMENT, bot_messages_card_id INTEGER NOT NULL, bot_messages_carousel_id INTEGER NOT NULL, " +
                        "title TEXT, description TEXT," +
                        "bot_messages_content_mediaval_id INTEGER, bot_messages_content_mediacontent_id INTEGER, bot_messages_content_mediamedia_url TEXT, bot_messages_content_mediamedia_content_type TEXT, bot_messages_content_mediamedia_file_size INTEGER, bot_messages_content_mediathumbnail_url TEXT, bot_messages_content_mediathumbnail_content_type TEXT, bot_messages_content_mediathumbnail_file_size INTEGER, bot_messages_content_mediaheight INTEGER, bot_messages_content_mediacontent_description TEXT )")
                database.execSQL("CREATE INDEX `index_bot_messages_content_bot_messages_card_id` ON bot_messages_content (bot_messages_card_id)")
                database.execSQL("CREATE INDEX `index_bot_messages_content_bot_messages_carousel_id` ON bot_messages_content (bot_messages_carousel_id)")

                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_calendar_event (val_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_action_id INTEGER NOT NULL, " +
                        "start_time TEXT, end_time TEXT, title TEXT, description TEXT)"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_content_suggestion_action_calendar_event_calendar_action_id` ON bot_messages_content_suggestion_action_calendar_event (calendar_action_id)")

                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_device  (val_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion_action_id INTEGER NOT NULL," +
                        "bot_messages_content_suggestion_action_settings_device_specificsval_id INTEGER, bot_messages_content_suggestion_action_settings_device_specificsdevice_action_id INTEGER, bot_messages_content_suggestion_action_settings_device_specificsrequest_device_specifics TEXT)"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_content_suggestion_action_device_suggestion_action_id` ON bot_messages_content_suggestion_action_device (suggestion_action_id)")

                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_shared_data_device_specifics  (val_id INTEGER PRIMARY KEY AUTOINCREMENT, shared_data_id INTEGER NOT NULL, " +
                        "deviceModel TEXT, platformVersion TEXT, clientVendor TEXT, clientVersion TEXT, batteryRemainingMinutes INTEGER)"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_shared_data_device_specifics_shared_data_id` ON bot_messages_shared_data_device_specifics (shared_data_id)")

                // Three phone-number variants are stored inline under the dial_phone_number,
                // dial_enriched_call and dial_video_call prefixes, and each repeats the same six
                // inner columns, so the three prefixes are what keep the eighteen names apart.
                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_dialer  (val_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion_action_id INTEGER NOT NULL," +
                        "dial_phone_numberval_id INTEGER, dial_phone_numberdial_phone_number INTEGER, dial_phone_numberdial_enriched_call INTEGER, " +
                        "dial_phone_numberdial_video_call INTEGER, dial_phone_numberphone_number TEXT, dial_phone_numbersubject TEXT," +
                        "dial_enriched_callval_id INTEGER, dial_enriched_calldial_phone_number INTEGER, dial_enriched_calldial_enriched_call INTEGER, " +
                        "dial_enriched_calldial_video_call INTEGER, dial_enriched_callphone_number TEXT, dial_enriched_callsubject TEXT," +
                        "dial_video_callval_id INTEGER, dial_video_calldial_phone_number INTEGER, dial_video_calldial_enriched_call INTEGER, " +
                        "dial_video_calldial_video_call INTEGER, dial_video_callphone_number TEXT, dial_video_callsubject TEXT)"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_content_suggestion_action_dialer_suggestion_action_id` ON bot_messages_content_suggestion_action_dialer (suggestion_action_id)")

                // The card keeps its layout inline under the layout_card prefix and its content
                // under a second prefix, with the content's media nested one level deeper, which
                // is why those names carry three prefixes.
                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_card  (val_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL," +
                        "bot_messages_layout_cardval_id INTEGER, bot_messages_layout_cardbot_messages_card_id INTEGER, " +
                        "bot_messages_layout_cardcard_orientation INTEGER, bot_messages_layout_cardcard_alignment INTEGER, " +
                        "bot_messages_layout_cardtitle_font_style TEXT, bot_messages_layout_carddescription_font_style TEXT," +

                        "bot_messages_layout_cardcss TEXT," +
                        "bot_messages_cardbot_messages_contentval_id INTEGER, bot_messages_cardbot_messages_contentbot_messages_card_id INTEGER," +
                        "bot_messages_cardbot_messages_contentbot_messages_carousel_id INTEGER, bot_messages_cardbot_messages_contenttitle TEXT, " +
                        "bot_messages_cardbot_messages_contentdescription TEXT," +
                        "bot_messages_cardbot_messages_contentbot_messages_content_mediaval_id INTEGER, " +
                        "bot_messages_cardbot_messages_contentbot_messages_content_mediacontent_id INTEGER, " +
                        "bot_messages_cardbot_messages_contentbot_messages_content_mediamedia_url TEXT, " +
                        "bot_messages_cardbot_messages_contentbot_messages_content_mediamedia_content_type TEXT, " +
                        "bot_messages_cardbot_messages_contentbot_messages_content_mediamedia_file_size INTEGER, " +
                        "bot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_url TEXT, " +
                        "bot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_content_type TEXT, " +
                        "bot_messages_cardbot_messages_contentbot_messages_content_mediathumbnail_file_size INTEGER, " +
                        "bot_messages_cardbot_messages_contentbot_messages_content_mediaheight INTEGER, " +
                        "bot_messages_cardbot_messages_contentbot_messages_content_mediacontent_description TEXT)"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_card_message_id` ON bot_messages_card (message_id)")

                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_carousel  (val_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER NOT NULL," +
                        "bot_messages_layout_carouselval_id INTEGER, bot_messages_layout_carouselbot_messages_carousel_id INTEGER, bot_messages_layout_carouselcard_width INTEGER, " +
                        "bot_messages_layout_carouseltitle_font_style TEXT, bot_messages_layout_carouseldescription_font_style TEXT, bot_messages_layout_carouselcss TEXT )"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_carousel_message_id` ON bot_messages_carousel (message_id)")

                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_layout_card  (val_id INTEGER PRIMARY KEY AUTOINCREMENT, bot_messages_card_id INTEGER NOT NULL, card_orientation INTEGER, " +
                        "card_alignment INTEGER, title_font_style TEXT, description_font_style TEXT, css TEXT )"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_layout_card_bot_messages_card_id` ON bot_messages_layout_card (bot_messages_card_id)")

                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_layout_carousel  (val_id INTEGER PRIMARY KEY AUTOINCREMENT, bot_messages_carousel_id INTEGER NOT NULL, card_width INTEGER, " +
                        "title_font_style TEXT, description_font_style TEXT, css TEXT)"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_layout_carousel_bot_messages_carousel_id` ON bot_messages_layout_carousel (bot_messages_carousel_id)")

                // Location rows need only show_location_id; latitude and longitude are REAL and
                // nullable, so a location may be given by label or query alone.
                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_map_location  (val_id INTEGER PRIMARY KEY AUTOINCREMENT, show_location_id INTEGER NOT NULL, latitude REAL, " +
                        "longitude REAL, label TEXT, query TEXT)"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_content_suggestion_action_map_location_show_location_id` ON bot_messages_content_suggestion_action_map_location (show_location_id)")

                // The show-location part nests the location inside it, so its columns carry the
                // show_location prefix twice; the url part follows under the urls prefix.
                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_map  (val_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion_action_id INTEGER NOT NULL," +
                        "bot_messages_content_suggestion_action_map_show_locationval_id INTEGER, bot_messages_content_suggestion_action_map_show_locationmap_action_id INTEGER, bot_messages_content_suggestion_action_map_show_locationfallbackUrl TEXT," +
                        "bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationval_id INTEGER, bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationshow_location_id INTEGER, bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlatitude REAL, bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlongitude REAL, bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlabel TEXT, bot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationquery TEXT," +
                        "bot_messages_content_suggestion_action_mapbot_messages_content_urlsval_id INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_urlsurl_action_id INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_urlsmap_action_id INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_urlsurl TEXT, bot_messages_content_suggestion_action_mapbot_messages_content_urlsapplication INTEGER, bot_messages_content_suggestion_action_mapbot_messages_content_urlsviewMode INTEGER)"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_content_suggestion_action_map_suggestion_action_id` ON bot_messages_content_suggestion_action_map (suggestion_action_id)")

                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_media  (val_id INTEGER PRIMARY KEY AUTOINCREMENT, content_id INTEGER NOT NULL, media_url TEXT, " +
                        "media_content_type TEXT, media_file_size INTEGER, thumbnail_url TEXT, thumbnail_content_type TEXT, " +
                        "thumbnail_file_size INTEGER, height INTEGER, content_description TEXT )"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_content_media_content_id` ON bot_messages_content_media (content_id)")

                // Three NOT NULL link columns, each indexed on its own; every phone-number row
                // must carry all three values.
                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_phone_numbers  (val_id INTEGER PRIMARY KEY AUTOINCREMENT, dial_phone_number INTEGER NOT NULL, " +
                        "dial_enriched_call INTEGER NOT NULL, dial_video_call INTEGER NOT NULL, phone_number TEXT, subject TEXT)"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_content_phone_numbers_dial_phone_number` ON bot_messages_content_phone_numbers (dial_phone_number)")
                database.execSQL("CREATE INDEX `index_bot_messages_content_phone_numbers_dial_enriched_call` ON bot_messages_content_phone_numbers (dial_enriched_call)")
                database.execSQL("CREATE INDEX `index_bot_messages_content_phone_numbers_dial_video_call` ON bot_messages_content_phone_numbers (dial_video_call)")

                // Postback rows carry two NOT NULL links, reply_id and suggestion_action_id, each
                // with its own index.
                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_reply_postback  (val_id INTEGER PRIMARY KEY AUTOINCREMENT, reply_id INTEGER NOT NULL, " +
                        "suggestion_action_id INTEGER NOT NULL, data TEXT)"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_content_suggestion_reply_postback_reply_id` ON bot_messages_content_suggestion_reply_postback (reply_id)")
                database.execSQL("CREATE INDEX `index_bot_messages_content_suggestion_reply_postback_suggestion_action_id` ON bot_messages_content_suggestion_reply_postback (suggestion_action_id)")

                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_reply  (val_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion_id INTEGER NOT NULL, " +
                        "display_text TEXT,bot_messages_content_suggestion_reply_postbackval_id INTEGER, bot_messages_content_suggestion_reply_postbackreply_id INTEGER, " +
                        "bot_messages_content_suggestion_reply_postbacksuggestion_action_id INTEGER, bot_messages_content_suggestion_reply_postbackdata TEXT)"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_content_suggestion_reply_suggestion_id` ON bot_messages_content_suggestion_reply (suggestion_id)")

                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_settings_device_specifics  (val_id INTEGER PRIMARY KEY AUTOINCREMENT, device_action_id INTEGER NOT NULL, request_device_specifics TEXT)")
                database.execSQL("CREATE INDEX `index_bot_messages_content_suggestion_action_settings_device_specifics_device_action_id` ON bot_messages_content_suggestion_action_settings_device_specifics (device_action_id)")

                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_settings  (val_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion_action_id INTEGER NOT NULL, " +
                        "disable_anonymization TEXT, enable_displayed_notifications TEXT)"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_content_suggestion_action_settings_suggestion_action_id` ON bot_messages_content_suggestion_action_settings (suggestion_action_id)")

                // Holds only an id; the device-specifics table above refers to its rows through
                // shared_data_id.
                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_shared_data  (val_id INTEGER PRIMARY KEY AUTOINCREMENT)")

                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_map_show_location  (val_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "map_action_id INTEGER NOT NULL, fallbackUrl TEXT," +
                        "bot_messages_content_suggestion_action_map_show_locationval_id INTEGER, bot_messages_content_suggestion_action_map_show_locationshow_location_id INTEGER, " +
                        "bot_messages_content_suggestion_action_map_show_locationlatitude REAL, bot_messages_content_suggestion_action_map_show_locationlongitude REAL, " +
                        "bot_messages_content_suggestion_action_map_show_locationlabel TEXT, bot_messages_content_suggestion_action_map_show_locationquery TEXT)"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_content_suggestion_action_map_show_location_map_action_id` ON bot_messages_content_suggestion_action_map_show_location (map_action_id)")

                // Each suggestion row is linked to both a content block and a message, and both
                // links are indexed after the CREATE. The 19 to 20 step adds width_type to this
                // table and the 29 to 30 step rebuilds it.
                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion  (val_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "content_id INTEGER NOT NULL, message_id INTEGER NOT NULL," +
                        "bot_messages_content_suggestion_actionval_id INTEGER, " +
                        "bot_messages_content_suggestion_actionsuggestion_id INTEGER, " +
                        "bot_messages_content_suggestion_actiondisplay_text TEXT," +

                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_settingsval_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_settingssuggestion_action_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_settingsdisable_anonymization TEXT, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_settingsenable_displayed_notifications TEXT," +

                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_reply_postbackval_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_reply_postbackreply_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_reply_postbacksuggestion_action_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_reply_postbackdata TEXT," +

                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerval_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialersuggestion_action_id INTEGER , " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberval_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberdial_phone_number INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberdial_enriched_call INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberdial_video_call INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberphone_number TEXT, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numbersubject TEXT," +

                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_callval_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_calldial_phone_number INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_calldial_enriched_call INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_calldial_video_call INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_callphone_number TEXT, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_callsubject TEXT," +

                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_callval_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_calldial_phone_number INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_calldial_enriched_call INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_calldial_video_call INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_callphone_number TEXT, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_callsubject TEXT," +

                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlval_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlsuggestion_action_id INTEGER," +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsval_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsurl_action_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsmap_action_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsurl TEXT, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsapplication INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsviewMode INTEGER," +

                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapval_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapsuggestion_action_id INTEGER," +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationval_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationmap_action_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationfallbackUrl TEXT," +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationval_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationshow_location_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlatitude REAL, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlongitude REAL, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlabel TEXT, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationquery TEXT," +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsval_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsurl_action_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsmap_action_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsurl TEXT, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsapplication INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsviewMode INTEGER," +

                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarval_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarsuggestion_action_id INTEGER," +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventval_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventcalendar_action_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventstart_time TEXT, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventend_time TEXT, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventtitle TEXT, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventdescription TEXT," +

                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composeval_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composesuggestion_action_id INTEGER," +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messageval_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagecompose_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagephone_number TEXT, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagetext TEXT," +

                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingval_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingcompose_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingphone_number TEXT, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingtype INTEGER," +

                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_deviceval_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_devicesuggestion_action_id INTEGER," +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsval_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsdevice_action_id INTEGER, " +
                        "bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsrequest_device_specifics TEXT, " +

                        "bot_messages_content_suggestion_replyval_id INTEGER, " +
                        "bot_messages_content_suggestion_replysuggestion_id INTEGER, " +
                        "bot_messages_content_suggestion_replydisplay_text TEXT," +

                        "bot_messages_content_suggestion_replybot_messages_content_suggestion_reply_postbackval_id INTEGER, " +
                        "bot_messages_content_suggestion_replybot_messages_content_suggestion_reply_postbackreply_id INTEGER, " +
                        "bot_messages_content_suggestion_replybot_messages_content_suggestion_reply_postbacksuggestion_action_id INTEGER, " +
                        "bot_messages_content_suggestion_replybot_messages_content_suggestion_reply_postbackdata TEXT" +
                        ")"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_content_suggestion_content_id` ON bot_messages_content_suggestion (content_id)")
                database.execSQL("CREATE INDEX `index_bot_messages_content_suggestion_message_id` ON bot_messages_content_suggestion (message_id)")

                // Both url_action_id and map_action_id are NOT NULL, so a URL row must carry a
                // value for each link; the two are indexed separately.
                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_urls  (val_id INTEGER PRIMARY KEY AUTOINCREMENT, url_action_id INTEGER NOT NULL, map_action_id INTEGER NOT NULL, url TEXT, application INTEGER, viewMode INTEGER)")
                database.execSQL("CREATE INDEX `index_bot_messages_content_urls_url_action_id` ON bot_messages_content_urls (url_action_id)")
                database.execSQL("CREATE INDEX `index_bot_messages_content_urls_map_action_id` ON bot_messages_content_urls (map_action_id)")

                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion_action_url  (val_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion_action_id INTEGER NOT NULL," +
                    "bot_messages_content_urlsval_id INTEGER, bot_messages_content_urlsurl_action_id INTEGER, " +
                    "bot_messages_content_urlsmap_action_id INTEGER, bot_messages_content_urlsurl TEXT, " +
                    "bot_messages_content_urlsapplication INTEGER, bot_messages_content_urlsviewMode INTEGER)"
                )
                database.execSQL("CREATE INDEX `index_bot_messages_content_suggestion_action_url_suggestion_action_id` ON bot_messages_content_suggestion_action_url (suggestion_action_id)")
            }
        }

        /**
         * chatbot uses its TEXT id as the primary key. NOT NULL on it matters: SQLite lets a
         * primary key that is not INTEGER hold NULL unless the column is declared NOT NULL. All
         * five chatbot columns are required.
         */
        private val MIGRATION_16_17: Migration = object : Migration(16, 17) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN traffic_type TEXT DEFAULT NULL")
                database.execSQL("CREATE TABLE IF NOT EXISTS chatbot ( chatbot_id TEXT PRIMARY KEY NOT NULL, chatbot_name TEXT NOT NULL, chatbot_avatar_url TEXT NOT NULL, chatbot_favourite INTEGER NOT NULL, " +
                        " chatbot_categories TEXT NOT NULL)")
                database.execSQL("CREATE INDEX index_chatbot_chatbot_id ON chatbot (chatbot_id)")

                // chatbot_category has a single column that is its key, so a category is only its
                // name and inserting a name that already exists violates the key unless the insert
                // uses a conflict clause.
                database.execSQL("CREATE TABLE IF NOT EXISTS chatbot_category (chatbot_category_name TEXT PRIMARY KEY NOT NULL)")
                // Existing messages get 1 here, while the column stays nullable; the 29 to 30
                // rebuild keeps it nullable but drops the default.
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN suggestion_visibility INTEGER DEFAULT 1")
            }
        }

        /**
         * Nullable with no default, so messages stored before version 18 have NULL
         * url_valid_timestamp.
         */
        private val MIGRATION_17_18: Migration = object : Migration(17, 18) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN url_valid_timestamp INTEGER DEFAULT NULL")
            }
        }

        /**
         * Both columns are NOT NULL with empty-string defaults, so every existing media row gets
         * an empty file_link and message_uid.
         */
        private val MIGRATION_18_19: Migration = object : Migration(18, 19) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE chat_media_info ADD COLUMN file_link TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE chat_media_info ADD COLUMN message_uid TEXT NOT NULL DEFAULT ''")
            }
        }

        /**
         * Adds width_type with 0 for existing suggestion rows; the 29 to 30 rebuild keeps the
         * column but declares it without a default.
         */
        private val MIGRATION_19_20: Migration = object : Migration(19, 20) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bot_messages_content_suggestion ADD COLUMN width_type INTEGER DEFAULT 0")
            }
        }

        /**
         * chat_type is nullable with no default, so chat_info rows stored before this step have
         * NULL and readers must handle a missing type for them.
         */
        private val MIGRATION_20_21: Migration = object : Migration(20, 21) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE chat_info ADD COLUMN chat_type INTEGER")
            }
        }

        /**
         * Nullable with an explicit NULL default, so entries stored before version 22 have no
         * name.
         */
        private val MIGRATION_21_22: Migration = object : Migration(21, 22) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE black_list ADD COLUMN name TEXT DEFAULT NULL")
            }
        }

        private val MIGRATION_22_23: Migration = object : Migration(22, 23) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE chat_info ADD COLUMN invite_msisdn TEXT")
            }
        }

        /**
         * NOT NULL with default 0, so every existing media row gets 0.
         */
        private val MIGRATION_23_24: Migration = object : Migration(23, 24) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE chat_media_info ADD COLUMN is_deleted INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * Declared INTEGER here, while the column of the same name in sms_messages is REAL; under
         * INTEGER affinity SQLite still keeps a value like 0.5 as REAL and stores whole numbers as
         * integers.
         */
        private val MIGRATION_24_25: Migration = object : Migration(24, 25) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE chat_media_info ADD COLUMN content_upload_progress INTEGER DEFAULT NULL")
            }
        }

        /**
         * Both columns are NOT NULL with default 1, so every existing chatbot gets 1 in
         * setting_status and setting_geo.
         */
        private val MIGRATION_25_26: Migration = object : Migration(25, 26) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE chatbot ADD COLUMN setting_status INTEGER NOT NULL DEFAULT 1")
                database.execSQL("ALTER TABLE chatbot ADD COLUMN setting_geo INTEGER NOT NULL DEFAULT 1")
            }
        }

        private val MIGRATION_26_27: Migration = object : Migration(26, 27) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE chatbot ADD COLUMN chatbot_profile TEXT DEFAULT NULL")
            }
        }

        /**
         * Both chunk columns are nullable, so messages stored before version 28 have NULL in
         * failed_chunk and total_chunks.
         */
        private val MIGRATION_27_28: Migration = object : Migration(27, 28) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN failed_chunk INTEGER DEFAULT NULL")
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN total_chunks INTEGER DEFAULT NULL")
            }
        }

        /**
         * timestamp_server is nullable; the 29 to 30 rebuild keeps it and places it right after
         * timestamp.
         */
        private val MIGRATION_28_29: Migration = object : Migration(28, 29) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE sms_messages ADD COLUMN timestamp_server INTEGER DEFAULT NULL")
            }
        }

        /**
         * Rebuilds sms_messages, sms_message_parts and bot_messages_content_suggestion one after
         * another, each by copying rows to temp_table_name, dropping the table, creating it again
         * with the declarations Room expects at version 30, copying rows back and recreating
         * indexes. Dropping a table in SQLite also drops its indexes, which is why each region
         * ends by creating them again. All of it runs in the same upgrade transaction, so a
         * failure in the third region also undoes the first two.
         */
        private val MIGRATION_29_30: Migration = object : Migration(29, 30) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //region Миграция для таблицы sms_messages
                //для хранения данных
                database.execSQL("DROP TABLE IF EXISTS $TMP_TABLE_NAME")
                // CREATE TABLE AS SELECT copies the rows and column names but no constraint, key
                // or index, so temp_table_name is a plain table whose columns appear in the same
                // order as in sms_messages. The DROP just before removes any earlier copy, which
                // would otherwise make this CREATE fail.
                database.execSQL("CREATE TABLE $TMP_TABLE_NAME AS SELECT * FROM sms_messages")
                //полная очистка таблицы
                database.execSQL("DELETE FROM sms_messages")
                //вспомогательно удаление
                database.execSQL("DROP TABLE IF EXISTS sms_messages")
                // The INSERT that fills this table names every column, so values are copied by
                // name, not by position, and the old table's column order does not matter. Each
                // column named there must exist in the sms_messages table it replaces.
                // The table is rebuilt rather than altered because SQLite's ALTER
                // TABLE can add a column but cannot change an existing column's type or NOT NULL
                // flag. Room compares the declared nullability and types with the entity once the
                // upgrade ends.
                database.execSQL("CREATE TABLE IF NOT EXISTS sms_messages (" +
                        "`message_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`chat_id` INTEGER NOT NULL, " +
                        "`message_uid` TEXT, " +
                        "`message_ref_id` TEXT, " +
                        "`content_text` TEXT NOT NULL, " +
                        "`thumbnail` TEXT, " +
                        "`timestamp` INTEGER NOT NULL, " +
                        "`timestamp_server` INTEGER, " +
                        "`message_direction` INTEGER NOT NULL, " +
                        "`voice` TEXT NOT NULL, " +
                        "`status_read` INTEGER NOT NULL, " +
                        "`status` INTEGER NOT NULL, " +
                        "`dispatch_type` INTEGER NOT NULL, " +
                        "`delivery_status` INTEGER, " +
                        "`delivery_status_type` INTEGER, " +
                        "`composing_status` INTEGER, " +
                        "`content_type` INTEGER NOT NULL, " +
                        "`mime_type` TEXT NOT NULL, " +
                        "`main_content_url` TEXT, " +
                        "`main_content_file_size` INTEGER, " +
                        "`geo_label` TEXT, " +
                        "`geo_address` TEXT, " +
                        "`geo_lat` REAL, " +
                        "`geo_lng` REAL, " +
                        "`geo_accuracy` INTEGER, " +
                        "`geo_distance` INTEGER, " +
                        "`disposition` INTEGER NOT NULL, " +
                        "`html_title` TEXT, " +
                        "`html_content` TEXT, " +
                        "`content_title` TEXT, " +
                        "`content_upload_progress` REAL, " +
                        "`contact_data` TEXT, " +
                        "`content_uri` TEXT, " +
                        "`conversation_id` TEXT, " +
                        "`from_msisdn` TEXT, " +
                        "`compress_progress` REAL, " +
                        "`is_bot_messaging` INTEGER, " +
                        "`thumbnail_url` TEXT, " +
                        "`traffic_type` TEXT, " +
                        "`suggestion_visibility` INTEGER, " +
                        "`url_valid_timestamp` INTEGER, " +
                        "`failed_chunk` INTEGER, " +
                        "`total_chunks` INTEGER)")
                //заполняем те данные которые забрали
                val smsColumns = "`message_id`, `chat_id`, `message_uid`, `message_ref_id`, `content_text`, " +
                        "`thumbnail`, `timestamp`, `timestamp_server`, `message_direction`, `voice`, " +
                        "`status_read`, `status`, `dispatch_type`, `delivery_status`, `delivery_status_type`, " +
                        "`composing_status`, `content_type`, `mime_type`, `main_content_url`, " +
                        "`main_content_file_size`, `geo_label`, `geo_address`, `geo_lat`, `geo_lng`, " +
                        "`geo_accuracy`, `geo_distance`, `disposition`, `html_title`, `html_content`, " +
                        "`content_title`, `content_upload_progress`, `contact_data`, `content_uri`, " +
                        "`conversation_id`, `from_msisdn`, `compress_progress`, `is_bot_messaging`, " +
                        "`thumbnail_url`, `traffic_type`, `suggestion_visibility`, `url_valid_timestamp`, " +
                        "`failed_chunk`, `total_chunks`"
                // Copying message_id explicitly keeps every id the same, so rows elsewhere that
                // refer to a message by its id still match. The new table declares no DEFAULT
                // clauses, so defaults set by earlier ALTERs, such as 0 for is_bot_messaging, no
                // longer apply to rows inserted later without that column; copied rows keep their
                // stored values. A stored NULL in a column declared NOT NULL here, such as
                // content_text, makes this INSERT and the whole upgrade fail.
                database.execSQL("INSERT INTO sms_messages ($smsColumns) SELECT $smsColumns FROM $TMP_TABLE_NAME")
                //восстанавливаем индексы
                database.execSQL("CREATE INDEX IF NOT EXISTS " +
                        "`index_sms_messages_chat_id_timestamp` ON sms_messages (`chat_id`, `timestamp`)")
                // Index names match Room's index_<table>_<columns> form; Room compares name,
                // columns and uniqueness when it validates, so renaming one here needs the entity
                // changed too.
                database.execSQL("CREATE INDEX IF NOT EXISTS " +
                        "`index_sms_messages_chat_id_message_direction_status_read` ON sms_messages (`chat_id`, `message_direction`, `status_read`)")
                // message_uid is indexed without UNIQUE, as since the 10 to 11 step, so duplicate
                // uids copied from the old table do not block it.
                database.execSQL("CREATE INDEX IF NOT EXISTS " +
                        "`index_sms_messages_message_uid` ON sms_messages (`message_uid`)")
                //удаляем таблицу для хранения данных
                database.execSQL("DROP TABLE IF EXISTS $TMP_TABLE_NAME")
                //endregion

                //region Миграция для таблицы sms_message_parts
                //для хранения данных
                database.execSQL("CREATE TABLE $TMP_TABLE_NAME AS SELECT * FROM sms_message_parts")
                //полная очистка таблицы
                database.execSQL("DELETE FROM sms_message_parts")
                //вспомогательно удаление
                database.execSQL("DROP TABLE IF EXISTS sms_message_parts")
                // Unlike sms_messages, the copy back into this table uses SELECT * with no column
                // list, so it matches by position: temp_table_name must have exactly these 16
                // columns in this same order. A different count makes the INSERT fail; the same
                // count in a different order puts values into other columns. The CREATE of
                // temp_table_name above depends on the previous region's final DROP, because it
                // has no IF NOT EXISTS guard.
                database.execSQL("CREATE TABLE IF NOT EXISTS sms_message_parts (" +
                        "`message_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`chat_id` INTEGER NOT NULL, " +
                        "`message_direction` INTEGER NOT NULL, " +
                        "`sms_message_id` TEXT NOT NULL, " +
                        "`part_reference` INTEGER, " +
                        "`part_number` INTEGER, " +
                        "`part_total` INTEGER, " +
                        "`from` TEXT NOT NULL, " +
                        "`to` TEXT NOT NULL, " +
                        "`content_text` TEXT NOT NULL, " +
                        "`data_charset` TEXT NOT NULL, " +
                        "`timestamp` INTEGER NOT NULL, " +
                        "`invisible` INTEGER NOT NULL, " +
                        "`delivery_report` INTEGER NOT NULL, " +
                        "`status` INTEGER NOT NULL, " +
                        "`parent_message_id` INTEGER)")
                //заполняем те данные которые забрали
                database.execSQL("INSERT INTO sms_message_parts SELECT * FROM $TMP_TABLE_NAME")
                //восстанавливаем индексы
                database.execSQL("CREATE INDEX IF NOT EXISTS " +
                        "`index_sms_message_parts_chat_id_sms_message_id` ON sms_message_parts (`chat_id`, `sms_message_id`)")
                // These two are the only indexes on sms_message_parts after the rebuild; any other
                // index the old table had was dropped with it and is not recreated.
                database.execSQL("CREATE INDEX IF NOT EXISTS " +
                        "`index_sms_message_parts_chat_id_message_direction_status` ON sms_message_parts (`chat_id`, `message_direction`, `status`)")
                //удаляем таблицу для хранения данных
                database.execSQL("DROP TABLE IF EXISTS $TMP_TABLE_NAME")
                //endregion

                //region Миграция для таблицы bot_messages_content_suggestion
                //для хранения данных
                database.execSQL("CREATE TABLE $TMP_TABLE_NAME AS SELECT * FROM bot_messages_content_suggestion")
                //полная очистка таблицы
                database.execSQL("DELETE FROM bot_messages_content_suggestion")
                //вспомогательно удаление
                database.execSQL("DROP TABLE IF EXISTS bot_messages_content_suggestion")
                // The copy back names the old table's columns, so their order does not matter (a
                // table from the 15 to 16 step has val_id first and width_type last). Only
                // content_id and message_id are NOT NULL, so a stored row with NULL in either of
                // them makes the INSERT fail and the whole upgrade with it.
                database.execSQL("CREATE TABLE IF NOT EXISTS bot_messages_content_suggestion (" +
                        "`content_id` INTEGER NOT NULL, " +
                        "`message_id` INTEGER NOT NULL, " +
                        "`width_type` INTEGER, " +
                        "`val_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "`bot_messages_content_suggestion_replysuggestion_id` INTEGER, " +
                        "`bot_messages_content_suggestion_replydisplay_text` TEXT, " +
                        "`bot_messages_content_suggestion_replyval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_replybot_messages_content_suggestion_reply_postbackreply_id` INTEGER, " +
                        "`bot_messages_content_suggestion_replybot_messages_content_suggestion_reply_postbacksuggestion_action_id` INTEGER, " +
                        "`bot_messages_content_suggestion_replybot_messages_content_suggestion_reply_postbackdata` TEXT, " +
                        "`bot_messages_content_suggestion_replybot_messages_content_suggestion_reply_postbackval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionsuggestion_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actiondisplay_text` TEXT, " +
                        "`bot_messages_content_suggestion_actionval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_reply_postbackreply_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_reply_postbacksuggestion_action_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_reply_postbackdata` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_reply_postbackval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialersuggestion_action_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberdial_phone_number` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberdial_enriched_call` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberdial_video_call` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberphone_number` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numbersubject` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_phone_numberval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_calldial_phone_number` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_calldial_enriched_call` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_calldial_video_call` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_callphone_number` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_callsubject` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_enriched_callval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_calldial_phone_number` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_calldial_enriched_call` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_calldial_video_call` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_callphone_number` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_callsubject` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_dialerdial_video_callval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlsuggestion_action_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsurl_action_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsmap_action_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsurl` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsapplication` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsviewMode` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_urlbot_messages_content_urlsval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapsuggestion_action_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationmap_action_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationfallbackUrl` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationshow_location_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlatitude` REAL, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlongitude` REAL, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationlabel` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationquery` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_map_show_locationbot_messages_content_suggestion_action_map_show_locationval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsurl_action_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsmap_action_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsurl` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsapplication` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsviewMode` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_mapbot_messages_content_suggestion_action_mapbot_messages_content_urlsval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarsuggestion_action_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventcalendar_action_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventstart_time` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventend_time` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventtitle` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventdescription` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_calendarbot_messages_content_suggestion_action_calendar_eventval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composesuggestion_action_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composeval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagecompose_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagephone_number` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messagetext` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_messageval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingcompose_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingphone_number` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingtype` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_composebot_messages_content_suggestion_action_compose_recordingval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_devicesuggestion_action_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_deviceval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsdevice_action_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsrequest_device_specifics` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_devicebot_messages_content_suggestion_action_settings_device_specificsval_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_settingssuggestion_action_id` INTEGER, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_settingsdisable_anonymization` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_settingsenable_displayed_notifications` TEXT, " +
                        "`bot_messages_content_suggestion_actionbot_messages_content_suggestion_action_settingsval_id` INTEGER)")
                //заполняем те данные которые забрали
                val suggestionColumns = database.query("SELECT * FROM $TMP_TABLE_NAME LIMIT 0")
                    .use { c -> c.columnNames.joinToString { "`$it`" } }
                // The column list is read at run time from a zero-row query on the temp copy:
                // LIMIT 0 returns no rows, but the cursor still reports every column name, use
                // closes it, and joinToString joins the names with a comma and space after
                // wrapping each in backticks, so columns content_id and message_id give
                // `content_id`, `message_id`. Each of those names must exist in the new table, or
                // the INSERT fails; columns only the new table has get NULL.
                database.execSQL("INSERT INTO bot_messages_content_suggestion ($suggestionColumns) SELECT $suggestionColumns FROM $TMP_TABLE_NAME")
                //восстанавливаем индексы
                database.execSQL("CREATE INDEX IF NOT EXISTS " +
                        "`index_bot_messages_content_suggestion_content_id` ON bot_messages_content_suggestion (`content_id`)")
                // Indexes on content_id and message_id are the only ones rebuilt for this table,
                // under the names the 15 to 16 step gave them.
                database.execSQL("CREATE INDEX IF NOT EXISTS " +
                        "`index_bot_messages_content_suggestion_message_id` ON bot_messages_content_suggestion (`message_id`)")
                //endregion
            }
        }

        /**
         * Repeats the 29 to 30 rebuild for sms_messages alone; the new table differs from the
         * version 30 one only in mime_type, which loses NOT NULL, while every other column keeps
         * its type, flag and position.
         */
        private val MIGRATION_30_31: Migration = object : Migration(30, 31) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //region Миграция для таблицы sms_messages, изменение MimeType на nullable
                //для хранения данных
                database.execSQL("DROP TABLE IF EXISTS $TMP_TABLE_NAME")
                // The DROP just before clears any temp_table_name still in the file, including a
                // copy left by an earlier step, so this CREATE, which has no IF NOT EXISTS, can
                // run.
                database.execSQL("CREATE TABLE $TMP_TABLE_NAME AS SELECT * FROM sms_messages")
                //полная очистка таблицы
                database.execSQL("DELETE FROM sms_messages")
                //вспомогательно удаление
                database.execSQL("DROP TABLE IF EXISTS sms_messages")
                // The copy back uses SELECT * without a column list, so it matches by position:
                // the 43 columns of temp_table_name, which come in the order of the current
                // sms_messages, must line up with the 43 declared here, with mime_type the 18th in
                // both. That holds for a table built by the 29 to 30 step, which declares the same
                // order. If the counts differ, the INSERT fails and the upgrade is rolled back.
                database.execSQL("CREATE TABLE IF NOT EXISTS sms_messages (" +
                        "`message_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`chat_id` INTEGER NOT NULL, " +
                        "`message_uid` TEXT, " +
                        "`message_ref_id` TEXT, " +
                        "`content_text` TEXT NOT NULL, " +
                        "`thumbnail` TEXT, " +
                        "`timestamp` INTEGER NOT NULL, " +
                        "`timestamp_server` INTEGER, " +
                        "`message_direction` INTEGER NOT NULL, " +
                        "`voice` TEXT NOT NULL, " +
                        "`status_read` INTEGER NOT NULL, " +
                        "`status` INTEGER NOT NULL, " +
                        "`dispatch_type` INTEGER NOT NULL, " +
                        "`delivery_status` INTEGER, " +
                        "`delivery_status_type` INTEGER, " +
                        "`composing_status` INTEGER, " +
                        "`content_type` INTEGER NOT NULL, " +
                        "`mime_type` TEXT, " +
                        "`main_content_url` TEXT, " +
                        "`main_content_file_size` INTEGER, " +
                        "`geo_label` TEXT, " +
                        "`geo_address` TEXT, " +
                        "`geo_lat` REAL, " +
                        "`geo_lng` REAL, " +
                        "`geo_accuracy` INTEGER, " +
                        "`geo_distance` INTEGER, " +
                        "`disposition` INTEGER NOT NULL, " +
                        "`html_title` TEXT, " +
                        "`html_content` TEXT, " +
                        "`content_title` TEXT, " +
                        "`content_upload_progress` REAL, " +
                        "`contact_data` TEXT, " +
                        "`content_uri` TEXT, " +
                        "`conversation_id` TEXT, " +
                        "`from_msisdn` TEXT, " +
                        "`compress_progress` REAL, " +
                        "`is_bot_messaging` INTEGER, " +
                        "`thumbnail_url` TEXT, " +
                        "`traffic_type` TEXT, " +
                        "`suggestion_visibility` INTEGER, " +
                        "`url_valid_timestamp` INTEGER, " +
                        "`failed_chunk` INTEGER, " +
                        "`total_chunks` INTEGER)")
                //заполняем те данные которые забрали
                database.execSQL("INSERT INTO sms_messages SELECT * FROM $TMP_TABLE_NAME")
                //восстанавливаем индексы
                database.execSQL("CREATE INDEX IF NOT EXISTS " +
                        "`index_sms_messages_chat_id_timestamp` ON sms_messages (`chat_id`, `timestamp`)")
                // Dropping sms_messages removed its indexes, so all three are recreated under the
                // same names the 29 to 30 step used, which keeps them equal to what Room expects.
                database.execSQL("CREATE INDEX IF NOT EXISTS " +
                        "`index_sms_messages_chat_id_message_direction_status_read` ON sms_messages (`chat_id`, `message_direction`, `status_read`)")
                database.execSQL("CREATE INDEX IF NOT EXISTS " +
                        "`index_sms_messages_message_uid` ON sms_messages (`message_uid`)")
                //удаляем таблицу для хранения данных
                database.execSQL("DROP TABLE IF EXISTS $TMP_TABLE_NAME")
                //endregion
            }
        }

        /**
         * Returns the instance built by init, or null if init has not been called or its build has
         * not returned or has thrown, so every caller has to handle null.
         */
        fun get(): AppDatabase? {
            return sAppDatabase
        }
    }
}
