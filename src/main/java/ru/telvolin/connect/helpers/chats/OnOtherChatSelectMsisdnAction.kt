/*
 * Fetches the selected mailing chat by id and writes its msisdn into the Ref, which the listener
 * then checks for emptiness before forwarding.
 */
package ru.telvolin.connect.helpers.chats

import kotlin.jvm.internal.Ref
import ru.telvolin.connect.ui.dialogs.contacts_selector_dialog.OtherChatInfoModel

internal class OnOtherChatSelectMsisdnAction(
    private val msisdn: Ref.ObjectRef<String>,
    private val viewModel: MessagesViewModel,
    private val chatInfo: OtherChatInfoModel
) : () -> Unit {
    override fun invoke() {
        this.msisdn.element = viewModel.getChat(chatInfo.chatInfo.chat_id).msisdn
    }

}
