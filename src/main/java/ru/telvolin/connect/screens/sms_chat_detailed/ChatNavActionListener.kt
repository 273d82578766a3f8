/*
 * Routes the chat screen's navigation-bar actions into ScreenChatDetailed, using its adapter
 * selection, view model, voice manager, popup menu and screen navigation. The delete, copy and
 * cancel actions finish by turning select mode off. The call and group-info actions first load
 * chat data asynchronously and act only inside that callback, so they do nothing when the loaded
 * data is null.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import android.view.View

import com.google.gson.Gson

import ru.tormevex.utils.clipboard.UtilClipboard
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.zenbeno.lib_utils.device.UtilsDeviceNetwork
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotInfoResponse
import ru.telvolin.connect.blocks.BlockMessengerChatNavigationBar
import ru.telvolin.connect.dialogs.DialogConfirmDeleteContact
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.helpers.chats.models.message.TextMessageModel
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.screens.ScreenGroupInformation
import ru.telvolin.connect.screens.bot_information.ScreenBotInformation

class ChatNavActionListener(private val screen: ScreenChatDetailed) : BlockMessengerChatNavigationBar.OnActionListener {
    override fun onProfileButtonClick(view: View) {}

    override fun onBackButtonClick(view: View) {
        screen.onActivityBack()
    }

    override fun onDeleteButtonClick(view: View) {
        DialogConfirmDeleteContact(
            screen.activity,
            screen.getString(R.string.dialog_button_delete_from_me_text)
        ) {
            // Removes each selected message in turn. If the voice manager's current file is that
            // message's content, playback is stopped before the message is removed.
            for (item in screen.chatAdapter.getSelectedItems()) {
                if (screen.voiceManager.currentFilePath == item.content) screen.stopVoiceManager()
                screen.viewModel.removeChatVoiceMessagesByUnusedContent(item.messageId, screen.chatId)
            }
            screen.showSelectMode(false)
        }.show(screen.childFragmentManager)
    }

    override fun onCancelButtonClick(view: View) {
        screen.showSelectMode(false)
    }

    override fun onFunctionsBlockClick(view: View) {
        // A chatId of -1 leaves the functions block untouched. Otherwise the block toggles between
        // shown and hidden based on its isShow flag.
        if (screen.chatId == -1L) return
        val item = screen.topFunctionsBlock
        if (item.isShow) item.hideFunctions() else item.showFunctions()
    }

    override fun onCallClick(view: View) {
        screen.viewModel.loadChatData(screen.chatId) {
            // If loadChatData delivers null, no call screen is opened.
            it ?: return@loadChatData

            val msisdn = UtilFormatMsisdn.formatFullMsisdn(it.first.msisdn)
            Engine.openScreenCallOutgoing(screen.activity, msisdn)
        }
    }

    override fun onMenuClick(view: View) {
        val xy = IntArray(2)
        // The popup is placed at the on-screen coordinates of anchor_view, not of the clicked
        // view. The view!! call throws if the fragment view is null.
        screen.view!!.findViewById<View>(R.id.anchor_view).getLocationOnScreen(xy)
        val menu = screen.chatPopupMenu
        // The forward button shows when RCS and incoming messages are both enabled, or when the
        // selection is not media. For example, with RCS off and a media item selected, it is
        // hidden.
        val showForwardBtn = (ControllerAuth.isRcsEnable() && ControllerSettings.isIncomingMessageEnable()) ||
                !screen.chatAdapter.isSelectedIsMedia()
        menu.showForvardBtn(showForwardBtn)
        screen.chatPopupMenu.showAtLocation(view, xy[0], xy[1], "")
    }

    override fun onCopyButtonClick(view: View) {
        val stringBuilder = StringBuilder()
        // Joins only text messages, ordered by messageId and separated by newlines. Selected ids 5
        // ("b") and 3 ("a") give "a\nb". A separator is added only once the text so far is
        // non-blank.
        screen.chatAdapter.getSelectedItems()
            .sortedBy { it.messageId }
            .forEach { if (it is TextMessageModel) {
                    if (stringBuilder.toString().isNotBlank()) stringBuilder.append("\n")

                    stringBuilder.append(it.content)
                }
            }
        UtilClipboard.saveText("copy_all", stringBuilder.toString())
        screen.showSelectMode(false)
    }

    override fun onGroupInfoClick(view: View) {
        screen.viewModel.loadChatData(screen.chatId) {
            it ?: return@loadChatData
            // A true is_bot_messaging flag takes the bot path. False or null opens the group
            // information screen and returns.
            val isUraGroup = it.first.is_bot_messaging == true
            if (!isUraGroup) {
                screen.showScreen(
                    ScreenGroupInformation().setChatInfo(screen.chatInfo)
                        .setChat(it?.first)
                        .setMessageController(screen.viewModel)
                        .setPhotoLoadListener {
                            // When the group screen loads a photo, it becomes the chat icon and
                            // the nav bar is refreshed.
                            screen.chatInfo?.chatIcon = it
                            screen.updateNavInfo()
                        }
                )
                return@loadChatData
            }

            // Bot info is first parsed from the stored bot profile JSON. If parsing yields
            // nothing, the info is fetched by msisdn, but only when the device is online.
            if (screen.botItem != null) {
                val model = Gson().fromJson(
                    screen.botItem!!.profile,
                    ApiDataBotInfoResponse::class.java
                )
                if (model != null) {
                    screen.showScreen(ScreenBotInformation(model, screen.botItem))
                } else if (UtilsDeviceNetwork.isConnected(screen.context ?: App.getContext())) {
                    ControllerApi.chatbotsGetBotInfo(it!!.first!!.msisdn, object : ITaskResultEx<ApiDataBotInfoResponse?> {
                        override fun result(resultModel: ApiDataBotInfoResponse?) {
                            // A null API result opens nothing and shows no toast. Only error()
                            // reports a failure.
                            resultModel?.let { bot -> screen.showScreen(ScreenBotInformation(bot, screen.botItem).setChat(it.first)) }
                        }

                        override fun error(errorId: String?, description: String?) {
                            screen.toast("Ошибка получения информации о боте")
                        }
                    })
                } else screen.toast(R.string.error_connection)
            } else screen.toast("Ошибка получения информации о боте")
        }
    }
}
