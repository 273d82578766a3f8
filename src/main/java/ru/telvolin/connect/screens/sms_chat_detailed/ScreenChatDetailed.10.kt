package ru.telvolin.connect.screens.sms_chat_detailed

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import java.io.File
import kotlin.concurrent.thread
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.resources.UtilResources
import ru.tormevex.views.helpers.ScrollableLinearLayoutManager
import ru.zenbeno.lib_async.interfaces.ITaskComplete
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.blocks.BlockMessengerChatInput
import ru.telvolin.connect.blocks.BlockMessengerChatNavigationBar
import ru.telvolin.connect.database.MessageContentTypeEnum
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.database.MessageTypeEnum
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceState
import ru.telvolin.connect.dialogs.DialogChatCompressMedia
import ru.telvolin.connect.helpers.HelperChatMedia
import ru.telvolin.connect.helpers.HelperSettings
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.MessengerRepository
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.group_edit_member.EditMemberTypes
import ru.telvolin.connect.screens.group_edit_member.ScreenEditMemberInGroup
import ru.telvolin.connect.screens.groups_of_users.ControllerGroupsOfUsers
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType
import ru.telvolin.connect.screens.sms_chat_detailed.recycler.ChatDetailedRV
import ru.telvolin.connect.ui.dialogs.MaxFileSizeLimitPopup
import ru.telvolin.connect.utils.extractThumbnailFromVideo
import ru.telvolin.connect.utils.isDoNotCompress
import ru.telvolin.connect.utils.isVideo
import ru.telvolin.connect.utils.show
import ru.telvolin.connect.utils.videoUtils.video.VideoCompressor

@Suppress("unused")
class ScreenChatDetailed : ABaseScreen(), CoroutineScope {

    private val SCROLL_DELAY = 300L

    private var networkChanged = false
    var chatInfo: ChatInfo? = null
    var isChatBot = false
    var contact: ContactData? = null
    var chatId: Long = -1
    lateinit var blockMessengerChatInput: BlockMessengerChatInput
    lateinit var navigationBar: BlockMessengerChatNavigationBar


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

        // The mute icon is hidden while the chat is not muted.
        navigationBar.hideMuteIcon(!HelperChat.isChatMuted(chatId))

        view.findViewById<TextView>(R.id.about_contact)?.apply {
            // With no contact the label shows the settings title instead of contact info.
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


    /**
     * Runs only when the "display_msg" argument is present. The scroll is posted SCROLL_DELAY (300
     * ms) later instead of running immediately.
     */
    private fun checkAndScrollToShowInChatMessage() {
        arguments?.getParcelable<Message>("display_msg")?.let { message ->
            mainHandler.postDelayed({
                view.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)
                    ?.scrollToMessage(message.messageId)
            }, SCROLL_DELAY)
        }
    }

    /**
     * A chat holding only the single NOTIFY_BECAME_RCS_CAPABLE notice gets a reversed manager
     * without stackFromEnd, installed immediately.
     */
    private fun checkRecyclerStackFromEnd(msgs: PagedList<AMessage>) {
        val layoutManager: ScrollableLinearLayoutManager

        if (msgs.size == 1 && msgs.last().type == MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE) {
            layoutManager = ScrollableLinearLayoutManager(context, RecyclerView.VERTICAL, true)
            view.findViewById<ChatDetailedRV>(R.id.chat_recycler_view).layoutManager = layoutManager
        } else {
            layoutManager = ScrollableLinearLayoutManager(context, RecyclerView.VERTICAL, false).apply {
                reverseLayout = true
                stackFromEnd = true
            }
        }

        // The cast throws if the recycler's manager is not a ScrollableLinearLayoutManager.
        val isNocStackFromEnd =
            (view.findViewById<ChatDetailedRV>(R.id.chat_recycler_view).layoutManager as ScrollableLinearLayoutManager)
                .stackFromEnd

        // A new manager is installed only when the current one lacks stackFromEnd, so an already
        // configured manager and its scroll position are kept.
        if (!isNocStackFromEnd)
            view.findViewById<ChatDetailedRV>(R.id.chat_recycler_view).layoutManager = layoutManager

    }

    fun showMaxFileSizeLimitPopup() {
        MaxFileSizeLimitPopup(activity).show()
    }

    private fun openGeoMap(startLatitude: Double? = null, startLongitude: Double? = null) {
        HelperChat.openGeoMap(
            startLatitude,
            startLongitude
        ) { latitude, longitude ->
            viewModel.sendLocation(chatId, chatInfo, latitude, longitude, isChatBot)
        }
    }



    /**
     * Locks text input, voice recording and attachments. The String overload below locks only text
     * input.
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

    private fun enterOrLeaveDialog(controllerGroupMembers: ControllerGroupsOfUsers, dialogView: View) {
        dialogView.findViewById<View>(R.id.container_cancel_button).setOnClickListener {
            showLoading(true)
            // Requires chatInfo to be set. The welcome message is hidden whatever the leave result
            // is, and a null result throws at result!!.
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
            // enterGroup runs on a new thread; the view updates are posted back with
            // runOnUiThread.
            thread {
                controllerGroupMembers.enterGroup(chatInfo!!)
                runOnUiThread {
                    dialogView.show(false)
                    checkChatStatus()
                    showLoading(false)
                }
            }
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
                    .setOnClickListener { members ->
                        controllerGroupMembers.addMembersToGroup(chatInfo, members)
                    }
            )
        }
    }

    //suspend-вариант compressMediaIfNeeded
    private suspend fun compressMediaIfNeededSuspend(
        fileName: String, viewType: ChatDetailedViewType,
        disposition: MessageDispositionTypeEnum = MessageDispositionTypeEnum.RENDER
    ): File? =
        suspendCancellableCoroutine {
            val ratio = HelperChatMedia.getCompressMediaRatioFromSettings()
            // The early return happens only while the continuation is active.
            if ((disposition == MessageDispositionTypeEnum.ATTACHMENT ||
                !ControllerSettings.isCompressMediaEnable() ||
                ratio.isDoNotCompress()) &&
                it.isActive
            ) {
                it.resume(File(fileName))
                return@suspendCancellableCoroutine
            }
            if (viewType.isVideo()) {
                // The video branch resumes from VideoCompressor's completion callback; resume is
                // skipped if the continuation is no longer active.
                compressVideo(context!!, fileName) { file ->
                    if (it.isActive) {
                        it.resume(file)
                    }
                }
            } else {
                // Image compression runs synchronously on whatever thread executes this block; a
                // null result falls back to the original file.
                val cf = HelperChatMedia.compressImage(
                    context = context
                        ?: App.getContext(), fileName, ratio.compressFactor
                )
                if (it.isActive) {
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
        // Any value other than MIN, MEDIUM or MAX maps to COMPRESS_RATIO_NONE. The choice is saved
        // to settings at once.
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
        // A thumbnail stub message is stored before compression starts and deleted on completion,
        // whether or not compression succeeded.
        val tempStub = fileName.extractThumbnailFromVideo()
        val message = viewModel.addStubMessageToDatabase(chatId, chatInfo, MessageContentTypeEnum.COMPRESSING_MEDIA, tempStub, isChatBot)
        val output = HelperChatMedia.getOutputFile(context, fileName, "mp4")
        VideoCompressor.start(fileName, output) { success ->
            viewModel.deleteStubMessageFromDatabase(message)
            // On failure the original file is passed on uncompressed, so the callback never
            // receives the failed output.
            callback(if (success) output else File(fileName))
        }
    }

    /**
     * Returns false when RCS is disabled or the chat has no msisdn. Repository lookups go through
     * runInNewThreadAndWait, and the results are read from the Ref holders after each call
     * returns.
     */
    fun userInBlackList(): Boolean {
        if (ControllerAuth.isRcsEnable()) {
            val msisdn1Ref = Ref.ObjectRef<String?>()

            HelperChat.runInNewThreadAndWait {
                msisdn1Ref.element = MessengerRepository.get().getChatMsisdn(chatId)
            }

            val msisdn1 = msisdn1Ref.element ?: return false
            // Chatbot identifiers are checked as stored. Phone numbers have their leading code
            // digit replaced and formatting stripped before the blacklist lookup.
            val msisdn =
                if (!isChatBot) UtilsFormatMsisdn.clearFormatting(
                    UtilsFormatMsisdn.replaceStartCodeNumberDigit(msisdn1),
                    true
                ) else msisdn1
            val result = Ref.BooleanRef()

            HelperChat.runInNewThreadAndWait {
                result.element = MessengerRepository.get().isInBlackList(msisdn)
            }

            return result.element
        }

        return false
    }

    fun onTextChanged(text: String?) {
        // A network change flagged earlier is applied once the input is cleared, then the flag is
        // reset.
        if (networkChanged && text.isNullOrEmpty()) {
            networkChange(null)
            networkChanged = false
        }
    }

}
