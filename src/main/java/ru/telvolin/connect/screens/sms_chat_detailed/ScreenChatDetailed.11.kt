package ru.telvolin.connect.screens.sms_chat_detailed

import android.net.Network
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockMessengerChatInput
import ru.telvolin.connect.blocks.BlockMessengerChatNavigationBar
import ru.telvolin.connect.database.CardComposeRecordingMessageEnum
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.dialogs.DialogChatAttach
import ru.telvolin.connect.helpers.HelperContact
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageToSendModel
import ru.telvolin.connect.utils.isGroupChat
import ru.telvolin.connect.utils.isGroupMailing
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.show

class ScreenChatDetailed : ABaseScreen(), CoroutineScope {

    companion object {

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

        fun createWithForwardMode(forwardMode: Boolean = true, forwardMessages: ArrayList<AMessage>?): ScreenChatDetailed {
            return createWithShareAction(forwardMode = forwardMode, forwardMessages = forwardMessages)
        }

        fun createWithShareMode(shareMessages: ArrayList<MessageToSendModel>?): ScreenChatDetailed {
            return createWithShareAction(shareMessages = shareMessages)
        }

        fun createAndSendMessages(
            chatId: Long = -1, messagesToSend: ArrayList<MessageToSendModel>? = null, sendAsSms: Boolean = false, phone: String? = null
        ): ScreenChatDetailed {
            return createWithShareAction(chatId, messagesToSend = messagesToSend, sendAsSms = sendAsSms, phone = phone)
        }

        fun createAndSendMessages(chatId: Long = -1, messagesToSend: ArrayList<MessageToSendModel>? = null, phone: String? = null, startAction: CardComposeRecordingMessageEnum?): ScreenChatDetailed {
            return createWithShareAction(chatId, messagesToSend = messagesToSend, phone = phone, startAction = startAction)
        }

        /**
         * Every factory overload ends here; the bundle keys must match the ones the screen reads
         * back. A chatId of -1 means no existing chat.
         */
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
            // The Uri is stored as its string form, so the reader has to parse it back.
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

        /**
         * Only the chat id and login key are set; every share, forward and send argument is absent
         * from this bundle.
         */
        fun createWithRelogin(chatId: Long = -1, msisdn: String): ScreenChatDetailed {
            val result = ScreenChatDetailed()
            val args = Bundle()
            args.putLong("chat_id", chatId)
            args.putString("login_notification_key", msisdn)
            result.arguments = args

            return result
        }

        /**
         * Evaluated once when the companion is first loaded, so a later change in the RCS setting
         * is not picked up here until the setter runs.
         */
        private var DISPATCH_TYPE = if (ControllerAuth.isRcsEnable()) MessageDispatchTypeEnum.RCS else MessageDispatchTypeEnum.SMS

        /**
         * Only virtual accounts can use SMS; for all others the getter always reports RCS and the
         * setter stores RCS whatever value is passed.
         */
        var dispatchType: MessageDispatchTypeEnum
            get() =
                if (ControllerAuth.isVirtual()) {
                    DISPATCH_TYPE

                } else {
                    MessageDispatchTypeEnum.RCS
                }

            set(value) {
                if (ControllerAuth.isVirtual()) {
                    DISPATCH_TYPE = value

                } else {
                    DISPATCH_TYPE = MessageDispatchTypeEnum.RCS
                }
            }

        private var BOT_MESSAGING = false

        /**
         * Reads the stored field rather than dispatchType, so a non-virtual account whose initial
         * value was SMS still gets false here.
         */
        fun isBotMessaging() =
            if (DISPATCH_TYPE == MessageDispatchTypeEnum.SMS) {
                false

            } else {
                BOT_MESSAGING
            }
    }

    private var initDisplayMessage: Message? = null
    private var networkChanged: Boolean = false
    private var recyclerEventClick: MotionEvent? = null

    var chatId = -1L
    var chatInfo: ChatInfo? = null
    var isChatBot: Boolean = false
    lateinit var blockMessengerChatInput: BlockMessengerChatInput
    lateinit var navigationBar: BlockMessengerChatNavigationBar
    var dialogChatAttach: DialogChatAttach? = null

    override fun getScreenLayoutId(): Int {
        return R.layout.screen_sms_messenger_chat
    }

//region Interaction
    private fun networkChange(network: Network) {
        // Network changes are ignored until a chat is open (chatId other than -1).
        if (chatId != -1L) {
            if (!ControllerAuth.isVirtual() && !ControllerAuth.isRcsEnable()) {
                showBottomToast(R.string.error_rcs_backlock)

            } else {
                // With text still in the input, the toast is left alone and only networkChanged is
                // flagged.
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

    fun showLoading(show: Boolean) {
        // Wrapped in runOnUiThread so callers on other threads can toggle the loading view.
        runOnUiThread {
            view.findViewById<ConstraintLayout>(R.id.loading_progress).show(show)
        }
    }

    private fun checkBlackListAlertVisibility() {
        launch {
            checkBlackListAlertVisibilityBlock()
        }
    }

    fun blockContactByMsisdn(msisdn: String) {
        // The msisdn is dropped from the possible-blocked list after blocking, just as after
        // adding or dismissing.
        blockContact()
        onCloseAlert(msisdn)
    }

    fun addContactByMsisdn(msisdn: String) {
        HelperContact.actionContactNew(msisdn, this@ScreenChatDetailed.activity, this@ScreenChatDetailed)
        onCloseAlert(msisdn)
    }

    fun onCloseAlert(msisdn: String) {
        viewModel.removeFromPossibleBlockedList(msisdn)
    }

    /**
     * Returns null when there is no dialog and does nothing if it is not showing.
     */
    private fun closeAttachDialog(): Unit? = dialogChatAttach?.run {
        if (isShowing()) {
            close()
        }
    }

    fun hideAboutContactMenu(msisdn: String?) {
        // A msisdn that holds anything other than digits gets its about-contact entry hidden and
        // its call icon hidden.
        if (msisdn != null && !TextUtils.isDigitsOnly(msisdn)) {
            this@ScreenChatDetailed.view.findViewById<TextView>(R.id.about_contact)?.setGone()
            this@ScreenChatDetailed.view.findViewById<ImageView>(R.id.imageView7)?.setGone()
        }

        hideCallBtn(msisdn != null && !TextUtils.isDigitsOnly(msisdn))
    }

    private fun hideCallBtn(nonDimensionalContact: Boolean) {
        // Group chats, bots and group mailings always hide the call icon, whatever the msisdn is.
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

    private inner class OnItemTouchListener : RecyclerView.SimpleOnItemTouchListener() {
        /**
         * Only the ACTION_DOWN event is kept; the call to super leaves interception unchanged, so
         * the RecyclerView still handles the touch.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (e.action == MotionEvent.ACTION_DOWN) {
                recyclerEventClick = e
            }

            return super.onInterceptTouchEvent(rv, e)
        }
    }

    override fun getSoftInputType(): Int {
        // The window resizes for the soft keyboard so the chat input stays above it.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }
}
