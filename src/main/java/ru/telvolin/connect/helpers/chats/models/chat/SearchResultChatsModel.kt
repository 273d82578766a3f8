/*
 * Search result row for a chat that can be shown in different view holder types.
 */
package ru.telvolin.connect.helpers.chats.models.chat

import androidx.core.util.ObjectsCompat
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.sms_chat.view_holder.BaseSearchResultVH

class SearchResultChatsModel(
    val chatId: Long,
    val createDate: Long?,
    val msisdn: String?,
    val contact: ContactData?,
    val content: String?,
    val displayMessage: AMessage?,
    val count: Int,
    var itemType: BaseSearchResultVH.Type,
    val chatName: String?,
    var chatInfo: ChatInfo? = null,
) {
    /**
     * Returns the chat's createDate, not the display message's timestamp as ChatModel does.
     */
    val displayMessageDate: Long?
        get() = createDate

    /**
     * Compares chatId, count, createDate, msisdn, contact and displayMessage and ignores content,
     * itemType, chatName and chatInfo, so a change in content or itemType alone keeps two results
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val model = other as SearchResultChatsModel
        return chatId == model.chatId &&
                count == model.count &&
                ObjectsCompat.equals(createDate, model.createDate) &&
                ObjectsCompat.equals(msisdn, model.msisdn) &&
                ObjectsCompat.equals(contact, model.contact) &&
                ObjectsCompat.equals(displayMessage, model.displayMessage)
    }

    /**
     * Hashes the same fields that equals compares, so equal results always hash alike.
     */
    override fun hashCode(): Int {
        return ObjectsCompat.hash(chatId, createDate, msisdn, contact, displayMessage, count)
    }
}
