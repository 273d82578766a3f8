package ru.telvolin.connect.screens.sms_chat_detailed

import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager
import android.view.View
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout

import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.format.UtilFormatLink
import ru.tormevex.utils.io.UtilFile
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.zenbeno.lib_utils.meta.UtilsMetaRetriever
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockMessengerChatInput
import ru.telvolin.connect.database.MessageContentTypeEnum
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.dialogfragments.messagetolong.BaseMessageTooLongDialog
import ru.telvolin.connect.dialogfragments.messagetolong.MessageTooLongDialog
import ru.telvolin.connect.dialogfragments.messagetolong.RcsMessageTooLongDialog
import ru.telvolin.connect.helpers.NetworkLiveData
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.logic.controllers.send_message.ControllerSendMediaMessage
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageToSendModel
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedAdapter
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType.OUTCOMING_FILE
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType.OUTCOMING_IMAGE
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType.OUTCOMING_VIDEO
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType.OUTCOMING_VOICE
import ru.telvolin.connect.screens.sms_chat_detailed.manager.ProximityManager
import ru.telvolin.connect.screens.sms_chat_detailed.manager.VoiceManager
import ru.telvolin.connect.screens.sms_chat_detailed.recycler.ChatDetailedRV
import ru.telvolin.connect.utils.isGroupChat
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.show

class ScreenChatDetailed : ABaseScreen(), CoroutineScope {

    lateinit var blockMessengerChatInput: BlockMessengerChatInput
    lateinit var chatAdapter: ChatDetailedAdapter

    private var mKeyguardLock: KeyguardManager.KeyguardLock? = null
    private var mPowerManager: PowerManager? = null
    var mWakeLock: PowerManager.WakeLock? = null

    val voiceManager: VoiceManager = VoiceManager()


    /**
     * -1 means no chat exists yet; send actions then read the recipient from the number field and
     * create the chat first.
     */
    var chatId: Long = -1
    var chatInfo: ChatInfo? = null
    var isChatBot = false

    private var currentSearchText = ""

    /**
     * Disables the keyguard, prepares a proximity wake lock, and ties speaker switching to
     * playback in both voice managers.
     */
    private fun initSpeakerSwitching() {
        val keyguardManager: KeyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        mKeyguardLock = keyguardManager.newKeyguardLock(getString(R.string.service_name))
        mKeyguardLock!!.disableKeyguard()
        // The wake lock is created once and reused; the keyguard lock above is replaced on every
        // call.
        if (mWakeLock == null) {
            mPowerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
            mWakeLock = mPowerManager?.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, getString(R.string.service_name))
        }

        // Shared by both voice managers. Playback callbacks may arrive off the main thread, so the
        // audio mode is switched on the UI thread.
        val isSpeakerOn: (Boolean) -> (Unit) = { isPlaying ->
            runOnUiThread {
                applyChangeAudioMode(isPlaying)
            }
        }

        voiceManager.setPlayingListener(isSpeakerOn)
        blockMessengerChatInput.voiceManager.setPlayingListener(isSpeakerOn)

        // Proximity changes are forwarded only while a voice message plays; otherwise they are
        // ignored.
        ProximityManager.registerListener { isInProximity ->
            if (VoiceManager.isVoiceInPlayMode) {
                blockMessengerChatInput.onProximityChanged(isInProximity)
            }
        }
    }

    /**
     * Clears the search state and empty-chat placeholders, then refreshes the input and status
     * views.
     */
    private fun resetChatViewAfterInit() {
        currentSearchText = ""
        view.findViewById<View>(R.id.empty_chat_container)?.show(false)
        view.findViewById<View>(R.id.empty_messages_chat_container_sms)?.setGone()

        blockMessengerChatInput.showCalendar(false)
        checkBlackListToastViewVisibility()
        checkChatStatus()
        // Notified before clear(), while the query still holds the position of the highlighted
        // item, so that item is redrawn without the highlight.
        chatAdapter.notifyItemChanged(chatAdapter.searchQuery.position)
        chatAdapter.searchQuery.clear()
    }

    fun onSendTextMessageAction(text : String, severalMessage: Boolean) {

        // Deferred so the too-long dialog can run the same send on confirm. -1 picks the new-chat
        // path.
        val callSendAction = {
            if (chatId == -1L) {
                sendTextMessageNewChat(text)
            } else {
                sendTextMessageChat(text)
            }
        }

        if (severalMessage) {
            // The dialog type and its tag both follow the dispatch type, so SMS and RCS get
            // separate dialogs.
            val lengthLimitMessagePopup: BaseMessageTooLongDialog = if (dispatchType == MessageDispatchTypeEnum.SMS) {
                MessageTooLongDialog.getInstance()
            } else {
                RcsMessageTooLongDialog.getInstance()
            }
            lengthLimitMessagePopup.onSend = callSendAction
            // On cancel the text goes back into the input, so it is not lost.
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
            if (isChatBot || ci.isGroupChat) {
                if (!NetworkLiveData.isNetworkAvaliable()) {
                    showBottomToast(R.string.error_chat_offline)
                } else {
                    hideBottomToast()
                }
            }
        }
    }

    fun onSendVoiceMessageAction(filePath: String) {
        if (chatId == -1L) {
            val number = view.findViewById<ConstraintLayout>(R.id.edit_number_container).findViewById<EditText>(com.mts.talker.R.id.number_edit)
            val clearNumber: String = UtilsFormatMsisdn.clearFormatting(number.text.toString(), true)

            // With an empty number nothing is sent and no message is shown.
            if (clearNumber.isEmpty()) {
                return
            }
            viewModel.createNewChat(clearNumber, { chatId ->
                val msgList = MessageToSendModel(chatId!!, OUTCOMING_VOICE, filePath, MessageDispositionTypeEnum.RENDER)
                val showChatAfterSend = ScreenChatDetailedStream.create(chatId)
                // REPLACE swaps this screen for the stream screen of the new chat.
                NavigationChatDesignPicker.showScreen(createAndSendMessages(chatId, arrayListOf(msgList)), showChatAfterSend, ScreenShowMode.REPLACE)
            })
        } else {
            // Voice content is refused over SMS in an existing chat.
            if (dispatchType == MessageDispatchTypeEnum.SMS) {
                toast("Передача данного типа контента не поддерживается через SMS")
                return
            }
            viewModel.sendMessage(dispatchType, OUTCOMING_VOICE, chatId, filePath, MessageDispositionTypeEnum.RENDER)
            view.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)?.scrollToStart()
        }
    }

    /**
     * A null URI is ignored. The controller reports the outcome through onSent and onFailed.
     */
    fun onSendImageMessageAction(fileUri: String?, contentType: BaseChatMediaVH.MediaType) {
        if (fileUri == null) return
        // Remote links cannot go over SMS; local files go on to the controller.
        if(UtilFormatLink.isFullLink(fileUri) && dispatchType == MessageDispatchTypeEnum.SMS) {
            toast("Передача данного типа контента не поддерживается через SMS")
            return
        }

        ControllerSendMediaMessage.sendImageFromKeybord(
                chatId = chatId,
                fileUri = fileUri,
                contentType = contentType,
                onSent = {
                    // Действие при успешной отправке
                },
                onFailed = {
                    // Действие при ошибке
                }
        )
    }

    /**
     * Отправка gif в новый чат по номеру из поля ввода
     */
    fun sendGifMessageNewChat(filePath: String) {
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
        // The new-chat branch hands the whole list to sendMediaToNewChat; the per-file checks
        // below apply only to existing chats.
        if (chatId == -1L) { // Новый чат
            val number = view.findViewById<ConstraintLayout>(R.id.edit_number_container).findViewById<EditText>(com.mts.talker.R.id.number_edit)
            val clearedNumber = UtilsFormatMsisdn.clearFormatting(number.text.toString(), true)

            viewModel.createNewChat(
                    clearedNumber,
                    { chatIdNewChat -> sendMediaToNewChat(mediaPathsList, this, disposition, chatIdNewChat) }
            )
        } else { // Существующий чат

            // Проверка на отправку вложений через смс
            if (dispatchType == MessageDispatchTypeEnum.SMS) {
                toast(R.string.error_file_mime_sms_denied)
                return
            }

            // Each path is handled alone; a rejected or missing file skips only itself.
            for (element in mediaPathsList) {
                val contentUri = UtilFile.getUriFromFile(File(element))
                // The MIME type from the content URI is tried first; the path-based lookup is the
                // fallback.
                var mime = UtilFile.getFileMimeTypeFromUri(contentUri)

                val file = File(element)
                // Missing files are skipped without notice.
                if (!file.exists()) continue

                if(mime == null) {
                    mime = UtilFile.getFileMimeType(element)
                }
                mime?.let {
                    // The limit is exclusive: with a limit of 10 MB, a file of exactly 10 MB is
                    // rejected. return@let skips only this file, and the loop goes on.
                    if (file.length() >= ControllerSettings.maxFileSizeShare) {
                        showMaxFileSizeLimitPopup();
                        return@let
                    }

                    val fileContentType: String = UtilFile.getFileContentType(it)
                    // An empty content type sends nothing and shows nothing.
                    if (fileContentType.isNotEmpty()) {
                        // Uppercased with Locale.ROOT so "image" matches IMAGE under any device
                        // locale, for example Turkish, where "i" would not uppercase to "I".
                        when(fileContentType.uppercase(Locale.ROOT)) {
                            MessageContentTypeEnum.IMAGE.toString() -> {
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
                                // The length limit is inclusive, unlike the size check: a clip
                                // exactly at maxVideoLengthShare seconds is sent.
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
                                if (
                                    UtilsMetaRetriever.getPlayingLengthInSec(element) <= ControllerSettings.maxAudioLengthShare
                                ) {
                                    // Audio files go as OUTCOMING_VOICE, uncompressed, after the
                                    // length check.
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
                    reportUnknownMediaType(this)
                }
            }

            // Called once after the loop, even when every file was skipped.
            runOnUiThread {
                onMediaSendFinished(this)
            }
        }
    }
}
