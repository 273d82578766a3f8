/*
 * Shows one SMS conversation: a paged message list, a text and voice input block, a navigation bar
 * with a multi-select mode, and a sliding top functions panel. init reads the arguments, builds
 * the blocks and observes the view model's paged messages. For an existing chat it then finds the
 * first unread incoming message, marks the chat read and only after that loads messages. Each
 * emitted list updates the adapter, the scroll position and the unread badge. A chatId of
 * NEW_CHAT_ID means no chat exists yet, so sends use the number typed into the number field and go
 * through the view model's new-chat methods.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Pair
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import kotlin.concurrent.thread
import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.clipboard.UtilClipboard
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.thread.UtilThreading
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockCustomPopupMenu
import ru.telvolin.connect.blocks.BlockMessengerChatInputStream
import ru.telvolin.connect.blocks.BlockMessengerChatNavigationBarStream
import ru.telvolin.connect.blocks.BlockMessengerChatSelectActionButtons
import ru.telvolin.connect.blocks.BlockTopFunctionsStream
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.dialogfragments.messagetolong.MessageTooLongDialog
import ru.telvolin.connect.dialogfragments.newalert.NewAlertDialog
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.CallLocationHelper
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.helpers.chats.MessagesViewModel
import ru.telvolin.connect.helpers.chats.models.message.TextMessageModel
import ru.telvolin.connect.helpers.chats.models.message.VoiceMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerMessenger
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.chats_stream.chatnewcontactinfo.NewContactInfoFragmentStream
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.adapter.ChatDetailedAdapterStream
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.adapter.ChatDetailedModeStream
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.adapter.ClickableContentTypeStream
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.recycler.ChatDetailedRVStream
import ru.telvolin.connect.screens.chats_stream.sms_chat_select.ScreenChatContactsSelectStream
import ru.telvolin.connect.screens.contact_info.ScreenContactInfo
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType
import ru.telvolin.connect.screens.sms_chat_detailed.manager.VoiceSmsManager
import ru.telvolin.connect.ui.dialogs.MessagePopupMenu
import ru.telvolin.connect.utils.isDefault
import ru.telvolin.connect.utils.isSelected
import ru.telvolin.connect.utils.isVisible
import ru.telvolin.connect.utils.lazyUnsychronized
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setSoftInputAdjustResize
import ru.telvolin.connect.utils.setVisible
import ru.telvolin.connect.utils.show
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle
import ru.telvolin.connect.viewmodels.SharedViewModel

/**
 * Every view lookup here goes through requireView(), so any member that touches views may only run
 * while the fragment's view exists; requireView() throws otherwise.
 */
@Suppress("LongMethod", "LargeClass")
class ScreenChatDetailedStream : ABaseScreen() {

    /**
     * Created on first access and scoped to this fragment through ViewModelProviders.of(this), so
     * every callback below talks to the same instance for the fragment's lifetime.
     */
    internal val viewModel: MessagesViewModel by lazyUnsychronized {
        ViewModelProviders.of(this).get(MessagesViewModel::class.java)
    }
    /**
     * Supplies only the unread-message total that initUnreadMessagesIndicator puts on the
     * navigation bar badge.
     */
    private val notificationViewModel: SharedViewModel by lazy {
        ViewModelProviders.of(this).get(SharedViewModel::class.java)
    }

    /**
     * Filled from the arguments first, then replaced in loadData by the first unread incoming
     * message, which may be null. It is passed to loadMessages and used by the observer for a
     * single initial scroll.
     */
    private var initDisplayMessage: Message? = null //сообщение, до которого будет выполнена прокрутка вверх
    /**
     * Written by chatScrollListener on every scroll. 0 means the start of the list is visible,
     * which onSizeChangeAction relies on to keep the list pinned there.
     */
    internal var firstVisibleItemPosition: Int = 0
    /**
     * Grows in the messages observer by the gap between the new list size and the adapter count.
     * It is clamped by the scroll listener to the first visible position and reset to 0 once the
     * start is visible again.
     */
    private var unreadMessageInChatCount: Int = 0
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Handed to the adapter at construction and driven by this screen's lifecycle: start in
     * onStart, stop in onStop, release in onDestroy.
     */
    private val voiceSmsManager = VoiceSmsManager()
    /**
     * Only read in onActivityBack: while it is showing, Back dismisses it instead of leaving the
     * screen.
     */
    private var messagePopupMenu: MessagePopupMenu? = null

    /**
     * Built lazily on the first menu click. Only the forward button is handled here, and it
     * switches the screen into multi-select mode.
     */
    private val chatPopupMenu by lazy {
        BlockCustomPopupMenu(R.layout.popup_chat_menu)
            .setButtons(
                R.id.forward_message,
                com.mts.talker.R.id.delete_chat
            )
            .setCallback { id, _ ->
                if (id == R.id.forward_message) showSelectMode(true)
            }
    }

    /**
     * Lazy because it needs requireView() for the recycler anchor, which is unavailable at
     * construction. The item passed to showInLocation comes back in the callback as the tapped
     * message.
     */
    private val chatErrorPopupMenu by lazy {
        BlockCustomPopupMenu(R.layout.popup_chat_message_menu_stream, requireView().findViewById(R.id.chat_recycler_view))
            .setButtons(
                R.id.repeat,
                com.mts.talker.R.id.copy,
                R.id.delete_message
            )
            .setCallback { id, item ->
                val message = item as? AMessage
                when (id) {
                    // The failed copy goes, so that the resent message takes its place (as ChatErrorRepeatAction does).
                    R.id.repeat -> message?.takeIf { isOutItemErrorClickValid(it) }?.let {
                        viewModel.removeMessage(it.messageId)
                        resendMessage(it)
                    }
                    R.id.delete_message -> message?.let { viewModel.removeMessage(it.messageId) }
                }
            }
    }

    /**
     * Shown from onSendIndicatorClick; lazy for the same reason as chatErrorPopupMenu.
     */
    private val chatSendingPopupMenu by lazy {
        BlockCustomPopupMenu(R.layout.popup_chat_message_send_menu, requireView().findViewById(R.id.chat_recycler_view))
            .setButtons(
                com.mts.talker.R.id.copy,
                com.mts.talker.R.id.cancel
            )
            .setCallback { _, _ -> }
    }

    private var blockMessengerChatSelectActionButtons: BlockMessengerChatSelectActionButtons? = null

    /**
     * Assigned in initBarAndMessenger; reading it before init() runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var navigationBar: BlockMessengerChatNavigationBarStream
    /**
     * Also assigned in initBarAndMessenger, which runs after initUiComponents. Code in
     * initUiComponents may only reach it from listeners that fire later.
     */
    private lateinit var blockMessengerChatInput: BlockMessengerChatInputStream
    /**
     * Assigned in initTopFunctions. The navigation listener touches it only on a click, which
     * comes after init() finishes.
     */
    private lateinit var topFunctionsBlock: BlockTopFunctionsStream

    /**
     * Null until setupNavBar finds a contact for the chat. It decides whether "about contact"
     * opens the new-contact screen by number or the existing contact screen.
     */
    private var contact: ContactData? = null

    /**
     * Property initializers run in declaration order, so voiceSmsManager above is already built
     * when this adapter receives it; keep this declaration below it.
     */
    internal val chatAdapter: ChatDetailedAdapterStream =
        ChatDetailedAdapterStream(
            ::onOutItemErrorClick,
            ::onSendIndicatorClick,
            ::onClickableContentClick,
            voiceSmsManager
        )

    private val onNavActionListener: BlockMessengerChatNavigationBarStream.OnActionListener = object:
        BlockMessengerChatNavigationBarStream.OnActionListener {
        override fun onBackButtonClick(view: View) {
            onActivityBack()
        }

        // Each selected message is removed one by one through the view model, then select mode is
        // left.
        override fun onDeleteButtonClick(view: View) {
            chatAdapter.getSelectedItems().forEach {
                viewModel.removeMessage(it.messageId)
            }
            showSelectMode(false)
        }

        override fun onCancelButtonClick(view: View) {
            showSelectMode(false)
        }

        override fun onProfileButtonClick(view: View) {
        }

        // Toggles the panel using its own isShow flag.
        override fun onFunctionsBlockClick(view: View) {
            topFunctionsBlock.run {
                if (isShow) hideFunctions() else showFunctions()
            }
        }

        // Chat data is loaded asynchronously. If it is missing nothing happens; otherwise the
        // formatted number is dialled only after the Bluetooth permission step and then the
        // location check both let the action through.
        override fun onCallClick(view: View) {
            viewModel.loadChatData(chatId) { chatDataPair ->
                chatDataPair?.let {
                    val phoneNumber = UtilFormatMsisdn.formatFullMsisdn(it.first.msisdn)
                    HelperPermissions.showBluetoothPermissionDialogAndRun(activity) {
                        ensureLocationAvailability {
                            Engine.openScreenCallOutgoing(activity, phoneNumber)
                        }
                    }
                }
            }
        }

        override fun onMenuClick(view: View) {
            chatPopupMenu.show(view)
        }

        // Joins the content of selected text messages with newlines and skips other message kinds.
        // A separator is added only once something non-blank has been collected, so selecting text
        // "a", a voice message and text "b" copies "a\nb".
        override fun onCopyButtonClick(view: View) {
            val copyText = StringBuilder()
            chatAdapter.getSelectedItems().forEach {
                if (it is TextMessageModel) {
                    if (copyText.isNotBlank()) {
                        copyText.append("\n")
                    }
                    copyText.append(it.content)
                }
            }
            UtilClipboard.saveText("copy_all", copyText.toString())
            showSelectMode(false)
        }
    }

    /**
     * The setter mirrors every change into ControllerMessenger. The initializer does not call the
     * setter, so the controller is only told once initVarByArguments assigns a value.
     * onActivityBack clears it to null directly on the controller.
     */
    internal var chatId = NEW_CHAT_ID
        set(value) {
            field = value
            ControllerMessenger.get().setCurrentChatId(value)
        }

    private val chatScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            // The layout manager is assumed to be a LinearLayoutManager; the cast throws
            // otherwise.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                (recyclerView.layoutManager as LinearLayoutManager).let { layoutManager ->
                    firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    val visibleItemCount =
                        layoutManager.findLastVisibleItemPosition() - firstVisibleItemPosition + 1
                    // (first + visible) > visible reduces to first > 0. For example, first 3 and
                    // visible 5 gives 8 > 5, so the button shows; first 0 hides it.
                    val isScrollStartButtonVisible =
                        (firstVisibleItemPosition + visibleItemCount) > visibleItemCount

                    // update unread message count
                    if (firstVisibleItemPosition <= unreadMessageInChatCount) unreadMessageInChatCount = firstVisibleItemPosition
                    requireView().findViewById<TextView>(R.id.unread_messages_in_chat).text = unreadMessageInChatCount.toString()

                    requireView().findViewById<ImageButton>(R.id.scroll_start_button)?.run {
                        show(isScrollStartButtonVisible)
                    }

                    // Back at the start, the badge is hidden and the counter is zeroed, so new
                    // arrivals count from zero again.
                    if (!isScrollStartButtonVisible) {
                        unreadMessageInChatCount = 0
                        requireView().findViewById<TextView>(R.id.unread_messages_in_chat).visibility = View.GONE
                    } else if (unreadMessageInChatCount > 0) {
                        requireView().findViewById<TextView>(R.id.unread_messages_in_chat).visibility = View.VISIBLE
                    }
                }
            }
        }


    @Suppress("UKInspectionHiddenInspection", "HiddenAbstractMethod")
    override fun getScreenLayoutId(): Int =
        R.layout.screen_sms_messenger_chat_stream

    /**
     * Lets the window resize the layout when the keyboard opens instead of panning it.
     */
    override fun getSoftInputType(): Int =
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

    private fun isSelectMode(): Boolean =
        chatAdapter.mode.isSelected()

    /**
     * Order matters. Arguments come first because chatId drives every later step. checkSendAction
     * and initUnreadMessagesIndicator need the blocks that initBarAndMessenger creates. The
     * observer is attached before loadData requests messages.
     */
    override fun init() {
        initVarByArguments()
        initUiComponents()
        initBarAndMessenger()
        activity?.setSoftInputAdjustResize()
        setMessagesObserver()
        loadData()
        checkSendAction()
        initTopFunctions()
        initUnreadMessagesIndicator()

        // Reports the screen opening for analytics on every init.
        Event.openScreen("/soobscheniya/chat", "chat", activity)
    }

    private fun initTopFunctions() {
        topFunctionsBlock = BlockTopFunctionsStream(
            requireView().findViewById(R.id.top_functions),
            requireView().findViewById(R.id.functions_arrow)
        )

        // With no known contact the chat number is loaded and the new-contact screen replaces this
        // one; if the chat has no number nothing opens. With a contact, its info screen opens
        // instead.
        topFunctionsBlock.onAboutContactClick = {
            if (contact == null) {
                viewModel.loadChatData(chatId) { chatDataPair ->
                    chatDataPair?.first?.msisdn?.let {
                        Navigation.showScreen(
                            NewContactInfoFragmentStream.getInstance(
                                msisdn = it,
                                chatId = chatId
                            ),
                            ScreenShowMode.REPLACE
                        )
                    }
                }
            } else {
                showScreen(ScreenContactInfo().apply {
                    setContactData(contact)
                })
            }
        }
    }

    private fun initUnreadMessagesIndicator() {
        // Observed for this fragment's lifecycle; a null count is shown as 0.
        notificationViewModel.activeProfileUnreadMessagesCountLd.observe(this,
            Observer { unRead ->
                navigationBar.setUnreadMessageCount(unRead ?: 0)
            })
    }

    override fun onStart() {
        super.onStart()
        voiceSmsManager.start()
    }

    override fun onStop() {
        super.onStop()
        voiceSmsManager.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        voiceSmsManager.release()
    }

    /**
     * Text passed as "share_text_arg" by createWithShareAction is handed to the input block's
     * share action; without it nothing happens.
     */
    private fun checkSendAction() {
        arguments?.getString("share_text_arg")?.let {
            blockMessengerChatInput.invokeSendAsShareAction(it)
        }
    }

    private fun initBarAndMessenger() {
        navigationBar = BlockMessengerChatNavigationBarStream(
            requireView().findViewById(R.id.toolbar),
            onNavActionListener
        )

        // A new chat has no chat data to show, so the title is fixed and the profile, call and
        // phone views are hidden. loadData never fetches nav bar data in this case.
        if (chatId == NEW_CHAT_ID) {
            navigationBar.setNavTitle(getString(R.string.navbar_title_sms_new_chat))
            navigationBar.hideProfileIcon(true)
            navigationBar.hideCallIcon(true)
            navigationBar.hidePhoneNumber(true)
        }

        // The input block calls back into this screen for text sends and voice sends, and to ask
        // whether a recipient number is still missing.
        blockMessengerChatInput = BlockMessengerChatInputStream(requireView().findViewById(R.id.input_bottom_container),
            ::onSendTextMessageAction,
            ::onSendVoiceMessageAction,
            ::isReceiverMsisdnEmpty
        )

        // Fallback label while no contact is known; setupNavBar does not change it later.
        if (contact == null)
           requireView().findViewById<TextView>(R.id.about_contact).text = "Информация"
    }

    /**
     * The send is wrapped in a lambda so it can either run at once or be deferred to the too-long
     * dialog's send button.
     */
    internal fun onSendTextMessageAction(text: String, severalMessage: Boolean) {
        val action: () -> Unit = {
            if (chatId == NEW_CHAT_ID) {

                // For a new chat the recipient comes from the number field, cleared of formatting
                // by both utilities before sending.
                val rawNumber = UtilsFormatMsisdn.clearFormatting(
                    requireView().findViewById<ConstraintLayout>(R.id.edit_number_container).findViewById<EditText>(com.mts.talker.R.id.number_edit).text.toString()
                )
                viewModel.sendMessageForNewChat(
                    MessageDispatchTypeEnum.SMS,
                    ChatDetailedViewType.OUTCOMING_TEXT,
                    UtilFormatMsisdn.clearFormatting(rawNumber, true),
                    text
                )
            } else {
                viewModel.sendMessage(
                    MessageDispatchTypeEnum.SMS,
                    ChatDetailedViewType.OUTCOMING_TEXT,
                    chatId,
                    text
                )
            }
        }

        // For a multi-part message the dialog decides. Cancel puts the text back into the input,
        // and if there is no fragment manager the dialog is not shown and nothing is sent.
        if (severalMessage) {
            val dialog = MessageTooLongDialog.getInstance()
            dialog.onSend = action
            dialog.onCancel = {
                blockMessengerChatInput.setText(text)
            }
            fragmentManager?.let { dialog.show(it, MessageTooLongDialog.KEY) }
        } else {
            action()
        }
    }

    /**
     * Voice goes to the chat, or for a new chat to the number in the field after one formatting
     * pass.
     */
    internal fun onSendVoiceMessageAction(filePath: String) {
        if (chatId == NEW_CHAT_ID) {
            val number = UtilsFormatMsisdn.clearFormatting(
                requireView().findViewById<ConstraintLayout>(R.id.edit_number_container).findViewById<EditText>(com.mts.talker.R.id.number_edit).text.toString()
            )
            viewModel.sendVoiceMessageForNewChat(number, filePath)
        } else {
            viewModel.sendVoiceMessage(chatId, filePath)
        }
    }

    /**
     * Always false for an existing chat. For a new chat it is true only when the field is empty
     * after formatting is stripped.
     */
    internal fun isReceiverMsisdnEmpty(): Boolean =
        (chatId == NEW_CHAT_ID) && (UtilsFormatMsisdn.clearFormatting(requireView().findViewById<ConstraintLayout>(R.id.edit_number_container).findViewById<EditText>(com.mts.talker.R.id.number_edit).text.toString()).isEmpty())

    /**
     * Assigning chatId here runs its setter, which notifies ControllerMessenger. Without
     * arguments, every value keeps its default.
     */
    private fun initVarByArguments() {
        arguments?.let {
            chatId = it.getLong(ARG_CHAT_ID, NEW_CHAT_ID)
            initDisplayMessage = it.getParcelable(ARG_DISPLAY_MSG)
            shareLoginNotification = it.getString(SHARE_LOGIN_NOTIFICATION_KEY)
        }
    }

    /**
     * Back is handled in priority order: leave select mode first, then close the message popup,
     * and only then leave the screen. The first two consume the event by returning true.
     */
    override fun onActivityBack(): Boolean {
        return when {
            isSelectMode() -> {
                showSelectMode(false)
                true
            }
            messagePopupMenu?.isShowing == true -> {
                messagePopupMenu?.dismiss()
                true
            }
            else -> {
                ControllerMessenger.get().setCurrentChatId(null)
                // Hides the keyboard and switches from the adjust-resize mode set in init back to
                // panning before the screen is left.
                activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                backScreen()
            }
        }
    }

    // region UI
    @Suppress("LongMethod")
    private fun initUiComponents() {
        initChatRecyclerView()
        initScrollToStartButton()

        // The login banner is posted 500 ms later through a Handler bound to the current thread's
        // looper.
        shareLoginNotification?.let { number ->
            Handler().postDelayed({
                showLoginNotification(number)
            }, 500)
        }
        // The recipient number field is visible only while composing a new chat.
        requireView().findViewById<ConstraintLayout>(R.id.edit_number_container)?.run {
            show(chatId == NEW_CHAT_ID)
        }

        if (chatId == NEW_CHAT_ID) {
            val numberEdit = requireView().findViewById<ConstraintLayout>(R.id.edit_number_container).findViewById<EditText>(com.mts.talker.R.id.number_edit)
            // Prefilled from NUMBER_KEY, or empty. The text is set before the watcher below is
            // added, so the watcher does not fire during init, while blockMessengerChatInput does
            // not exist yet.
            numberEdit.setText(arguments?.getString(NUMBER_KEY, "") ?: "")

            val iv_button_erase = requireView().findViewById<ConstraintLayout>(R.id.edit_number_container).findViewById<ImageView>(R.id.iv_button_erase)
            iv_button_erase.setVisible()

            // Until the number is first edited, the erase button opens contact selection replacing
            // the parent screen.
            iv_button_erase.setOnClickListener {
                showScreen(ScreenChatContactsSelectStream.getInstance(true), ScreenShowMode.REPLACE_PARENT)
            }

            numberEdit.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    blockMessengerChatInput.checkSendButtonStatus()

                    // After any edit the erase button is re-bound on every change to open a plain
                    // contact selection that replaces this screen.
                    iv_button_erase.setOnClickListener {
                        showScreen(ScreenChatContactsSelectStream(), ScreenShowMode.REPLACE)
                    }

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            })
        }
    }

    /**
     * Both animations run in one set. The set's 500 ms duration and interpolator apply to each
     * child, and the out animation keeps its own 2000 ms start delay.
     */
    private fun animateLoginNotification() {
        val location = UtilDisplay.getPositionOf(requireView().findViewById(R.id.bottom_container))
        val animatorSet = AnimatorSet().apply {
            interpolator = DecelerateInterpolator()
            duration = 500L
        }

        // Slides the banner from the bottom of the display to containerY − containerHeight − the
        // 40dp dimension. With a 2000 px display, container at 1800, height 150 and a 100 px
        // dimension, it moves 2000→1550 during the first 500 ms. From 2000 ms it moves back
        // 1550→2000.
        val inAnim = ObjectAnimator.ofFloat(
            requireView().findViewById<View>(R.id.pop_up_chat_login_notification), View.Y,
            UtilDisplay.getDisplayHeight(activity).toFloat(),
            location[1].toFloat() - requireView().findViewById<FrameLayout>(R.id.bottom_container).height - getResDimenPixels(R.dimen.d_common_40dp))
        val outAnim = ObjectAnimator.ofFloat(
            requireView().findViewById<View>(R.id.pop_up_chat_login_notification), View.Y,
            location[1].toFloat() - requireView().findViewById<FrameLayout>(R.id.bottom_container).height - getResDimenPixels(R.dimen.d_common_40dp),
            UtilDisplay.getDisplayHeight(activity).toFloat())
        outAnim.startDelay = 2000

        animatorSet.playTogether(inAnim, outAnim)
        animatorSet.start()
    }

    /**
     * Number read from SHARE_LOGIN_NOTIFICATION_KEY; only a non-null value triggers the banner in
     * initUiComponents.
     */
    private var shareLoginNotification: String? = null

    /**
     * The animation starts before the banner is made visible. The hide button sets it gone,
     * regardless of the running animation.
     */
    private fun showLoginNotification(phone: String) {
        animateLoginNotification()
        requireView().findViewById<View>(R.id.pop_up_chat_login_notification)
            .findViewById<TextView>(R.id.tv_popup_title)
            .text = getString(R.string.popup_alert_chat_logged_as, UtilsFormatMsisdn.formatFullMsisdn(phone))
        requireView().findViewById<View>(R.id.pop_up_chat_login_notification).run { setVisible() }
        requireView().findViewById<View>(R.id.pop_up_chat_login_notification)
            .findViewById<TextView>(R.id.btn_hide)
            .setOnClickListener {
                requireView().findViewById<View>(R.id.pop_up_chat_login_notification).run { setGone() }
            }
    }

    private fun setMessagesObserver() {
        // messagesLiveData is nullable; if it is null here, no observer is attached and the list
        // never updates.
        viewModel.messagesLiveData?.observe(this, Observer<PagedList<*>> { messages ->
            //update chat list
            messages?.let {
                chatAdapter.updateSelectedItemsOnMessageReceived()

                // Computed from the previous adapter count, before setItems. It is true when the
                // adapter was empty or the new list has the same size as before.
                val isFirstMessageInChat: Boolean =
                    chatAdapter.itemCount  == 0
                            || chatAdapter.itemCount == messages.size
                chatAdapter.setItems(it as PagedList<AMessage>)

                // Scroll last message for new chat at init
                if ((requireView().findViewById<ChatDetailedRVStream>(R.id.chat_recycler_view).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 0) {
                    // The position check happens now, but the scroll runs 300 ms later and uses
                    // the captured list's first item.
                    Handler().postDelayed({
                        if (it.isNotEmpty()) {
                            val message = it.first() as AMessage
                            requireView().findViewById<ChatDetailedRVStream>(R.id.chat_recycler_view)?.scrollToMessageWithOffset(message.messageId)
                        }
                    }, 300)
                }

                // Reads itemCount after setItems, so it adds whatever gap remains between the list
                // size and what the adapter reports. With a size of 12 and a reported count of 10,
                // the counter grows by 2.
                unreadMessageInChatCount += it.size - chatAdapter.itemCount
                if (requireView().findViewById<ImageButton>(R.id.scroll_start_button).isVisible() && unreadMessageInChatCount > 0) {
                    requireView().findViewById<TextView>(R.id.unread_messages_in_chat).text = unreadMessageInChatCount.toString()
                    requireView().findViewById<TextView>(R.id.unread_messages_in_chat).visibility = View.VISIBLE
                }

                //scroll to last message if send new message
                if (it.isNotEmpty() && isFirstMessageInChat) {
                    val message = it.first() as AMessage
                    requireView().findViewById<ChatDetailedRVStream>(R.id.chat_recycler_view)?.scrollToMessageWithOffset(message.messageId)
                }

                //scroll to last read message
                initDisplayMessage?.let { msg ->
                    if (isInitLoad) {
                        // isInitLoad is cleared after the first jump, so later emissions never
                        // scroll back to this message. It stays true while initDisplayMessage is
                        // null.
                        requireView().findViewById<ChatDetailedRVStream>(R.id.chat_recycler_view)?.scrollToMessageWithOffset(msg.messageId)
                        isInitLoad = false
                    }
                }
            }

            //update empty chat message
            showEmptyMessagesView(messages.isNullOrEmpty())
        })
    }

    /**
     * Does nothing for a new chat. Messages are requested only after the chat is marked read, or
     * straight away when there is no unread message. Nav bar data is requested in parallel.
     */
    private fun loadData() {
        if (chatId != NEW_CHAT_ID) {
            viewModel.getFirstChatUnreadIncomingMessage(chatId) { message ->
                initDisplayMessage = message

                if (message == null) {
                    loadMessages()
                } else {
                    viewModel.setChatIncomingMessagesAsRead(chatId) {
                        loadMessages()
                    }
                }
            }

            loadNavBarData()
        }
    }

    private fun loadNavBarData() {
        viewModel.loadChatData(chatId) { chatDataPair ->
            chatDataPair?.let {
                setupNavBar(it)
            }
        }
    }

    /**
     * Reloads nav bar data each time the screen is shown, so the name and avatar follow the
     * current contact data.
     */
    override fun onScreenShow() {
        super.onScreenShow()
        loadNavBarData()
    }

    /**
     * The title defaults to the formatted chat number. A matched contact replaces it with the
     * display name and supplies its main or first number.
     */
    private fun setupNavBar(chatData: Pair<Chat, ContactData?>) {
        var chatName = UtilFormatMsisdn.formatFullMsisdn(chatData.first.msisdn)
        var chatPhone: String? = null
        chatData.second?.let {
            chatName = ContactManager.getDisplayName(it)
            chatPhone = ContactManager.getMainOrFirstNumber(it)?.mainData
        }
        contact = chatData.second

        navigationBar.setNavTitle(chatName)

        ContactManager.displayAvatar(requireContext(), contact, navigationBar.getProfileIconImageView())

        // init current phone_number
        val phoneNumber: String? = arguments?.getString("share_phone_arg")
        // The phone shown comes from "share_phone_arg" when non-empty, otherwise from the
        // contact's number, otherwise it is hidden. create(chatId) stores "", so such chats fall
        // through to the contact number.
        if (!phoneNumber.isNullOrEmpty()) {
            navigationBar.setPhoneNumber(phoneNumber)
        } else if (chatPhone != null) {
            navigationBar.setPhoneNumber(chatPhone!!)
        } else {
            navigationBar.hidePhoneNumber(true)
        }
    }

    private var isInitLoad = true

    /**
     * The unread marker is passed along with the chat id; new chats never load messages.
     */
    private fun loadMessages() {
        if (chatId != NEW_CHAT_ID) {
            viewModel.loadMessages(chatId, initDisplayMessage)
        }
    }

    private fun initScrollToStartButton() {
        requireView().findViewById<ImageButton>(R.id.scroll_start_button)?.run {
            setOnClickListener { view -> onScrollToStartButtonClick(view) }
        }
    }

    private fun onScrollToStartButtonClick(view: View?) {
        requireView().findViewById<ChatDetailedRVStream>(R.id.chat_recycler_view)?.scrollToStart()
    }

    /**
     * The recycler reports long presses and selection-count changes back here. When its size
     * changes while the start is visible, it scrolls back to the start.
     */
    private fun initChatRecyclerView() {
        requireView().findViewById<ChatDetailedRVStream>(R.id.chat_recycler_view).run {
            addOnScrollListener(chatScrollListener)
            setOnItemClickAction(this@ScreenChatDetailedStream::onItemLongClick, this@ScreenChatDetailedStream::chatSelectActionVisibility)
            adapter = chatAdapter
            onSizeChangeAction = {
                if (firstVisibleItemPosition == 0) scrollToStart()
            }
        }
    }

    private val preparedListener = MediaPlayer.OnPreparedListener { mediaPlayer ->
        val finalTime = mediaPlayer.duration

        thread {
            var startTime = 0

            while (startTime < finalTime) {
                startTime = mediaPlayer.currentPosition
                if (startTime > finalTime) {
                    startTime = finalTime
                }

                startTime.takeIf { it > 0 }

                UtilThreading.sleep(150)
            }
        }
    }

    private fun playVoiceClicked(filePath: String) {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }

        mediaPlayer?.apply {
            setDataSource(filePath)
            prepare()
            setOnPreparedListener(preparedListener)
            start()
        }
    }

    /**
     * Select mode is switched on first, then the pressed position is marked selected in the
     * recycler.
     */
    internal fun onItemLongClick(itemView: View, messageItem: AMessage, position: Int) {
        showSelectMode(true)
        requireView().findViewById<ChatDetailedRVStream>(R.id.chat_recycler_view)?.selectItemOnLongPressed(position)
    }

    /**
     * Error popups open only in default mode, so taps during selection are ignored.
     */
    internal fun onOutItemErrorClick(view: View, event: MotionEvent, message: AMessage) {
        if (chatAdapter.mode == ChatDetailedModeStream.DEFAULT)
            chatErrorPopupMenu.showInLocation(view, event, message)
    }

    internal fun onSendIndicatorClick(view: View, event: MotionEvent, message: AMessage) {
        if (chatAdapter.mode == ChatDetailedModeStream.DEFAULT)
            chatSendingPopupMenu.showInLocation(view, event, message)
    }

    /**
     * A tapped phone number is formatted and dialled; other content types do nothing.
     */
    internal fun onClickableContentClick(content: String, type: ClickableContentTypeStream) {
        when (type) {
            ClickableContentTypeStream.PHONE_NUMBER -> {
                val phoneNumber = UtilFormatMsisdn.formatFullMsisdn(content)
                Engine.openScreenCallOutgoing(activity, phoneNumber)
            }
            else -> {}
        }
    }

    /**
     * For example, an OUTGOING message in a failed state passes in default mode. A DELIVERED
     * message, an incoming message, or any message while multi-selecting fails.
     */
    private fun isOutItemErrorClickValid(messageItem: AMessage?):
            Boolean = messageItem != null
            && chatAdapter.mode.isDefault()
            && messageItem.status != SmsStatusEnum.DELIVERED
            && messageItem.direction == MessageDirectionEnum.OUTGOING

    /**
     * The navigation bar and input block switch at once. When leaving, the adapter's mode changes
     * only after 100 ms, so isSelectMode() still reports true during that window.
     */
    internal fun showSelectMode(show: Boolean) {
        val state =
            if (show) BlockMessengerChatNavigationBarStream.State.SELECTABLE
            else BlockMessengerChatNavigationBarStream.State.DEFAULT

        val mode = if (show) ChatDetailedModeStream.MULTI_SELECT else ChatDetailedModeStream.DEFAULT

        if (mode == ChatDetailedModeStream.DEFAULT) Handler().postDelayed({ chatAdapter.mode = mode}, 100)
        else chatAdapter.mode = mode
        navigationBar.setState(state)
        blockMessengerChatInput.setShowBlock(!show)
    }

    /**
     * Dropping to zero selected items, for example by deselecting the last one, leaves select mode
     * automatically.
     */
    internal fun chatSelectActionVisibility(selectedCount: Int) {
        navigationBar.setSelectedCount(selectedCount)

        if (selectedCount == 0)
            showSelectMode(false)
    }

    /**
     * The empty-chat placeholder and the recycler are shown exclusively of each other.
     */
    private fun showEmptyMessagesView(show: Boolean) {
        requireView().findViewById<View>(R.id.empty_chat_container)?.run {
            this.show(show)
        }
        requireView().findViewById<ChatDetailedRVStream>(R.id.chat_recycler_view)?.run {
            this.show(!show)
        }
    }
    // endregion

    internal fun forwardMessages(msisdn: String, selectMessages: List<AMessage>) {
        // An empty selection returns without calling the view model.
        if (selectMessages.isEmpty()) {
            return
        }

        // On success the screen for the returned chat replaces this one; a null id leaves the
        // screen unchanged.
        viewModel.forwardMessages(msisdn, selectMessages, MessageDispatchTypeEnum.SMS) { newChatId ->
            if (newChatId != null)
                showScreen(create(newChatId), ScreenShowMode.REPLACE)
        }
    }

    /**
     * Resends into the current chatId. Text keeps its own view type, voice reuses the stored file
     * path, and other message kinds are ignored.
     */
    private fun resendMessage(messageItem: AMessage) {
        when (messageItem) {
            is TextMessageModel -> viewModel.sendMessage(
                MessageDispatchTypeEnum.SMS,
                messageItem.getViewType(),
                chatId,
                messageItem.content
            )
            is VoiceMessageModel -> viewModel.sendVoiceMessage(chatId, messageItem.voiceFilepath)
        }
    }

    internal fun ensureLocationAvailability(action: () -> Unit) {
        // ENABLED runs the action at once. ENABLED_WITH_GEO runs it only once the location helper
        // calls back. DISABLED never runs it and shows an alert only when both title and text
        // exist.
        when (FeatureToggle.getStatus(FeatureToggle.Feature.USE_VIRTUAL_NUMBER, true)) {
            FeatureToggle.Status.ENABLED -> action()
            FeatureToggle.Status.ENABLED_WITH_GEO -> CallLocationHelper.ensureLocationAvailability(requireActivity()) { action() }
            FeatureToggle.Status.DISABLED -> {
                FeatureToggle.getAlert(FeatureToggle.Feature.USE_VIRTUAL_NUMBER, true)?.let {
                    val (title, text) = it
                    if (title != null && text != null) {
                        NewAlertDialog.initAndShow((activity as AppCompatActivity).supportFragmentManager,
                            title, text, R.drawable.warning_ico,
                            positiveButton = activity.getString(R.string.feature_alert_accept))
                    }
                }
            }
            else -> {}
        }
    }

    companion object {
        /**
         * -1 is the marker for a chat that does not exist yet; every chatId branch in this class
         * compares against it.
         */
        private const val NEW_CHAT_ID = -1L
        private const val NUMBER_KEY = "NUMBER_KEY"

        private const val ARG_CHAT_ID = "chat_id"
        private const val ARG_DISPLAY_MSG = "display_msg"
        private const val SHARE_LOGIN_NOTIFICATION_KEY = "login_notification_key"

        /**
         * All defaults: a new chat with an empty number.
         */
        fun createNew() = createWithShareAction()

        /**
         * @param chatId Выбранный диалог
         */
        fun create(chatId: Long = NEW_CHAT_ID)
                = createWithShareAction(chatId)

        /**
         * @param chatId Выбранный диалог
         */
        fun create(chatId: Long = NEW_CHAT_ID, phone: String?)
                = createWithShareAction(chatId, number = phone)

        /**
         * Prefills the number field and also supplies the phone shown in the navigation bar
         * through "share_phone_arg".
         */
        fun createNewForNumber(number: String) = createWithShareAction(number = number)

        /**
         * @param msisdn Номер для уведомления о входе
         * @param chatId Выбранный диалог
         */
        fun createWithRelogin(chatId: Long = NEW_CHAT_ID, msisdn: String)
                = ScreenChatDetailedStream().also {
            // Only the chat id and the login number are stored. NUMBER_KEY is absent, so
            // initUiComponents falls back to an empty number.
            it.arguments = Bundle().apply {
                putLong(ARG_CHAT_ID, chatId)
                putString(SHARE_LOGIN_NOTIFICATION_KEY, msisdn)
            }
        }

        /**
         * @param initDisplayMessage Сообщение, до которого производится скролл при открытии диалога
         */
        fun createWithShareAction(
            chatId: Long = NEW_CHAT_ID,
            initDisplayMessage: Message? = null,
            text: String? = null,
            uri: Uri? = null,
            imageUrisList: ArrayList<Uri>? = null,
            number: String? = ""
        ) = ScreenChatDetailedStream().also {
            // The number is stored twice: under "share_phone_arg" for the navigation bar and under
            // NUMBER_KEY for the input field. Null values are stored as is.
            it.arguments = Bundle().apply {
                putLong(ARG_CHAT_ID, chatId)
                putParcelable(ARG_DISPLAY_MSG, initDisplayMessage)
                putString("share_text_arg", text)
                putString("share_phone_arg", number)
                putString(NUMBER_KEY, number)
                putString("share_img_arg", uri?.toString())
                putParcelableArrayList("share_imgs_arg", imageUrisList)
            }
        }
    }
}
