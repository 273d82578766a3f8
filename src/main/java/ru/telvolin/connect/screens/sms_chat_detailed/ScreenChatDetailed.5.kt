package ru.telvolin.connect.screens.sms_chat_detailed

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import java.io.File
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.io.UtilFile
import ru.zenbeno.lib_utils.meta.UtilsMetaRetriever
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockMessengerChatInput
import ru.telvolin.connect.database.ComposingStatusEnum
import ru.telvolin.connect.database.MessageContentTypeEnum
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.dialogs.DialogChatAttach
import ru.telvolin.connect.helpers.chats.ControllerChatSearch
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker
import ru.telvolin.connect.helpers.chats.models.chat.SearchChatMessageModel
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageToSendModel
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedAdapter
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType
import ru.telvolin.connect.screens.sms_chat_detailed.recycler.ChatDetailedRV
import ru.telvolin.connect.utils.getImageViewType
import ru.telvolin.connect.utils.getVideoViewType
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible

class ScreenChatDetailed : ABaseScreen(), CoroutineScope {

    private lateinit var blockMessengerChatInput: BlockMessengerChatInput
    private lateinit var chatAdapter: ChatDetailedAdapter
    private var dialogChatAttach: DialogChatAttach? = null
    private val controllerChatSearch = ControllerChatSearch()

    private var chatId: Long = -1
    private val SCROLL_DELAY: Long

    private fun sendMediaMessages(
        mediaPathsList: List<String>,
        messageDisposition: MessageDispositionTypeEnum,
        chatId: Long?
    ) {
        val messagesToSendList = ArrayList<MessageToSendModel>()

        for (mediaPath in mediaPathsList) {
            val mediaFileSize = File(mediaPath).length()
            // A file exactly at the size limit is rejected too. It gets a popup and the remaining
            // files are still processed.
            if (mediaFileSize >= ControllerSettings.maxFileSizeShare) {
                showMaxFileSizeLimitPopup()
                continue
            }

            val fileUri = UtilFile.getUriFromFile(File(mediaPath))
            // The MIME type is read from the file's URI first. If that gives null, it is guessed
            // from the path.
            var mimeType = UtilFile.getFileMimeTypeFromUri(fileUri)
            if (mimeType == null) {
                mimeType = UtilFile.getFileMimeType(mediaPath)
            }

            // A file whose type can't be found in either way is skipped, and the toast is posted
            // to the UI thread.
            if (mimeType == null) {
                runOnUiThread {
                    toastMimeUndefined()
                }
                continue
            }

            val contentType = UtilFile.getFileContentType(mimeType)
            // An empty content type drops the file silently, with no message shown.
            if (contentType.isNotEmpty()) {
                // Matching goes by the enum names, so the content type is uppercased first, for
                // example "image" becomes "IMAGE".
                when (contentType.uppercase()) {
                    MessageContentTypeEnum.IMAGE.toString() -> {
                        messagesToSendList.add(
                            MessageToSendModel(
                                chatId = chatId!!,
                                contentType = getImageViewType(mimeType),
                                path = mediaPath,
                                messageDisposition = messageDisposition,
                            )
                        )
                    }
                    MessageContentTypeEnum.VIDEO.toString() -> {
                        // The length check uses <=, so a video exactly at the limit is accepted.
                        // This differs from the size check, which rejects a file equal to the
                        // limit.
                        if (UtilsMetaRetriever.getPlayingLengthInSec(mediaPath) <= ControllerSettings.maxVideoLengthShare) {
                            messagesToSendList.add(
                                MessageToSendModel(
                                    chatId = chatId!!,
                                    contentType = getVideoViewType(mimeType),
                                    path = mediaPath,
                                    messageDisposition = messageDisposition,
                                )
                            )
                        } else {
                            toast(R.string.error_media_length_too_long)
                        }
                    }
                    // Every accepted audio file is sent as a voice message, whatever its MIME
                    // subtype.
                    MessageContentTypeEnum.AUDIO.toString() -> {
                        if (UtilsMetaRetriever.getPlayingLengthInSec(mediaPath) <= ControllerSettings.maxAudioLengthShare) {
                            messagesToSendList.add(
                                MessageToSendModel(
                                    chatId = chatId!!,
                                    contentType = ChatDetailedViewType.OUTCOMING_VOICE,
                                    path = mediaPath,
                                    messageDisposition = messageDisposition,
                                )
                            )
                        } else {
                            toast(R.string.error_media_length_too_long)
                        }
                    }
                    else -> {
                        // Only generic files carry the URI in scheme. Images, video and audio are
                        // sent by path alone.
                        messagesToSendList.add(
                            MessageToSendModel(
                                chatId = chatId!!,
                                contentType = ChatDetailedViewType.OUTCOMING_FILE,
                                path = mediaPath,
                                messageDisposition = messageDisposition,
                                scheme = fileUri
                            )
                        )
                    }
                }
            }
        }

        // This runs even when every file was skipped, so the list may be empty. A null chatId
        // throws here even when no message was built.
        NavigationChatDesignPicker.showScreen(createAndSendMessages(chatId!!, messagesToSendList), ScreenChatDetailedStream.create(chatId), ScreenShowMode.REPLACE)
    }

    private fun toastMimeUndefined() {
        toast(R.string.error_file_mime_undefined)
    }

    private fun scrollChatToStart() {
        // If the recycler view isn't found, nothing is scrolled.
        view.findViewById<ChatDetailedRV?>(R.id.chat_recycler_view)?.let {
            it.scrollToStart()
        }
    }

    private fun onComposingMessageAction(composingStatus: ComposingStatusEnum) {
        // The status is sent only for RCS chats with a set chatId, where -1 means none. ACTIVE is
        // always sent alongside the given status.
        if (ControllerAuth.isRcsEnable() && dispatchType == MessageDispatchTypeEnum.RCS && chatId != -1L) {
            viewModel.sendComposingStatus(chatId, ComposingStatusEnum.ACTIVE, composingStatus)
        }
    }

    private fun onAttachButtonClicked() {
        if (isReceiverMsisdnEmpty()) {
            return
        }
        checkPermissions({
            initAttachBottomDialog(true)
        }, {
            // Clearing the cached dialog makes initAttachBottomDialog build a new one next time.
            dialogChatAttach = null
            loadAttachDialog(true)
        })
    }

    private fun initAttachBottomDialog(showDialog: Boolean) {
        runOnUiThread {
            // The dialog is built once and reused. Its permissions are reloaded on every call,
            // even when it isn't shown.
            if (dialogChatAttach == null) {
                dialogChatAttach = DialogChatAttach(activity,
                    ::onGalleryCallback,
                    ::onCameraCallback,
                    ::onFileCallback,
                    ::onDocumentCallback,
                    ::onContactCallback,
                    ::onPhotoVideoCallback)
            }
            if (showDialog) {
                dialogChatAttach?.show(childFragmentManager)
            }
            dialogChatAttach?.loadPermissions()
        }
    }

    private fun onLinkTypedAction(it: Boolean, link: String) {
        if (ControllerAuth.isRcsEnable()) {
            val container = view.findViewById<View>(R.id.input_bottom_container).
            findViewById<ConstraintLayout>(R.id.quoting_message_container)
            if (it) {
                viewModel.downloadHtmlOgTags(
                    url = link,
                    attachLinkSource = false,
                    onResult = {
                        it?.let { ogInformationMessageModel ->
                            if (blockMessengerChatInput.isInputEmpty()) {
                                // The result may arrive after the user cleared the input. In that
                                // case the preview is hidden rather than filled.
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
                                // The listener is set again on every result. Each new one replaces
                                // the last.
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

    private fun onCalendarSearch(it: Date) {
        showLoading(true)
        // The date comes from the calendar picker. The search anchor is a message in this chat
        // with empty text and that date.
        searchMessageViewModel.findData(SearchChatMessageModel(SearchChatMessageModel.createFakeMessage(chatId, "", blockMessengerChatInput.getCalendarPicker().date)))
    }

    private fun onSearchUpOrDown(up: Boolean) {
        // With no matches or no messages there is nothing to step through, so the arrows are
        // disabled.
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

    private fun searchArrowUp(updateSearchDescription: Boolean = true) {
        showLoading(true)
        // Stepping up runs in a coroutine, and the loading indicator stays on until it finishes.
        launch {
            controllerChatSearch.up()
            showLoading(false)
            updateSearchBottomPanel(controllerChatSearch.getCurrentItem().msg.messageId, updateSearchDescription = updateSearchDescription)
        }
    }

    fun updateSearchBottomPanel(messageID: Long, updateSearchDescription: Boolean = true) {
        runOnUiThread {
            Handler().apply {
                // The scroll is deferred by SCROLL_DELAY. Emptiness and positions are read when
                // the post runs, but messageID is the value given at call time.
                postDelayed({
                    if (!controllerChatSearch.isEmpty()) {
                        // A position of -1 means none. The message position wins over the
                        // suggestions position.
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
        // This runs right away, before the delayed scroll.
        if (updateSearchDescription) {
            updatePanelInputSearchText()
        }
    }

    private fun updatePanelInputSearchText() {
        runOnUiThread {
            blockMessengerChatInput.enableSearchBtns(!controllerChatSearch.isEmpty())
            // currentNum starts at zero. For example, currentNum 0 with size 5 shows as 1 of 5.
            blockMessengerChatInput.updateSearchDescription(controllerChatSearch.currentNum + 1, controllerChatSearch.size)
        }
    }

}
