/*
 * Orders search result rows first by item type, with higher enum ordinals placed before lower
 * ones, then by date in ascending order.
 */
package ru.telvolin.connect.helpers.chats

import java.util.Comparator
import ru.telvolin.connect.helpers.chats.models.chat.SearchResultChatsModel

/**
 * Сортировка меток для списка чатов
 */
class SearchChatsLiveDataComparator : Comparator<SearchResultChatsModel> {
    override fun compare(o1: SearchResultChatsModel, o2: SearchResultChatsModel): Int {
        var result = o2.itemType.ordinal.compareTo(o1.itemType.ordinal)
        if (result != 0)
            return result

        // The message date is preferred over the creation date, and at least one of them must be
        // non-null or the !! below throws. For example, Message rows dated 100 and 200 keep that
        // order.
        val createDateLeft = o1.displayMessageDate ?: o1.createDate
        val createDateRight = o2.displayMessageDate ?: o2.createDate

        result = createDateLeft!!.compareTo(createDateRight!!)
        if (result != 0)
            return result

        return 0
    }
}
