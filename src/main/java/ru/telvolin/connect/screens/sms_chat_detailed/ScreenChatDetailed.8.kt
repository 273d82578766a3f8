package ru.telvolin.connect.screens.sms_chat_detailed

import android.Manifest
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.quadevan.androidcontacts.contactgetter.entity.AContactData
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import java.io.File
import kotlinx.coroutines.CoroutineScope
import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.io.UtilFile
import ru.zenbeno.lib_datatype.json.UtilsJson
import ru.zenbeno.lib_utils.device.UtilsDeviceNetwork
import ru.telvolin.connect.R
import ru.telvolin.connect.activities.ActivityVideoPlayer
import ru.telvolin.connect.blocks.BlockMessengerChatNavigationBar
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.MessageTypeEnum
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.bot_message_info.Suggestion
import ru.telvolin.connect.dialogfragments.UnsupportedFileDialog
import ru.telvolin.connect.dialogs.DialogChatbotTestModel
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.helpers.HelperBotSuggestionClick
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.helpers.chatbots.ChatbotItem
import ru.telvolin.connect.helpers.chats.ControllerChatSearch
import ru.telvolin.connect.helpers.chats.models.message.TextMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerFileDownloader
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.contact_info.ScreenContactInfo
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedAdapter
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedMode
import ru.telvolin.connect.screens.sms_chat_detailed.recycler.ChatDetailedRV
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.ContactMessageVH
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.ContactMessageVH.Companion.ContactActionType
import ru.telvolin.connect.utils.isAudio
import ru.telvolin.connect.utils.isCompressingMediaFile
import ru.telvolin.connect.utils.isContentExists
import ru.telvolin.connect.utils.isFile
import ru.telvolin.connect.utils.isGroupChat
import ru.telvolin.connect.utils.isGroupMailing
import ru.telvolin.connect.utils.isImage
import ru.telvolin.connect.utils.isVideo
import ru.telvolin.connect.utils.testing.ChatbotTestModel
import ru.telvolin.connect.utils.videoUtils.video.VideoCompressor

/**
 * Chat detail screen. Each tap handler below first checks the adapter mode, so taps in selection
 * mode never start an action.
 */
class ScreenChatDetailed : ABaseScreen(), CoroutineScope {

    private var botItem: ChatbotItem? = null

    private var chatInfo: ChatInfo? = null

    private var internetOffline: Boolean = false

    private var isChatBot: Boolean = false

    /**
     * Positions stored by updateAdapterItems for a later adapter refresh; the same position can be
     * added more than once.
     */
    private val adapterNotificationListItems = mutableListOf<Int>()


    private val controllerChatSearch = ControllerChatSearch()

    /**
     * Stays -1 until a chat is bound; it is passed to every send, delete and download call below.
     */
    private var chatId: Long = -1L

    private lateinit var navigationBar: BlockMessengerChatNavigationBar
    private lateinit var chatAdapter: ChatDetailedAdapter

    private fun onChatTestUtilClick(v: View) {
        val listener: (ChatbotTestModel) -> Unit = ChatTestUtilCallback(this)
        DialogChatbotTestModel(activity, listener).show()
    }



    /**
     * click on list item in suggestions menu
     *
     * @param suggestion menu item data
     */
    private fun onBotSuggestionClick(suggestion: Suggestion, msgModel: AMessage) {
        if (chatAdapter.mode == ChatDetailedMode.MULTI_SELECT) return
        // The suggestion is silently ignored unless RCS and incoming messages are enabled, the
        // engine is registered and the device is online.
        if (!ControllerAuth.isRcsEnable() || !ControllerSettings.isIncomingMessageEnable()) return
        if (!Engine.isRegistered()) return
        if (!UtilsDeviceNetwork.checkInternet(activity))
            return
        var valid = false

        if (suggestion.action != null) {
            // botAction's result becomes the hide flag for a reply sent below. If the suggestion
            // has no action, a reply passes false.
            valid = HelperBotSuggestionClick.botAction(
                botItem!!,
                suggestion,
                {
                    // A null callback result leaves suggestion visibility unchanged. A true result
                    // calls hideLastSuggestions with false.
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

        // A suggestion can carry both an action and a reply; both branches run in that order.
        if (suggestion.reply != null) {
            HelperBotSuggestionClick.sendBotMessage(suggestion, chatId, msgModel.traffic_type)
            hideLastSuggestions(msgModel, valid)
        }
    }

    private fun hideLastSuggestions(msgModel: AMessage, hide: Boolean) {
        // The flag is written directly to suggestionVisibility, and the whole list is redrawn.
        msgModel.suggestionVisibility = hide
        chatAdapter.notifyDataSetChanged()
        if (!hide) {
            // Only in search mode, and only when the flag is false, are suggestion items also
            // removed from the search results.
            if (navigationBar.isModeSearchable())
                controllerChatSearch.removeSuggestionsItems(HideLastSuggestionsCallback(this))
        }
    }




    /**
     * Обработчик нажатий на месседж
     *
     * */
    private fun onDownloadMediaContentClick(position: Int) {
        if (chatAdapter.mode == ChatDetailedMode.MULTI_SELECT) return
        val message = chatAdapter.getItemByPosition(position) ?: return
        if (message.isAudio() || message.isVideo() || message.isImage() || message.isFile()) {
            // While the video is still being compressed, tapping again cancels the compression and
            // deletes the pending message.
            if (message.isCompressingMediaFile()) {
                // На время сжатия видео возможность отменить отправку через повторное нажатие.
                VideoCompressor.cancel()
                viewModel.deleteMessage(chatId, message.uid)
            } else {
                // Sets the current chat id on the message before it reaches the downloader.
                message.chatId = chatId
                // Tapping an active download stops it. The progress reset is posted with a 100 ms
                // delay instead of running at once.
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

    private fun onPlayVideoClickListener(position: Int) {
        if (chatAdapter.mode == ChatDetailedMode.MULTI_SELECT) return
        val messageModel = chatAdapter.getItemByPosition(position)
        if (messageModel != null && messageModel.content != null) {
            ActivityVideoPlayer.open(context!!, messageModel.content!!, true)
        }
    }

    private fun onGeoMapClickListener(position: Int) {
        if (chatAdapter.mode == ChatDetailedMode.MULTI_SELECT) return
        val messageModel = chatAdapter.getItemByPosition(position)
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

    private fun onGeoMapSaveScreenCallback(position: Int, geoData: String) {
        val messageModel = chatAdapter.getItemByPosition(position)
        if (messageModel != null) {
            viewModel.updateThumbnailFilePath(messageModel, geoData)
        }
    }

    private fun onFileClickListener(position: Int) {
        if (chatAdapter.mode == ChatDetailedMode.MULTI_SELECT) return
        val messageModel = chatAdapter.getItemByPosition(position)
        if (messageModel != null) {
            // Both checks are required; a file that exists but cannot be read counts as missing.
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

    private fun onContactClickListener(
        position: Int,
        actionType: ContactActionType,
        event: MotionEvent?
    ) {
        if (chatAdapter.mode == ChatDetailedMode.MULTI_SELECT) return
        val messageModel = chatAdapter.getItemByPosition(position)
        if (messageModel != null) {
            // The Uri adapter is registered because AContactData is deserialized with Uri values.
            // A null parse result ends the handler.
            val gson = GsonBuilder()
                .registerTypeAdapter(Uri::class.java, UtilsJson.UriDeserializer())
                .create()
            val type = object : TypeToken<AContactData>() {}.type
            val data: AContactData = gson.fromJson(messageModel.contactDataJson, type) ?: return
            when (actionType) {
                ContactActionType.ADD -> {
                    if (!messageModel.isContentExists()) {
                        toast(R.string.contact_save_error)
                    } else {
                        val index = chatAdapter.findMessagePositionById(messageModel.messageId)
                        val recyclerView = view!!.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)
                        // The view holder is null when the row is off screen. The loader is shown
                        // only for a visible ContactMessageVH, but the callback is given the
                        // holder either way.
                        val vh = recyclerView.findViewHolderForAdapterPosition(index)
                        if (vh is ContactMessageVH) vh.showLoader(true)
                        viewModel.addContact(
                            messageModel,
                            ContactAddResultCallback(vh, this)
                        )
                    }
                }
                ContactActionType.CALL -> { // show call menu
                    val index = chatAdapter.findMessagePositionById(messageModel.messageId)
                    val vh = view!!.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)
                        .findViewHolderForAdapterPosition(index)
                    // The call menu needs a visible row to anchor to. The CALL action must come
                    // with a touch event.
                    if (vh != null) {
                        getCallPopupMenu().apply {
                            setContact(data as ContactData)
                            showInLocation(vh.itemView, event!!, messageModel, true)
                        }
                    }
                }
                ContactActionType.OPEN -> { // open contact screen
                    val contactInfo = ScreenContactInfo()
                    // A null result means the contact was not found by contactId, so a toast is
                    // shown instead.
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

    private fun onOutItemErrorClick(v: View, event: MotionEvent, model: AMessage) {
        // Unlike the other handlers, this requires DEFAULT mode, not just the absence of
        // multi-select.
        if (chatAdapter.mode != ChatDetailedMode.DEFAULT) return
        // The menu is always shown once without RCS retry. For an RCS message in an RCS chat it is
        // shown again with RCS retry enabled.
        showChatErrorPopupMenu(v, event, model, false)
        if (dispatchType == MessageDispatchTypeEnum.RCS
            && model.dispatchType == MessageDispatchTypeEnum.RCS
        ) {
            if ((chatInfo == null || (!chatInfo!!.isGroupChat() && !chatInfo!!.isGroupMailing())) && !isChatBot) {
                showChatErrorPopupMenu(v, event, model, true)
            } else {
                // For group chats, group mailings and chatbots, the second show is posted to the
                // main looper, and internetOffline is cleared first.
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
        // Copy is hidden for the MESSAGE type; the same flag drives hiding send-as-SMS in
        // one-to-one chats.
        val hideCopyBtn = model.type == MessageTypeEnum.MESSAGE
        val isSms = model.dispatchType == MessageDispatchTypeEnum.SMS
        getChatErrorPopupMenu()
            .hideCopyBtn(hideCopyBtn)
            .also {
                if (chatInfo != null && (chatInfo!!.isGroupChat() || chatInfo!!.isGroupMailing())) {
                    // In group chats and mailings, send-as-SMS is never hidden.
                    val fel = false
                    it.hideSendAsSmsBtn(fel)
                        .showRetrySmsMenu(isSms)
                        .showRetryRcsMenu(isRcs && !isSms)
                        .showInLocation(v, event, model, true)
                } else {
                    // In one-to-one chats, send-as-SMS is hidden for the MESSAGE type, except in
                    // chatbot chats.
                    it.hideSendAsSmsBtn(hideCopyBtn && !isChatBot)
                        .showRetrySmsMenu(isSms)
                        .showRetryRcsMenu(isRcs && !isSms)
                        .showInLocation(v, event, model, true)
                }
            }
    }

    private fun onSendIndicatorClick(v: View, event: MotionEvent, model: AMessage) {
        if (chatAdapter.mode != ChatDetailedMode.DEFAULT) return
        // RCS chats always get the sending menu with cancel. Other chats get it only for text
        // messages, and without cancel.
        if (dispatchType == MessageDispatchTypeEnum.RCS) {
            getChatSendingPopupMenu()
                .showCopyBtn(model is TextMessageModel)
                .showCancelBtn(true)
                .showInLocation(v, event, model)
        } else if (model is TextMessageModel) {
            getChatSendingPopupMenu()
                .showCopyBtn(true)
                .showCancelBtn(false)
                .showInLocation(v, event, model)
        }
    }



}
