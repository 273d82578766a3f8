package ru.telvolin.connect.screens.sms_chat_detailed

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.net.Network
import android.os.Parcelable
import android.os.PowerManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.tormevex.utils.resources.UtilResources
import ru.tormevex.utils.task.ITaskResult
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.blocks.BlockChatVoicePanel
import ru.telvolin.connect.blocks.BlockMessengerChatInput
import ru.telvolin.connect.blocks.BlockTopFunctions
import ru.telvolin.connect.database.CardComposeRecordingMessageEnum
import ru.telvolin.connect.database.GroupChatEntryTypeEnum
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceState
import ru.telvolin.connect.dialogs.DialogChatAttach
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.helpers.NetworkChangeController
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.record.RecordController
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.ScreenPhotoCamera
import ru.telvolin.connect.screens.groups_of_users.ControllerGroupsOfUsers
import ru.telvolin.connect.screens.groups_of_users.RepositoryGroupsOfUsers
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageToSendModel
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedAdapter
import ru.telvolin.connect.screens.sms_chat_detailed.manager.ProximityManager
import ru.telvolin.connect.screens.sms_chat_detailed.manager.VoiceManager
import ru.telvolin.connect.ui.customviews.CustomTextView
import ru.telvolin.connect.utils.isGroupChat
import ru.telvolin.connect.utils.setVisible
import ru.telvolin.connect.utils.show

class ScreenChatDetailed : ABaseScreen(), CoroutineScope {
    internal lateinit var blockMessengerChatInput: BlockMessengerChatInput
    internal var chat: Chat? = null
    internal lateinit var chatAdapter: ChatDetailedAdapter
    internal var chatInfo: ChatInfo? = null
    internal var dialogChatAttach: DialogChatAttach? = null
    internal var chatId: Long = -1L

    private val networkListener: ITaskResult<Network>
    internal var isChatBot = false

    //  Обработчик голосовых сообщений
    internal val voiceManager = VoiceManager()

    //  Контейнер для группового диалога
    private lateinit var dialogContainer: View

    //  Контейнер для тоста
    private lateinit var toastContainer: View

    internal var mWakeLock: PowerManager.WakeLock? = null

    /**
     * With a SupervisorJob, a failing child coroutine does not cancel its siblings. Cancelling
     * this job in onDestroy stops all of them.
     */
    private val parentJob: CompletableJob = SupervisorJob()

    internal var messagesListIsEmpty = false

    internal fun sendPendingMessages() {
        // Launched in a new Main scope rather than this screen's scope, so the parentJob.cancel()
        // in onDestroy does not cancel it.
        CoroutineScope(Dispatchers.Main).launch {
            sendPendingMessagesAction(this@ScreenChatDetailed)
        }
    }

    companion object {
        /**
         * Evaluated once, when the companion object is first used. Later changes to the RCS
         * setting do not change the dispatch type for this screen.
         */
        private var DISPATCH_TYPE: MessageDispatchTypeEnum =
            if (ControllerAuth.isRcsEnable()) MessageDispatchTypeEnum.RCS else MessageDispatchTypeEnum.SMS
    }

    //  Переменные для отображения кнопки перехода в низ списка
    internal var isScrollStartVisible = false

    //  Блок с topFunctions
    internal lateinit var topFunctionsBlock: BlockTopFunctions
    internal lateinit var blockVoicePanel: BlockChatVoicePanel
    private fun initTopFunctions() {
        topFunctionsBlock = BlockTopFunctions(
            getView().findViewById<View>(R.id.top_functions) as ConstraintLayout,
            getView().findViewById<ImageView>(R.id.functions_arrow)
        ).also {
            it.setOnAboutContactClick(aboutContactClick())
            it.setOnSearch(searchClick())
            it.setOnDisableNotificationClick(disableNotificationClick())
        }

    }

    private fun initVoicePanel() {
        blockVoicePanel = BlockChatVoicePanel(view).also {
            it.setOnPlayStopButtonClick(playStopClick())
            it.setOnSpeedButtonClick(speedClick())
            it.setOnCloseButtonClick(closeClick())
        }

        // chatAdapter must already be initialized, or this lateinit access throws.
        chatAdapter.setVoicePanelActionListener(voicePanelAction())
    }

    internal fun showVoicePanel() {
        // Animates translationY from its current value to the panel height over 300 ms. setHidden
        // below is called right away, not when the animation ends. Before layout the height is 0.
        AnimatorSet().apply {
            play(
                ObjectAnimator.ofFloat(
                    getView().findViewById<FrameLayout>(R.id.fl_voice_panel_control),
                    View.TRANSLATION_Y,
                    getView().findViewById<FrameLayout>(R.id.fl_voice_panel_control).height.toFloat()
                )
            )
            duration = 300
        }.start()
        blockVoicePanel.setHidden(false)
    }

    internal fun hideVoicePanel() {
        // Same as showVoicePanel but toward the negative height. The hidden state is set
        // immediately.
        AnimatorSet().apply {
            play(
                ObjectAnimator.ofFloat(
                    getView().findViewById<FrameLayout>(R.id.fl_voice_panel_control),
                    View.TRANSLATION_Y,
                    -getView().findViewById<FrameLayout>(R.id.fl_voice_panel_control).height.toFloat()
                )
            )
            duration = 300
        }.start()
        blockVoicePanel.setHidden(true)
    }

    override fun onActivityResume(): Boolean {
        val dialog = dialogChatAttach
        if (dialog != null && dialog.isShowing) {
            // A photo just taken means the user is coming back from the camera to this dialog, so
            // it stays open. Any other resume closes it.
            if (!dialog.justTakenPhoto()) {
                dialog.close()
            }
        }
        // Checked on every resume because the microphone permission can be granted or revoked
        // while the screen is in the background.
        blockMessengerChatInput.lockVoiceButton(
            !HelperPermissions.hasMicrophonePermission(activity)
        )
        //  Проверим еще раз статус чата
        checkChatStatus()
        return super.onActivityResume()
    }

    //  Отображение непрочитанных сообщений в данном чате для FAB
    private fun initUnreadMessagesIndicator() {
        // Only runs if the view model exposes the counter. Otherwise nothing is observed.
        getNotificationViewModel().totalUnreadMessagesInCurrentChat?.setChatId(chatId)
            ?.observe(
                this,
                { totalCount ->
                    if ((totalCount ?: 0) > 0) {
                        getView().findViewById<TextView>(R.id.unread_messages_in_chat).text =
                            totalCount.toString()
                        if (isScrollStartVisible) {
                            getView().findViewById<TextView>(R.id.unread_messages_in_chat).setVisible()
                        }
                    } else {
                        getView().findViewById<TextView>(R.id.unread_messages_in_chat).visibility = View.GONE
                    }
                }
            )
    }


    override fun onStart() {
        super.onStart()
        dialogChatAttach?.updateCamera()
    }

    override fun onStop() {
        super.onStop()
        dialogChatAttach?.stopCamera()

        //  Если проигрывался аудиофайл, ему нужно подать команду стоп
        if (voiceManager.isPlaying) {
            voiceManager.pause()
            chatAdapter.pause()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkChangeController.unsubscribe(networkListener)
        parentJob.cancel()
        voiceManager.release()
        // Only a held wake lock is released, because releasing one that is not held throws on
        // Android. The field is then cleared so later code sees no lock.
        mWakeLock?.run {
            if (isHeld) {
                release()
            }
            mWakeLock = null
        }
        ProximityManager.unregisterListener()
        blockMessengerChatInput.destroy()
        RecordController.stopRecording(false)

        getViewModel().cancelComposingTimer()
    }

    private fun checkSendAction() {
        //  Проверим поддтержку переданного текста
        val shareText = arguments?.getString("share_text_arg")
        // Shared text is sent through the input block's share action straight away.
        if (shareText != null) {
            blockMessengerChatInput.invokeSendAsShareAction(shareText)
        }
        //  Проверим работу Форварда
        val isShareForwardMode = arguments?.getBoolean("share_forward_mode_arg")
        val shareMessageList =
            arguments?.getParcelableArrayList<Parcelable>("share_messages_arg")
        // A missing argument reads as null, so share mode starts only when the forward flag is
        // true or a message list was passed.
        if ((isShareForwardMode == true) || (shareMessageList != null)) {
            blockMessengerChatInput.activateShareMode()
        }
    }

    internal fun checkStartAction() {
        //  Проверим действие, для которого был открыт чат
        val action =
            arguments?.getSerializable("start_action") as CardComposeRecordingMessageEnum?
        action?.run {
            when (this) {
                CardComposeRecordingMessageEnum.AUDIO -> {
                    // Voice messages need RCS. Over SMS only an error toast is shown.
                    if (DISPATCH_TYPE == MessageDispatchTypeEnum.RCS) {
                        blockMessengerChatInput.runRecording()
                    } else {
                        runOnUiThread {
                            toast(R.string.error_file_mime_sms_denied)
                        }
                    }
                }

                CardComposeRecordingMessageEnum.VIDEO -> {
                    ScreenPhotoCamera().apply {
                        setOnSavedCallback { path, _ ->
                            onCameraResult(path)
                        }
                        setCameraType(ScreenPhotoCamera.CameraType.VIDEO)
                        setStaticType(true)
                        this@ScreenChatDetailed.showScreen(this)
                    }
                }

                CardComposeRecordingMessageEnum.TEXT -> {
                    val shareList =
                        arguments?.getParcelableArrayList<Parcelable>("share_messages_to_send")
                            ?: arrayListOf()
                    // Only the first queued message is used, and it must be a MessageToSendModel
                    // or the cast throws.
                    if (shareList.size > 0) {
                        val messageToSend = (shareList[0] as MessageToSendModel)
                        blockMessengerChatInput.setText(messageToSend.getContent())
                    }
                }

            }
        }
    }

    private fun checkVoiceButtonVisibility() {
        // chatId stays -1 until a chat exists, and the voice button is locked until then.
        blockMessengerChatInput.lockVoiceButton(chatId == -1L)
    }

    //  Отобразим элемент в зависимости от статуса чата
    internal fun checkChatStatus() {
        // The containers are looked up again on each call because this also runs from
        // onActivityResume.
        dialogContainer = view.findViewById(R.id.block_group_dialog)
        toastContainer = view.findViewById(R.id.block_bottom_toast_messaging)
        chatInfo?.run {
            when {
                isGroupChat(this) -> { //  Если этот чат групповой
                    val controller =
                        ControllerGroupsOfUsers(App.getContext(), RepositoryGroupsOfUsers()).apply {
                            this.setChatInfo(this@run)
                        }

                    when (entry_type) {
                        GroupChatEntryTypeEnum.INVITED -> {
                            val message = dialogContainer.findViewById<CustomTextView>(
                                R.id.bottom_group_dialog_message
                            )

                            //  Надо показать сообщение и положить выше кнопок
                            dialogContainer.show(true)
                            // With no inviter name, the generic invite text is used. The subject
                            // is only filled in when it was not auto-completed, otherwise an empty
                            // string goes into the format.
                            inviteUserName?.run {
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
                            // Blocks the calling thread until the task returns. The Ref lets the
                            // task store its result in state. If the task stores nothing,
                            // state.element stays null, so the closed-chat toast is skipped and
                            // only the RCS check runs.
                            HelperChat.runInNewThreadAndWait(
                                checkChatStatusTask(
                                    state,
                                    controller,
                                    this
                                )
                            )
                            // With a single participant the chat counts as closed. In that case
                            // the closed-chat message replaces the RCS warning instead of being
                            // shown next to it.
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
                    // Virtual accounts get no RCS warning for ordinary chats. The group and bot
                    // branches show it whatever the account type.
                    if (!ControllerAuth.isVirtual() && !ControllerAuth.isRcsEnable()) { //  RCS выключено - надо показать тоаст
                        showBottomToast(R.string.error_rcs_backlock)
                    }
                }
            }

        } ?: run {
            // Without chat info the screen is treated like an ordinary chat.
            if (!ControllerAuth.isVirtual() && !ControllerAuth.isRcsEnable()) {
                //  RCS выключено - надо показать тоаст
                showBottomToast(R.string.error_rcs_backlock)
            }
        }
    }

}
