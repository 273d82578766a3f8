/*
 * Looks up the selected chat's conference state and stores it in the shared Ref, which
 * ForwardMessageDialogListener reads after the call to decide whether the group is still open.
 */
package ru.telvolin.connect.helpers.chats

import kotlin.jvm.internal.Ref
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceState
import ru.telvolin.connect.ui.dialogs.contacts_selector_dialog.OtherChatInfoModel

internal class OnOtherChatSelectConferenceAction(
    private val conferenceStateInfo: Ref.ObjectRef<ConferenceState>,
    private val viewModel: MessagesViewModel,
    private val chatInfo: OtherChatInfoModel
) : () -> Unit {
    override fun invoke() {
        conferenceStateInfo.element = viewModel.getChatConferenceStateInfo(chatInfo.chatInfo?.chat_id)
    }
}
