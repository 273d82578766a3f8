/*
 * Chat list item model whose explicit equals and hashCode replace the data class versions and
 * compare only id, count, createDate, msisdn, contact and displayMessage.
 */
package ru.telvolin.connect.helpers.chats.models.chat

import androidx.core.util.ObjectsCompat
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

data class ChatModel(
    val id: Long,
    val createDate: Long?,
    val msisdn: String?,
    private val ourNumber: String?,
    val contact: ContactData?,
    val displayMessage: AMessage?,
    val count: Int,
    var muted: Boolean = false,
    val chatName: String?,
    var chatInfo: ChatInfo? = null,
    var description: String? = null
) {

    /**
     * Null when there is no display message; otherwise it is that message's timestamp.
     */
    val displayMessageDate: Long?
        get() = displayMessage?.timestamp

    /**
     * Formats the stored number on each call, while getOutNumberNoFormat returns it unformatted
     * and possibly null.
     */
    fun getOurNumber(): String = UtilFormatMsisdn.formatFullMsisdn(ourNumber)

    fun getOutNumberNoFormat(): String? = ourNumber

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val model = other as ChatModel
        // ourNumber, muted, chatName, chatInfo and description are left out, so two models that
        // differ only there compare equal.
        return id == model.id &&
                count == model.count &&
                ObjectsCompat.equals(createDate, model.createDate) &&
                ObjectsCompat.equals(msisdn, model.msisdn) &&
                ObjectsCompat.equals(contact, model.contact) && ObjectsCompat.equals(
            displayMessage,
            model.displayMessage
        )
    }

    /**
     * Hashes exactly the fields compared in equals, so equal models always get equal hashes.
     */
    override fun hashCode(): Int {
        return ObjectsCompat.hash(id, createDate, msisdn, contact, displayMessage, count)
    }
}
