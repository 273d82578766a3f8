/*
 * Holds the current search results and a cursor into them, so the caller can step through the
 * results, remove entries and read the current result. up and down move the cursor one step and
 * never past index size-1 or below 0. reset sets the cursor directly, with -1 as the default.
 * remove and removeSuggestionsItems change the list, move the cursor and report the new current
 * message id through the callback. getCurrentItem pulls a cursor that is past the end back to the
 * last index.
 */
package ru.telvolin.connect.helpers.chats

import ru.telvolin.connect.screens.sms_chat_detailed.entity.SearchResultEntity

class ControllerChatSearch {

    companion object {
        const val searchPageDelay: Long = 200
        const val MaxSearchPageSize: Int = 1000
    }

    // актуальные результаты поиска
    var searchMessageData: MutableList<SearchResultEntity> = mutableListOf()
    var currentPosition: Int = 0
        private set

    /** двигаться вверх в результатах поиска */
    fun up() {
        // With 3 results and the cursor at 2, up leaves the cursor at 2.
        if (currentPosition + 1 >= searchMessageData.size) {
            return
        }
        currentPosition++
    }

    /** двигаться вниз в результатах поиска */
    fun down() {
        // After reset(), the cursor is -1 and down leaves it there.
        if (currentPosition - 1 < 0) {
            return
        }
        currentPosition--
    }

    /** сбрасывает позицию */
    fun reset(pos: Int = -1) {
        currentPosition = pos
    }

    /** удаляет сообщение из списка с результатами поиска */
    fun remove(messageId: Long, updateBottomPanelCallback: (Long, Boolean) -> Unit) {
        // Only the first entry with a matching messageId is removed. If no entry matches, the
        // callback is not called.
        searchMessageData.find { m -> m.msg.messageId == messageId }?.let {
            val index = searchMessageData.indexOf(it)
            val isTopMessage = index == 0

            searchMessageData.removeAt(index)

            // When the list becomes empty, the callback gets 0L.
            if (searchMessageData.isEmpty()) {
                down()
                updateBottomPanelCallback(0L, true)
            } else {
                // With 4 results and the cursor at 2, removing index 2 leaves 3 results and down
                // moves the cursor to 1. Removing index 0 instead moves the cursor up.
                if (isTopMessage) {
                    up()
                } else {
                    down()
                    if (currentPosition < 0) currentPosition = 0
                }
                updateBottomPanelCallback(getCurrentItem().msg.messageId, true)
            }
        }
    }

    fun removeSuggestionsItems(updateBottomPanelCallback: (Long, Boolean) -> Unit) {
        // Only entries whose suggestionsPosition is -1 are kept. When none remain, the callback
        // gets -1L.
        searchMessageData.removeAll { s -> s.suggestionsPosition != -1 }
        val messageId = with(searchMessageData) {
            if (isNotEmpty()) {
                up()
                getCurrentItem().msg.messageId
            } else {
                -1L
            }
        }
        updateBottomPanelCallback(messageId, true)
    }

     fun getCurrentItem():SearchResultEntity {
         // With 2 results and the cursor at 5, the cursor becomes 1 and result 1 is returned.
         return if(currentPosition >= searchMessageData.size){
             currentPosition = searchMessageData.size-1
             searchMessageData[currentPosition]
         }else {
             searchMessageData[currentPosition]
         }
    }

    fun isEmpty(): Boolean {
        return searchMessageData.isEmpty()
    }


}
