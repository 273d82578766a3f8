/*
 * Shows and drives one conversation screen for SMS or RCS messages, for an existing chat or for a
 * new one that is addressed by typing a number. init() runs in a fixed order: it reads the launch
 * arguments into chatId, isChatBot, chat and chatInfo, builds the navigation bar, input block,
 * message list adapter and voice panel, then attaches LiveData observers for messages, search
 * results, capabilities, composing status and unread counts before loadData starts loading. The
 * companion's stored dispatch type is shared state: it is set to SMS while capabilities load,
 * switched by the result, and read by the send and menu code to pick a channel or refuse media
 * over SMS. An existing chat sends through MessagesViewModel. A new chat first creates a chat from
 * the typed number, then replaces this screen with one built by createAndSendMessages that carries
 * the queued messages as arguments. Lifecycle callbacks take and give back the keyguard lock, wake
 * lock, proximity listener and voice playback.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.net.Network
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.PowerManager
import android.provider.CalendarContract
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Pair
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.quadevan.androidcontacts.contactgetter.entity.AContactData
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogs.DialogChatsMuted
import ru.telvolin.connect.screens.settings_message.ScreenSettingsMessage
import ru.telvolin.connect.activities.ActivityVideoPlayer
import ru.telvolin.connect.application.App
import ru.telvolin.connect.blocks.BlockChatUserStatus
import ru.telvolin.connect.blocks.BlockChatVoicePanel
import ru.telvolin.connect.blocks.BlockCustomPopupMenu
import ru.telvolin.connect.blocks.BlockMessengerChatInput
import ru.telvolin.connect.blocks.BlockMessengerChatNavigationBar
import ru.telvolin.connect.blocks.extensions
import ru.telvolin.connect.blocks.BlockMessengerChatSelectActionButtons
import ru.telvolin.connect.blocks.BlockTopFunctions
import ru.telvolin.connect.database.BlackListType
import ru.telvolin.connect.database.CardComposeRecordingMessageEnum
import ru.telvolin.connect.database.ComposingStatusEnum
import ru.telvolin.connect.database.GroupChatEntryTypeEnum
import ru.telvolin.connect.database.GroupChatTypeEnum
import ru.telvolin.connect.database.MessageContentTypeEnum
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.database.MessageTypeEnum
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.database.entity.bot_message_info.Suggestion
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceState
import ru.telvolin.connect.dialogfragments.UnsupportedFileDialog
import ru.telvolin.connect.dialogfragments.messagetolong.BaseMessageTooLongDialog
import ru.telvolin.connect.dialogfragments.messagetolong.MessageTooLongDialog
import ru.telvolin.connect.dialogfragments.messagetolong.RcsMessageTooLongDialog
import ru.telvolin.connect.dialogs.DialogChatAttach
import ru.telvolin.connect.dialogs.DialogChatCompressMedia
import ru.telvolin.connect.dialogs.DialogChatMakeCall
import ru.telvolin.connect.dialogs.DialogChatOnContentClicked
import ru.telvolin.connect.dialogs.DialogChatOnPhoneClicked
import ru.telvolin.connect.dialogs.DialogChatbotTestModel
import ru.telvolin.connect.dialogs.DialogContactPermission
import ru.telvolin.connect.dialogs.DialogNewContact
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.HelperBotSuggestionClick
import ru.telvolin.connect.helpers.HelperChatMedia
import ru.telvolin.connect.helpers.HelperComposingStatuses
import ru.telvolin.connect.helpers.HelperContact
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.helpers.HelperSettings
import ru.telvolin.connect.helpers.HintHelper
import ru.telvolin.connect.helpers.NetworkChangeController
import ru.telvolin.connect.helpers.NetworkLiveData
import ru.telvolin.connect.helpers.chatbots.ChatbotItem
import ru.telvolin.connect.helpers.chatbots.ChatbotRepository
import ru.telvolin.connect.helpers.chats.ControllerChatSearch
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.MessagesViewModel
import ru.telvolin.connect.helpers.chats.MessengerRepository
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker
import ru.telvolin.connect.helpers.chats.SearchChatMessageLiveData
import ru.telvolin.connect.helpers.chats.models.chat.SearchChatMessageModel
import ru.telvolin.connect.helpers.chats.models.message.TextMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerFileDownloader
import ru.telvolin.connect.logic.controllers.ControllerMessenger
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.logic.controllers.capabilities.ControllerCapabilities
import ru.telvolin.connect.logic.controllers.send_message.ControllerSendMediaMessage
import ru.telvolin.connect.logic.livedata.base.data.FAILED
import ru.telvolin.connect.logic.livedata.base.data.LOADING
import ru.telvolin.connect.logic.livedata.base.data.NONE
import ru.telvolin.connect.logic.livedata.base.data.SUCCESS
import ru.telvolin.connect.record.RecordController
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.ScreenChatWebView
import ru.telvolin.connect.screens.ScreenPhotoCamera
import ru.telvolin.connect.screens.blocked_people.BlackListHelper
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream
import ru.telvolin.connect.screens.contact_info.ScreenContactInfo
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH
import ru.telvolin.connect.screens.group_chats.ScreenPhotoPreview
import ru.telvolin.connect.screens.group_edit_member.EditMemberTypes
import ru.telvolin.connect.screens.group_edit_member.ScreenEditMemberInGroup
import ru.telvolin.connect.screens.groups_of_users.ControllerGroupsOfUsers
import ru.telvolin.connect.screens.groups_of_users.RepositoryGroupsOfUsers
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageToSendModel
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedAdapter
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedMode
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType.OUTCOMING_FILE
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType.OUTCOMING_IMAGE
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType.OUTCOMING_VIDEO
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType.OUTCOMING_VOICE
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ClickableContentDuration
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ClickableContentType
import ru.telvolin.connect.screens.sms_chat_detailed.manager.ProximityManager
import ru.telvolin.connect.screens.sms_chat_detailed.manager.VoiceManager
import ru.telvolin.connect.screens.sms_chat_detailed.recycler.ChatDetailedRV
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.ContactMessageVH
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.ContactMessageVH.Companion.ContactActionType
import ru.telvolin.connect.screens.sms_chat_select.ScreenChatContactsSelect
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.ui.customviews.CustomTextView
import ru.telvolin.connect.ui.dialogs.MaxFileSizeLimitPopup
import ru.telvolin.connect.ui.dialogs.MessagePopupMenu
import ru.telvolin.connect.utils.canCopyContent
import ru.telvolin.connect.utils.extractThumbnailFromVideo
import ru.telvolin.connect.utils.getImageViewType
import ru.telvolin.connect.utils.getVideoViewType
import ru.telvolin.connect.utils.isAudio
import ru.telvolin.connect.utils.isCompressingMediaFile
import ru.telvolin.connect.utils.isContentExists
import ru.telvolin.connect.utils.isDefault
import ru.telvolin.connect.utils.isDoNotCompress
import ru.telvolin.connect.utils.isFile
import ru.telvolin.connect.utils.isGroupChat
import ru.telvolin.connect.utils.isGroupMailing
import ru.telvolin.connect.utils.isImage
import ru.telvolin.connect.utils.isSelected
import ru.telvolin.connect.utils.isVideo
import ru.telvolin.connect.utils.isVisible
import ru.telvolin.connect.utils.lazyUnsychronized
import ru.telvolin.connect.utils.setChatIcon
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setSoftInputAdjustResize
import ru.telvolin.connect.utils.setVisible
import ru.telvolin.connect.utils.show
import ru.telvolin.connect.utils.testing.ChatbotTestModel
import ru.telvolin.connect.utils.videoUtils.video.VideoCompressor
import ru.telvolin.connect.viewmodels.SharedViewModel
import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.clipboard.UtilClipboard
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.format.UtilFormatLink
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.io.UtilFile
import ru.tormevex.utils.resources.UtilResources
import ru.tormevex.utils.task.ITaskResult
import ru.tormevex.views.helpers.ScrollableLinearLayoutManager
import ru.zenbeno.lib_async.interfaces.ITaskComplete
import ru.zenbeno.lib_datatype.json.UtilsJson
import ru.zenbeno.lib_utils.device.UtilsDeviceNetwork
import ru.zenbeno.lib_utils.display.UtilsKeyboard
import ru.zenbeno.lib_utils.format.UtilsFormatDate
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.zenbeno.lib_utils.meta.UtilsMetaRetriever
import kotlinx.coroutines.CoroutineScope

/**
 * The screen is its own CoroutineScope. Coroutines started with launch, such as search stepping
 * and the black-list check, run on the main thread and are cancelled when onDestroy cancels
 * parentJob.
 */
@Suppress("DEPRECATION", "unused")
class ScreenChatDetailed : ABaseScreen(), CoroutineScope {

    /**
     * A SupervisorJob, so a failing child coroutine does not cancel its siblings. onDestroy
     * cancels it, which ends every coroutine started through this screen's launch.
     */
    private val parentJob: CompletableJob = SupervisorJob()

    /**
     * The context is rebuilt on each access from Dispatchers.Main plus parentJob, so launch bodies
     * here may touch views directly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + parentJob

    /**
     * Built on first access from the provider object. The first access happens in getChatAndInfo,
     * which initVarByArguments runs on a worker thread through runInNewThreadAndWait, before any
     * view setup.
     */
    internal val viewModel: MessagesViewModel by lazyUnsychronized(LoadMessagesViewModel(this@ScreenChatDetailed))

    /**
     * Receives search requests from the debounced search text and from the calendar search.
     * setMessagesObserver consumes its results and copies them into controllerChatSearch.
     */
    private val searchMessageViewModel: SearchChatMessageLiveData by lazyUnsychronized(SearchMessageViewModelProvider(this@ScreenChatDetailed))

    /**
     * Supplies the unread-message count for this chat, which initUnreadMessagesIndicator binds to
     * chatId.
     */
    private val notificationViewModel: SharedViewModel by lazy(NotificationViewModelProvider(this))
    /**
     * Adapter positions queued by updateAdapterItems. After each message list update they are
     * re-bound 50 ms later and then cleared, so each queued position is refreshed once.
     */
    private val adapterNotificationListItems = ArrayList<Int>()
    /**
     * A number passed by createWithRelogin under login_notification_key. When present,
     * initUiComponents shows the login popup 500 ms after the views are set up.
     */
    private var shareLoginNotification: String? = null

    /**
     * Set to false while capabilities load, and to true on success or on a virtual-number failure.
     * checkChatAbility and checkBlackListToastViewVisibility request capabilities only while it is
     * false, so this flag keeps requests from repeating once a result is in.
     */
    internal var capabilitiesLoaded: Boolean = false
        set(value) {
            // The setter pushes the flag into the input block and recomputes the send button. In
            // search mode it also shows the calendar and refreshes the result caption, because the
            // input block is then acting as the search panel.
            field = value
            blockMessengerChatInput.setCapabilitiesLoaded(value)
            blockMessengerChatInput.checkSendButtonStatus()
            if (navigationBar.isModeSearchable()) {
                blockMessengerChatInput.showCalendar(true)
                updatePanelInputSearchText()
            }
        }

    /**
     * Plays voice messages from the list. The same instance goes into the adapter constructor, so
     * the panel, the list rows and the lifecycle callbacks all control one player.
     */
    val voiceManager = VoiceManager()
    /**
     * Holds the current search hits and the index of the focused hit. The search observer fills it
     * and the up and down arrows move through it.
     */
    val controllerChatSearch = ControllerChatSearch()

    private val positionRvOnScreen = IntArray(2)

    /**
     * Assigned in initBarAndMessenger. Only initVarByArguments runs before that in init, so every
     * later step may use it.
     */
    lateinit var navigationBar: BlockMessengerChatNavigationBar

    /**
     * Assigned in initVoicePanel. showVoicePanel, hideVoicePanel and the adapter's voice listener
     * read its isHidden flag.
     */
    lateinit var blockVoicePanel: BlockChatVoicePanel

    private var blockMessengerChatSelectActionButtons: BlockMessengerChatSelectActionButtons? = null

    /**
     * Assigned in initBarAndMessenger, right after the navigation bar. The capabilitiesLoaded
     * setter and lockActionBtn write to it, so they must not run before that method.
     */
    lateinit var blockMessengerChatInput: BlockMessengerChatInput

    /**
     * Assigned by initTopFunctions. The search click hides it before showing the search header.
     */
    internal lateinit var topFunctionsBlock: BlockTopFunctions

    /**
     * Created in initChatRecyclerView inside initUiComponents. initVoicePanel and
     * setScrollMessagesObserver attach to it, which is why they come after initUiComponents in
     * init.
     */
    lateinit var chatAdapter: ChatDetailedAdapter

    /**
     * Each helper is created once with a reference to this screen. The toolbar reports navigation
     * actions to the first, and the recycler view gets the second as its scroll listener.
     */
    private val onNavActionListener: ChatNavActionListener = ChatNavActionListener(this)
    private val chatScrollListener: ChatScrollListener = ChatScrollListener(this)

    @JvmField
    var chatId: Long = NEW_CHAT_ID

    /**
     * Both containers are looked up in checkChatStatus. init calls it before checkChatAbility,
     * whose toast path reads toastContainer.
     */
    private lateinit var dialogContainer: View
    private lateinit var toastContainer: View

    var lastVisibleItemPosition = 0
    var firstVisibleItemPosition = 0
    var visibleItems = 0

    /**
     * Icon fetched in getChatAndInfo for a one-to-one chat whose contact has no avatar, then
     * applied to the toolbar's profile icon.
     */
    var chatIconOneToOneChat: ChatIcon? = null

    /**
     * True until the first non-null message list arrives. That list scrolls the recycler to its
     * start once and then clears the flag, so later updates keep the user's scroll position.
     */
    var isInitLoad = true

    /**
     * The unread badge in initUnreadMessagesIndicator is made visible only while this is true.
     * When it is false, a positive count only updates the badge text.
     */
    var isScrollStartVisible = false
    /**
     * When null, aboutContactClick opens message settings instead of a contact card, and block or
     * unblock loads the chat's number instead.
     */
    var contact: ContactData? = null
    /**
     * Looked up by the chat's number in getChatAndInfo. onBotSuggestionClick dereferences it with
     * !! when a suggestion carries an action.
     */
    var botItem: ChatbotItem? = null
    var chat: Chat? = null
    /**
     * Null for a new chat or for a chat with no stored info. Null counts as a one-to-one chat in
     * the menus and empty views, and as not RCS-disabled for virtual users.
     */
    var chatInfo: ChatInfo? = null
    /**
     * Created once by initAttachBottomDialog and reused. onActivityResume closes it unless a photo
     * was just taken, and onStart and onStop drive its camera.
     */
    var dialogChatAttach: DialogChatAttach? = null

    private var messagePopupMenu: MessagePopupMenu? = null

    /**
     * Taken from the is_bot_messaging argument. It hides call and contact items, changes the error
     * menus, skips number normalization in userInBlackList and sets the adapter's chat type.
     */
    var isChatBot = false
    /**
     * The latest search text. A delayed search compares its own text against this and gives up if
     * the user has typed since.
     */
    private var currentSearchText: String = String()

    companion object {
        // Writes DISPATCH_TYPE directly and skips the virtual check in the dispatchType setter.
        // @JvmName is needed because that setter compiles to a method with this same JVM
        // signature.
        @JvmName("setDispatchTypeValue")
        fun setDispatchType(dispatchType: MessageDispatchTypeEnum) {
            DISPATCH_TYPE = dispatchType
        }

        // Sms or rcs dispatch mode
        private var DISPATCH_TYPE = if (ControllerAuth.isRcsEnable()) MessageDispatchTypeEnum.RCS
                            else MessageDispatchTypeEnum.SMS

        // These constants hold the same keys as the string literals used in createWithShareAction
        // and initVarByArguments. Renaming a key on only one side breaks argument lookup.
        private const val ARG_CHAT_ID           = "chat_id"
        private const val IS_BOT_MESSAGING      = "is_bot_messaging"
        private const val ARG_DISPLAY_MSG       = "display_msg"
        private const val SHARE_LOGIN_NOTIFICATION_KEY = "login_notification_key"
        // Read only by isBotMessaging, and returned only when the stored dispatch type is not SMS.
        private var BOT_MESSAGING: Boolean      = false
        // Marks a chat that does not exist yet. Every factory defaults to it, and the screen then
        // shows the number field instead of loading messages.
        const val NEW_CHAT_ID: Long             = -1L

        // Each create and createNew overload sets only some parameters of createWithShareAction
        // and leaves the others at their defaults. createNew() therefore opens new-chat mode with
        // no shared content.
        fun createNew(): ScreenChatDetailed {
            return create()
        }

        fun create(chatId: Long = -1L): ScreenChatDetailed {
            return createWithShareAction(chatId)
        }

        fun create(chatId: Long = -1L, phone: String?): ScreenChatDetailed {
            return createWithShareAction(chatId, phone = phone)
        }

        fun createNew(isBotMessaging: Boolean): ScreenChatDetailed {
            return create(isBotMessaging = isBotMessaging)
        }

        fun create(chatId: Long = -1L, isBotMessaging: Boolean): ScreenChatDetailed {
            return createWithShareAction(chatId, isBotMessaging = isBotMessaging)
        }

        fun create(chatId: Long = -1L, phone: String?, isBotMessaging: Boolean): ScreenChatDetailed {
            return createWithShareAction(chatId, phone = phone, isBotMessaging = isBotMessaging)
        }

        // Forwarding uses chat -1. initBarAndMessenger then shows the resend title,
        // initUiComponents hides the contacts icon and checkSendAction switches the input into
        // share mode.
        fun createWithForwardMode(forwardMode: Boolean = true, forwardMessages: ArrayList<AMessage>?): ScreenChatDetailed {
            return createWithShareAction(forwardMode = forwardMode, forwardMessages = forwardMessages)
        }

        // share_messages_arg is non-null here. That alone makes checkSendAction turn on share mode
        // and hides the contacts icon by the number field.
        fun createWithShareMode(shareMessages: ArrayList<MessageToSendModel>?): ScreenChatDetailed {
            return createWithShareAction(shareMessages = shareMessages)
        }

        // With sendAsSms true, checkCapabilities sends the pending messages at once and removes
        // the flag, so later capability checks do not send them again.
        fun createAndSendMessages(
            chatId: Long = -1, messagesToSend: ArrayList<MessageToSendModel>? = null, sendAsSms: Boolean = false, phone: String? = null
        ): ScreenChatDetailed {
            return createWithShareAction(chatId, messagesToSend = messagesToSend, sendAsSms = sendAsSms, phone = phone)
        }

        // startAction is stored as a Serializable under start_action. checkStartAction reads it
        // after each capability result.
        fun createAndSendMessages(chatId: Long = -1, messagesToSend: ArrayList<MessageToSendModel>? = null, phone: String? = null, startAction: CardComposeRecordingMessageEnum?): ScreenChatDetailed {
            return createWithShareAction(chatId, messagesToSend = messagesToSend, phone = phone, startAction = startAction)
        }

        // Builds the Bundle that initVarByArguments, checkSendAction, checkStartAction,
        // checkCapabilities and initUiComponents read back. A null argument is stored as null. uri
        // is kept as its string form under share_img_arg.
        fun createWithShareAction(
            chatId: Long = -1, initDisplayMessage: AMessage? = null, text: String? = null, uri: Uri? = null, imageUrisList: ArrayList<Uri>? = null,
            phone: String? = null, forwardMode: Boolean = false, forwardMessages: ArrayList<AMessage>? = null, messagesToSend: ArrayList<MessageToSendModel>? = null,
            sendAsSms: Boolean = false, shareMessages: ArrayList<MessageToSendModel>? = null, isBotMessaging: Boolean = false,
            startAction: CardComposeRecordingMessageEnum? = null
        ): ScreenChatDetailed {

            val result = ScreenChatDetailed()
            val args = Bundle()

            args.putLong("chat_id", chatId)
            args.putParcelable("display_msg", initDisplayMessage)
            args.putString("share_text_arg", text)
            args.putString("share_img_arg", uri?.toString())
            args.putParcelableArrayList("share_imgs_arg", imageUrisList)
            args.putString("share_phone_arg", phone)
            args.putBoolean("share_forward_mode_arg", forwardMode)
            args.putParcelableArrayList("share_forward_messages_arg", forwardMessages)
            args.putParcelableArrayList("share_messages_to_send", messagesToSend)
            args.putBoolean("share_send_as_sms", sendAsSms)
            args.putParcelableArrayList("share_messages_arg", shareMessages)
            args.putBoolean("is_bot_messaging", isBotMessaging)
            args.putSerializable("start_action", startAction)

            result.arguments = args
            return result
        }

        // Sets only the chat id and the number. Every other key is absent, so getBoolean reads
        // false and getString or getParcelable read null.
        fun createWithRelogin(chatId: Long = -1, msisdn: String): ScreenChatDetailed {
            val result = ScreenChatDetailed()
            val args = Bundle()
            args.putLong("chat_id", chatId)
            args.putString("login_notification_key", msisdn)
            result.arguments = args

            return result
        }

        // Getter and setter both depend on ControllerAuth.isVirtual(). For a non-virtual user the
        // getter returns RCS whatever was stored. Example: the LOADING branch calls
        // setDispatchType(SMS), so DISPATCH_TYPE is SMS, but dispatchType still reads RCS. Code
        // that reads DISPATCH_TYPE directly, like checkStartAction, sees SMS.
        var dispatchType: MessageDispatchTypeEnum
            get() =
                if (ControllerAuth.isVirtual()) {
                    DISPATCH_TYPE

                } else {
                    MessageDispatchTypeEnum.RCS
                }

            set(value) {
                // A non-virtual user cannot store SMS through this setter; the value is replaced
                // by RCS.
                if (ControllerAuth.isVirtual()) {
                    DISPATCH_TYPE = value

                } else {
                    DISPATCH_TYPE = MessageDispatchTypeEnum.RCS
                }
            }

        // Reads the stored DISPATCH_TYPE, not the getter. After the LOADING branch stored SMS, it
        // returns false even for a non-virtual user, whose getter says RCS.
        fun isBotMessaging() =
            if (DISPATCH_TYPE == MessageDispatchTypeEnum.SMS) {
                false

            } else {
                BOT_MESSAGING
            }
    }

    /**
     * Starts as the display_msg argument. loadData then replaces it with the first unread incoming
     * message, which may be null, and loadMessages passes it on as the message to open the list
     * at.
     */
    private var initDisplayMessage: Message? = null

    /**
     * Delay before scrolling to a search hit or to display_msg, so the list can lay out new data
     * first.
     */
    private val SCROLL_DELAY = 300L
    /**
     * Created in initSpeakerSwitching only while null. onScreenHide and onDestroy release it if
     * held and null it, so the next screen show builds a fresh one.
     */
    var mWakeLock: PowerManager.WakeLock? = null
    private var mPowerManager: PowerManager? = null
    /**
     * Replaced on each initSpeakerSwitching, with the previous lock re-enabled first. onScreenHide
     * and onDestroy re-enable the keyguard.
     */
    private var mKeyguardLock: KeyguardManager.KeyguardLock? = null

    /**
     * Messages ticked in select mode. chatSelectActionVisibility toggles entries and
     * showSelectMode(false) clears the list. The copy action stays visible only while every entry
     * can be copied.
     */
    private val checkboxedItems = ArrayList<AMessage>()

    // Статус при наличии интернета/без сети
    internal var internetOffline: Boolean = false
    /**
     * Set when the network changes while the input holds text. onTextChanged replays networkChange
     * once the text is cleared, so the toast area does not cover the input while the user is
     * typing.
     */
    private var networkChanged = false

    // chat status
    var messagesListIsEmpty = false

    /**
     * Both menus are built by their factory objects on first use, and the same instance is then
     * reused.
     */
    internal val chatPopupMenu: BlockCustomPopupMenu by lazy(ChatPopupMenuFactory(this))
    internal val callPopupMenu: BlockCustomPopupMenu by lazy(CallPopupMenuFactory(this))

    private fun pauseVoiceManager() {
        chatAdapter.pause(true)
        voiceManager.pause()
    }

    /**
     * Hides the panel before stopping, so the panel's animation starts even if stopping the player
     * takes time. closeClick calls this.
     */
    internal fun stopVoiceManager() {
        hideVoicePanel()
        voiceManager.stop()
    }

    /**
     * Built lazily. showChatErrorPopupMenu and onSendIndicatorClick set its buttons on each
     * showing.
     */
    private val chatErrorPopupMenu: BlockCustomPopupMenu by lazy(ChatErrorPopupMenuFactory(this))
    private val chatSendingPopupMenu: BlockCustomPopupMenu by lazy(ChatSendingPopupMenuFactory(this))

    /**
     * onMessageLongClick sets its detail and copy buttons on each showing and places it at the
     * last recorded touch.
     */
    private val longTapMessageMenu: BlockCustomPopupMenu by lazy(LongTapMessageMenuProvider(this))

    private val isSelectMode: Boolean
        get() = chatAdapter.mode.isSelected()

    /**
     * True only when incoming messages are off in settings and one more condition holds: the user
     * is not virtual, or the chat is a bot, or chatInfo is a group chat or mailing. Example: a
     * virtual user in a one-to-one chat with incoming messages off gets false, so the chat stays
     * usable.
     */
    internal val isRcsDisabled: Boolean
        get() = !ControllerSettings.isIncomingMessageEnable()
                && (!ControllerAuth.isVirtual() // Для physical sim
                || isChatBot // Или чат-бот
                || (chatInfo?.let {
            // Чат не нулл
            if (chatInfo!!.isGroupChat()) { // и являетяся групповым
                true
            } else chatInfo!!.isGroupMailing() // или рассылкой
        } ?: false))

    /**
     * A copy of the last ACTION_DOWN on the list. onMessageLongClick uses its x and y to place the
     * menu and shows no menu while it is null.
     */
    private var recyclerEventClick: MotionEvent? = null

    /**
     * Kept in a field so onDestroy unsubscribes the same instance that init subscribed.
     */
    private val networkListener = ITaskResult<Network?> { networkChange(it) }

    /**
     * Steps depend on earlier ones. Arguments load chatId and chatInfo before any view reads them.
     * The bar and input block exist before initUiComponents and checkChatStatus use them. The
     * adapter exists before the observers and the voice panel attach. Input stays locked from
     * lockActionBtn(true) until a capability result or checkCapabilities unlocks it.
     */
    override fun init() {
        initVarByArguments()
        initBarAndMessenger()
        initUiComponents()
        lockActionBtn(true)
        checkChatStatus()
        // The capability observer is attached before checkChatAbility can start a request through
        // checkCapabilities.
        observeCapabilities()
        checkChatAbility()
        initSpeakerSwitching()
        // Lets the window resize with the soft keyboard. onActivityBack switches the activity back
        // to pan mode with the keyboard hidden.
        activity?.let { activity -> activity.setSoftInputAdjustResize() }

        // Both observers are attached before loadData, so the first page of messages reaches the
        // adapter and the scroll observer.
        setScrollMessagesObserver()
        setMessagesObserver()
        loadData()
        checkSendAction()
        initTopFunctions()
        initVoicePanel()
        initUnreadMessagesIndicator()
        observeComposing()
        // Both clean-ups need a real chat id, so they do nothing for a new chat.
        changeStatusToCanceledByTimeout()
        removeChatMessagesByUnusedContent()
        checkVoiceButtonVisibility()
        checkBlackListAlertVisibility()

        // Calls networkChange when connectivity changes; onDestroy unsubscribes.
        NetworkChangeController.subscribe(networkListener)

        // Reports the screen opening through Event with its path and name.
        Event.openScreen("/soobscheniya/chat", "chat", activity)
    }

    /**
     * Reads only this chat's entry in the map of composing models, so an update for another chat
     * does not touch this toolbar. In a one-to-one chat the helper's mode is shown. If every
     * participant is idle the status is reset to DEFAULT. Otherwise TYPING is shown with the
     * helper's text naming who is typing.
     */
    private fun observeComposing() {
        HelperComposingStatuses.liveData.observe(this) { models ->
            models[chatId]?.let { composingModels ->
                if (HelperComposingStatuses.isP2PComposing(composingModels)) {
                    val composingMode = HelperComposingStatuses.getP2PComposingMode(composingModels)
                    navigationBar.setUserStatusMode(composingMode, null)
                } else if (composingModels.all { it.isIdle }) { // Если все неактивны
                    navigationBar.setUserStatusMode(BlockChatUserStatus.Mode.DEFAULT, null)
                } else {
                    val composingText = HelperComposingStatuses.getComposingText(composingModels)
                    navigationBar.setUserStatusMode(BlockChatUserStatus.Mode.TYPING, composingText)
                }
            }
        }
    }

    /**
     * Run shortly after RCS capabilities arrive: the empty-chat view that the loading state hid is
     * shown again for an empty chat, now in its RCS form (as the other capability outcomes do).
     */
    private fun observeCapabilitiesDelayed(screen: ScreenChatDetailed) {
        screen.showEmptyMessagesView(screen.messagesListIsEmpty)
    }

    /**
     * Asks the view model to move this chat's messages that timed out to a cancelled status; a new
     * chat has nothing to change.
     */
    private fun changeStatusToCanceledByTimeout() {
        if (chatId != NEW_CHAT_ID) {
            viewModel.changeStatusToCanceledByTimeout(chatId)
        }
    }

    /**
     * Asks the view model to remove voice messages whose content is not used. onScreenShow calls
     * the view model again directly, without the new-chat check.
     */
    private fun removeChatMessagesByUnusedContent() {
        if (chatId != NEW_CHAT_ID) {
            viewModel.removeChatVoiceMessagesByUnusedContent(chatId)
        }
    }

    /**
     * Called from checkChatAbility while capabilities are not loaded. An existing chat outside
     * forward mode starts an asynchronous request that the capability observer answers. A new chat
     * or forward mode goes straight to SMS input and unlocks it. That branch sets the input
     * block's flag but not the screen's capabilitiesLoaded, so a later checkChatAbility that
     * passes its checks runs this again.
     */
    private fun checkCapabilities() {
        val isSharedForwardMode = arguments?.getBoolean("share_forward_mode_arg") ?: false
        val shareSendAsSms = arguments?.getBoolean("share_send_as_sms") ?: false
        // Queued messages are sent before capabilities are known. The flag is removed so a repeat
        // call does not send them twice.
        if (shareSendAsSms) {
            this.sendPendingMessages()
            arguments?.remove("share_send_as_sms")
        }
        if (chatId != -1L && !isSharedForwardMode) {
            viewModel.getCapabilityParams(chatId, ChatCapabilityCallback(this))
        } else {
            // set sms mode for a new chat or forward mode: without dispatch type
            blockMessengerChatInput.setSmsMode(true)
            blockMessengerChatInput.setCapabilitiesLoaded(true)
            lockActionBtn(false)
            blockMessengerChatInput.checkSendButtonStatus()
        }
    }

    /**
     *  Обрабатываем изменение статуса участника чата (rcs)
     * */
    private fun observeCapabilities() {
        // NONE is ignored. LOADING stores SMS and marks capabilities unloaded. SUCCESS switches to
        // RCS, unlocks input and sends pending messages. FAILED falls back to SMS for a virtual
        // user and disables input for others. Both SUCCESS and FAILED then run checkStartAction.
        viewModel.rcsCapabilitiesLiveData.observe(this) { data ->
            if (data == NONE) return@observe

            // For a non-virtual user the empty-chat view is hidden while loading, because its form
            // depends on whether RCS will be available.
            if (data == LOADING) {
                if (!ControllerAuth.isVirtual())
                    showEmptyMessagesView(false)

                // SMS is stored while loading. The dispatchType getter still returns RCS for
                // non-virtual users, but code reading DISPATCH_TYPE directly sees SMS until the
                // result comes in.
                setDispatchType(MessageDispatchTypeEnum.SMS)
                capabilitiesLoaded = false
                UtilsLog.d(this::class.java.simpleName, "Capabilities loading...")

            } else if (data is SUCCESS) {
                setDispatchType(MessageDispatchTypeEnum.RCS)

                blockMessengerChatInput.setHint(R.string.screen_messenger_chat_input_hint_rcs)
                capabilitiesLoaded = true
                lockActionBtn(false)

                mainHandler.postDelayed({
                    observeCapabilitiesDelayed(this)
                }, 100)

                // Pending messages go out only after the channel is known to be RCS, so they are
                // not sent over SMS by accident.
                sendPendingMessages()
                checkStartAction()

                UtilsLog.d(this::class.java.simpleName, "Capabilities load success: ${data.content.chat}")
                return@observe
            } else if (data is FAILED) {

                // A virtual number can fall back to SMS, so input is unlocked in SMS mode and
                // queued messages are sent. Other users need RCS, so their input gets the
                // not-supported hint, stays locked, and a bottom toast explains why.
                if (ControllerAuth.isVirtual()) {
                    setDispatchType(MessageDispatchTypeEnum.SMS)
                    blockMessengerChatInput.setSmsMode(true)
                    capabilitiesLoaded = true
                    lockActionBtn(false)

                    showEmptyMessagesView(messagesListIsEmpty) // показываем сообщение для пустого чата, если он таким является
                    sendPendingMessages()
                }
                else {
                    showEmptyMessagesView(false)

                    disableAllMessage(R.string.screen_messenger_chat_input_hint_rcs_not_supported)

                    showBottomToast(R.string.screen_messenger_chat_input_hint_interlocutor_rcs_disabled)
                }

                // Runs the start action even on failure. An AUDIO start then meets the SMS check
                // inside checkStartAction and shows the not-allowed toast instead of recording.
                checkStartAction()

                UtilsLog.d(this::class.java.simpleName, "Capabilities load fail: ${data.error}")
            }
        }
    }

    /**
     * Runs in a new scope on the main thread rather than in the screen's own scope, so cancelling
     * parentJob in onDestroy does not stop a send already started.
     */
    internal fun sendPendingMessages() {
        CoroutineScope(Dispatchers.Main).launch {
            this@ScreenChatDetailed.sendPendingMessagesAction()
        }
    }

    /**
     * Builds the block of the top functions panel and gives it the three click handlers below.
     */
    private fun initTopFunctions() {
        topFunctionsBlock = BlockTopFunctions(
            view.findViewById<View>(R.id.top_functions) as ConstraintLayout,
            view.findViewById<ImageView>(R.id.functions_arrow)
        ).also {
            it.onAboutContactClick = aboutContactClick()
            it.onSearch = searchClick()
            it.onDisableNotificationClick = disableNotificationClick()
        }

    }

    /** About contact: the contact's card, or the message settings when the chat has no contact. */
    private fun aboutContactClick(): () -> Unit = {
        val contact = contact
        if (contact != null) {
            showScreen(ScreenContactInfo().apply { setContactData(contact) })
        } else {
            showScreen(ScreenSettingsMessage())
        }
    }

    /**
     * Hides the functions panel and opens the search header. Search mode then changes how
     * showEmptyMessagesView, the capabilitiesLoaded setter and the search observer behave.
     */
    private fun searchClick(): () -> Unit = {
        topFunctionsBlock.hideFunctions()
        navigationBar.setVisibleSearchHeader()
    }

    /** A muted chat is unmuted at once; otherwise the mute period is asked for. */
    private fun disableNotificationClick(): () -> Unit = {
        if (HelperChat.isChatMuted(chatId)) {
            HelperChat.mutedChat(false, chatId)
            updateFunctionButtons()
        } else {
            DialogChatsMuted(activity, { muteTime: Long? ->
                HelperChat.mutedChat(true, chatId, muteTime)
                updateFunctionButtons()
            }).show(childFragmentManager)
        }
    }

    /** The panel's play/pause acts on the voice row that is playing, as a tap on that row does. */
    private fun playStopClick(): (String, Boolean) -> Unit = { _, _ ->
        chatAdapter.play(true)
    }

    /**
     * Passes the chosen speed straight to the player. A new track resets the speed to 1x in
     * voicePanelAction.
     */
    private fun speedClick(): (Float) -> Unit = { speed ->
        voiceManager.setPlaybackSpeed(speed)
    }

    /** Closing the panel stops playback; a playing row is paused first so the list shows it stopped. */
    private fun closeClick(): () -> Unit = {
        if (voiceManager.isPlaying) {
            chatAdapter.pause(true)
        }
        stopVoiceManager()
    }

    /** The adapter reports playback: the panel follows it, and a new track resets name and speed. */
    private fun voicePanelAction(): (Boolean, Boolean, String?, Boolean) -> Unit =
        { isPlaying, isPanelVisible, name, rebindPanel ->
            blockVoicePanel.setPlay(isPlaying)
            if (rebindPanel || blockVoicePanel.isHidden) {
                blockVoicePanel.setSenderName(name)
            }
            if (rebindPanel) {
                blockVoicePanel.resetSpeedBtn()
                voiceManager.setPlaybackSpeed(VoiceManager.PLAYBACK_SPEED_1X)
            }
            if (isPanelVisible && blockVoicePanel.isHidden) {
                showVoicePanel()
            }
        }

    /**
     * Needs chatAdapter, which initChatRecyclerView creates earlier in init, because the adapter
     * is given the panel callback here.
     */
    private fun initVoicePanel() {
        blockVoicePanel = BlockChatVoicePanel(view).also {
            it.onPlayStopButtonClick = playStopClick()
            it.onSpeedButtonClick = speedClick()
            it.onCloseButtonClick = closeClick()
        }

        chatAdapter.voicePanelActionListener = voicePanelAction()
    }

    /**
     * Slides the panel by its own height. Example: a 120 px panel animates translationY to 120 to
     * show and to -120 to hide, each over 300 ms. isHidden changes at once, not at the end of the
     * animation.
     */
    internal fun showVoicePanel() {
        AnimatorSet().apply {
            play(
                ObjectAnimator.ofFloat(
                    view.findViewById<FrameLayout>(R.id.fl_voice_panel_control),
                    View.TRANSLATION_Y,
                    view.findViewById<FrameLayout>(R.id.fl_voice_panel_control).height.toFloat()
                )
            )
            duration = 300
        }.start()
        blockVoicePanel.isHidden = false
    }

    internal fun hideVoicePanel() {
        AnimatorSet().apply {
            play(
                ObjectAnimator.ofFloat(
                    view.findViewById<FrameLayout>(R.id.fl_voice_panel_control),
                    View.TRANSLATION_Y,
                    -view.findViewById<FrameLayout>(R.id.fl_voice_panel_control).height.toFloat()
                )
            )
            duration = 300
        }.start()
        blockVoicePanel.isHidden = true
    }

    /**
     * The attach dialog is closed on resume unless the user just took a photo, so coming back from
     * the camera keeps the dialog and its result. The voice button is locked again if microphone
     * permission was taken away, and the chat status is checked again.
     */
    override fun onActivityResume(): Boolean {
        val dialog = dialogChatAttach
        if (dialog != null && dialog.isShowing()) {
            if (!dialog.justTakenPhoto()) {
                dialog.close()
            }
        }
        blockMessengerChatInput.lockVoiceButton(
            !HelperPermissions.hasMicrophonePermission(activity)
        )
        //  Проверим еще раз статус чата
        checkChatStatus()
        return super.onActivityResume()
    }

    //  Отображение непрочитанных сообщений в данном чате для FAB
    private fun initUnreadMessagesIndicator() {
        // setChatId returns the LiveData to observe, and a null source skips the badge entirely. A
        // null count counts as 0. Example: a count of 3 while the scroll-to-start button is hidden
        // updates the text but leaves the badge's visibility as it was, while a count of 0 hides
        // the badge.
        notificationViewModel.totalUnreadMessagesInCurrentChat?.setChatId(chatId)
            ?.observe(
                this,
                { totalCount ->
                    if ((totalCount ?: 0) > 0) {
                        view.findViewById<TextView>(R.id.unread_messages_in_chat).text =
                            totalCount.toString()
                        if (isScrollStartVisible) {
                            view.findViewById<TextView>(R.id.unread_messages_in_chat).setVisible()
                        }
                    } else {
                        view.findViewById<TextView>(R.id.unread_messages_in_chat).visibility = View.GONE
                    }
                }
            )
    }

    /**
     * The attach dialog's camera preview is restarted when the screen comes back, and onStop below
     * stops it.
     */
    override fun onStart() {
        super.onStart()
        dialogChatAttach?.updateCamera()
    }

    /**
     * Stops the camera and pauses a playing voice message, in both the player and the adapter row,
     * so the row's state matches the player.
     */
    override fun onStop() {
        super.onStop()
        dialogChatAttach?.stopCamera()

        //  Если проигрывался аудиофайл, ему нужно подать команду стоп
        if (voiceManager.isPlaying) {
            voiceManager.pause()
            chatAdapter.pause()
        }

    }

    /**
     * Undoes what init and initSpeakerSwitching set up. It unsubscribes from the network, cancels
     * screen coroutines, releases the player and the wake lock, unregisters proximity, re-enables
     * the keyguard, destroys the input block, stops any recording and cancels the composing timer.
     */
    override fun onDestroy() {
        super.onDestroy()
        NetworkChangeController.unsubscribe(networkListener)
        parentJob.cancel()
        voiceManager.release()
        mWakeLock?.run {
            if (isHeld) {
                release()
            }
            mWakeLock = null
        }
        ProximityManager.unregisterListener()
        mKeyguardLock?.reenableKeyguard()
        blockMessengerChatInput.destroy()
        RecordController.stopRecording(false)

        viewModel.cancelComposingTimer()
    }

    /**
     * Shared text goes into the input through the share action. Forward mode or a share list puts
     * the input into share mode. Both read arguments left in place, so a second call repeats the
     * same setup.
     */
    private fun checkSendAction() {
        //  Проверим поддтержку переданного текста
        val shareText = arguments?.getString("share_text_arg")
        if (shareText != null) {
            blockMessengerChatInput.invokeSendAsShareAction(shareText)
        }
        //  Проверим работу Форварда
        val isShareForwardMode = arguments?.getBoolean("share_forward_mode_arg")
        val shareMessageList =
            arguments?.getParcelableArrayList<Parcelable>("share_messages_arg")
        if ((isShareForwardMode == true) || (shareMessageList != null)) {
            blockMessengerChatInput.activateShareMode()
        }
    }

    /**
     * Reads DISPATCH_TYPE, not the dispatchType getter. AUDIO starts recording only over RCS,
     * VIDEO opens the camera locked to video capture, and TEXT fills the input with the first
     * queued message. start_action stays in the arguments, so every capability result runs the
     * action again.
     */
    internal fun checkStartAction() {
        //  Проверим действие, для которого был открыт чат
        val action =
            arguments?.getSerializable("start_action") as CardComposeRecordingMessageEnum?
        action?.apply {
            when (this) {
                CardComposeRecordingMessageEnum.AUDIO -> {
                    if (DISPATCH_TYPE == MessageDispatchTypeEnum.RCS) {
                        // Over RCS recording starts straight away. Otherwise the denial toast is
                        // shown on the UI thread.
                        blockMessengerChatInput.runRecording()
                    } else {
                        runOnUiThread {
                            toast(R.string.error_file_mime_sms_denied)
                        }
                    }
                }

                CardComposeRecordingMessageEnum.VIDEO -> {
                    // staticType together with VIDEO keeps the camera in video mode.
                    // CameraResultHandler receives the saved file.
                    ScreenPhotoCamera().apply {
                        onSavedCallback = CameraResultHandler(this@ScreenChatDetailed)
                        cameraType = ScreenPhotoCamera.CameraType.VIDEO
                        staticType = true
                        this@ScreenChatDetailed.showScreen(this)
                    }
                }

                CardComposeRecordingMessageEnum.TEXT -> {
                    val shareList =
                        arguments?.getParcelableArrayList<Parcelable>("share_messages_to_send")
                            ?: arrayListOf()
                    if (shareList.size > 0) {
                        // Assumes the first item of share_messages_to_send is a
                        // MessageToSendModel, which is what createAndSendMessages stores. Only its
                        // content goes into the input.
                        val messageToSend = (shareList[0] as MessageToSendModel)
                        blockMessengerChatInput.setText(messageToSend.content)
                    }
                }

            }
        }
    }

    /**
     * Voice recording is locked for a new chat, since a recording needs a chat to be sent to.
     */
    private fun checkVoiceButtonVisibility() {
        blockMessengerChatInput.lockVoiceButton(chatId == -1L)
    }

    //  Отобразим элемент в зависимости от статуса чата
    internal fun checkChatStatus() {
        dialogContainer = view.findViewById(R.id.block_group_dialog)
        toastContainer = view.findViewById(R.id.block_bottom_toast_messaging)
        chatInfo?.run {
            when {
                this.isGroupChat() -> { //  Если этот чат групповой
                    val controller =
                        ControllerGroupsOfUsers(App.getContext(), RepositoryGroupsOfUsers()).apply {
                            this.setChatInfo(this@run)
                        }

                    // INVITED shows the join or leave dialog, naming the inviter when one is
                    // known. LEAVED shows a toast. Any other entry type loads the conference state
                    // to decide between the closed toast and the RCS-off toast.
                    when (entry_type) {
                        GroupChatEntryTypeEnum.INVITED -> {
                            val message = dialogContainer.findViewById<CustomTextView>(
                                R.id.bottom_group_dialog_message
                            )

                            //  Надо показать сообщение и положить выше кнопок
                            dialogContainer.show(true)
                            // The subject is added only when it was not filled in automatically;
                            // otherwise an empty string takes its place in the format.
                            getInviteUserName()?.run {
                                message?.text = String.format(
                                    UtilResources.getString(R.string.group_chat_member_invite_message),
                                    this,
                                    if (!subject_auto_complete) {
                                        subject
                                    } else ""
                                )
                            } ?: run {
                                message?.text =
                                    UtilResources.getString(R.string.group_chat_invite_message)
                            }
                            enterOrLeaveDialog(controller, dialogContainer)
                        }

                        GroupChatEntryTypeEnum.LEAVED -> {
                            //  Выведем тост о том, что пользователь уже не в чате
                            showBottomToast(R.string.group_chat_leaved_message)
                        }

                        else -> {
                            // Запрос состояния группового чата
                            val state: Ref.ObjectRef<ConferenceState?> =
                                Ref.ObjectRef<ConferenceState?>()
                            // The state is read on the next line, which relies on
                            // runInNewThreadAndWait returning only after LoadGroupSizeAction has
                            // filled the reference on its worker thread.
                            HelperChat.runInNewThreadAndWait(
                                LoadGroupSizeAction(
                                    state,
                                    controller,
                                    this
                                )
                            )
                            // A user count of 1 means the user is alone in the group, which is
                            // shown as closed for participation. A null state skips that toast.
                            if (state.element?.user_count == 1) { //  Надо оповестить, что чат закрыт для участия
                                showBottomToast(R.string.group_chat_closed_message)
                            } else if (!ControllerAuth.isRcsEnable()) { //  RCS выключено - надо показать тоаст
                                showBottomToast(R.string.error_rcs_backlock)
                            }
                        }
                    }
                }

                this@ScreenChatDetailed.isChatBot -> {
                    if (!ControllerAuth.isRcsEnable()) { //  RCS выключено - надо показать тоаст
                        showBottomToast(R.string.error_rcs_backlock)
                    }
                }

                else -> {
                    if (!ControllerAuth.isVirtual() && !ControllerAuth.isRcsEnable()) { //  RCS выключено - надо показать тоаст
                        showBottomToast(R.string.error_rcs_backlock)
                    }
                }
            }

        } ?: run {
            if (!ControllerAuth.isVirtual() && !ControllerAuth.isRcsEnable()) {
                //  RCS выключено - надо показать тоаст
                showBottomToast(R.string.error_rcs_backlock)
            }
        }
    }

    /**
     * Does nothing while RCS is off. Otherwise it checks in priority order: RCS disabled for this
     * chat shows the link toast, a black-listed chat shows the unblock toast, and otherwise it
     * hides a visible toast and asks for capabilities if none are loaded yet.
     */
    private fun checkBlackListToastViewVisibility() {
        if (ControllerAuth.isRcsEnable()) {
            if (isRcsDisabled) {
                showBottomToast(R.string.error_rcs_disabled_description_link)
            } else {
                if (userInBlackList()) {
                    showBottomToast(R.string.screen_messenger_chat_unblock)
                } else {
                    if (isBottomToastVisible()) {
                        hideBottomToast()
                    }
                    if (!capabilitiesLoaded) {
                        checkChatAbility()
                    }
                }
            }
        }
    }

    private fun isBottomToastVisible(): Boolean {
        return toastContainer.isVisible()
    }

    private fun hideBottomToast() {
        runOnUiThread {
            view.findViewById<View>(R.id.input_bottom_container).setVisible()
            toastContainer.setGone()
        }
    }

    /**
     * Every toast hides the input container, so the user cannot type while a toast is up;
     * hideBottomToast shows it again. The unblock variant replaces the message with the unblock
     * label and makes the whole container call unblockContact. That click listener stays on the
     * container after later toasts. The text is set after the when block in every case.
     */
    private fun showBottomToast(toastTextRes: Int) {
        runOnUiThread {
            val toastText =
                toastContainer.findViewById<CustomTextView>(R.id.bottom_toast_message)
            val unblockText = toastContainer.findViewById<TextView>(R.id.tv_unblock)
            view.findViewById<View>(R.id.input_bottom_container).setGone()
            unblockText.setGone()
            toastText.setVisible()
            toastContainer.setVisible()
            when (toastTextRes) {
                R.string.error_rcs_disabled_description_link -> {
                    toastText.setClickLinkCallback {
                    }
                }

                R.string.screen_messenger_chat_unblock -> {
                    toastText.setGone()
                    unblockText.setVisible()
                    toastContainer.setOnClickListener {
                        unblockContact()
                    }
                }

            }
            toastText.text = UtilResources.getString(toastTextRes)
        }
    }

    /**
     * With a contact, it is passed to BlackListHelper directly. Without one, the chat's number is
     * loaded first, and a null result only clears the loader. In both cases the completion
     * re-evaluates the toast and chat ability, so the input comes back once the chat is no longer
     * listed.
     */
    private fun unblockContact() {
        showLoading(true)
        val contact = contact

        if (contact != null) {
            BlackListHelper.blockUser(contact, BlackListType.BLOCK_CHAT, null) {
                showLoading(false)
                checkBlackListToastViewVisibility()
                checkChatAbility()
            }
        } else {
            viewModel.loadChatData(
                chatId
            ) { data ->
                if (data == null) {
                    showLoading(false)
                    return@loadChatData
                }

                val chat = data.first
                BlackListHelper.blockUser(chat.msisdn, BlackListType.BLOCK_CHAT, !isChatBot) {
                    showLoading(false)
                    checkBlackListToastViewVisibility()
                    checkChatAbility()
                }
            }
        }
    }

    /**
     * Same flow as unblockContact, but the number path goes through BlackListHelper.blockContact.
     * blockContactByMsisdn calls it for the current chat.
     */
    private fun blockContact() {
        showLoading(true)
        val contact = contact
        if(contact != null) {
            BlackListHelper.blockUser(contact, BlackListType.BLOCK_CHAT, null) {
                showLoading(false)
                checkBlackListToastViewVisibility()
                checkChatAbility()
            }
        } else {
            viewModel.loadChatData(
                chatId
            ) { data ->
                if (data == null) {
                    showLoading(false)
                    return@loadChatData
                }

                val chat = data.first
                BlackListHelper.blockContact(chat.msisdn, true, null,BlackListType.BLOCK_CHAT) {
                    showLoading(false)
                    checkBlackListToastViewVisibility()
                    checkChatAbility()
                }
               }
        }
    }

    /**
     * Checks in priority order and shows the first blocker's toast: RCS disabled, then black list,
     * then no network. Only when none applies does it request missing capabilities and return
     * true. Example: online, not black-listed, RCS usable, capabilities not yet loaded gives
     * checkCapabilities() and true. networkChange uses the result to decide whether to hide the
     * toast.
     */
    private fun checkChatAbility(): Boolean {
        when {
            isRcsDisabled -> {
                disableAllMessage(R.string.screen_messenger_chat_input_hint_rcs_disable)
                showBottomToast(R.string.error_rcs_disabled_description_link)
            }
            userInBlackList() -> showBottomToast(R.string.screen_messenger_chat_unblock)
            !NetworkLiveData.isNetworkAvaliable() -> showBottomToast(R.string.error_chat_offline)
            else -> {
                if (!capabilitiesLoaded) {
                    checkCapabilities()
                }
                return true
            }
        }
        return false
    }

    private fun initBarAndMessenger() {
        val toolbar = view.findViewById<View>(R.id.toolbar)
        navigationBar = BlockMessengerChatNavigationBar(
            toolbar,
            onNavActionListener
        )

        // A new chat has no peer yet, so the profile, call, group, number and mute items are
        // hidden, and the title shows resend or new-chat depending on forward mode.
        if (chatId == -1L) {
            val stringId = if (arguments?.getBoolean("share_forward_mode_arg") == true) {
                R.string.navbar_title_sms_resend
            } else {
                R.string.navbar_title_sms_new_chat
            }

            navigationBar.setNavTitle(getString(stringId))
            navigationBar.hideProfileIcon(true)
            navigationBar.hideCallIcon(true)
            navigationBar.hideGroupIcon(true)
            navigationBar.hidePhoneNumber(true)
            navigationBar.hideMuteIcon(true)

        } else {
            chatInfo?.run {
                // Group chats, bots and mailings cannot be called, so the call icon gives way to
                // the group icon.
                if (this.isGroupChat() || isChatBot) {
                    navigationBar.hideCallIcon(true)
                    navigationBar.hideGroupIcon(false)
                } else if (this.isGroupMailing()) {
                    navigationBar.hideCallIcon(true)
                    navigationBar.hideGroupIcon(false)
                }
            }
        }

        // Toolbar icons follow the current theme; any other theme value keeps the bar's own color.
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> navigationBar.setIconColor(R.color.black)
            AppTheme.DARK_THEME -> navigationBar.setIconColor(R.color.white)
            else -> {
            }
        }

        // The first lambda handles text changes with a delayed search. The second shows the
        // calendar, prepares the search scroller, removes the old highlight and hides the group
        // dialog and toast. The third calls resetChatViewAfterInit.
        navigationBar.setSearchMenu(
            view.findViewById<ImageView>(R.id.functions_arrow),
            UtilResources.getString(R.string.search),
            { searchText ->
                currentSearchText = searchText?.toString() ?: ""

                // Run the search only if the text has not changed during the delay
                Handler().postDelayed(delay@{
                    // Example: typing "ab" and then "abc" within a second. The run queued for "ab"
                    // finds currentSearchText is "abc" and stops, so only "abc" is searched, 1000
                    // ms after the last keystroke.
                    if (currentSearchText != searchText) {
                        return@delay
                    }
                    if (navigationBar.isModeSearchable) {
                        val chatRV =
                            view.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)
                        chatRV.updateItemSearchPositionInFocuse()
                        showLoading(true)
                        // When the text was cleared, the focused hit is unmarked and that row
                        // redrawn before the query is reset.
                        if (searchText.isEmpty()) {
                            if (chatAdapter.searchQuery.position != -1) {
                                val position = chatAdapter.searchQuery.position
                                chatAdapter.searchQuery.setFocusedAdapterPosition(-1)
                                chatAdapter.notifyItemChanged(position)
                            }
                        }

                        chatAdapter.searchQuery.clear()
                        chatAdapter.searchQuery.setQuery(searchText)
                        // The query is a placeholder message holding the chat id and text with no
                        // date. The results come back through
                        // searchMessageViewModel.messageLiveData.
                        searchMessageViewModel.findData(
                            SearchChatMessageModel(
                                SearchChatMessageModel
                                    .createFakeMessage(chatId, searchText, null)
                            )
                        )
                    }
                }, 1000L)
            },
            {
                blockMessengerChatInput.showCalendar(true)

                val chatRV = view.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)
                chatRV.initSearchScroller()
                chatAdapter.notifyItemChanged(chatAdapter.searchQuery.position)
                chatAdapter.searchQuery.clear()
                dialogContainer.setGone()
                hideBottomToast()
            },
            {
                resetChatViewAfterInit()
            }
        )

        // Of the eleven callbacks given to the input block, only the fifth has a body. It runs
        // checkChatAbility, so the input can ask the screen to check the chat again.
        blockMessengerChatInput = BlockMessengerChatInput(
            view.findViewById(R.id.input_bottom_container),
            { _: String, _: Boolean -> },
            { _: String -> },
            { _: String, _: BaseChatMediaVH.MediaType -> },
            { _: ComposingStatusEnum -> },
            { checkChatAbility() },
            { },
            { _: Boolean, _: String -> },
            { _: Date -> },
            { _: Boolean -> },
            { _: String -> }
        )

        // With no contact, the about-contact item is relabelled as settings, matching
        // aboutContactClick, which then opens message settings.
        if (contact == null) {
            view.findViewById<TextView>(R.id.about_contact)
                .text = UtilResources.getString(R.string.settings_navbar_title)
        }

        // Group chats and mailings hide the about-contact row, and mailings also hide the mute
        // row. The bell icon is shown exactly when the mute text is.
        chatInfo?.run {
            view.findViewById<ImageView>(R.id.imageView7)
                .show(!this.isGroupChat() && !this.isGroupMailing())
            view.findViewById<TextView>(R.id.about_contact)
                .show(!this.isGroupChat() && !this.isGroupMailing())
            view.findViewById<TextView>(R.id.disable_notifications)
                .show(!this.isGroupMailing())
            view.findViewById<ImageView>(R.id.disable_imageView)
                .show(view.findViewById<TextView>(R.id.disable_notifications).isVisible())
        }
        // Bots hide the about-contact row whatever chatInfo says.
        if (isChatBot) {
            view.findViewById<ImageView>(R.id.imageView7).show(false)
            view.findViewById<TextView>(R.id.about_contact).show(false)
        }
    }

    private fun initSpeakerSwitching() {
        // The previous keyguard lock is re-enabled before a new one is made, so repeated calls
        // from init and onScreenShow do not leave an old lock disabled. The proximity wake lock is
        // created only while the field is null, which onScreenHide and onDestroy arrange.
        val keyguardManager: KeyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        mKeyguardLock?.reenableKeyguard()
        mKeyguardLock = keyguardManager.newKeyguardLock(getString(R.string.service_name))
        mKeyguardLock!!.disableKeyguard()
        if (mWakeLock == null) {
            mPowerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
            mWakeLock = mPowerManager?.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, getString(R.string.service_name))
        }

        // Shared by the list player and the recording player, and posted to the UI thread.
        // ProximityLockListener receives whether playback is running.
        val isSpeakerOn: (Boolean) -> (Unit) = { isPlaying ->
            runOnUiThread {
                ProximityLockListener(this@ScreenChatDetailed).invoke(isPlaying)
            }
        }

        voiceManager.playingListener = isSpeakerOn
        blockMessengerChatInput.voiceManager.playingListener = isSpeakerOn

        // Proximity changes reach the input block only while a voice message is in play mode.
        ProximityManager.registerListener { isInProximity ->
            if (VoiceManager.isVoiceInPlayMode) {
                blockMessengerChatInput.onProximityChanged(isInProximity)
            }
        }
    }

    /**
     * Leaves search mode. It clears the pending search text so a queued search stops, hides both
     * empty views and the calendar, re-evaluates the toast and chat status the search hid, and
     * unmarks the highlighted row.
     */
    private fun resetChatViewAfterInit() {
        currentSearchText = ""
        view.findViewById<View>(R.id.empty_chat_container)?.show(false)
        view.findViewById<View>(R.id.empty_messages_chat_container_sms)?.setGone()

        blockMessengerChatInput.showCalendar(false)
        checkBlackListToastViewVisibility()
        checkChatStatus()
        chatAdapter.notifyItemChanged(chatAdapter.searchQuery.position)
        chatAdapter.searchQuery.clear()
    }

    /**
     * For a message that will be split, the user confirms first in a dialog chosen by channel.
     * Cancelling puts the text back into the input, and nothing is shown when fragmentManager is
     * null. A single message is sent at once. Bot and group chats then show or hide the offline
     * toast.
     */
    fun onSendTextMessageAction(text : String, severalMessage: Boolean) {

        val callSendAction = SendTextMessageToChatAction(this, text)

        if (severalMessage) {
            // Reads the dispatchType getter, so a non-virtual user always gets the RCS dialog.
            val lengthLimitMessagePopup: BaseMessageTooLongDialog = if (dispatchType == MessageDispatchTypeEnum.SMS) {
                MessageTooLongDialog.getInstance()
            } else {
                RcsMessageTooLongDialog.getInstance()
            }
            lengthLimitMessagePopup.onSend = callSendAction
            lengthLimitMessagePopup.onCancel = {
                blockMessengerChatInput.enterMessageText = text
            }
            (fragmentManager)?.let {
                lengthLimitMessagePopup.show(it, if (dispatchType == MessageDispatchTypeEnum.SMS)
                        MessageTooLongDialog.KEY
                    else
                        RcsMessageTooLongDialog.KEY)
            }
        } else {
            callSendAction.invoke()
        }

        // показываем уведомление в случае если пользователь
        // взаимодействует с ботом или групповым чатом без интернета
        chatInfo?.let { ci ->
            if (isChatBot || ci.isGroupChat()) {
                if (!NetworkLiveData.isNetworkAvaliable()) {
                    showBottomToast(R.string.error_chat_offline)
                } else {
                    hideBottomToast()
                }
            }
        }
    }

    fun onSendVoiceMessageAction(filePath: String) {
        // A new chat needs the typed number. An empty number drops the recording. Otherwise a chat
        // is created and this screen is replaced by one that sends the voice file from its
        // arguments and is followed by the stream screen.
        if (chatId == -1L) {
            val number = view.findViewById<ConstraintLayout>(R.id.edit_number_container).findViewById<EditText>(com.mts.talker.R.id.number_edit)
            val clearNumber: String = UtilsFormatMsisdn.clearFormatting(number.text.toString(), true)

            if (clearNumber.isEmpty()) {
                return
            }
            viewModel.createNewChat(clearNumber, { chatId ->
                val msgList = MessageToSendModel(chatId!!, OUTCOMING_VOICE, filePath, MessageDispositionTypeEnum.RENDER)
                val showChatAfterSend = ScreenChatDetailedStream.create(chatId)
                NavigationChatDesignPicker.showScreen(createAndSendMessages(chatId, arrayListOf(msgList)), showChatAfterSend, ScreenShowMode.REPLACE)
            })
        } else {
            // Voice content is refused over SMS with a toast; over RCS it is sent and the list is
            // scrolled to its start.
            if (dispatchType == MessageDispatchTypeEnum.SMS) {
                toast("Передача данного типа контента не поддерживается через SMS")
                return
            }
            viewModel.sendMessage(dispatchType, OUTCOMING_VOICE, chatId, filePath, MessageDispositionTypeEnum.RENDER)
            view.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)?.scrollToStart()
        }
    }

    /**
     * A null uri does nothing. A full link cannot go over SMS and is refused. Everything else,
     * including the new-chat case, is handled by ControllerSendMediaMessage with this screen's
     * error and new-chat callbacks.
     */
    fun onSendImageMessageAction(fileUri: String?, contentType: BaseChatMediaVH.MediaType) {
        if (fileUri == null) return
        if(UtilFormatLink.isFullLink(fileUri) && dispatchType == MessageDispatchTypeEnum.SMS) {
            toast("Передача данного типа контента не поддерживается через SMS")
            return
        }

        ControllerSendMediaMessage.sendImageFromKeybord(
                chatId = chatId,
                fileUri = fileUri,
                contentType = contentType,
                errorHandler = ImageErrorToast(this),
                sendToNewChat = ImageFilePickedAction(this)
        )
    }

    /**
     * Отправка gif в новый чат по номеру из поля ввода
     */
    fun sendGifMessageNewChat(filePath: String) {
        // Unlike the voice path, the number is cleaned without the second flag. An empty result
        // sends nothing.
        val number = view.findViewById<ConstraintLayout>(R.id.edit_number_container).findViewById<EditText>(com.mts.talker.R.id.number_edit)
        val clearNumber: String = UtilsFormatMsisdn.clearFormatting(number.text.toString())

        if (clearNumber.isEmpty()) {
            return
        }
        viewModel.createNewChat(clearNumber) { chatId ->
            val msgList = MessageToSendModel(chatId!!, OUTCOMING_IMAGE, filePath, MessageDispositionTypeEnum.RENDER)
            val showChatAfterSend = ScreenChatDetailedStream.create(chatId)
            NavigationChatDesignPicker.showScreen(
                createAndSendMessages(chatId, arrayListOf(msgList)),
                showChatAfterSend,
                ScreenShowMode.REPLACE
            )
        }
    }

    /**
     * Отправка нескольких файлов
     * @param mediaPathsList - список путей к медиафайлам
     */
    fun onSendMediaMessageAction(mediaPathsList: List<String>, disposition: MessageDispositionTypeEnum) {
        // A new chat is created from the typed number and the files are handed to
        // sendMediaMessages. An existing chat refuses media over SMS, then checks each file on its
        // own: a missing file is skipped, a file at or over the size limit shows the popup, and a
        // length or type problem shows a toast. One bad file does not stop the others.
        if (chatId == -1L) { // Новый чат
            val number = view.findViewById<ConstraintLayout>(R.id.edit_number_container).findViewById<EditText>(com.mts.talker.R.id.number_edit)
            val clearedNumber = UtilsFormatMsisdn.clearFormatting(number.text.toString(), true)

            viewModel.createNewChat(
                    clearedNumber,
                    { chatIdNewChat -> sendMediaMessages(mediaPathsList, disposition, chatIdNewChat) }
            )
        } else { // Существующий чат

            // Проверка на отправку вложений через смс
            if (dispatchType == MessageDispatchTypeEnum.SMS) {
                toast(R.string.error_file_mime_sms_denied)
                return
            }

            for (element in mediaPathsList) {
                val contentUri = UtilFile.getUriFromFile(File(element))
                // The type is taken from the content uri first and from the path only when that
                // gives null. A file with neither gets the undefined-type toast.
                var mime = UtilFile.getFileMimeTypeFromUri(contentUri)

                val file = File(element)
                if (!file.exists()) continue

                if(mime == null) {
                    mime = UtilFile.getFileMimeType(element)
                }
                mime?.let {
                    // The limit counts as exceeded at equality. return@let only leaves this file's
                    // block, so the loop goes on and each oversized file shows the popup again.
                    if (file.length() >= ControllerSettings.getMaxFileSizeShare()) {
                        showMaxFileSizeLimitPopup();
                        return@let
                    }

                    val fileContentType: String = UtilFile.getFileContentType(it)
                    if (fileContentType.isNotEmpty()) {
                        // The helper's content type is upper-cased before matching, so it equals
                        // the enum names such as IMAGE and VIDEO. Anything not image, video or
                        // audio is sent as a file with its content uri.
                        when(fileContentType.uppercase(Locale.ROOT)) {
                            MessageContentTypeEnum.IMAGE.toString() -> {
                                // The image may be compressed first. The send runs inside the
                                // callback, which may arrive on a worker thread; see
                                // compressMediaIfNeeded.
                                compressMediaIfNeeded(element, OUTCOMING_IMAGE, disposition) { processedFile ->
                                    viewModel.sendMessage(
                                        dispatchType,
                                        OUTCOMING_IMAGE,
                                        chatId,
                                        processedFile.toString(),
                                        disposition
                                    )
                                }
                            }
                            MessageContentTypeEnum.VIDEO.toString() -> {
                                // Videos longer than maxVideoLengthShare seconds are refused;
                                // shorter ones may be compressed before sending.
                                if (
                                    UtilsMetaRetriever.getPlayingLengthInSec(element) <= ControllerSettings.maxVideoLengthShare
                                ) {
                                    compressMediaIfNeeded(element,
                                        OUTCOMING_VIDEO,
                                        disposition
                                    ) { processedFile ->
                                        viewModel.sendMessage(
                                            dispatchType,
                                            OUTCOMING_VIDEO,
                                            chatId,
                                            processedFile.toString(),
                                            disposition
                                        )
                                    }
                                } else {
                                    toast(R.string.error_media_length_too_long)
                                }
                            }
                            MessageContentTypeEnum.AUDIO.toString() -> {
                                // Audio is sent as a voice message without compression when it
                                // fits within the audio length limit.
                                if (
                                    UtilsMetaRetriever.getPlayingLengthInSec(element) <= ControllerSettings.getMaxAudioLengthShare()
                                ) {
                                    viewModel.sendMessage(
                                        dispatchType,
                                        OUTCOMING_VOICE,
                                        chatId,
                                        element,
                                        disposition
                                    )
                                } else {
                                    toast(R.string.error_media_length_too_long)
                                }
                            }
                            else -> {
                                viewModel.sendMessage(
                                    dispatchType,
                                    OUTCOMING_FILE,
                                    chatId,
                                    element,
                                    disposition,
                                    contentUri,
                                    -1,
                                    false
                                )
                            }
                        }
                    }
                } ?: runOnUiThread {
                    toastMimeUndefined()
                }
            }

            // Scrolls to the newest messages after queuing. This runs before any asynchronous
            // compression has finished.
            runOnUiThread {
                scrollChatToStart()
            }
        }
    }

    /**
     * Runs after a new chat is created. It applies the same size, type and length checks as
     * onSendMediaMessageAction but compresses nothing, and collects one MessageToSendModel per
     * accepted file. The replacing screen receives the list even when every file was rejected.
     * chatId must be non-null because of the !! uses.
     */
    private fun sendMediaMessages(
        mediaPathsList: List<String>,
        messageDisposition: MessageDispositionTypeEnum,
        chatId: Long?
    ) {
        val messagesToSendList = ArrayList<MessageToSendModel>()

        for (mediaPath in mediaPathsList) {
            val mediaFileSize = File(mediaPath).length()
            if (mediaFileSize >= ControllerSettings.getMaxFileSizeShare()) {
                showMaxFileSizeLimitPopup()
                continue
            }

            val fileUri = UtilFile.getUriFromFile(File(mediaPath))
            var mimeType = UtilFile.getFileMimeTypeFromUri(fileUri)
            if (mimeType == null) {
                mimeType = UtilFile.getFileMimeType(mediaPath)
            }

            if (mimeType == null) {
                runOnUiThread {
                    toastMimeUndefined()
                }
                continue
            }

            // Image and video rows take their view type from the mime type through
            // getImageViewType and getVideoViewType. Audio becomes a voice row, and anything else
            // becomes a file row that carries its uri.
            val contentType = UtilFile.getFileContentType(mimeType)
            if (contentType.isNotEmpty()) {
                when (contentType.uppercase()) {
                    MessageContentTypeEnum.IMAGE.toString() -> {
                        messagesToSendList.add(
                            MessageToSendModel(
                                chatId = chatId!!,
                                contentType = getImageViewType(mimeType),
                                content = mediaPath,
                                disposition = messageDisposition,
                            )
                        )
                    }
                    MessageContentTypeEnum.VIDEO.toString() -> {
                        if (UtilsMetaRetriever.getPlayingLengthInSec(mediaPath) <= ControllerSettings.maxVideoLengthShare) {
                            messagesToSendList.add(
                                MessageToSendModel(
                                    chatId = chatId!!,
                                    contentType = getVideoViewType(mimeType),
                                    content = mediaPath,
                                    disposition = messageDisposition,
                                )
                            )
                        } else {
                            toast(R.string.error_media_length_too_long)
                        }
                    }
                    MessageContentTypeEnum.AUDIO.toString() -> {
                        if (UtilsMetaRetriever.getPlayingLengthInSec(mediaPath) <= ControllerSettings.getMaxAudioLengthShare()) {
                            messagesToSendList.add(
                                MessageToSendModel(
                                    chatId = chatId!!,
                                    contentType = ChatDetailedViewType.OUTCOMING_VOICE,
                                    content = mediaPath,
                                    disposition = messageDisposition,
                                )
                            )
                        } else {
                            toast(R.string.error_media_length_too_long)
                        }
                    }
                    else -> {
                        messagesToSendList.add(
                            MessageToSendModel(
                                chatId = chatId!!,
                                contentType = ChatDetailedViewType.OUTCOMING_FILE,
                                content = mediaPath,
                                disposition = messageDisposition,
                                contentUri = fileUri
                            )
                        )
                    }
                }
            }
        }

        NavigationChatDesignPicker.showScreen(createAndSendMessages(chatId!!, messagesToSendList), ScreenChatDetailedStream.create(chatId), ScreenShowMode.REPLACE)
    }

    private fun toastMimeUndefined() {
        toast(R.string.error_file_mime_undefined)
    }

    private fun scrollChatToStart() {
        view.findViewById<ChatDetailedRV?>(R.id.chat_recycler_view)?.let {
            it.scrollToStart()
        }
    }

    /**
     * Composing status is sent only over RCS for an existing chat with RCS turned on. The state
     * argument is ACTIVE and the caller's value is passed as the composing kind.
     */
    internal fun onComposingMessageAction(composingStatus: ComposingStatusEnum) {
        if (ControllerAuth.isRcsEnable() && dispatchType == MessageDispatchTypeEnum.RCS && chatId != -1L) {
            viewModel.sendComposingStatus(chatId, ComposingStatusEnum.ACTIVE, composingStatus)
        }
    }

    /**
     * Does nothing while a new chat has no number typed. After the permission check, one callback
     * opens the bottom attach dialog. The other drops that dialog and shows the fragment-based
     * attach menu.
     */
    internal fun onAttachButtonClicked() {
        if (isReceiverMsisdnEmpty) {
            return
        }
        checkPermissions({
            initAttachBottomDialog(true)
        }, {
            dialogChatAttach = null
            loadAttachDialog(true)
        })
    }

    /**
     * Runs on the UI thread. The dialog is created once and reused, and loadPermissions runs on
     * every call so the dialog sees permission changes.
     */
    private fun initAttachBottomDialog(showDialog: Boolean) {
        runOnUiThread {
            if (dialogChatAttach == null) {
                dialogChatAttach = DialogChatAttach(activity,
                    OpenCameraAction(this),
                    OpenContactsSelectAction(this),
                    OpenGeoMapAction(this),
                    AttachFileExplorerAction(this),
                    AttachGalleryAction(this),
                    PhotoPreviewAction(this))
            }
            if (showDialog) {
                dialogChatAttach?.show(childFragmentManager)
            }
            dialogChatAttach?.loadPermissions()
        }
    }

    /**
     * Link previews are used only while RCS is on. When a link appears, its OpenGraph tags are
     * fetched. A preview is shown only if the input still holds text and the page has a title or a
     * description. The preview and divider6 are shown in turn, never both: the preview's clear
     * button, or losing the link, hides the preview and brings the divider back.
     */
    internal fun onLinkTypedAction(it: Boolean, link: String) {
        if (ControllerAuth.isRcsEnable()) {
            val container = view.findViewById<View>(R.id.input_bottom_container).
            findViewById<ConstraintLayout>(R.id.quoting_message_container)
            if (it) {
                viewModel.downloadHtmlOgTags(
                    link,
                    false,
                    {
                        it?.let { ogInformationMessageModel ->
                            if (blockMessengerChatInput.isInputEmpty()) {
                                container.setGone()
                                view.findViewById<View>(R.id.input_bottom_container).
                                findViewById<View>(R.id.divider6).setVisible()
                            } else if (!(ogInformationMessageModel.title == null && ogInformationMessageModel.description == null)) {
                                view.findViewById<View>(R.id.input_bottom_container).
                                findViewById<TextView>(R.id.quoting_message_title)
                                    .apply {
                                        text = ogInformationMessageModel.title
                                        maxLines = 1
                                        ellipsize = TextUtils.TruncateAt.END
                                    }
                                view.findViewById<View>(R.id.input_bottom_container).
                                findViewById<TextView>(R.id.quoting_message_text)
                                    .apply {
                                        text = ogInformationMessageModel.description
                                        maxLines = 2
                                        ellipsize = TextUtils.TruncateAt.END
                                    }
                                view.findViewById<View>(R.id.input_bottom_container).
                                findViewById<View>(R.id.divider6).setGone()
                                view.findViewById<View>(R.id.input_bottom_container).
                                findViewById<View>(R.id.quoting_message_container).setVisible()
                                container.findViewById<View>(R.id.quoting_message_image_clear).setOnClickListener {
                                    view.findViewById<View>(R.id.input_bottom_container).
                                    findViewById<View>(R.id.quoting_message_container).setGone()
                                    view.findViewById<View>(R.id.input_bottom_container).
                                    findViewById<View>(R.id.divider6).setVisible()

                                }
                            }
                        }
                    }
                )
            } else {
                container.setGone()
                view.findViewById<View>(R.id.input_bottom_container).
                findViewById<View>(R.id.divider6).setVisible()
            }
        }
    }

    /**
     * The Date parameter is not read. The date comes from the input block's calendar picker, and
     * the text is left empty so the search observer treats the request as a date search.
     */
    internal fun onCalendarSearch(it: Date) {
        showLoading(true)
        searchMessageViewModel.findData(SearchChatMessageModel(SearchChatMessageModel.createFakeMessage(chatId, "", blockMessengerChatInput.getCalendarPicker().date)))
    }

    /**
     * Both arrows are disabled when there are no hits or the list is empty. Down moves at once,
     * while up runs in a coroutine behind the loader because controllerChatSearch.up() suspends.
     */
    internal fun onSearchUpOrDown(up: Boolean) {
        if (controllerChatSearch.isEmpty() || chatAdapter.itemCount == 0) {
            blockMessengerChatInput.enableSearchBtns(false)
        } else {
            if (!up) {
                searchArrowDown()
            } else {
                searchArrowUp()
            }
        }
    }

    private fun searchArrowDown(updateSearchDescription: Boolean = true) {
        controllerChatSearch.down()
        updateSearchBottomPanel(controllerChatSearch.getCurrentItem().msg.messageId, updateSearchDescription = updateSearchDescription)
    }

    /**
     * The loader covers the suspend call to up(), and the panel updates after it returns, on the
     * main thread.
     */
    private fun searchArrowUp(updateSearchDescription: Boolean = true) {
        showLoading(true)
        launch {
            controllerChatSearch.up()
            showLoading(false)
            updateSearchBottomPanel(controllerChatSearch.getCurrentItem().msg.messageId, updateSearchDescription = updateSearchDescription)
        }
    }

    /**
     * The caption updates at once. The highlight and the scroll are posted 300 ms later so the
     * list can lay out. A hit with a message position marks that row; otherwise a suggestions
     * position is marked. The list then scrolls so the message is at the top.
     */
    fun updateSearchBottomPanel(messageID: Long, updateSearchDescription: Boolean = true) {
        runOnUiThread {
            Handler().apply {
                postDelayed({
                    if (!controllerChatSearch.isEmpty()) {
                        if (controllerChatSearch.getCurrentItem().position != -1) {
                            chatAdapter.searchQuery.setCurrentMessagePosition(controllerChatSearch.getCurrentItem().position)
                        } else if (controllerChatSearch.getCurrentItem().suggestionsPosition != -1) {
                            chatAdapter.searchQuery.setCurrentSuggestionsPosition(controllerChatSearch.getCurrentItem().suggestionsPosition)
                        }
                        view.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)!!.scrollToMessageAlwaysTop(messageID)
                    }
                }, SCROLL_DELAY)

            }
        }
        if (updateSearchDescription) {
            updatePanelInputSearchText()
        }
    }

    /** Идентификатор чата: из аргументов*/

    private fun initVarByArguments() {
        arguments?.let { args ->
            setChatId(args.getLong("chat_id", -1L))
            setIsChatBot(args.getBoolean("is_bot_messaging", false))

            HelperChat.runInNewThreadAndWait { getChatAndInfo() }
            
            initDisplayMessage = args.getParcelable("display_msg")
            shareLoginNotification = args.getString("login_notification_key")
        }
    }

    // private методы

    private fun updatePanelInputSearchText() {
        activity.runOnUiThread {
            var text = ""
            blockMessengerChatInput.enableSearchBtns(false)
            if (currentSearchText.isNotEmpty()) {
                blockMessengerChatInput.enableSearchText(true)
                if (controllerChatSearch.searchMessageData.isEmpty()) {
                    if (currentSearchText.isNotEmpty()) {
                        text = UtilResources.getString(R.string.search_chats_list_empty)
                        blockMessengerChatInput.enableSearchText(false)
                    }
                } else {
                    text = (controllerChatSearch.currentPosition + 1).toString() + " из " +
                            controllerChatSearch.searchMessageData.size

                    if (controllerChatSearch.searchMessageData.size == 1) {
                        blockMessengerChatInput.enableSearchBtns(false)
                    } else {
                        when (controllerChatSearch.currentPosition) {
                            controllerChatSearch.searchMessageData.size - 1 ->
                                blockMessengerChatInput.enableBtnUp(false)

                            0 -> blockMessengerChatInput.enableBtnDown(false)
                        }
                    }
                }
            }
            blockMessengerChatInput.showSearchText(text.isNotEmpty(), text)
        }
    }

    /**
     * Получить чат и инфу по чату
     */
    fun getChatAndInfo() {
        chatInfo = viewModel.getChatInfo(chatId)
        chat = viewModel.getChat(chatId)

        // Only one-to-one chats, or chats with no stored info, get a toolbar icon here. Groups get
        // theirs from chatInfo in updateNavInfo.
        if (chatInfo == null || chatInfo?.chat_type == GroupChatTypeEnum.ONE_TO_ONE) {
            viewModel.loadChatData(chatId) {
                val msisdn = it?.first?.msisdn
                val oneToOneContactData = ContactManager.findByMsisdn(msisdn)

                val context = context

                // A chat icon is fetched only when the contact found by number has no avatar. The
                // nested worker-and-wait call makes sure the icon is set before it is applied.
                if (!ContactManager.hasAvatar(context, oneToOneContactData)) {
                    HelperChat.runInNewThreadAndWait {
                        chatIconOneToOneChat = viewModel.getChatIcon(msisdn)
                    }
                }

                chatIconOneToOneChat?.setChatIcon(
                    navigationBar.profileIconImageView, ""
                )
            }
        }

        // The bot entry is looked up by the chat's number. It is null for ordinary chats and for a
        // new chat.
        if (chat != null) {
            botItem = ChatbotRepository.getChatbotByMsisdn(chat!!.msisdn)
        }

    }

    /**
     * True only for a new chat whose number field is empty after formatting is removed; an
     * existing chat always gives false.
     */
    val isReceiverMsisdnEmpty: Boolean
    get() {
        var isReceiverMsisdnEmpty = false
        if (chatId == -1L) {
            val inputNumberView =
                view.findViewById<ConstraintLayout>(R.id.edit_number_container)
            val numberEditTextView =
                inputNumberView.findViewById<EditText>(com.mts.talker.R.id.number_edit)
            var receiverMsisdn = numberEditTextView.text.toString()
            receiverMsisdn = UtilsFormatMsisdn.clearFormatting(receiverMsisdn)
            if (receiverMsisdn.isEmpty()) isReceiverMsisdnEmpty = true
        }

        return isReceiverMsisdnEmpty
    }

    /**
     * Метод передачи текущего chatID в контроллер ControllerMessenger
     */
    private fun setChatId(chatId: Long) {
        this.chatId = chatId
        ControllerMessenger.get().setCurrentChatId(chatId)
    }

    fun setIsChatBot(isChatBot: Boolean) {
        this.isChatBot = isChatBot
    }

    /**
     * Back closes things in order: the search view first, then select mode, then an open message
     * popup. Otherwise it clears the messenger's current chat, sets the window to pan with the
     * keyboard hidden, and leaves the screen.
     */
    override fun onActivityBack(): Boolean {
        if (navigationBar.isModeSearchable) {
            navigationBar.hideSearchView()
            return true
        } else if (isSelectMode) {
            showSelectMode(false)
            return true
        }

        if (messagePopupMenu == null || !messagePopupMenu!!.isShowing) {
            ControllerMessenger.get().setCurrentChatId(null)
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            return backScreen()
        } else {
            messagePopupMenu!!.dismiss()
        }

        return true
    }

    /**
     * If the network is gone when the user returns, the offline handling runs at once instead of
     * waiting for the next network change.
     */
    override fun onReturnToScreen() {
        super.onReturnToScreen()
        if (!NetworkLiveData.isNetworkAvaliable()) {
            networkChange(null)
        }
    }

    // private методы

    /**
     * Инициализация компонентов экрана
     */
    private fun initUiComponents() {
        initChatRecyclerView()
        initChatTestUtil()
        initScrollToStartButton()

        // The login popup is delayed 500 ms so the bottom container has its final position, which
        // animateLoginNotification measures.
        shareLoginNotification?.let { loginNotification ->
            Handler().postDelayed(
                { showLoginNotification(loginNotification) },
                500L
            )
        }

        val inputNumberLayout = view.findViewById<ConstraintLayout>(R.id.edit_number_container)
        // The number field exists only in new-chat mode.
        inputNumberLayout?.show(chatId == -1L)

        if (chatId == -1L) {
            val inputNumberLayoutTyped =
                view.findViewById<ConstraintLayout>(R.id.edit_number_container)
            val numberEditTextView =
                inputNumberLayoutTyped.findViewById<EditText>(com.mts.talker.R.id.number_edit)
            val rightIcon = inputNumberLayoutTyped.findViewById<ImageView>(R.id.iv_button_erase)

            val shareForwardMode = arguments?.getBoolean("share_forward_mode_arg") ?: false
            val shareMessages =
                arguments?.getParcelableArrayList<Parcelable>("share_messages_arg")

            // The contacts-picker icon is hidden when forwarding or sharing. Otherwise it replaces
            // the parent screen with contact selection.
            val isShowRightIcon = !shareForwardMode && shareMessages == null
            rightIcon.show(isShowRightIcon)
            rightIcon.setOnClickListener {
                showScreen(ScreenChatContactsSelect(), ScreenShowMode.REPLACE_PARENT)
            }

            // The three masks are matched by prefix against the typed digits, and
            // PHONE_MASK_PRIMARY is the default format.
            val affinityCalculationStrategy = AffinityCalculationStrategy.PREFIX
            val phoneNumberMaskList = ArrayList<String>()
            phoneNumberMaskList.add(HintHelper.PHONE_MASK_1)
            phoneNumberMaskList.add(HintHelper.PHONE_MASK_2)
            phoneNumberMaskList.add(HintHelper.PHONE_MASK_3)
            val primaryPhoneNumberFormat = HintHelper.PHONE_MASK_PRIMARY

            val mtl = MaskedTextChangedListener(
                primaryPhoneNumberFormat,
                phoneNumberMaskList,
                numberEditTextView
            )
            mtl.affinityCalculationStrategy = affinityCalculationStrategy

            mtl.setValueListener(object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(
                    maskFilled: Boolean, extractedValue: String, formattedValue: String
                ) {
                    // Автодополнение только пока номер не введён полностью
                    mtl.autocomplete = !maskFilled
                }
            })

            // The icon is shown only while the field is empty, and after each change the
            // capability check runs. Registered before the mask listener.
            numberEditTextView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    p0: CharSequence?, p1: Int, p2: Int, p3: Int
                ) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    rightIcon.show(p0.isNullOrEmpty())
                }

                override fun afterTextChanged(p0: Editable?) {
                    checkInputMsisdnCapability(p0)
                }
            })

            numberEditTextView.addTextChangedListener(mtl)
            // The mask listener also takes focus changes so it can apply its format on focus.
            numberEditTextView.onFocusChangeListener = mtl
        }
    }

    /**
     * Обработка отображения подсказки по смене точки доставки на кнопке отправки
     */
    fun showSendMessageButtonHint(
        show: Boolean, dispatchTypeEnum: MessageDispatchTypeEnum? = null
    ) {
        view.findViewById<TextView>(R.id.send_message_hint).also {
            it.show(show)
            // Any value other than RCS, null included, gives the SMS hint text.
            when (dispatchTypeEnum) {
                MessageDispatchTypeEnum.RCS -> getString(R.string.screen_messenger_chat_button_hint_rcs)
                else -> getString(R.string.screen_messenger_chat_button_hint_sms)
            }.also { hintText -> it.text = hintText }
        }
    }

    /**
     * Проверка доступности RCS при вводе телефона
     */
    fun checkInputMsisdnCapability(editable: Editable?) {
        // An empty field resets the input to its locked default state.
        if (editable?.toString().isNullOrEmpty()) {
            showDefaultTextInputView()
            return
        }
        val msisdn = editable.toString()
        val numberEditTextView =
            view.findViewById<ConstraintLayout>(R.id.edit_number_container)
                .findViewById<EditText>(com.mts.talker.R.id.number_edit)

        // Capabilities are checked only once the cleaned number fills the pattern of eleven
        // digits; a partial number resets the input to its default. Attach and record stay locked
        // while the check runs.
        if (UtilsFormatMsisdn.isFullNumber(
                UtilsFormatMsisdn.clearFormatting(msisdn, true),
                "XXXXXXXXXXX"
            )
        ) {
            val numberLoader = view.findViewById<ProgressBar>(R.id.edit_number_loader)
            numberLoader.setVisible()

            blockMessengerChatInput.lockAttach(true)
            blockMessengerChatInput.lockRecord(true)

            // Asks with a 2000 ms timeout. The reply is applied only if the field still holds the
            // same number, so a late answer for a number the user has since edited is dropped. A
            // null reply only hides the loader.
            ControllerCapabilities.checkCapabilitiesByMsisdn(msisdn, 2000L) { capabilities ->
                view.findViewById<ProgressBar>(R.id.edit_number_loader).setGone()

                if (capabilities != null && numberEditTextView.text.toString().isNotEmpty() &&
                    UtilsFormatMsisdn.clearFormatting(numberEditTextView.text.toString()) ==
                    UtilsFormatMsisdn.clearFormatting(msisdn)
                ) {
                    // RCS aligns the text with the attach button and shows the send hint when text
                    // is typed. SMS uses the stream hint, shows only the send button and hides the
                    // send hint. Both unlock attach and record.
                    if (capabilities) {
                        setDispatchType(MessageDispatchTypeEnum.RCS)
                        blockMessengerChatInput.setSmsMode(false)
                        blockMessengerChatInput.setHint(R.string.screen_messenger_chat_input_hint_rcs)
                        blockMessengerChatInput.showOnlySendButton(false)
                        blockMessengerChatInput.alignEditTextToAttachButton()
                        blockMessengerChatInput.lockAttach(false)
                        blockMessengerChatInput.lockRecord(false)

                        blockMessengerChatInput.checkSendButtonStatus()
                        showSendMessageButtonHint(
                            !blockMessengerChatInput.isInputEmpty, MessageDispatchTypeEnum.RCS
                        )
                    } else {
                        setDispatchType(MessageDispatchTypeEnum.SMS)
                        blockMessengerChatInput.setSmsMode(true)
                        blockMessengerChatInput.setHint(R.string.screen_messenger_chat_input_hint_stream)
                        blockMessengerChatInput.showOnlySendButton(true)
                        blockMessengerChatInput.alignEditTextToGuidline()
                        blockMessengerChatInput.lockAttach(false)
                        blockMessengerChatInput.lockRecord(false)
                        showSendMessageButtonHint(false, MessageDispatchTypeEnum.SMS)
                    }
                }
            }
        } else {
            showDefaultTextInputView()
        }
    }

    /**
     * Resets the new-chat input to its state before any number is typed: the generic hint, attach
     * and record locked, no loader and no send hint.
     */
    private fun showDefaultTextInputView() {
        blockMessengerChatInput.setHint(R.string.screen_messenger_chat_input_hint)
        blockMessengerChatInput.lockAttach(true)
        blockMessengerChatInput.lockRecord(true)

        view.findViewById<ProgressBar>(R.id.edit_number_loader).setGone()
        showSendMessageButtonHint(false)
    }

    /** Запоминает последнее касание ACTION_DOWN по списку сообщений */
    private inner class OnItemTouchListener : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {

            if (e.action == MotionEvent.ACTION_DOWN) {
                // The previous copy is recycled before a new one is obtained, so at most one
                // obtained event is held. The listener never intercepts, because it returns the
                // superclass result.
                recyclerEventClick?.recycle()
                recyclerEventClick = MotionEvent.obtain(e)
            }

            return super.onInterceptTouchEvent(rv, e)
        }
    }

    /**
     * Анимация появления/скрытия текста над нижней панелью экрана, на подобие PopUp
     */
    private fun animateLoginNotification() {
        // The popup's target Y is the container's top minus its height minus the d_common_40dp
        // size. Example: top 1800 px, height 150 px and a dimension of 120 px give 1530. Both
        // animators run in one 500 ms set; hiding starts after 2000 ms and slides back to the
        // display height.
        val containerPositions =
            UtilDisplay.getPositionOf(view.findViewById<FrameLayout>(R.id.bottom_container))

        findView<FrameLayout>(com.mts.talker.R.id.pop_up_chat_login_notification)?.let { layout ->

            val animatorSet = AnimatorSet()
            animatorSet.interpolator = DecelerateInterpolator()
            animatorSet.duration = 500

            val showAnimator = ObjectAnimator.ofFloat(
                /* target = */ layout,
                /* property = */ View.Y,
                /* vararg values = */
                UtilDisplay.getDisplayHeight(activity).toFloat(),
                containerPositions[1].toFloat() - view.findViewById<FrameLayout>(R.id.bottom_container).height - getResDimenPixels(
                    R.dimen.d_common_40dp
                )
            )
            val hideAnimator = ObjectAnimator.ofFloat(
                /* target = */ layout,
                /* property = */ View.Y,
                /* vararg values = */
                containerPositions[1].toFloat() - view.findViewById<FrameLayout>(R.id.bottom_container).height - getResDimenPixels(
                    R.dimen.d_common_40dp
                ),
                UtilDisplay.getDisplayHeight(activity).toFloat()
            )
            hideAnimator.startDelay = 2000

            animatorSet.playTogether(showAnimator, hideAnimator)
            animatorSet.start()
        }
    }

    private fun showLoginNotification(phone: String) {

        // The animation starts before the text is set; both happen on this thread before the next
        // frame. A tap hides the popup at once.
        animateLoginNotification()
        findView<FrameLayout>(com.mts.talker.R.id.pop_up_chat_login_notification)?.let { layout ->
            val phoneText = "${UtilsFormatMsisdn.formatFullMsisdn(phone)}"

            layout.findViewById<TextView>(R.id.tv_popup_title)?.text =
                getString(R.string.popup_alert_chat_logged_as, phoneText)
            layout.setVisible()
            layout.setOnClickListener {
                layout.setGone()
            }
        }
    }

    /** Подписка и отработка прихода данных из view model */
    private fun setMessagesObserver() {
        /* Подписываемся на изменение списка */

        viewModel.messagesLiveData.observe(this) { messages ->

            if (messages != null) {
                // Each new page list is passed to the view model. The layout manager is checked
                // before the adapter receives the items.
                viewModel.setPageList(viewModel.messagesLiveData.value)
                checkRecyclerStackFromEnd(messages)

                // The adapter gets chatInfo before the items, so rows bind with the current chat
                // type.
                chatAdapter.setChatInfo(this@ScreenChatDetailed.chatInfo)
                chatAdapter.setItems(messages)

                if (isInitLoad) {
                    (this.view.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)).scrollToStart()
                    isInitLoad = false
                }

                // The empty flag is kept for the delayed capability handler and the search-end
                // callback, which read it later.
                messagesListIsEmpty = messages.isEmpty()
                showEmptyMessagesView(messagesListIsEmpty)

                // Узнать состояние чата и обновить данные
                updateNavInfo()

                // Обновляем отложенные айтемы адаптера
                Handler().postDelayed({

                    // Runs 50 ms after the list update, so rows re-bind against the new data. The
                    // list is cleared so each queued position is refreshed once.
                    for (position in adapterNotificationListItems) {
                        chatAdapter.notifyItemChanged(position)
                    }
                    adapterNotificationListItems.clear()
                }, 50)
            }
        }

        // Results are dropped once search mode has ended. A timestamp of 0 or less means a text
        // search: the hits are stored from the start and the first one is focused. A date search
        // stores the hits with the index at the last one, then steps up. Example: 4 hits start at
        // index 3. An empty date result disables the arrows.
        searchMessageViewModel.messageLiveData.observe(this) {
            searchMessageViewModel.lastQueryParam?.let { param ->
                if (!navigationBar.isModeSearchable()) {
                    return@observe
                }
                if (param.timestamp <= 0) {
                    controllerChatSearch.searchMessageData = it.toMutableList()
                    controllerChatSearch.reset()
                    updatePanelInputSearchText()
                    onSearchUpOrDown(true)
                    showLoading(false)
                } else
                    if (it.isNotEmpty()) {
                        controllerChatSearch.searchMessageData = it.toMutableList()
                        controllerChatSearch.reset(it.size - 1)
                        searchArrowUp(false)
                    } else {
                        blockMessengerChatInput.enableSearchBtns(false)
                    }
            }
        }

        // Empty chats are skipped. Otherwise the nothing-found state is shown only when the search
        // produced no hits.
        searchMessageViewModel.searchEndCallback = setSearchEndCallback@{
            if (messagesListIsEmpty) {
                return@setSearchEndCallback
            }
            if (controllerChatSearch.isEmpty()) {
                onSearchEnd()
            }
        }
    }

    /** A search that found nothing: the loader goes and the panel says so. */
    private fun onSearchEnd() {
        // Clears the loader started by the search text or calendar and refreshes the caption,
        // which then shows the empty-result text.
        showLoading(false)
        updatePanelInputSearchText()
    }

    /**
     * The scroll observer reacts to adapter changes; it needs chatAdapter from
     * initChatRecyclerView.
     */
    private fun setScrollMessagesObserver() {
        chatAdapter.registerAdapterDataObserver(ChatScrollDataObserver(this))
    }

    /**
     * For an existing chat, the first unread incoming message becomes the message the list opens
     * at. When one exists, the chat is marked read before messages load. Toolbar data loads
     * alongside. A new chat loads nothing.
     */
    fun loadData() {
        if (chatId != -1L) {
            viewModel.getFirstChatUnreadIncomingMessage(
                chatId,
                {

                    initDisplayMessage = it
                    if (it == null) {
                        loadMessages()
                    } else {
                        viewModel.setChatIncomingMessagesAsRead(chatId) {
                            loadMessages()
                        }
                    }

                    // Scrolls to the display_msg argument, not to the unread message that may have
                    // replaced initDisplayMessage.
                    checkAndScrollToShowInChatMessage()
                }
            )

            loadNavBarData()
        }
    }

    /**
     * Attachment kinds for this chat, rebuilt on a background thread in loadAttachDialog.
     */
    private val attachTypeList = ArrayList<AttachDialogCreator.AttachType>()
    private var attachDialog: AttachDialogCreator.AttachDialog? = null

    /**
     * Each kind maps to an existing action. A camera photo goes through onSendMediaMessageAction
     * with RENDER disposition, and a null path sends nothing.
     */
    private fun onAttachmentPickClick(attachType: AttachDialogCreator.AttachType) {
        when (attachType) {
            AttachDialogCreator.AttachType.GALLERY -> AttachGalleryAction(this).invoke()
            AttachDialogCreator.AttachType.CAMERA -> showScreen(ScreenPhotoCamera().apply {
                onSavedCallback = { _, path ->
                    if (path != null) onSendMediaMessageAction(listOf(path), MessageDispositionTypeEnum.RENDER)
                }
            })
            AttachDialogCreator.AttachType.FILE -> AttachFileExplorerAction(this).invoke()
            AttachDialogCreator.AttachType.CONTACT -> OpenContactsSelectAction(this).invoke()
            AttachDialogCreator.AttachType.GEO -> openGeoMap()
        }
    }

    /**
     * The same text is used as both the clipboard label and the content.
     */
    private fun copyToClipboard(content: String, message: String) {
        UtilClipboard.saveText(content, content)
        toast(message)
    }

    /**
     * The list of kinds is computed off the UI thread. The dialog is created and placed in
     * container_popup_menu on the UI thread, and only when showDialog is true.
     */
    private fun loadAttachDialog(showDialog: Boolean) {
        thread {
            attachTypeList.clear()
            attachTypeList.addAll(AttachDialogCreator.getAttachmentsTypes(context, chatInfo))
            if (showDialog) {
                runOnUiThread {
                    attachDialog = AttachDialogCreator.createDialog(attachTypeList)
                    attachDialog.let {
                        it?.setOnFilePickListener { attachType ->
                            onAttachmentPickClick(attachType)
                        }
                        FragmentUtils.showFragmentInContainer(
                            it!!, R.id.container_popup_menu,
                            ru.telvolin.connect.R::class.simpleName, activity
                        )
                    }
                }
            }
        }
    }

    /**
     * A null chat result leaves the toolbar as it is.
     */
    private fun loadNavBarData() {
        viewModel.loadChatData(chatId) {
            if (it != null) {
                setupNavBar(it)
            }
        }
    }

    /**
     * Refreshes what may have changed while the screen was away: toolbar data, unused voice
     * content, toast state, chat status and the speaker locks that onScreenHide gave back. Offline
     * handling runs if there is no network.
     */
    override fun onScreenShow() {
        super.onScreenShow()

        loadNavBarData()
        viewModel.removeChatVoiceMessagesByUnusedContent(chatId)
        checkBlackListToastViewVisibility()
        checkChatStatus()
        initSpeakerSwitching()
        if (NetworkLiveData.isNetworkAvaliable().not()) {
            networkChange(null)
        }
    }

    /**
     * Releases the wake lock and nulls it so initSpeakerSwitching creates a fresh one. Re-enables
     * the keyguard and pauses the list player, its rows and the recording player.
     */
    override fun onScreenHide() {
        super.onScreenHide()
        mWakeLock?.apply {
            if (isHeld) {
                release()
            }
            mWakeLock = null
        }
        mKeyguardLock?.reenableKeyguard()
        chatAdapter.pause()
        voiceManager.pause()
        blockMessengerChatInput.voiceManager.pause()
    }

    /** The contact's name, or the chat's number when the chat has no contact. */
    private fun getChatName(chat: Chat, contactData: ContactData?): String? =
        if (contactData != null) ContactManager.getDisplayName(contactData)
        else UtilFormatMsisdn.formatFullMsisdn(chat.msisdn)

    /**
     * The name is computed on a background thread and the toolbar is updated on the UI thread.
     * showLoading can be called from the worker because it posts to the UI thread itself.
     */
    private fun setupNavBar(chatData: Pair<Chat, ContactData?>) {
        thread {
            val chat = chatData.first
            val contact = chatData.second
            val chatName = getChatName(chat = chat, contactData = contact)
            runOnUiThread {
                navigationBar.let {
                    it.setNavTitle(chatName)
                    it.setChatStamp(chat.extensions)
                    it.setChatIcon(chat = chat, contactData = contact)
                }
            }

            showLoading(false)
        }
    }

    /**
     * Runs on every message list update. The conference state is loaded on a worker thread and
     * awaited. Group chats, mailings and bots get the subject as title and chatInfo's icon, and
     * groups and mailings also show the member count caption. Group chats re-run checkChatStatus
     * each time.
     */
    fun updateNavInfo() {
        val chatConferenseState = Ref.ObjectRef<ConferenceState?>()

        HelperChat.runInNewThreadAndWait(UpdateNavInfoAction(chatConferenseState, this))

        val navigationBar = navigationBar
        chatInfo?.let { chatInfo ->
            if (chatInfo.isGroupChat() || chatInfo.isGroupMailing() || isChatBot) {
                navigationBar.setNavTitle(title = chatInfo.subject)

                val profileIconImageView = navigationBar.profileIconImageView

                /* Icon */
                chatInfo.setChatIcon(profileIconImageView)

                if (chatInfo.isGroupChat() || chatInfo.isGroupMailing()) {

                    val state = chatConferenseState.element
                    if (state != null) {
                        navigationBar.hidePhoneNumber(hidePhone = false)
                        navigationBar.setPhoneNumber(state.getUserCountCaption())
                    }
                    /* Обработка состояния чата */
                    if (chatInfo.isGroupChat()) {
                        checkChatStatus()
                    }
                }

            }
        }
    }

    /**
     * Passes the message to open at and chatInfo to the view model; a new chat loads nothing.
     */
    private fun loadMessages() {
        if (chatId != -1L) {
            viewModel.loadMessages(
                chatId,
                chatInfo,
                initDisplayMessage as AMessage?
            )
        }
    }

    private fun initScrollToStartButton() = view.findViewById<ImageButton>(R.id.scroll_start_button)?.run {
        setOnClickListener { onScrollToStartButtonClick(it) }
    }

    private fun onScrollToStartButtonClick(view: View) {
        this.view.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)?.scrollToStart()
    }

    private fun initChatRecyclerView() {

        // The adapter receives one reference object per kind of row action, the shared voice
        // player and the recycler itself. Item animation is turned off and 20 off-screen rows are
        // kept bound.
        val recyclerChat = view.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)

        recyclerChat.addOnScrollListener(chatScrollListener)
        recyclerChat.setOnItemClickAction(
            ItemLongClickAction(this),
            ChatSelectActionVisibilityRef(this))
        chatAdapter = ChatDetailedAdapter(
            OutItemErrorClickRef(this),
            SendIndicatorClickRef(this),
            ClickableContentClickRef(this),
            MessageClickRef(this),
            MessageLongClickRef(this),
            voiceManager,
            recyclerChat,
            PlayVideoClickRef(this),
            GeoMapClickRef(this),
            GeoMapSaveScreenCallbackAction(this),
            FileClickRef(this),
            ContactClickRef(this),
            DownloadMediaContentClickRef(this),
            UpdateAdapterItemsRef(this),
            BotSuggestionClickRef(this)
        )
        recyclerChat.setAdapter(chatAdapter)
        recyclerChat.setItemAnimator(null);
        recyclerChat.addOnItemTouchListener(OnItemTouchListener())
        // Bot chats tell the adapter their chat type so it can show bot-specific rows.
        if (isChatBot) {
            chatAdapter.setChatType(GroupChatTypeEnum.CHATBOT)
        }
        // When the list resizes, for example when the keyboard opens, a non-empty list that sits
        // at its start but not at its end asks the view model to re-place the view.
        recyclerChat.onSizeChangeAction = {
            if (viewModel.isPageListNotEmpty()) {
                if (!recyclerChat.isScrolledToEnd) {
                    if (recyclerChat.isScrolledToStart) {
                        viewModel.replaceView()
                    }
                }
            }
        }
        recyclerChat.setItemViewCacheSize(20)
    }

    private fun initChatTestUtil() {

        // The test button is hidden here, but its click handler is still set.
        view.findViewById<Button>(R.id.button_bots_util_test).setVisible(false)
        view.findViewById<Button>(R.id.button_bots_util_test)
            .setOnClickListener { onChatTestUtilClick(it) }
    }

    private fun onChatTestUtilClick(v: View) {
        val listener: (ChatbotTestModel) -> Unit = ChatTestUtilListener(this)
        DialogChatbotTestModel(activity, listener).show()
    }

    /**
     * click on list item in suggestions menu
     *
     * @param suggestion menu item data
     */
    internal fun onBotSuggestionClick(suggestion: Suggestion, msgModel: AMessage) {
        // Suggestions are ignored in multi-select mode, without RCS or incoming messages, while
        // the engine is not registered, and without internet.
        if (chatAdapter.mode == ChatDetailedMode.MULTI_SELECT) return
        if (!ControllerAuth.isRcsEnable() || !ControllerSettings.isIncomingMessageEnable()) return
        if (!Engine.isRegistered()) return
        if (!UtilsDeviceNetwork.checkInternet(activity))
            return
        var valid = false

        if (suggestion.action != null) {
            // An action is handled by HelperBotSuggestionClick, which reports through the callback
            // whether suggestions should stay. botItem must be non-null here.
            valid = HelperBotSuggestionClick.botAction(
                botItem!!,
                suggestion,
                {
                    it?.let {
                        hideLastSuggestions(msgModel, !it)
                    }
                },
                msgModel.traffic_type,
                chatId,
                viewModel,
                this
            )
        }

        // A reply suggestion is sent as a bot message, and suggestions are hidden or kept
        // according to whether the action step succeeded.
        if (suggestion.reply != null) {
            HelperBotSuggestionClick.sendBotMessage(suggestion, chatId, msgModel.traffic_type)
            hideLastSuggestions(msgModel, valid)
        }
    }

    /**
     * Sets the message's suggestion flag and redraws the whole list. When hide is false during a
     * search, suggestion hits are taken out of the search results and the panel is refreshed
     * through UpdateSearchPanelReference.
     */
    private fun hideLastSuggestions(msgModel: AMessage, hide: Boolean) {
        msgModel.suggestionVisibility = hide
        chatAdapter.notifyDataSetChanged()
        if (!hide) {
            if (navigationBar.isModeSearchable())
                controllerChatSearch.removeSuggestionsItems(UpdateSearchPanelReference(this))
        }
    }

    /**
     * Обработчик нажатий на месседж
     *
     * */
    internal fun onDownloadMediaContentClick(position: Int) {
        if (chatAdapter.mode == ChatDetailedMode.MULTI_SELECT) return
        val message = chatAdapter.getItemByPosition(position) ?: return
        if (message.isAudio() || message.isVideo() || message.isImage() || message.isFile()) {
            // Tapping a message whose video is still being compressed cancels the compressor and
            // deletes the placeholder message.
            if (message.isCompressingMediaFile()) {
                // На время сжатия видео возможность отменить отправку через повторное нажатие.
                VideoCompressor.cancel()
                viewModel.deleteMessage(chatId, message.uid)
            } else {
                message.chatId = chatId
                // A second tap on a running download stops it, and its progress is reset 100 ms
                // later. Otherwise the download starts with DownloadMediaCallback.
                if (ControllerFileDownloader.isDownloadTaskExecuting(message)) {
                    ControllerFileDownloader.stopTaskExecuting(message.mainContentUrl)
                    mainHandler.postDelayed({ viewModel.resetMessageUploadProgress(message) }, 100)
                } else {
                    viewModel.downloadMessageContent(
                        message,
                        null,
                        DownloadMediaCallback(this, message),
                        null
                    )
                }
            }
        }
    }

    internal fun onPlayVideoClickListener(position: Int) {
        if (chatAdapter.mode == ChatDetailedMode.MULTI_SELECT) return
        val messageModel = chatAdapter.getItemByPosition(position)
        // Opens the player only when the message has a content path.
        if (messageModel != null && messageModel.content != null) {
            ActivityVideoPlayer.open(context!!, messageModel.content!!, true)
        }
    }

    internal fun onGeoMapClickListener(position: Int) {
        if (chatAdapter.mode == ChatDetailedMode.MULTI_SELECT) return
        val messageModel = chatAdapter.getItemByPosition(position)
        // Permanently denied location permission shows the settings dialog. Granted permission
        // opens the map at the message's coordinates when both exist. Otherwise permission is
        // requested.
        if (HelperPermissions.locationPermissionsBlocked(activity)) {
            HelperPermissions.showMustAddPermsGoToAppPermsDialog(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        } else if (HelperPermissions.hasLocationPermissions(activity)) { // Already has permission so we can go to geo map screen
            val startLatitude = messageModel?.geoLat
            val startLongitude = messageModel?.geoLng
            if (startLatitude != null && startLongitude != null) {
                openGeoMap(startLatitude, startLongitude)
            }
        } else { // Need request permission
            HelperPermissions.requestLocationPermission(activity)
        }
    }

    internal fun onGeoMapSaveScreenCallback(position: Int, geoData: String) {
        val messageModel = chatAdapter.getItemByPosition(position)
        if (messageModel != null) {
            // Stores the map snapshot path given by the adapter as the message's thumbnail.
            viewModel.updateThumbnailFilePath(messageModel, geoData)
        }
    }

    internal fun onFileClickListener(position: Int) {
        if (chatAdapter.mode == ChatDetailedMode.MULTI_SELECT) return
        val messageModel = chatAdapter.getItemByPosition(position)
        if (messageModel != null) {
            // A readable local file is opened with its mime type, and the unsupported dialog
            // appears if nothing can open it. A missing file on a fully uploaded message, at
            // progress 100, shows the deleted-file toast.
            val fileExists =
                File(messageModel.content!!).exists() && File(messageModel.content!!).canRead()
            if (fileExists) {
                val success = UtilFile.openFile(
                    context,
                    messageModel.content!!,
                    UtilFile.getFileMimeType(messageModel.content!!)
                )
                if (!success) UnsupportedFileDialog.getInstance()
                    .show(childFragmentManager, "UnsupportedFileDialog")
            } else if (messageModel.uploadProgress == 100.0f) {
                toast(getString(R.string.error_file_deleted))
            }
        }
    }

    internal fun onContactClickListener(
        position: Int,
        actionType: ContactActionType,
        event: MotionEvent?
    ) {
        if (chatAdapter.mode == ChatDetailedMode.MULTI_SELECT) return
        val messageModel = chatAdapter.getItemByPosition(position)
        if (messageModel != null) {
            // The contact JSON is parsed with a deserializer for Uri fields; unparsable JSON ends
            // the handler.
            val gson = GsonBuilder()
                .registerTypeAdapter(Uri::class.java, UtilsJson.UriDeserializer())
                .create()
            val type = object : TypeToken<AContactData>() {}.type
            val data: AContactData = gson.fromJson(messageModel.contactDataJson, type) ?: return
            when (actionType) {
                // A contact with no content shows the save error. Otherwise its row shows a loader
                // and the view model adds it, with ContactClickResultListener getting the row.
                ContactActionType.ADD -> {
                    if (!messageModel.isContentExists()) {
                        toast(R.string.contact_save_error)
                    } else {
                        val index = chatAdapter.findMessagePositionById(messageModel.messageId)
                        val recyclerView = view!!.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)
                        val vh = recyclerView.findViewHolderForAdapterPosition(index)
                        if (vh is ContactMessageVH) vh.showLoader(true)
                        viewModel.addContact(
                            messageModel,
                            ContactClickResultListener(vh, this)
                        )
                    }
                }
                // The call menu opens at the touch point on the contact's row when that row is on
                // screen; event must not be null.
                ContactActionType.CALL -> { // show call menu
                    val index = chatAdapter.findMessagePositionById(messageModel.messageId)
                    val vh = view!!.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)
                        .findViewHolderForAdapterPosition(index)
                    if (vh != null) {
                        callPopupMenu.apply {
                            contact = data
                            showInLocation(vh.itemView, event!!, messageModel, true)
                        }
                    }
                }
                // Opens the device contact with the stored id, or shows the not-found toast.
                ContactActionType.OPEN -> { // open contact screen
                    val contactInfo = ScreenContactInfo()
                    val contactData: ContactData? = ContactManager.getContactById(data.contactId)
                    if (contactData != null) {
                        contactInfo.setContactData(contactData)
                        Navigation.showScreen(contactInfo)
                    } else { // что то пошло не так
                        toast(R.string.contact_find_error)
                    }
                }
            }
        }
    }

    /**
     * Запомнить позицию элемента для обновления адаптера
     *
     * @param pos позиция элемента
     * */
    fun updateAdapterItems(pos: Int) {
        adapterNotificationListItems.add(pos)
    }

    internal fun onOutItemErrorClick(v: View, event: MotionEvent, model: AMessage) {
        // Only in default mode. The menu is shown without RCS retry first. When both the chat and
        // the message use RCS, it is shown again with RCS retry. Group, mailing and bot chats do
        // that second showing in a posted task after clearing internetOffline.
        if (chatAdapter.mode != ChatDetailedMode.DEFAULT) return
        showChatErrorPopupMenu(v, event, model, false)
        if (dispatchType == MessageDispatchTypeEnum.RCS
            && model.dispatchType == MessageDispatchTypeEnum.RCS
        ) {
            if ((chatInfo == null || (!chatInfo!!.isGroupChat() && !chatInfo!!.isGroupMailing())) && !isChatBot) {
                showChatErrorPopupMenu(v, event, model, true)
            } else {
                Handler(Looper.getMainLooper()).post {
                    internetOffline = false
                    showChatErrorPopupMenu(v, event, model, true)
                }
            }
        }
    }

    private fun showChatErrorPopupMenu(
        v: View,
        event: MotionEvent,
        model: AMessage,
        isRcs: Boolean
    ) {
        // Copy is hidden for plain MESSAGE types. Group chats and mailings always keep
        // send-as-SMS. Other chats hide it when copy is hidden, unless the chat is a bot. SMS
        // messages get SMS retry; RCS retry needs both isRcs and a non-SMS message.
        val hideCopyBtn = model.type == MessageTypeEnum.MESSAGE
        val isSms = model.dispatchType == MessageDispatchTypeEnum.SMS
        chatErrorPopupMenu
            .hideCopyBtn(hideCopyBtn)
            .also {
                if (chatInfo != null && (chatInfo!!.isGroupChat() || chatInfo!!.isGroupMailing())) {
                    val fel = false
                    it.hideSendAsSmsBtn(fel)
                        .showRetrySmsMenu(isSms)
                        .showRetryRcsMenu(isRcs && !isSms)
                        .showInLocation(v, event, model, true)
                } else {
                    it.hideSendAsSmsBtn(hideCopyBtn && !isChatBot)
                        .showRetrySmsMenu(isSms)
                        .showRetryRcsMenu(isRcs && !isSms)
                        .showInLocation(v, event, model, true)
                }
            }
    }

    internal fun onSendIndicatorClick(v: View, event: MotionEvent, model: AMessage) {
        if (chatAdapter.mode != ChatDetailedMode.DEFAULT) return
        // Over RCS the menu offers cancel, and copy for text messages. Over SMS only text messages
        // get a menu, with copy and no cancel.
        if (dispatchType == MessageDispatchTypeEnum.RCS) {
            chatSendingPopupMenu
                .showCopyBtn(model is TextMessageModel)
                .showCancelBtn(true)
                .showInLocation(v, event, model)
        } else if (model is TextMessageModel) {
            chatSendingPopupMenu
                .showCopyBtn(true)
                .showCancelBtn(false)
                .showInLocation(v, event, model)
        }
    }

    internal fun onClickableContentClick(content: String, type: ClickableContentType, duration: ClickableContentDuration) {
        // Empty content and multi-select mode are ignored.
        if (content.isNullOrEmpty() || chatAdapter.mode == ChatDetailedMode.MULTI_SELECT) {
            return
        }

        // A short tap acts at once: call dialog, web view, or calendar event. A long tap first
        // offers a choice dialog with copy, and for numbers also adding a contact.
        if (duration == ClickableContentDuration.SHORT) { // Click
            when (type) {
                ClickableContentType.PHONE_NUMBER -> {
                    // An empty formatted number stops here, so no dialog opens for text that does
                    // not form a number.
                    val phoneNumber = UtilFormatMsisdn.formatFullMsisdn(content)
                    if (phoneNumber.isNullOrEmpty()) return
                    DialogChatMakeCall(activity, phoneNumber) { actionContactNew(phoneNumber) }.show()
                }
                ClickableContentType.LINK -> {
                    Navigation.showScreen(ScreenChatWebView.createWebScreen(
                        content, UtilFormatLink.addHttpsPrefixIfNotExists(content)
                    ))
                }
                ClickableContentType.DATE -> {
                    openEventCalendar(content, ClickableContentType.DATE)
                }
                ClickableContentType.TIME -> {
                    openEventCalendar(content, ClickableContentType.TIME)
                }
                else -> {
                }
            }
        } else { // Long tap
            when (type) {
                ClickableContentType.PHONE_NUMBER -> {
                    val phoneNumber = UtilFormatMsisdn.formatFullMsisdn(content)
                    if (phoneNumber.isNullOrEmpty()) return
                    DialogChatOnPhoneClicked(activity, onCallListener = {
                        DialogChatMakeCall(activity, phoneNumber) {
                            actionContactNew(phoneNumber)
                        }.show()
                    }, onCopyListener = {
                        copyToClipboard(content, UtilResources.getString(R.string.contact_copied))
                    }, onAddListener = {
                        actionContactNew(phoneNumber)
                    }).show()
                }
                ClickableContentType.LINK -> {
                    DialogChatOnContentClicked(activity, onOpenListener = {
                        Navigation.showScreen(ScreenChatWebView.createWebScreen(
                            content, UtilFormatLink.addHttpsPrefixIfNotExists(content)
                        ))
                    }, onCopyListener = {
                        copyToClipboard(content, UtilResources.getString(R.string.content_copied))
                    }).show()
                }
                ClickableContentType.DATE -> {
                    DialogChatOnContentClicked(activity, onOpenListener = {
                        openEventCalendar(content, ClickableContentType.DATE)
                    }, onCopyListener = {
                        copyToClipboard(content, UtilResources.getString(R.string.content_copied))
                    }).show()
                }
                ClickableContentType.TIME -> {
                    DialogChatOnContentClicked(activity, onOpenListener = {
                        openEventCalendar(content, ClickableContentType.TIME)
                    }, onCopyListener = {
                        copyToClipboard(content, UtilResources.getString(R.string.content_copied))
                    }).show()
                }
                else -> {
                }
            }
        }
    }

    internal fun onMessageClick(msgModel: AMessage, itemPosition: Int) {
        // Ignored in select mode or when the content file is missing. Otherwise the media opens in
        // preview, with the channel and ids needed to act from there.
        if (chatAdapter.mode.isSelected() || !msgModel.isContentExists()) return

        showScreen(ScreenPhotoPreview()
                .setDispatchType(dispatchType)
                .setPhotoPath(msgModel.content)
                .setChatID(chatId)
                .setMessageID(msgModel.messageId))

    }

    internal fun onMessageLongClick(container: View?, itemPosition: Int, msgModel: AMessage) {
        // The details button is kept only for outgoing messages in group chats or mailings. Copy
        // is kept only for text messages. With no recorded touch there is no menu. The keyboard is
        // hidden before the menu opens at the touch point.
        if (container == null) return
        //для групп чатов
        longTapMessageMenu.showDetailedBtn(true)
        longTapMessageMenu.showCopydBtn(true)

        if (chatInfo == null){
            longTapMessageMenu.showDetailedBtn(false)
        } else if(chatInfo!!.isGroupChat() || chatInfo!!.isGroupMailing()) {
            if(msgModel.direction == MessageDirectionEnum.INCOMING){
                longTapMessageMenu.showDetailedBtn(false)
            }
        } else {
            longTapMessageMenu.showDetailedBtn(false)
        }

        if(msgModel !is TextMessageModel){
            longTapMessageMenu.showCopydBtn(false)
        }

        recyclerEventClick?.let {
            UtilsKeyboard.hide(activity)
            longTapMessageMenu.showAtLocation(container, it.x.toInt(), it.y.toInt(), msgModel)
        }
    }

    private fun isOutItemErrorClickValid(messageItem: AMessage?) : Boolean {
        if ( messageItem != null
            && chatAdapter.mode.isDefault()
            && messageItem.status != SmsStatusEnum.DELIVERED
            && messageItem.direction == MessageDirectionEnum.OUTGOING ) {
            return true
        }
        return false
    }

    internal fun showSelectMode(show: Boolean) {
        // Leaving select mode clears the ticked list first.
        if (!show) {
            checkboxedItems.clear()
        }
        val toolbarState: BlockMessengerChatNavigationBar.State
        val mode: ChatDetailedMode
        if (show) {
            toolbarState = BlockMessengerChatNavigationBar.State.SELECTABLE
            mode = ChatDetailedMode.MULTI_SELECT
        } else {
            toolbarState = BlockMessengerChatNavigationBar.State.DEFAULT
            mode = ChatDetailedMode.DEFAULT
        }

        // On leaving multi-select the adapter mode is switched after a short delay
        if (mode == ChatDetailedMode.DEFAULT) {
            // The navigation bar and input block below change at once; only the adapter's switch
            // back to DEFAULT waits 10 ms.
            mainHandler.postDelayed({
                chatAdapter.mode = mode
            }, 10)
        } else {
            chatAdapter.mode = mode
        }
        navigationBar.state = toolbarState
        // The input block is hidden while selecting and shown again on exit.
        blockMessengerChatInput.setShowBlock(!show)
    }

    internal fun chatSelectActionVisibility(count: Int, model: AMessage?) {
        // A non-null model is added or removed to mirror its checkbox, and the copy action is
        // recalculated. The count comes from the caller, and reaching 0 leaves select mode.
        if(model!= null){
            if(checkboxedItems.contains(model)){
                checkboxedItems.remove(model)
            } else {
                checkboxedItems.add(model)
            }

            //check if all mas canCopy
            navigationBar.hideCopyBtn(!checkboxedItems.all { it.canCopyContent() })
        }

        navigationBar.selectedCount = count
        if (count == 0) {
            showSelectMode(false)
        }
    }

    internal fun showEmptyMessagesView(show: Boolean) {
        // The list is hidden exactly when the empty view is shown. Search mode hides both empty
        // views. Under RCS the RCS view is tuned by chat type: groups hide it, mailings and bots
        // hide the button, and one-to-one chats show both. Otherwise the SMS view is shown and the
        // RCS view hidden.
        requireView().findViewById<ChatDetailedRV>(R.id.chat_recycler_view)?.show(!show)
        if(navigationBar.isModeSearchable){
            requireView()?.apply {
                findViewById<View>(R.id.empty_chat_container)?.setGone()
                findViewById<View>(R.id.empty_messages_chat_container_sms)?.setGone()
            }
        }
        else if(dispatchType == MessageDispatchTypeEnum.RCS){
            requireView()?.apply {
                findViewById<View>(R.id.empty_messages_chat_container_sms)?.setGone()
                findViewById<View>(R.id.empty_messages_chat_container_rcs)?.show(show)
                if (show) {
                    val chatInfo = chatInfo
                    if (chatInfo != null) {
                        if (chatInfo.isGroupChat()) { //isGroupChat
                            findViewById<View>(R.id.empty_messages_chat_container_rcs)?.setGone()
                        } else if (chatInfo.isGroupMailing()) {//isGroupMailing
                            findViewById<TextView>(R.id.write_message_title).text = UtilResources.getString(R.string.chats_mailing_empty_rcs)
                            findViewById<TextView>(R.id.write_message_btn_rcs).show(false)
                        } else if (isChatBot) {//isChatBot
                            findViewById<TextView>(R.id.write_message_btn_rcs).show(false)
                        } else {//chatBaloon
                            findViewById<TextView>(R.id.write_message_title).text = UtilResources.getString(R.string.chats_list_empty_rcs)
                            findViewById<TextView>(R.id.write_message_btn_rcs).show(true)
                        }
                    }

                    // The button opens the RCS information page in a web view and reports the
                    // visit through Event.
                    findViewById<TextView>(R.id.write_message_btn_rcs).setOnClickListener {
                        Navigation.showScreen(ScreenChatWebView
                                .createWebScreen("",
                                        UtilFormatLink.addHttpsPrefixIfNotExists(this@ScreenChatDetailed.resources.getString(R.string.setting_rcs_mts_link))
                                )
                        )
                        Event.openAboutRcs()
                    }
                }
            }
        }
        else{
            requireView().findViewById<View>(R.id.empty_messages_chat_container_sms)?.show(show)
            requireView().findViewById<View>(R.id.empty_messages_chat_container_rcs)?.setGone()
        }
    }

    // Asks for the contacts permission first, then offers to create a new contact or add the number to an existing one
    internal fun actionContactNew(msisdn: String) {
        // Without permission, it asks for it when the system still allows asking; otherwise it
        // shows the explanation dialog. In both cases it stops here.
        if (!HelperPermissions.hasContactsPermissions(activity)) {
            if (HelperPermissions.needAskContactsPermission(activity)) {
                HelperPermissions.requestReadWriteContactsPermission(activity)
            } else {
                DialogContactPermission(activity).show()
            }
            return
        }

        val contactNumber = UtilFormatMsisdn.formatFullMsisdn(msisdn)
        // New contact opens the system insert screen. Add to existing opens insert-or-edit. Both
        // carry the formatted number.
        val dialogNewContact = DialogNewContact(activity).apply {
            onNewContactClick = {
                this@ScreenChatDetailed.startActivity(
                    Intent(ContactsContract.Intents.Insert.ACTION)
                        .setType(ContactsContract.RawContacts.CONTENT_TYPE)
                        .putExtra(ContactsContract.Intents.Insert.PHONE, contactNumber)
                )
            }
            onAddToOldContactClick = {
                this@ScreenChatDetailed.startActivity(
                    Intent(Intent.ACTION_INSERT_OR_EDIT)
                        .setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE)
                        .putExtra(ContactsContract.Intents.Insert.PHONE, contactNumber)
                )
            }
        }
        dialogNewContact.show(childFragmentManager)
    }

    internal fun openEventCalendar(content: String, type: ClickableContentType){
        when(type){
            // The date text is split into year, month and day. The month is lowered by one because
            // Calendar months start at 0. Time of day is kept from now. Unparsable text does
            // nothing.
            ClickableContentType.DATE -> {
                val dateList = UtilsFormatDate.getEventCalendarDateByPatterns(content)?: return
                val contentUri = CalendarContract.Events.CONTENT_URI
                val cal = Calendar.getInstance()
                cal[dateList[0].toInt(), dateList[1].toInt() - 1] = dateList[2].toInt()
                val beginTime = cal.timeInMillis
                val intent = Intent(Intent.ACTION_INSERT)
                        .setData(contentUri)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)
                startActivity(intent)
            }
            ClickableContentType.TIME -> {
                // Five parts are passed to Calendar.set in order: year, month, day, hour, minute.
                val timeList = UtilsFormatDate.getEventCalendarTimeByPatterns(content)?: return
                val contentUri = CalendarContract.Events.CONTENT_URI
                val cal = Calendar.getInstance()
                cal.set(timeList[0].toInt(), timeList[1].toInt(), timeList[2].toInt(), timeList[3].toInt(), timeList[4].toInt())

                val beginTime = cal.timeInMillis
                val intent = Intent(Intent.ACTION_INSERT)
                        .setData(contentUri)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)
                startActivity(intent)
            }
            else -> {}
        }
    }

    /**
     * Labels and icons follow the mute state, and the toolbar mute icon shows only while the chat
     * is muted. The about-contact text matches aboutContactClick: settings without a contact,
     * contact info with one.
     */
    fun updateFunctionButtons() {
        view.findViewById<TextView>(R.id.disable_notifications)?.apply {
            val text = if (HelperChat.isChatMuted(chatId))
                getString(R.string.notification_unmute)
            else
                getString(R.string.notification_mute)
            this.text = text
        }

        view.findViewById<ImageView>(R.id.disable_imageView)?.apply {
            setImageDrawable(
                ContextCompat.getDrawable(
                    App.getContext(),
                    if (HelperChat.isChatMuted(chatId))
                        R.drawable.ic_bell
                    else
                        R.drawable.ic_bell_crossed
                )
            )
        }

        navigationBar.hideMuteIcon(!HelperChat.isChatMuted(chatId))

        view.findViewById<TextView>(R.id.about_contact)?.apply {
            text = if (contact == null) {
                getString(R.string.settings_navbar_title)
            } else {
                getString(R.string.menu_contact_info)
            }
        }

    }

    private fun checkPermissions(callbackOpenDialog: ITaskComplete, callbackReinitDialog: ITaskComplete) {
        HelperChat.checkChatPermissions(activity, callbackOpenDialog, callbackReinitDialog)
    }

    private fun checkAndScrollToShowInChatMessage() {
        // Reads the launch argument, not the initDisplayMessage field.
        arguments?.getParcelable<Message>("display_msg")?.let { message ->
            mainHandler.postDelayed({
                view.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)
                    ?.scrollToMessage(message.messageId)
            }, SCROLL_DELAY)
        }
    }

    private fun checkRecyclerStackFromEnd(msgs: PagedList<AMessage>) {
        val layoutManager: ScrollableLinearLayoutManager

        // A list holding only the notice that the chat became RCS-capable gets a reversed manager
        // at once. Any other list gets a reversed manager stacked from the end.
        if (msgs.size == 1 && msgs.last().type == MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE) {
            layoutManager = ScrollableLinearLayoutManager(context, RecyclerView.VERTICAL, true)
            view.findViewById<ChatDetailedRV>(R.id.chat_recycler_view).layoutManager = layoutManager
        } else {
            layoutManager = ScrollableLinearLayoutManager(context, RecyclerView.VERTICAL, false).apply {
                reverseLayout = true
                stackFromEnd = true
            }
        }

        val isNocStackFromEnd =
            (view.findViewById<ChatDetailedRV>(R.id.chat_recycler_view).layoutManager as ScrollableLinearLayoutManager)
                .stackFromEnd

        // The manager is replaced only when the current one does not stack from the end. After the
        // stacked manager is installed, later updates keep it and its scroll state.
        if (!isNocStackFromEnd)
            view.findViewById<ChatDetailedRV>(R.id.chat_recycler_view).layoutManager = layoutManager

    }

    fun showMaxFileSizeLimitPopup() {
        MaxFileSizeLimitPopup(activity).show()
    }

    /**
     * With no coordinates, as from the attach menu, the map opens without a start point;
     * OpenGeoMapCallback receives the result.
     */
    internal fun openGeoMap(startLatitude: Double? = null, startLongitude: Double? = null) {
        HelperChat.openGeoMap(
            startLatitude,
            startLongitude,
            OpenGeoMapCallback(this)
        )
    }

    /**
     * Shows the reason in the hint and locks text, record and attach together.
     */
    private fun disableAllMessage(idString: Int) {
        blockMessengerChatInput.setHint(idString)
        lockActionBtn(true)
    }

    fun lockActionBtn(lock: Boolean) {
        blockMessengerChatInput.lockTextInput(lock)
        blockMessengerChatInput.lockRecord(lock)
        blockMessengerChatInput.lockAttach(lock)
    }

    private fun disableAllMessage(hint: String) {
        blockMessengerChatInput.setHint(hint)
        blockMessengerChatInput.lockTextInput(true)
    }

    /**
     * Cancel leaves the group, hides the welcome message and redraws status on the UI thread, and
     * a false result shows the leave error. OK runs EnterGroupAction on a new thread. Both show
     * the loader until done.
     */
    private fun enterOrLeaveDialog(controllerGroupMembers: ControllerGroupsOfUsers, dialogView: View) {
        dialogView.findViewById<View>(R.id.container_cancel_button).setOnClickListener {
            showLoading(true)
            controllerGroupMembers.leaveGroup(chatInfo!!) { result ->
                MessengerRepository.get().hideWelcomeMessage(chatId)
                runOnUiThread {
                    dialogView.show(false)
                    checkChatStatus()
                    if (!result!!)
                        toast(UtilResources.getString(R.string.error_leave_group))
                    showLoading(false)
                }
            }
        }

        dialogView.findViewById<View>(R.id.container_ok_button).setOnClickListener {
            showLoading(true)
            thread(block = EnterGroupAction(controllerGroupMembers, this@ScreenChatDetailed, dialogView))
        }
    }

    private fun addMemberActionBtn(
        controllerGroupMembers: ControllerGroupsOfUsers,
        groupSize: ConferenceState,
        textView: TextView
    ) {
        textView.setOnClickListener {
            Navigation.showScreen(
                ScreenEditMemberInGroup()
                    .setEditTypes(EditMemberTypes.EDIT_MEMBERS)
                    .setTitleText(R.string.edit_member_screen_caption)
                    .setSelectedCapably(true)
                    .setControllerGroupMembers(controllerGroupMembers)
                    .setOnClickListener(AddMemberContactAction(controllerGroupMembers, this@ScreenChatDetailed))
            )
        }
    }

    //suspend-вариант compressMediaIfNeeded
    internal suspend fun compressMediaIfNeededSuspend(
        fileName: String, viewType: ChatDetailedViewType,
        disposition: MessageDispositionTypeEnum = MessageDispositionTypeEnum.RENDER
    ): File? =
        suspendCancellableCoroutine {
            // Returns the original file when the message is an attachment, compression is off or
            // the ratio says not to compress. Otherwise videos go through compressVideo, and
            // images are compressed right here on the calling thread. The coroutine resumes only
            // while still active.
            val ratio = HelperChatMedia.getCompressMediaRatioFromSettings()
            if ((disposition == MessageDispositionTypeEnum.ATTACHMENT ||
                !ControllerSettings.isCompressMediaEnable() ||
                ratio.isDoNotCompress()) &&
                it.isActive
            ) {
                it.resume(File(fileName))
                return@suspendCancellableCoroutine
            }
            if (viewType.isVideo()) {
                compressVideo(context!!, fileName) { file ->
                    if (it.isActive) {
                        it.resume(file)
                    }
                }
            } else {
                val cf = HelperChatMedia.compressImage(
                    context = context
                        ?: App.getContext(), fileName, ratio.compressFactor
                )
                if (it.isActive) {
                    // A null compression result falls back to the original file.
                    it.resume(cf ?: File(fileName))
                }
            }
        }

    /**
     * <p>Сжимает медиа согласно настройкам и передаёт результат в callback.</p>
     * <p>Если сжатие не требуется, в callback передаётся исходный файл.</p>
     * */
    fun compressMediaIfNeeded(fileName: String, viewType: ChatDetailedViewType, disposition: MessageDispositionTypeEnum =
        MessageDispositionTypeEnum.RENDER, callback: (File?) -> Unit) {
        // The callback thread depends on the branch. Skipped compression calls back on the
        // caller's thread, images on a new thread, and videos from VideoCompressor. Callers must
        // move to the UI thread themselves before touching views.
        val ratio = HelperChatMedia.getCompressMediaRatioFromSettings()
        if (disposition == MessageDispositionTypeEnum.ATTACHMENT ||
            !ControllerSettings.isCompressMediaEnable() ||
            ratio.isDoNotCompress()
        ){
            return callback(File(fileName))
        }

        if (viewType.isVideo()) {
            compressVideo(context ?: App.getContext(), fileName, callback)
        } else {
            thread {
                val compressed = HelperChatMedia.compressImage(context ?: App.getContext(), fileName, ratio.compressFactor)
                callback(compressed ?: File(fileName))
            }
        }
    }

    private fun saveCompressMediaSettings(ratio: DialogChatCompressMedia.Companion.CompressTypeEnum) {
        val settingsType = when (ratio) {
            DialogChatCompressMedia.Companion.CompressTypeEnum.MIN -> SettingsMemoryCheckboxDialogVH.SettingsType.COMPRESS_RATIO_MIN
            DialogChatCompressMedia.Companion.CompressTypeEnum.MEDIUM -> SettingsMemoryCheckboxDialogVH.SettingsType.COMPRESS_RATIO_MEDIUM
            DialogChatCompressMedia.Companion.CompressTypeEnum.MAX -> SettingsMemoryCheckboxDialogVH.SettingsType.COMPRESS_RATIO_MAX
            else -> SettingsMemoryCheckboxDialogVH.SettingsType.COMPRESS_RATIO_NONE
        }
        ControllerSettings.setCompressMediaRatio(settingsType)
        HelperSettings.saveSettings(context)
    }

    private fun compressVideo(context: Context, fileName: String, callback: (File?) -> Unit) {
        // While compressing, a placeholder message with the video's thumbnail is added to the
        // chat. It is deleted when compression ends, and on failure the original file is passed
        // on.
        val tempStub = extractThumbnailFromVideo(fileName)
        val message = viewModel.addStubMessageToDatabase(chatId, chatInfo, MessageContentTypeEnum.COMPRESSING_MEDIA, tempStub, isChatBot)
        val output = HelperChatMedia.getOutputFile(context, fileName, "mp4")
        VideoCompressor.start(fileName, output) { success ->
            viewModel.deleteMessage(chatId, message)
            callback(if (success) output else File(fileName))
        }
    }

    fun userInBlackList(): Boolean {
        // Only with RCS on. The chat's number and the black-list answer are each fetched on a
        // worker thread and awaited. Non-bot numbers get their leading code digit replaced and
        // their formatting removed first. With no number, or with RCS off, the result is false.
        if (ControllerAuth.isRcsEnable()) {
            val chatMsisdnRef = Ref.ObjectRef<String?>()

            HelperChat.runInNewThreadAndWait {
                chatMsisdnRef.element = MessengerRepository.get().getChatMsisdn(chatId)
            }

            val chatMsisdn = chatMsisdnRef.element ?: return false
            val msisdn =
                if (!isChatBot) UtilsFormatMsisdn.clearFormatting(
                    UtilsFormatMsisdn.replaceStartCodeNumberDigit(chatMsisdn),
                    true
                ) else chatMsisdn
            val result = Ref.BooleanRef()

            HelperChat.runInNewThreadAndWait {
                result.element = MessengerRepository.get().isInBlackList(msisdn)
            }

            return result.element
        }

        return false
    }

    fun onTextChanged(text: String?) {
        // Replays a network change held back while the user was typing, once the input becomes
        // empty.
        if (networkChanged && text.isNullOrEmpty()) {
            networkChange(null)
            networkChanged = false
        }
    }

    override fun getScreenLayoutId(): Int {
        return R.layout.screen_sms_messenger_chat
    }

//region Interaction
    private fun networkChange(network: Network?) {
        // A new chat is ignored. A non-virtual user without RCS gets the RCS-off toast. Otherwise
        // an empty input rechecks the chat and hides the toast when nothing blocks, while typed
        // text defers the check to onTextChanged.
        if (chatId != -1L) {
            if (!ControllerAuth.isVirtual() && !ControllerAuth.isRcsEnable()) {
                showBottomToast(R.string.error_rcs_backlock)

            } else {
                if (blockMessengerChatInput.isInputEmpty()) {
                    if (checkChatAbility() && isBottomToastVisible()) {
                        hideBottomToast()
                    }

                } else {
                    networkChanged = true
                }
            }
        }
    }

    /**
     * Safe to call from any thread because it posts to the UI thread.
     */
    fun showLoading(show: Boolean) {
        runOnUiThread {
            view.findViewById<ConstraintLayout>(R.id.loading_progress).show(show)
        }
    }

    private fun checkBlackListAlertVisibility() {
        // Runs the black-list alert check in the screen's scope, so onDestroy cancels it.
        launch {
            checkBlackListAlertVisibilityBlock()
        }
    }

    /**
     * Blocks the current chat's contact or number; msisdn is only used to take it off the
     * possible-blocked list.
     */
    fun blockContactByMsisdn(msisdn: String) {
        blockContact()
        onCloseAlert(msisdn)
    }

    /**
     * Opens the add-contact flow for the number, then takes it off the possible-blocked list.
     */
    fun addContactByMsisdn(msisdn: String) {
        HelperContact.actionContactNew(msisdn, this@ScreenChatDetailed.activity, this@ScreenChatDetailed)
        onCloseAlert(msisdn)
    }

    fun onCloseAlert(msisdn: String) {
        viewModel.removeFromPossibleBlockedList(msisdn)
    }

    private fun closeAttachDialog(): Unit? = dialogChatAttach?.run {
        if (isShowing()) {
            close()
        }
    }

    fun hideAboutContactMenu(msisdn: String?) {
        // A sender name that is not all digits, for example ABC, cannot be a contact or be called,
        // so the about-contact row and the call icon are hidden.
        if (msisdn != null && !TextUtils.isDigitsOnly(msisdn)) {
            this@ScreenChatDetailed.view.findViewById<TextView>(R.id.about_contact)?.setGone()
            this@ScreenChatDetailed.view.findViewById<ImageView>(R.id.imageView7)?.setGone()
        }

        hideCallBtn(msisdn != null && !TextUtils.isDigitsOnly(msisdn))
    }

    private fun hideCallBtn(nonDimensionalContact: Boolean) {
        // Group chats, mailings and bots hide the call icon. Other chats hide it only for a sender
        // name that is not a number.
        val isGroup = (chatInfo?.isGroupChat() ?: false) || isChatBot || (chatInfo?.isGroupMailing() ?: false)

        if (isGroup) {
            navigationBar.hideCallIconOnly(true)
        } else {
            if (nonDimensionalContact) {
                navigationBar.hideCallIconOnly(true)
            } else {
                navigationBar.hideCallIconOnly(false)
            }
        }
    }
//endregion Interaction

//region Actions
    fun onItemLongClick(itemView: View, messageItem: AMessage, position: Int) {
    }

    private fun resendMessage(messageItem: AMessage) {
    }
//endregion Actions

    override fun getSoftInputType(): Int {
        // The window resizes for the keyboard while this screen is shown, matching
        // setSoftInputAdjustResize in init.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }
}
