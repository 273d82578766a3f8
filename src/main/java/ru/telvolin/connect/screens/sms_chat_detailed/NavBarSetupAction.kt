/*
 * Fills the chat screen's navigation bar from a chat and its matched contact. The name starts as
 * the formatted chat number and becomes the contact's display name when a contact exists. The
 * contact is also stored on the fragment. The bar update is posted to the UI thread, and group
 * chats, mailings and bots are handed to the fragment's own nav-info update.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import android.util.Pair
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.utils.isGroupChat
import ru.telvolin.connect.utils.isGroupMailing
import ru.telvolin.connect.utils.setChatIcon

internal class NavBarSetupAction(
    private val chatData: Pair<Chat, ContactData>, private val fragment: ScreenChatDetailed
) : () -> Unit {

    override fun invoke() {
        var contactName: String? = UtilFormatMsisdn.formatFullMsisdn(chatData.first.msisdn)
        var contactPhone: String? = null

        // With no matched contact, the name stays the formatted number and the phone stays null.
        chatData.second?.run {
            contactName = ContactManager.getDisplayName(this)
            contactPhone = ContactManager.getMainOrFirstNumber(this)?.mainData
        }
        fragment.contact = chatData.second

        fun updateNavBarInfo() {
            fragment.updateFunctionButtons()
            fragment.hideAboutContactMenu(chatData.first.msisdn)
            fragment.navigationBar.run {
                // User status is hidden when there is no contact.
                hideUserStatus(chatData.second == null)

                // One-to-one branch: chat info is not loaded yet or is neither a group chat nor a
                // mailing, and the chat is not a bot.
                if ((fragment.chatInfo == null || (!fragment.chatInfo!!.isGroupChat() && !fragment.chatInfo!!.isGroupMailing())) && !fragment.isChatBot) {

                    setNavTitle(contactName)
                    fragment.chatAdapter.chatUserName = contactName

                    // A known chat icon takes priority over the contact's avatar.
                    if (fragment.chatIconOneToOneChat != null) {
                        fragment.chatIconOneToOneChat!!.setChatIcon(
                            profileIconImageView,
                            ""
                        )
                    } else {
                        ContactManager.displayAvatar(
                            fragment.requireContext(),
                            fragment.contact,
                            profileIconImageView
                        )
                    }

                    // A shared phone argument takes priority over the contact's number, and with
                    // neither the phone row is hidden.
                    if (fragment.arguments?.getString("share_phone_arg") != null) {
                        setPhoneNumber(fragment.arguments?.getString("share_phone_arg")!!)
                    } else {
                        if (contactPhone != null) {
                            setPhoneNumber(contactPhone!!)
                        } else {
                            hidePhoneNumber(true)
                        }
                    }
                } else {
                    fragment.updateNavInfo()
                }
            }
        }

        // The context check drops the update if the fragment has no context when the posted block
        // runs.
        fragment.runOnUiThread {
            if (fragment.context != null) {
                updateNavBarInfo()
            }
        }
    }
}
