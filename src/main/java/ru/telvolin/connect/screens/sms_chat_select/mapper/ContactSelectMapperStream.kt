/*
 * Turns contacts into list rows for an SMS chat contact-picker, and turns shared URIs into
 * outgoing message models. Each contact with phones gets a main row, plus a sub-row for every
 * other distinct number. The RCS capability of each number is looked up, and divider flags are set
 * per alphabetical header group. The listener setters and setChecked then change that same item
 * list in place.
 */
package ru.telvolin.connect.screens.sms_chat_select.mapper

import android.view.View
import android.net.Uri
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import java.io.File
import java.util.Locale
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.zenbeno.lib_utils.io.UtilsIoUri
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.helpers.chats.ChatSMSContactItem
import ru.telvolin.connect.logic.controllers.capabilities.ControllerCapabilities
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageToSendModel
import ru.telvolin.connect.utils.buildChatItem
import ru.telvolin.connect.utils.buildChatSubPhoneItem
import ru.telvolin.connect.utils.getNewChatItem
import ru.telvolin.connect.utils.getMessageViewTypeFromUri

object ContactSelectMapperStream {

    fun getContactsListItems(
        contacts: List<ContactData>,
        needNewChatItem: Boolean = true,
        selectMode: Boolean = false,
        sendContactMode: Boolean = false,
    ): ArrayList<ChatSMSContactItem> {
        // Starts as a space, so the first contact's header normally counts as a new group.
        var lastHeader = ' '
        val contactListItems = arrayListOf<ChatSMSContactItem>()

        if (needNewChatItem)
            contactListItems.add(getNewChatItem())

        contacts.forEach { contact ->
            var lastPhoneItem: ChatSMSContactItem? = null

            contact.buildChatItem().apply {
                if (selectMode) this.selectMode = true
            }.also { chatItemMain ->
                val host = contact.phoneList
                // A contact without phones adds no main row, but its header still moves lastHeader
                // below.
                if (!host.isNullOrEmpty()) {
                    if(host.first() != null) {
                        // The main row's RCS flag comes from the first phone's raw number.
                        chatItemMain.isRcsCapable = ControllerCapabilities.isContactCapableByMsisdn(contact.phoneList.first().mainData)
                    }
                    //add to list item with main phone
                    contactListItems.add(chatItemMain)
                }

                var hasSub = false
                contact.phoneList?.forEach {
                    it.mainData?.let { phone ->
                        val msisdn = UtilFormatMsisdn.clearFormatting(phone, true)

                        // A number equal to the main row's cleaned number gets no sub-row.
                        // lastPhoneItem ends as the last sub-row built for this contact.
                        if (chatItemMain.cleanMsisdn() != msisdn) {
                            lastPhoneItem = contact.buildChatSubPhoneItem(msisdn)?.apply {
                                isRcsCapable = ControllerCapabilities.isContactCapableByMsisdn(msisdn)
                            }
                            // In sendContactMode, sub-rows are not added, yet hasSub is still set,
                            // so the main row still gets its divider.
                            if(!sendContactMode) contactListItems.add(lastPhoneItem!!)
                            hasSub = true
                        }
                    }
                }

                val contactHeader = chatItemMain.contactHeader() ?: "#"
                // Compares the upper-cased previous header character with this header. For
                // example, a previous 'b' and a header "B" count as the same group.
                val lastDiffer = lastHeader.toString().uppercase(Locale.getDefault()) != contactHeader
                if (lastDiffer)
                    lastHeader = contactHeader[0]

                // With sub-rows, the main row always gets a divider. When this contact starts a
                // new group, the last sub-row's divider is cleared instead. Without sub-rows, only
                // a new group clears the main row's divider.
                if (hasSub) {
                    chatItemMain.hasDivider = true

                    if (lastDiffer)
                        lastPhoneItem?.hasDivider = false
                } else {
                    if (lastDiffer)
                        chatItemMain.hasDivider = false
                }
            }
        }

        return contactListItems
    }

    fun setCustomClickListeners(
        items: ArrayList<ChatSMSContactItem>,
        onClick: (item: ChatSMSContactItem) -> Unit = {}
    ) {
        items.forEach { item ->
            item.clickItem = View.OnClickListener { onClick(item) }
        }
    }

    fun setCustomLongClickListeners(
        items: ArrayList<ChatSMSContactItem>,
        onLongClick: (item: ChatSMSContactItem) -> Unit = {}
    ) {
        items.forEach { item ->
            item.clickLongItem = View.OnLongClickListener {
                onLongClick(item)
                // Returning false reports the long click as not consumed.
                false
            }
        }
    }

    /**
     * For each selected contact, marks the first row whose contactId matches. Each item is scanned
     * linearly, and rows already checked stay checked.
     */
    fun setChecked(items: ArrayList<ChatSMSContactItem>, contacts: ArrayList<ContactData>) {
        contacts.forEach { selectedItem ->
            items
                .find {
                    it.contactData!!.contactId == selectedItem.contactId
                }?.apply {
                    checked = true
                }
        }
    }

    fun getShareMessagesList(shareMessages: List<Uri>, chatId: Long = -1): ArrayList<MessageToSendModel> {
        // URIs whose message view type cannot be resolved are dropped. Each kept URI becomes a
        // RENDER message holding the absolute path of its resolved file. The default chatId is -1.
        val messageUris = shareMessages.mapNotNull { attachUri ->
            UtilsIoUri.getPath(App.getContext(), attachUri)
            .let { path ->
                getMessageViewTypeFromUri(attachUri)
                ?.let { viewType ->
                    MessageToSendModel(
                        chatId = chatId,
                        contentType = viewType,
                        content = File(path).absolutePath,
                        disposition = MessageDispositionTypeEnum.RENDER
                    )
                }
            }
        }

        // Copies into an ArrayList to match the declared return type.
        val messages = arrayListOf<MessageToSendModel>()
        messages.addAll(messageUris)

        return messages
    }
}
