/*
 * Orders items by messageId in ascending order. For example, ids 9 and 5 give a positive result,
 * so 5 sorts first.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

class MessageIdComparator<T> : Comparator<Any> {
    override fun compare(first: Any?, second: Any?): Int {
        // Any element that is not an AMessage, including null, makes these casts throw.
        val a = first as AMessage
        val b = second as AMessage
        return compareValues(a.messageId, b.messageId)
    }
}
