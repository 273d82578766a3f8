package ru.telvolin.connect.screens.sms_chat_detailed

import android.app.KeyguardManager
import android.net.Network
import android.os.PowerManager
import android.view.MotionEvent
import android.view.View
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import ru.tormevex.utils.task.ITaskResult
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockChatUserStatus
import ru.telvolin.connect.blocks.BlockChatVoicePanel
import ru.telvolin.connect.blocks.BlockCustomPopupMenu
import ru.telvolin.connect.blocks.BlockMessengerChatInput
import ru.telvolin.connect.blocks.BlockMessengerChatNavigationBar
import ru.telvolin.connect.blocks.BlockMessengerChatSelectActionButtons
import ru.telvolin.connect.blocks.BlockTopFunctions
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon
import ru.telvolin.connect.dialogs.DialogChatAttach
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.HelperComposingStatuses
import ru.telvolin.connect.helpers.NetworkChangeController
import ru.telvolin.connect.helpers.chatbots.ChatbotItem
import ru.telvolin.connect.helpers.chats.ControllerChatSearch
import ru.telvolin.connect.helpers.chats.MessagesViewModel
import ru.telvolin.connect.helpers.chats.SearchChatMessageLiveData
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.logic.livedata.base.data.FAILED
import ru.telvolin.connect.logic.livedata.base.data.LOADING
import ru.telvolin.connect.logic.livedata.base.data.NONE
import ru.telvolin.connect.logic.livedata.base.data.SUCCESS
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedAdapter
import ru.telvolin.connect.screens.sms_chat_detailed.manager.VoiceManager
import ru.telvolin.connect.ui.dialogs.MessagePopupMenu
import ru.telvolin.connect.utils.isGroupChat
import ru.telvolin.connect.utils.isGroupMailing
import ru.telvolin.connect.utils.isSelected
import ru.telvolin.connect.utils.lazyUnsychronized
import ru.telvolin.connect.utils.setSoftInputAdjustResize
import ru.telvolin.connect.viewmodels.SharedViewModel

class ScreenChatDetailed : ABaseScreen(), CoroutineScope {

    /**
     * With a SupervisorJob, a failing child coroutine does not cancel parentJob or its sibling
     * coroutines.
     */
    private val parentJob: CompletableJob = SupervisorJob()

    /**
     * Coroutines launched from this screen run on the main thread under parentJob.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + parentJob

    internal val viewModel: MessagesViewModel by lazyUnsychronized(viewModelInitializer(this@ScreenChatDetailed))

    private val searchMessageViewModel: SearchChatMessageLiveData by lazyUnsychronized(searchMessageViewModelInitializer(this@ScreenChatDetailed))

    private val notificationViewModel: SharedViewModel by lazy(notificationViewModelInitializer(this))
    private val adapterNotificationListItems = ArrayList<Int>()
    private var shareLoginNotification: String? = null

    private var capabilitiesLoaded: Boolean = false

    /**
     * Besides storing the flag, this pushes it to the input block and re-evaluates the send
     * button. In search mode it also shows the calendar and refreshes the search text.
     */
    internal fun setCapabilitiesLoaded(value: Boolean) {
        capabilitiesLoaded = value
        blockMessengerChatInput.setCapabilitiesLoaded(value)
        blockMessengerChatInput.checkSendButtonStatus()
        if (navigationBar.isModeSearchable()) {
            blockMessengerChatInput.showCalendar(true)
            updatePanelInputSearchText()
        }
    }

    internal val voiceManager = VoiceManager()
    internal val controllerChatSearch = ControllerChatSearch()

    private val positionRvOnScreen = IntArray(2)

    lateinit var navigationBar: BlockMessengerChatNavigationBar

    lateinit var blockVoicePanel: BlockChatVoicePanel

    private var blockMessengerChatSelectActionButtons: BlockMessengerChatSelectActionButtons? = null

    lateinit var blockMessengerChatInput: BlockMessengerChatInput

    internal var topFunctionsBlock: BlockTopFunctions? = null

    lateinit var chatAdapter: ChatDetailedAdapter

    private val onNavActionListener: NavActionListener = NavActionListener(this)
    private val chatScrollListener: ChatScrollListener = ChatScrollListener(this)

    internal var chatId: Long = NEW_CHAT_ID

    private var dialogContainer: View? = null
    private var toastContainer: View? = null

    var lastVisibleItemPosition = 0
    var firstVisibleItemPosition = 0
    var visibleItems = 0

    var chatIconOneToOneChat: ChatIcon? = null

    var isInitLoad = true

    var isScrollStartVisible = false
    var contact: ContactData? = null
    var botItem: ChatbotItem? = null
    var chat: Chat? = null
    var chatInfo: ChatInfo? = null
    var dialogChatAttach: DialogChatAttach? = null

    private var messagePopupMenu: MessagePopupMenu? = null

    var isChatBot = false
    private var currentSearchText: String = String()

    companion object {
        // DISPATCH_TYPE lives in the companion object, so this changes the dispatch mode for every
        // instance of this screen, not just the current one. It starts as RCS when
        // ControllerAuth.isRcsEnable() is true when the class loads, and SMS otherwise.
        fun setDispatchType(dispatchType: MessageDispatchTypeEnum) {
            DISPATCH_TYPE = dispatchType
        }

        // Sms or rcs dispatch mode
        private var DISPATCH_TYPE = if (ControllerAuth.isRcsEnable()) MessageDispatchTypeEnum.RCS
                            else MessageDispatchTypeEnum.SMS

        private const val ARG_CHAT_ID           = "chat_id"
        private const val IS_BOT_MESSAGING      = "is_bot_messaging"
        private const val ARG_DISPLAY_MSG       = "display_msg"
        private const val SHARE_LOGIN_NOTIFICATION_KEY = "login_notification_key"
        private var BOT_MESSAGING: Boolean      = false
        const val NEW_CHAT_ID: Long             = -1L
    }

    private var initDisplayMessage: Message? = null

    private val SCROLL_DELAY = 200L
    var mWakeLock: PowerManager.WakeLock? = null
    private var mPowerManager: PowerManager? = null
    private var mKeyguardLock: KeyguardManager.KeyguardLock? = null

    private val checkboxedItems = ArrayList<AMessage>()

    // Статус при наличии интернета/без сети
    internal var internetOffline: Boolean = false
    private var networkChanged = false

    // chat status
    var messagesListIsEmpty = false


    internal val chatPopupMenu: BlockCustomPopupMenu by lazy(chatPopupMenuInitializer(this))
    internal val callPopupMenu: BlockCustomPopupMenu by lazy(callPopupMenuInitializer(this))

    private fun pauseVoiceManager() {
        // Both the adapter's playback state and the manager itself are paused.
        chatAdapter.pause(true)
        voiceManager.pause()
    }

    internal fun stopVoiceManager() {
        // The voice panel is hidden before playback is stopped.
        hideVoicePanel()
        voiceManager.stop()
    }

    private val chatErrorPopupMenu: BlockCustomPopupMenu by lazy(chatErrorPopupMenuInitializer(this))
    private val chatSendingPopupMenu: BlockCustomPopupMenu by lazy(chatSendingPopupMenuInitializer(this))

    private val longTapMessageMenu: BlockCustomPopupMenu by lazy(longTapMessageMenuInitializer(this))

    /**
     * This reads the lateinit chatAdapter, so it throws UninitializedPropertyAccessException if
     * accessed before the adapter is assigned.
     */
    private val isSelectMode: Boolean
        get() = isSelected(chatAdapter.mode)

    /**
     * This is true only when incoming messages are off in settings and at least one of these
     * holds: a physical SIM, a chat bot, or a chatInfo that is a group chat or a group mailing. A
     * null chatInfo counts as false.
     */
    internal val isRcsDisabled: Boolean
        get() = !ControllerSettings.isIncomingMessageEnable()
                && (!ControllerAuth.isVirtual() // Для physical sim
                || isChatBot // Или чат-бот
                || (chatInfo?.let {
            // Чат не нулл
            if (chatInfo!!.isGroupChat) { // и являетяся групповым
                true
            } else chatInfo!!.isGroupMailing // или рассылкой
        } ?: false))

    private var recyclerEventClick: MotionEvent? = null

    private val networkListener = ITaskResult<Network> { networkChange(it) }

    /**
     * initVarByArguments() runs first so chatId and related fields are set before anything reads
     * them. lockActionBtn(true) keeps the action button locked until capability handling unlocks
     * it.
     */
    override fun init() {
        initVarByArguments()
        initBarAndMessenger()
        initUiComponents()
        lockActionBtn(true)
        checkChatStatus()
        observeCapabilities()
        checkChatAbility()
        initSpeakerSwitching()
        activity?.let { activity -> activity.setSoftInputAdjustResize() }

        setScrollMessagesObserver()
        setMessagesObserver()
        loadData()
        checkSendAction()
        initTopFunctions()
        initVoicePanel()
        initUnreadMessagesIndicator()
        observeComposing()
        changeStatusToCanceledByTimeout()
        removeChatMessagesByUnusedContent()
        checkVoiceButtonVisibility()
        checkBlackListAlertVisibility()

        NetworkChangeController.subscribe(networkListener)

        Event.openScreen("/soobscheniya/chat", "chat", activity)
    }

    private fun observeComposing() {
        // Only entries for this chatId are used, and a chat with no entry keeps its current
        // status. P2P composing takes priority, all-idle resets to DEFAULT, and anything else
        // shows TYPING with the composing text.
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

    private fun changeStatusToCanceledByTimeout() {
        // This is skipped while chatId is still NEW_CHAT_ID, because no chat exists to update.
        if (chatId != NEW_CHAT_ID) {
            viewModel.changeStatusToCanceledByTimeout(chatId)
        }
    }

    private fun removeChatMessagesByUnusedContent() {
        // This is skipped while chatId is still NEW_CHAT_ID, because no chat exists to clean up.
        if (chatId != NEW_CHAT_ID) {
            viewModel.removeChatVoiceMessagesByUnusedContent(chatId)
        }
    }

    private fun checkCapabilities() {
        // share_send_as_sms is consumed once: pending messages are sent, then the argument is
        // removed so a later call does not send them again.
        val isSharedForwardMode = arguments?.getBoolean("share_forward_mode_arg") ?: false
        val shareSendAsSms = arguments?.getBoolean("share_send_as_sms") ?: false
        if (shareSendAsSms) {
            this.sendPendingMessages()
            arguments?.remove("share_send_as_sms")
        }
        // -1L equals NEW_CHAT_ID. A new chat or a shared-forward mode skips the capability request
        // and goes straight to SMS mode with the send button unlocked.
        if (chatId != -1L && !isSharedForwardMode) {
            viewModel.getCapabilityParams(chatId, this::checkCapabilitiesCallback)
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
        // NONE is ignored. LOADING falls back to SMS and marks capabilities as not loaded until
        // SUCCESS or FAILED arrives.
        viewModel.rcsCapabilitiesLiveData.observe(this) { data ->
            if (data == NONE) return@observe

            if (data == LOADING) {
                // Only on a physical SIM is the empty-chat view hidden while capabilities load.
                if (!ControllerAuth.isVirtual())
                    showEmptyMessagesView(false)

                setDispatchType(MessageDispatchTypeEnum.SMS)
                setCapabilitiesLoaded(false)
                UtilsLog.d(this::class.java.simpleName, "Capabilities loading...")

            } else if (data is SUCCESS) {
                // The dispatch type is set to RCS and capabilities are marked loaded before
                // sendPendingMessages(), so queued messages go out as RCS.
                setDispatchType(MessageDispatchTypeEnum.RCS)

                blockMessengerChatInput.setHint(R.string.screen_messenger_chat_input_hint_rcs)
                setCapabilitiesLoaded(true)
                lockActionBtn(false)

                mainHandler.postDelayed({
                    observeCapabilitiesDelayed(this)
                }, 100)

                sendPendingMessages()
                checkStartAction()

                UtilsLog.d(this::class.java.simpleName, "Capabilities load success: ${data.content.chat}")
                return@observe
            } else if (data is FAILED) {

                // A virtual SIM falls back to SMS and still sends pending messages. A physical SIM
                // instead has its input disabled with the "RCS not supported" hint, and a toast is
                // shown. checkStartAction() runs in both cases.
                if (ControllerAuth.isVirtual()) {
                    setDispatchType(MessageDispatchTypeEnum.SMS)
                    blockMessengerChatInput.setSmsMode(true)
                    setCapabilitiesLoaded(true)
                    lockActionBtn(false)

                    showEmptyMessagesView(messagesListIsEmpty) // показываем сообщение для пустого чата, если он таким является
                    sendPendingMessages()
                }
                else {
                    showEmptyMessagesView(false)

                    disableAllMessage(R.string.screen_messenger_chat_input_hint_rcs_not_supported)

                    showBottomToast(R.string.screen_messenger_chat_input_hint_interlocutor_rcs_disabled)
                }

                checkStartAction()

                UtilsLog.d(this::class.java.simpleName, "Capabilities load fail: ${data.error}")
            }
        }
    }

}
