/*
 * Orders search result entities by their message timestamp, oldest first. Equal timestamps compare
 * as 0, so their order is left to the sort.
 */
package ru.telvolin.connect.helpers.chats

import java.util.Comparator
import ru.telvolin.connect.screens.sms_chat_detailed.entity.SearchResultEntity

/**
 * Сортировка сообщений в чате
 */
class SearchChatsMessageLiveDataComparator : Comparator<SearchResultEntity> {
    override fun compare(o1: SearchResultEntity, o2: SearchResultEntity): Int {
        var result = o1.msg.timestamp.compareTo(o2.msg.timestamp)
        if (result != 0)
            return result

        return 0
    }
}
