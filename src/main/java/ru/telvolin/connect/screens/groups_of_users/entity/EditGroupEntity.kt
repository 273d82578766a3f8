/*
 * Holds one row of the group edit list: its row type, contact, chat icon, name, description and
 * RCS capability flag. Setters return the same instance for chaining. setContact also overwrites
 * the name with the contact's display name, so any setName call must come after it. The companion
 * builds a member row from a phone number, and setCapable recomputes the flag from the contact's
 * phones.
 */
package ru.telvolin.connect.screens.groups_of_users.entity

import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber
import com.quadevan.androidcontacts.contactgetter.main.ContactDataFactory
import java.util.Arrays
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.MessengerRepository
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.capabilities.ControllerCapabilities
import ru.telvolin.connect.screens.group_edit_member.adapter.EditGroupTypes

class EditGroupEntity(var entityType: EditGroupTypes) {
    private var _contact: ContactData? = null
    val contact get() = _contact
    fun setContact(contact: ContactData?): EditGroupEntity {
        this._contact = contact
        _name = ContactManager.getDisplayName(contact)
        return this
    }

    private var _icon: ChatIcon? = null
    val icon get() = _icon
    fun setIcon(icon: ChatIcon?): EditGroupEntity {
        this._icon = icon
        return this
    }



    private var _name: String? = null
    val name get() = _name
    fun setName(name: String?): EditGroupEntity{
        this._name = name
        return this
    }


    private var _description: String? = null
    val description get() = _description
    fun setDescription(description: String?): EditGroupEntity{
        this._description = description
        return this
    }

    /**
     * Starts true and keeps that value unless setCapable finds at least one phone to check.
     */
    var isRcsCapable = true


    companion object {
        fun findContact(phone: String): EditGroupEntity {
            val item = EditGroupEntity(EditGroupTypes.MEMBER)
            var contact = ContactManager.findByMsisdn(phone)
            // With no matching contact, the phone becomes the only number of an empty contact, and
            // its icon is fetched or created and stored through HelperChat.runInNewThreadAndWait.
            if (contact == null) {
                contact = ContactDataFactory.createEmpty()
                contact.setPhoneList(Arrays.asList(PhoneNumber(App.getContext(), phone)))

                HelperChat.runInNewThreadAndWait {
                    var icon = MessengerRepository.get().getIcon(phone)
                    if (icon == null) {
                        icon = ChatIcon.createDefaultWithEmodzi(phone)
                        MessengerRepository.get().createChatIcon(icon)
                    }
                    item.setIcon(icon)
                }
            }

            // Applied last so the name is taken from whichever contact was found or built.
            return item.setContact(contact)
        }
    }


    fun setCapable() {
        // Returns early, leaving the current flag unchanged, when there is no contact or it has no
        // phones.
        val contact = this.contact ?: return
        val contactPhones = contact.phoneList

        if (contactPhones == null || contactPhones.isEmpty()) {
            return
        }

        // True if any phone is capable: phones A (not capable) then B (capable) give false, then
        // true. The lookup still runs for every phone, since it is called before the OR.
        var isRcsCapable = false
        for (contactPhone in contactPhones) {
            val isCapable = ControllerCapabilities
                .isContactCapableByMsisdn(contactPhone.mainData)

            isRcsCapable = isRcsCapable || isCapable
        }

        this.isRcsCapable = isRcsCapable
    }
}
