/*
 * Handles the result of a contact task started from a contact message in the chat screen. Both
 * outcomes first stop the row's loader, but only when the holder is a ContactMessageVH; a null or
 * other holder is skipped. Success refreshes the chat's messages and opens the contact info
 * screen, while failure shows a save-error toast.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import androidx.recyclerview.widget.RecyclerView

import com.quadevan.androidcontacts.contactgetter.entity.ContactData

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.R
import ru.telvolin.connect.screens.contact_info.ScreenContactInfo
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.ContactMessageVH

class ContactClickResultListener(
    private val holder: RecyclerView.ViewHolder?,
    private val detailed: ScreenChatDetailed
) : ITaskResultEx<ContactData> {

    /**
     * contactData may be null; it is passed to the contact info screen without a check.
     */
    override fun result(contactData: ContactData?) {
        if (holder is ContactMessageVH) {
            holder.showLoader(false)
        }
        detailed.viewModel.refreshMessagesData(detailed.chatId, detailed.chatInfo)
        detailed.showScreen(ScreenContactInfo().apply {
            setContactData(contactData)
        })
    }

    /**
     * The error code and text are ignored, so every failure shows the same toast.
     */
    override fun error(code: String?, text: String?) {
        if (holder is ContactMessageVH) {
            holder.showLoader(false)
        }
        detailed.toast(R.string.contact_save_error)
    }
}
