/*
 * Callable that fetches the conference state for the fragment's current chat through its view
 * model and stores it in the shared ref. With no chat info, a null id is passed.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import kotlin.jvm.internal.Ref
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceState

internal class UpdateNavInfoAction (
    private val conferenceStateInfo: Ref.ObjectRef<ConferenceState?>,
    private val fragment: ScreenChatDetailed
) : () -> Unit{

    override fun invoke() {
        conferenceStateInfo.element = fragment.viewModel.getChatConferenceStateInfo(
            fragment.chatInfo?.chat_id
        )
    }
}
