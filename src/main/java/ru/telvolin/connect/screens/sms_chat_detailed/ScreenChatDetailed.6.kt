package ru.telvolin.connect.screens.sms_chat_detailed

import android.os.Handler
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy
import kotlinx.coroutines.CoroutineScope
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.resources.UtilResources
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockMessengerChatInput
import ru.telvolin.connect.blocks.BlockMessengerChatNavigationBar
import ru.telvolin.connect.database.GroupChatTypeEnum
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon
import ru.telvolin.connect.helpers.HintHelper
import ru.telvolin.connect.helpers.NetworkLiveData
import ru.telvolin.connect.helpers.chatbots.ChatbotItem
import ru.telvolin.connect.helpers.chatbots.ChatbotRepository
import ru.telvolin.connect.helpers.chats.ControllerChatSearch
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerMessenger
import ru.telvolin.connect.logic.controllers.capabilities.ControllerCapabilities
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.sms_chat_select.ScreenChatContactsSelect
import ru.telvolin.connect.ui.dialogs.MessagePopupMenu
import ru.telvolin.connect.utils.setChatIcon
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible
import ru.telvolin.connect.utils.show

class ScreenChatDetailed : ABaseScreen(), CoroutineScope {

    /** Контроллер поиска по чату */
    val controllerChatSearch = ControllerChatSearch()

    /** Идентификатор чата: из аргументов*/
    @JvmField
    var chatId = -1L

    /** Режим чатбота */
    var isChatBot = false

    /** Строка поискового запроса */
    private var currentSearchText = ""

    /** Текущий чат */
    var chat: Chat? = null

    /** Информация по текущему чату */
    var chatInfo: ChatInfo? = null

    lateinit var navigationBar: BlockMessengerChatNavigationBar
    lateinit var blockMessengerChatInput: BlockMessengerChatInput

    private var messagePopupMenu: MessagePopupMenu? = null

    var botItem: ChatbotItem? = null

    var chatIconOneToOneChat: ChatIcon? = null

    private var initDisplayMessage: Message? = null

    private var shareLoginNotification: String? = null

    private fun initVarByArguments() {
        arguments?.let { args ->
            setChatId(args.getLong("chat_id", -1L))
            setIsChatBot(args.getBoolean("is_bot_messaging", false))

            // getChatAndInfo reads chatId, so setChatId must run before it. chat, chatInfo and
            // botItem are set from this call.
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
                    // currentPosition is zero-based, so the first of five matches reads "1 из 5".
                    text = (controllerChatSearch.currentPosition + 1).toString() + " из " +
                            controllerChatSearch.searchMessageData.size

                    if (controllerChatSearch.searchMessageData.size == 1) {
                        blockMessengerChatInput.enableSearchBtns(false)
                    } else {
                        // At the last index the up button is disabled, and at index 0 the down
                        // button is. With a single match both stay off.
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

        // A missing chatInfo is handled like a one-to-one chat, so the contact data and icon are
        // still loaded for it.
        if (chatInfo == null || chatInfo?.chat_type == GroupChatTypeEnum.ONE_TO_ONE) {
            viewModel.loadChatData(chatId) {
                val msisdn = it?.first?.msisdn
                val oneToOneContactData = ContactManager.findByMsisdn(msisdn)

                val context = context

                // The icon is fetched by msisdn only when the contact has no avatar of its own.
                if (!ContactManager.hasAvatar(context, oneToOneContactData)) {
                    HelperChat.runInNewThreadAndWait {
                        chatIconOneToOneChat = viewModel.getChatIconByMsisdn(msisdn)
                    }
                }

                chatIconOneToOneChat?.setChatIcon(
                    navigationBar.profileIconImageView, ""
                )
            }
        }

        if (chat != null) {
            // The chatbot lookup needs the chat msisdn, so botItem stays null when no chat is
            // found.
            botItem = ChatbotRepository.getChatbotByMsisdn(chat!!.msisdn)
        }

    }

    val isReceiverMsisdnEmpty: Boolean
    get() {
        var isReceiverMsisdnEmpty = false
        // Only a new chat reads the number field. For an existing chat this is always false.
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
        // ControllerMessenger is given the same id, so it knows which chat is open. A value of -1
        // is passed through unchanged.
        ControllerMessenger.get().currentChatId = chatId
    }

    fun setIsChatBot(isChatBot: Boolean) {
        this.isChatBot = isChatBot
    }

    override fun onActivityBack(): Boolean {
        // Back closes the innermost state first: search, then select mode, then an open popup.
        // Only after that does it leave the screen.
        if (navigationBar.isModeSearchable) {
            navigationBar.hideSearchView()
            return true
        } else if (isSelectMode()) {
            showSelectMode(false)
            return true
        }

        if (messagePopupMenu == null || !messagePopupMenu!!.isShowing) {
            // Clearing the current chat id undoes setChatId, so ControllerMessenger no longer
            // treats this chat as open once the screen closes.
            ControllerMessenger.get().currentChatId = null
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            return backScreen()
        } else {
            // While the popup is showing, back only dismisses it and the screen stays.
            messagePopupMenu!!.dismiss()
        }

        return true
    }

    override fun onReturnToScreen() {
        super.onReturnToScreen()
        // When the screen is returned to while offline, the offline state is reapplied through
        // networkChange.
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

        // The login notification is shown 500 ms after setup instead of immediately.
        shareLoginNotification?.let { loginNotification ->
            Handler().postDelayed(
                { showLoginNotification(loginNotification) },
                500L
            )
        }

        val inputNumberLayout = view.findViewById<ConstraintLayout>(R.id.edit_number_container)
        // The number entry is visible only for a new chat.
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

            // The contact picker icon is hidden when the screen was opened to forward or share
            // messages.
            val isShowRightIcon = !shareForwardMode && shareMessages == null
            rightIcon.show(isShowRightIcon)
            rightIcon.setOnClickListener {
                showScreen(ScreenChatContactsSelect(), ScreenShowMode.REPLACE_PARENT)
            }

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
            // The mask listener also handles focus changes on the number field.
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
            when (dispatchTypeEnum) {
                // Any type other than RCS, including null, gets the SMS hint text.
                MessageDispatchTypeEnum.RCS -> getString(R.string.screen_messenger_chat_button_hint_rcs)
                else -> getString(R.string.screen_messenger_chat_button_hint_sms)
            }.also { hintText -> it.text = hintText }
        }
    }

    /**
     * Проверка доступности RCS при вводе телефона
     */
    fun checkInputMsisdnCapability(editable: Editable?) {
        // Null or empty input returns the panel to its default state without starting a check.
        if (editable?.toString().isNullOrEmpty()) {
            showDefaultTextInputView()
            return
        }
        val msisdn = editable.toString()
        val numberEditTextView =
            view.findViewById<ConstraintLayout>(R.id.edit_number_container)
                .findViewById<EditText>(com.mts.talker.R.id.number_edit)

        // The network check starts only once the cleared number fills the pattern passed here.
        // Shorter input resets to the default view.
        if (UtilsFormatMsisdn.isFullNumber(
                UtilsFormatMsisdn.clearFormatting(msisdn, true),
                "XXXXXXXXXXX"
            )
        ) {
            val numberLoader = view.findViewById<ProgressBar>(R.id.edit_number_loader)
            numberLoader.setVisible()

            // Attach and record stay locked while the capability check runs. Both branches below
            // unlock them only once a result for the current number arrives.
            blockMessengerChatInput.lockAttach(true)
            blockMessengerChatInput.lockRecord(true)

            ControllerCapabilities.checkCapabilitiesByMsisdn(msisdn, 2000L) { capabilities ->
                view.findViewById<ProgressBar>(R.id.edit_number_loader).setGone()

                // The check is asynchronous, so the user may have edited the number meanwhile. The
                // result is applied only while the field still holds the same cleared number that
                // was checked. A null result changes nothing except hiding the loader, so attach
                // and record stay locked.
                if (capabilities != null && numberEditTextView.text.toString().isNotEmpty() &&
                    UtilsFormatMsisdn.clearFormatting(numberEditTextView.text.toString()) ==
                    UtilsFormatMsisdn.clearFormatting(msisdn)
                ) {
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
     * In the default state attach and record are locked until a checked number unlocks them.
     */
    private fun showDefaultTextInputView() {
        blockMessengerChatInput.setHint(R.string.screen_messenger_chat_input_hint)
        blockMessengerChatInput.lockAttach(true)
        blockMessengerChatInput.lockRecord(true)

        view.findViewById<ProgressBar>(R.id.edit_number_loader).setGone()
        showSendMessageButtonHint(false)
    }
}
