/*
 * Loads the current user's chats with their state info and adds them to the contact selector
 * builder as its other-chats list.
 */
package ru.telvolin.connect.helpers.chats

import ru.telvolin.connect.ui.dialogs.contacts_selector_dialog.ContactsSelectorDialogMTS

internal class OpenForwardMessageDialogAction(
    private val dialogBuilder: ContactsSelectorDialogMTS.Builder,
    private val viewModel: MessagesViewModel,
) : () -> Unit {
    override fun invoke() {
        dialogBuilder.addOtherChats(
            viewModel.getUserChatsStateInfo(HelperChat.getUserId())
        )
    }

}
