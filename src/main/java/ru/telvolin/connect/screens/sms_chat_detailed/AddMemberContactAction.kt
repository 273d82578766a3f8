/*
 * Adds a picked contact as a member of the current group chat. invoke wraps the contact in a
 * member-type edit entity and passes it to the groups controller with two callbacks: one for the
 * outcome and one for the loading state. On true the screen's navigation info is refreshed. On
 * false or null an error toast is shown. In every case the loading indicator is then turned off.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import ru.tormevex.utils.task.ITaskResult
import ru.telvolin.connect.R
import ru.telvolin.connect.screens.group_edit_member.adapter.EditGroupTypes
import ru.telvolin.connect.screens.groups_of_users.ControllerGroupsOfUsers
import ru.telvolin.connect.screens.groups_of_users.entity.EditGroupEntity

class AddMemberContactAction(
    private val controllerGroupsOfUsers: ControllerGroupsOfUsers,
    private val detailed: ScreenChatDetailed
) : (ContactData) -> Unit {
    override fun invoke(contact: ContactData) {
        val entity = EditGroupEntity(EditGroupTypes.MEMBER).setContact(contact)

        controllerGroupsOfUsers.addMember(
            detailed.context, detailed.activity, entity,
            object : ITaskResult<Boolean> {
                override fun result(result: Boolean?) {
                    result
                        ?.also { success ->
                            if (success) detailed.updateNavInfo()
                            else detailed.toast(detailed.getString(R.string.screen_messenger_group_chat_add_error))
                        }
                        ?: detailed.toast(detailed.getString(R.string.screen_messenger_group_chat_add_error))
                    detailed.showLoading(false)
                }
            },
            object : ITaskResult<Boolean> {
                override fun result(result: Boolean?) {
                    // A null value leaves the loading indicator unchanged; any other value is
                    // passed straight to showLoading, so the controller drives when loading
                    // starts.
                    result?.also { detailed.showLoading(it) }
                }
            }
        )
    }
}
