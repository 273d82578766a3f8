/*
 * Base view holder for chat search results. Each subclass binds a SearchResultChatsModel, and the
 * Type enum names four row kinds. The shared helpers produce the sender text and a date label for
 * a result.
 */
package ru.telvolin.connect.screens.sms_chat.view_holder

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import ru.tormevex.utils.date.DateFormats
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.zenbeno.lib_utils.date.UtilsDate
import ru.zenbeno.lib_utils.format.UtilsFormatDate
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.models.chat.SearchResultChatsModel
import ru.telvolin.connect.helpers.contacts.ContactManager

abstract class BaseSearchResultVH(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(model: SearchResultChatsModel)

    enum class Type{
        HeaderContact, Contact, HeaderMessage, Message
    }

    fun getSenderContact(model: SearchResultChatsModel): String {
        // Uses the contact's display name when a contact is attached, otherwise the formatted full
        // msisdn.
        return model.contact?.let {
            ContactManager.getDisplayName(it)
        } ?: UtilFormatMsisdn.formatFullMsisdn(model.msisdn)
    }

    fun getChatDate(model: SearchResultChatsModel, context: Context): String {
        // A missing creation date gives an empty label.
        if (model.createDate == null) return ""
        return with(model.createDate!!) {
            when {
                // Today and yesterday get localized words, and any other date is formatted with
                // DateFormats.PATTERN_1.
                UtilsDate.isToday(UtilsDate.getCalendar(this)) -> {
                    context.getString(R.string.screen_messenger_chat_header_today)
                }
                UtilsDate.isYesterday(UtilsDate.getCalendar(this).time) -> {
                    context.getString(R.string.screen_messenger_chat_header_yesterday)
                }
                else -> {
                    UtilsFormatDate.parseDateToString(
                        UtilsDate.getCalendar(this).time,
                        DateFormats.PATTERN_1.pattern,
                    )
                }
            }
        } ?: ""
    }
}
