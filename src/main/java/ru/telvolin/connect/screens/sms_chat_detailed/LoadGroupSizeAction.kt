/*
 * Fetches a chat's conference state through the groups controller and stores it in a shared Ref,
 * so the caller can read the value after this task runs.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import kotlin.jvm.internal.Ref

import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceState
import ru.telvolin.connect.screens.groups_of_users.ControllerGroupsOfUsers

internal class LoadGroupSizeAction(
    private val groupSize: Ref.ObjectRef<ConferenceState?>,
    private val controllerGroupsOfUsers: ControllerGroupsOfUsers,
    private val chatInfo: ChatInfo
) : Function0<Unit> {
    override fun invoke() {
        groupSize.element = controllerGroupsOfUsers.getChatConferenceStateInfo(chatInfo.chat_id)
    }
}
