package ru.telvolin.connect.screens.sms_chat_detailed

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.os.PowerManager
import android.util.Pair
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import ru.tormevex.utils.display.UtilDisplay
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockMessengerChatInput
import ru.telvolin.connect.blocks.BlockMessengerChatNavigationBar
import ru.telvolin.connect.database.GroupChatTypeEnum
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceState
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.helpers.NetworkLiveData
import ru.telvolin.connect.helpers.chats.ControllerChatSearch
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedAdapter
import ru.telvolin.connect.screens.sms_chat_detailed.manager.VoiceManager
import ru.telvolin.connect.screens.sms_chat_detailed.recycler.ChatDetailedRV
import ru.telvolin.connect.utils.isGroupChat
import ru.telvolin.connect.utils.isGroupMailing
import ru.telvolin.connect.utils.setChatIcon
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible

class ScreenChatDetailed : ABaseScreen(), CoroutineScope {

    /** Запоминает последнее касание ACTION_DOWN по списку сообщений */
    private inner class OnItemTouchListener : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {

            // Only ACTION_DOWN is kept. The super call returns false, so the list still handles
            // the touch itself.
            if (e.action == MotionEvent.ACTION_DOWN)
                recyclerEventClick = e

            return super.onInterceptTouchEvent(rv, e)
        }
    }


    lateinit var chatAdapter: ChatDetailedAdapter


    lateinit var blockMessengerChatInput: BlockMessengerChatInput


    lateinit var navigationBar: BlockMessengerChatNavigationBar


    private val adapterNotificationListItems: MutableList<Int> = mutableListOf()


    val voiceManager: VoiceManager = VoiceManager()


    val controllerChatSearch = ControllerChatSearch()


    private val chatScrollListener: ChatScrollListener = ChatScrollListener(this)


    var mWakeLock: PowerManager.WakeLock? = null


    var isChatBot = false


    var messagesListIsEmpty: Boolean = false
    var chatId: Long = -1
    var chatInfo: ChatInfo? = null
    private var initDisplayMessage: Message? = null


    var isInitLoad: Boolean = true

    /**
     * Анимация появления/скрытия текста над нижней панелью экрана, на подобие PopUp
     */
    private fun animateLoginNotification() {
        val containerPositions =
            UtilDisplay.getPositionOf(view.findViewById<FrameLayout>(R.id.bottom_container))

        findView<FrameLayout>(com.mts.talker.R.id.pop_up_chat_login_notification)?.let { layout ->

            val animatorSet = AnimatorSet()
            animatorSet.interpolator = DecelerateInterpolator()
            animatorSet.duration = 500

            // The popup slides from the bottom of the display up to a Y above bottom_container.
            // That Y is the container's top on screen, minus the container height, minus the
            // d_common_40dp dimension.
            val showAnimator = ObjectAnimator.ofFloat(
                /* target = */ layout,
                /* property = */ View.Y,
                /* vararg values = */
                UtilDisplay.getDisplayHeight(activity).toFloat(),
                containerPositions[1].toFloat() - view.findViewById<FrameLayout>(R.id.bottom_container).height - getResDimenPixels(
                    id = R.dimen.d_common_40dp
                )
            )
            val hideAnimator = ObjectAnimator.ofFloat(
                /* target = */ layout,
                /* property = */ View.Y,
                /* vararg values = */
                containerPositions[1].toFloat() - view.findViewById<FrameLayout>(R.id.bottom_container).height - getResDimenPixels(
                    id = R.dimen.d_common_40dp
                ),
                UtilDisplay.getDisplayHeight(activity).toFloat()
            )
            // AnimatorSet.setDuration applies 500 ms to both animators, but each keeps its own
            // start delay. The popup slides in over 0–500 ms, rests, then slides out over
            // 2000–2500 ms, so it stays still for about 1.5 s.
            hideAnimator.startDelay = 2000

            animatorSet.playTogether(showAnimator, hideAnimator)
            animatorSet.start()
        }
    }

    private fun showLoginNotification(phone: String) {

        animateLoginNotification()
        findView<FrameLayout>(com.mts.talker.R.id.pop_up_chat_login_notification)?.let { layout ->
            val phoneText = "${UtilsFormatMsisdn.formatFullMsisdn(phone)}"

            layout.findViewById<TextView>(R.id.tv_popup_title)?.text =
                getString(R.string.popup_alert_chat_logged_as, phoneText)
            layout.setVisible()
            // A tap hides the popup right away.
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
                viewModel.setPageList(viewModel.messagesLiveData.value)
                checkRecyclerStackFromEnd(messages)

                chatAdapter.setChatInfo(this@ScreenChatDetailed.chatInfo)
                chatAdapter.setItems(messages)

                // The list scrolls to start only on the first non-null emission; later updates
                // keep the user's position.
                if (isInitLoad) {
                    (this.view.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)).scrollToStart()
                    isInitLoad = false
                }

                messagesListIsEmpty = messages.isEmpty()
                showEmptyMessagesView(messagesListIsEmpty)

                // Узнать состояние чата и обновить данные
                updateNavInfo()

                // Обновляем отложенные айтемы адаптера
                Handler().postDelayed({

                    for (position in adapterNotificationListItems) {
                        chatAdapter.notifyItemChanged(position)
                    }
                    adapterNotificationListItems.clear()
                }, 50)
            }
        }

        searchMessageViewModel.messageLiveData.observe(this) {
            searchMessageViewModel.lastQueryParam?.let { param ->
                if (!navigationBar.isModeSearchable()) {
                    return@observe
                }
                // A timestamp of zero or less starts a new search. The controller resets to its
                // start position and the input panel text is refreshed. Otherwise the controller
                // resets to the last result (size - 1) and steps up; an empty result only disables
                // the search buttons.
                if (param.timestamp <= 0) {
                    controllerChatSearch.setSearchMessageData(it.toMutableList())
                    controllerChatSearch.reset()
                    updatePanelInputSearchText()
                    onSearchUpOrDown(true)
                    showLoading(false)
                } else
                    if (it.isNotEmpty()) {
                        controllerChatSearch.setSearchMessageData(it.toMutableList())
                        controllerChatSearch.reset(it.size - 1)
                        searchArrowUp(false)
                    } else {
                        blockMessengerChatInput.enableSearchBtns(false)
                    }
            }
        }

        searchMessageViewModel.setSearchEndCallback {
            // The search ends only when the chat has messages and the controller holds no results.
            if (messagesListIsEmpty) {
                return@setSearchEndCallback
            }
            if (controllerChatSearch.isEmpty()) {
                onSearchEnd()
            }
        }
    }

    private fun setScrollMessagesObserver() {
        chatAdapter.registerAdapterDataObserver(ScrollMessagesObserver(this))
    }

    fun loadData() {
        // A chatId of -1 means no chat is set, and nothing is loaded.
        if (chatId != -1L) {
            viewModel.getFirstChatUnreadIncomingMessage(
                chatId = chatId,
                unreadMsgCallback = {

                    initDisplayMessage = it
                    if (it == null) {
                        loadMessages()
                    } else {
                        viewModel.setChatIncomingMessagesAsRead(chatId) {
                            loadMessages()
                        }
                    }

                    checkAndScrollToShowInChatMessage()
                }
            )

            loadNavBarData()
        }
    }

    private fun loadAttachDialog(showDialog: Boolean) {
        // The attachment types are rebuilt on a background thread, replacing the previous list.
        // The dialog is then built and shown on the UI thread.
        thread {
            attachTypeList.clear()
            attachTypeList.addAll(AttachDialogCreator.getAttachmentsTypes(context, chatInfo))
            if (showDialog) {
                activity.safeRunOnUiThread {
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

    private fun loadNavBarData() {
        viewModel.loadChatData(chatId) {
            if (it != null) {
                setupNavBar(it)
            }
        }
    }

    override fun onScreenShow() {
        super.onScreenShow()

        loadNavBarData()
        viewModel.removeChatVoiceMessagesByUnusedContent(chatId)
        checkBlackListToastViewVisibility()
        checkChatStatus()
        initSpeakerSwitching()
        // When the screen opens offline, the network-change handler runs immediately with null
        // instead of waiting for a network event.
        if (NetworkLiveData.isNetworkAvaliable().not()) {
            networkChange(null)
        }
    }


    override fun onScreenHide() {
        super.onScreenHide()
        // Releasing a lock that is not held throws, so isHeld is checked first. The reference is
        // dropped in either case.
        mWakeLock?.apply {
            if (isHeld) {
                release()
            }
            mWakeLock = null
        }
        chatAdapter.pause()
        voiceManager.pause()
        blockMessengerChatInput.voiceManager.pause()
    }

    private fun setupNavBar(chatData: Pair<Chat, ContactData?>) {
        thread {
            val chat = chatData.first
            val contact = chatData.second
            navigationBar.let {
                it.setNavTitle(getChatName(chat = chat, contactData = contact))
                it.setChatStamp(chat.extensions)
                it.setChatIcon(chat = chat, contactData = contact)
            }

            showLoading(false)
        }
    }

    fun updateNavInfo() {
        // The conference state is read inside the lambda and handed out through this ref. It is
        // read only after runInNewThreadAndWait returns.
        val chatConferenseState = Ref.ObjectRef<ConferenceState?>()

        HelperChat.runInNewThreadAndWait({
            val chatConferenceInfo = chatInfo?.let {
                viewModel.getConferenceInfoByChatId(chatInfo!!.id)
            }
            chatConferenseState.element = chatConferenceInfo?.currentState
        })

        val navigationBar = navigationBar
        chatInfo?.let { chatInfo ->
            if (isGroupChat(chatInfo) || isGroupMailing(chatInfo) || isChatBot) {
                navigationBar.setNavTitle(title = chatInfo.subject)

                val profileIconImageView = navigationBar.profileIconImageView

                /* Icon */
                setChatIcon(chatInfo, profileIconImageView)

                if (isGroupChat(chatInfo) || isGroupMailing(chatInfo)) {

                    val state = chatConferenseState.element
                    if (state != null) {
                        navigationBar.hidePhoneNumber(hidePhone = false)
                        navigationBar.setPhoneNumber(state.userCountCaption)
                    }
                    /* Обработка состояния чата */
                    if (isGroupChat(chatInfo)) {
                        checkChatStatus()
                    }
                }

            }
        }
    }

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

        val recyclerChat = view.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)

        recyclerChat.addOnScrollListener(chatScrollListener)
        recyclerChat.setOnItemClickAction(
            { view, event, message -> onItemClick(view, event, message) },
            { view, event -> onItemLongClick(view, event) })
        chatAdapter = ChatDetailedAdapter(
            { view, event, message -> onMessageClick(view, event, message) },
            { view, event, message -> onMessageLongClick(view, event, message) },
            { content, type, duration -> onClickableContentClick(content, type, duration) },
            { message, position -> onMessageStatusClick(message, position) },
            { voiceView, position, message -> voiceMessageClick(voiceView, position, message) },
            voiceManager,
            recyclerChat,
            { position -> onVoicePlayStart(position) },
            { position -> onVoicePlayEnd(position) },
            { position, url -> onLinkClick(position, url) },
            { position -> onFileClick(position) },
            { position, actionType, event -> onContactHolderClick(position, actionType, event) },
            { position -> onMapClick(position) },
            { position -> onOfferClick(position) },
            { suggestion, message -> suggestionClick(suggestion, message) }
        )
        recyclerChat.setAdapter(chatAdapter)
        // With no item animator, notifyItemChanged redraws rows at once without a change
        // animation.
        recyclerChat.setItemAnimator(null);
        recyclerChat.addOnItemTouchListener(OnItemTouchListener())
        if (isChatBot) {
            chatAdapter.setChatType(GroupChatTypeEnum.CHATBOT)
        }
        // A size change, such as the keyboard opening, calls replaceView only when pages are
        // loaded and the list sits at its start but not at its end.
        recyclerChat.setOnSizeChangeAction({
            if (viewModel.isPageListNotEmpty()) {
                if (!recyclerChat.isScrolledToEnd) {
                    if (recyclerChat.isScrolledToStart) {
                        viewModel.replaceView()
                    }
                }
            }
        })
        // Up to 20 off-screen rows are kept bound for reuse without rebinding.
        recyclerChat.setItemViewCacheSize(20)
    }

    private fun initChatTestUtil() {

        // The test button stays hidden, but its click handler is still attached.
        view.findViewById<Button>(R.id.button_bots_util_test).setVisible(false)
        view.findViewById<Button>(R.id.button_bots_util_test)
            .setOnClickListener { chatTestUtilClick(this, it) }
    }
}
