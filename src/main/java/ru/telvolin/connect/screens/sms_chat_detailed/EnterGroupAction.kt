/*
 * Joins the current group chat: records the entry with the groups controller, marks the local chat
 * info as a member, and asks the repository to show invisible messages.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import android.view.View

import ru.telvolin.connect.database.GroupChatEntryTypeEnum
import ru.telvolin.connect.helpers.chats.MessengerRepository
import ru.telvolin.connect.screens.groups_of_users.ControllerGroupsOfUsers
import ru.telvolin.connect.utils.show

internal class EnterGroupAction(
    private val controllerGroupsOfUsers: ControllerGroupsOfUsers,
    private val screen: ScreenChatDetailed,
    private val dialogContainer: View
) : Function0<Unit> {
   override operator fun invoke() {
        // Both uses of screen.chatInfo assert it is non-null, so it must be set before invoke.
        controllerGroupsOfUsers.enteredGroup(screen.chatInfo!!)
        screen.chatInfo!!.entry_type = GroupChatEntryTypeEnum.MEMBER

        MessengerRepository.get().showInvisibleMessage(screen.chatId)

        // Hides the join dialog on the UI thread before the chat status is rechecked and data
        // reloaded.
        screen.runOnUiThread {
            dialogContainer.show(false)
            screen.checkChatStatus()
            screen.loadData()
            screen.showLoading(false)
        }
    }
}
