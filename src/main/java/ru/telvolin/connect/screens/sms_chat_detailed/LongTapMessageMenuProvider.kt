/*
 * Builds the popup shown on a long tap of a chat message. It is anchored to the chat recycler view
 * and has copy, detailed, select and delete buttons. The callback receives the pressed button id
 * and the tapped item. Each branch returns without acting when the item is not the type it needs.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.tormevex.utils.clipboard.UtilClipboard
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockCustomPopupMenu
import ru.telvolin.connect.dialogs.DialogConfirmDeleteContact
import ru.telvolin.connect.helpers.chats.models.message.TextMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.message_detailed.ScreenMessageDetailed
import ru.telvolin.connect.screens.sms_chat_detailed.recycler.ChatDetailedRV
import ru.telvolin.connect.utils.canCopyContent

class LongTapMessageMenuProvider(private val detailed: ScreenChatDetailed) :
    () -> BlockCustomPopupMenu {

    /**
     * This must be called while the screen has a view, because view!! throws otherwise.
     */
    override fun invoke(): BlockCustomPopupMenu {
        return BlockCustomPopupMenu(
            R.layout.popup_chat_long_tap_message_menu,
            detailed.view!!.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)
        )
            .setButtons(
                com.mts.talker.R.id.copy,
                R.id.detailed,
                R.id.select,
                com.mts.talker.R.id.delete,
            )
            .setCallback { id: Int, o: Any? ->
                when (id) {
                    // Copy works only for TextMessageModel items. The message id, as a string, is
                    // passed to UtilClipboard.saveText together with the content.
                    com.mts.talker.R.id.copy -> {
                        val item = o as? TextMessageModel ?: return@setCallback
                        UtilClipboard.saveText(
                            item.messageId.toString(),
                            item.content
                        )
                    }
                    // Delete accepts any AMessage and only shows a confirmation dialog.
                    // DeleteMessageAction, built from the same item, is passed as the dialog's
                    // confirm listener.
                    com.mts.talker.R.id.delete -> {
                        val message = o as? AMessage ?: return@setCallback
                        DialogConfirmDeleteContact(
                            activity = detailed.activity,
                            confirmText = detailed.getString(R.string.dialog_button_delete_from_me_text),
                            onConfirmListener = DeleteMessageAction(
                                detailed = detailed,
                                item = o,
                                message = message
                            )
                        )
                            .show(detailed.childFragmentManager)
                    }
                    // The item must be an AMessage; any other type ends the branch.
                    R.id.detailed -> {
                        if (o !is AMessage) {
                            return@setCallback
                        }
                        // The detail screen gets the view model as its message repository and the
                        // chat info. The message is read back from the adapter by id, so the
                        // screen gets the adapter's entry rather than the popup's item.
                        val screen = ScreenMessageDetailed()
                        screen.setMessageRepository(detailed.viewModel)
                        screen.setChatInfo(detailed.chatInfo)
                        screen.setMessage(
                            detailed.chatAdapter.getItemByPosition(
                                detailed.chatAdapter.findMessagePositionById(
                                    o.messageId
                                )
                            )
                        )
                        detailed.showScreen(screen)
                    }
                    R.id.select -> {
                        val message = o as? AMessage ?: return@setCallback
                        // The copy button in the navigation bar is hidden when this message's
                        // content cannot be copied.
                        detailed.navigationBar.hideCopyBtn(
                            !message.canCopyContent()
                        )
                        // Select mode is switched on first; the message's position is then found
                        // by id, and that row is selected on the recycler view.
                        detailed.showSelectMode(true)
                        val messagePosition =
                            detailed.chatAdapter.findMessagePositionById(
                                message.messageId
                            )
                        // If the recycler view is not found, the branch ends quietly. view!! still
                        // throws if the screen has no view.
                        val chatDetailedView = detailed.view!!
                            .findViewById<ChatDetailedRV>(R.id.chat_recycler_view)
                            ?: return@setCallback
                        chatDetailedView.selectItemOnLongPressed(messagePosition)
                    }
                }
            }
    }
}
