/*
 * Builds the rows of the chat and contact list as ChatSMSContactItem objects, along with the
 * records used for the blacklist. The fixed action rows (new chat, new group, group mailing) and
 * the per-contact rows each carry a click listener that hands control to ControllerMessenger.
 * hasMultipleNumbers tells whether a contact has two or more numbers. showChooseNumberDialog lists
 * a contact's numbers, marks the item with their combined RCS capability and returns the chosen
 * number, unformatted, through a callback. The two entity builders differ only in where the
 * number, the contact id and the name come from.
 */
package ru.telvolin.connect.utils

import android.app.Activity
import android.view.View
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import com.quadevan.androidcontacts.contactgetter.main.TypedFields
import ru.tormevex.navigation.ScreenShowMode
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.database.entity.BlackListEntity
import ru.telvolin.connect.dialogs.DialogChatChooseNumber
import ru.telvolin.connect.helpers.chats.ChatRcsContactItem
import ru.telvolin.connect.helpers.chats.ChatSMSContactItem
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerMessenger
import ru.telvolin.connect.logic.controllers.capabilities.ControllerCapabilities

/**
 * Action row with no divider and no contact data; its click replaces the current screen with the
 * new-chat screen.
 */
internal fun getNewChatItem() = ChatSMSContactItem().apply {
    isNewChat = true
    hasDivider = false
    clickItem = View.OnClickListener { _ ->
        ControllerMessenger.get().openNewChat(ScreenShowMode.REPLACE)
    }
}

internal fun getNewGroupItem() = ChatSMSContactItem().apply {
    isNewGroup = true
    hasDivider = false
    clickItem = View.OnClickListener {
        ControllerMessenger.get().openNewGroupChat()
    }
}
internal fun getNewGroupMailingItem() = ChatSMSContactItem().apply {
    isGroupMessage = true
    hasDivider = false
    clickItem = View.OnClickListener {
        ControllerMessenger.get().openNewGroupMailing()
    }
}

/**
 * A contact row opens the chat with the number that contactMsisdn() gives, not with a number the
 * user picked.
 */
internal fun ContactData.buildChatItem() = ChatSMSContactItem().apply {
    contactData = this@buildChatItem
    hasDivider = true
    clickItem = View.OnClickListener {
        ControllerMessenger.get().openChatWithoutStack(contactMsisdn())
    }
}

/**
 * Row for one further number of a contact: the number is shown in full formatted form, while the
 * chat opens with the raw number as passed in.
 */
internal fun ContactData.buildChatSubPhoneItem(number: String) = ChatSMSContactItem().apply {
    contactData = this@buildChatSubPhoneItem
    isMainNumber = false
    customMsisdn = UtilsFormatMsisdn.formatFullMsisdn(number)
    hasDivider = true
    clickItem = View.OnClickListener {
        ControllerMessenger.get().openChatWithoutStack(number)
    }
}

/**
 * False for a null contact or a null phone list; true only when the list holds two or more
 * entries.
 */
internal fun ContactData?.hasMultipleNumbers(): Boolean {
    return if (this != null) {
        phoneList?.run {
            isNotEmpty() && size > 1
        }
                ?: false
    } else {
        false
    }
}

internal fun showChooseNumberDialog(
    activity: Activity,
    item: ChatSMSContactItem,
    callback: (String, Boolean) -> Unit
) {
    // Nothing happens when the item has no contact data or its phone list is null or empty, and
    // then no dialog is shown.
    item.contactData?.let { contactData ->
        contactData.phoneList?.let { phoneList ->
            if (phoneList.isNotEmpty()) {
                var rcsCapable = false
                val list = mutableListOf<ChatRcsContactItem>()
                // Entries with null mainData are skipped, so the dialog can list fewer numbers
                // than phoneList holds.
                phoneList.forEach { number ->
                    number.mainData?.let { msisdn ->
                        val isContactCapable = ControllerCapabilities.isContactCapableByMsisdn(msisdn)
                        // ORs the flags together, so one capable number is enough; for example
                        // false, true, false gives true.
                        rcsCapable = rcsCapable.or(isContactCapable)
                        list.add(
                            ChatRcsContactItem(
                                formattedMsisdn = UtilsFormatMsisdn.formatFullMsisdn(
                                    UtilsFormatMsisdn.replaceStartCodeNumberDigit(msisdn)
                                ),
                                isRcsCapable = isContactCapable,
                                isMainNumber = ContactManager.getMainNumber(contactData)?.mainData == msisdn,
                                phoneTitle = if (number.labelId != 0) {
                                    // A non-zero labelId is a standard phone type that
                                    // ContactManager resolves to a title; zero falls back to the
                                    // custom label name stored on the entry.
                                    ContactManager.getFieldType(TypedFields.PHONE, number.labelId)
                                } else {
                                    number.labelName
                                }
                            )
                        )
                    }
                }
                // Set before the dialog is shown, so the item keeps the flag even if the user
                // closes the dialog without choosing.
                item.isRcsCapable = rcsCapable
                DialogChatChooseNumber(activity, list).apply {
                    // Strips the display formatting from the chosen number before handing it, with
                    // its RCS flag, to the caller.
                    onMsisdnClick = { msisdn: String, isRcsSupported: Boolean ->
                        callback.invoke(UtilsFormatMsisdn.clearFormatting(msisdn, true), isRcsSupported)
                    }
                }.show()
            }
        }
    }
}

/**
 * Takes the number from the contact's main or first msisdn and links the record through contactId.
 */
internal fun ContactData.createEntityFromContactData(ownerMsisdn: String) = BlackListEntity(
    0,
    ownerMsisdn,
    ContactManager.getMainOrFirstMsisdn(this, false),
    contactId,
    false,
    false,
    false
)

/**
 * For a bare number with no contact: -1 fills the slot where createEntityFromContactData passes
 * contactId, and the optional name is passed on.
 */
internal fun createEntityFromMsisdn(ownerMsisdn: String, msisdn: String, name: String? = null) = BlackListEntity(
    0,
    ownerMsisdn,
    msisdn,
    -1,
    false,
    false,
    false,
    name
)
