/*
 * Builds the popup menu shown while chat messages are selected, with actions to delete the whole
 * chat and to forward the selected messages. After either action, select mode is switched off.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.zenbeno.lib_utils.device.UtilsDeviceNetwork
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockCustomPopupMenu
import ru.telvolin.connect.database.MessageTypeEnum
import ru.telvolin.connect.dialogs.DialogConfirmDeleteContact
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.helpers.chats.HelperChat

class ChatPopupMenuFactory(
    private val detailed: ScreenChatDetailed
) : () -> BlockCustomPopupMenu {
    override fun invoke(): BlockCustomPopupMenu = BlockCustomPopupMenu(R.layout.popup_chat_menu)
        .setButtons(
            R.id.forward_message,
            com.mts.talker.R.id.delete_chat
        )
        .setCallback { id, _ ->
            when (id) {
                // Deletion waits for a confirmation dialog: the chat's messages are removed and
                // the voice panel hidden only on confirm, while select mode is left at once below.
                com.mts.talker.R.id.delete_chat -> DialogConfirmDeleteContact(
                    detailed.activity,
                    detailed.getString(R.string.dialog_button_delete_from_me_text)
                ) {
                    detailed.viewModel.removeChatMessages(detailed.chatId)
                    detailed.hideVoicePanel()
                }
                    .show(detailed.childFragmentManager)

                R.id.forward_message -> {
                    // Forwarding is refused with a toast when RCS is disabled, when the engine is
                    // not registered, or when the device has no internet; the last two show the
                    // same message.
                    if (detailed.isRcsDisabled) {
                        detailed.toast(R.string.error_rcs_disabled_description)
                        return@setCallback
                    }
                    if (!Engine.isRegistered()) {
                        detailed.toast(R.string.error_chatbots_offline)
                        return@setCallback
                    }
                    if (!UtilsDeviceNetwork.checkInternet(detailed.activity)) {
                        detailed.toast(R.string.error_chatbots_offline)
                        return@setCallback
                    }
                    detailed.chatAdapter.apply {
                        val list = getSelectedItems()
                        // Any selected item whose type is not MESSAGE marks the list as holding
                        // media; for example, one text plus one photo gives true.
                        val isContainsMediaContentType = list.any { it.type != MessageTypeEnum.MESSAGE }
                        HelperChat.openForvardMessageDialog(detailed.viewModel, ScreenChatDetailed.dispatchType, list, isContainsMediaContentType)
                    }
                }
            }
            detailed.showSelectMode(false)
        }
}
