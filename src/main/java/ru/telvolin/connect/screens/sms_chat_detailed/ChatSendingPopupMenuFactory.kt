/*
 * Builds the popup menu for a message being sent, anchored to the chat recycler view and offering
 * copy and cancel; the callback receives the pressed button id and the message as untyped data, so
 * each branch casts it and does nothing for other types.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.tormevex.utils.clipboard.UtilClipboard
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockCustomPopupMenu
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.helpers.chats.models.message.TextMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.sms_chat_detailed.recycler.ChatDetailedRV

/**
 * As a no-argument function returning the menu, each invoke builds a new menu from the screen's
 * current view.
 */
internal class ChatSendingPopupMenuFactory(private val screen: ScreenChatDetailed) : () -> BlockCustomPopupMenu {
    override fun invoke(): BlockCustomPopupMenu = with(screen) {
        // создаем попап меню
        BlockCustomPopupMenu(
            R.layout.popup_chat_message_send_menu_mediacom,
            requireView().findViewById<ChatDetailedRV>(R.id.chat_recycler_view)
        )
            .setButtons(
                com.mts.talker.R.id.copy,
                com.mts.talker.R.id.cancel
            )
            // задаем обработчик нажатий на кнопки
            .setCallback { actionId, data ->
                when (actionId) {
                    com.mts.talker.R.id.cancel -> {
                        (data as? AMessage)?.let { message ->
                            if (SmsStatusEnum.HOLD == message.status) {
                                // A message in HOLD status is removed from the view model and from
                                // chat search, which then refreshes the search bottom panel
                                // through the screen; any other status goes to
                                // cancelSendingMessage instead.
                                viewModel.removeMessage(data.messageId)
                                controllerChatSearch.remove(
                                    data.messageId,
                                    screen::updateSearchBottomPanel
                                )
                            } else {
                                viewModel.cancelSendingMessage(message)
                            }
                        }
                    }
                    com.mts.talker.R.id.copy -> {
                        (data as? TextMessageModel)?.let { message ->
                            UtilClipboard.saveText(message.messageId.toString(), message.content)
                        }
                    }
                }
            }
    }
}
