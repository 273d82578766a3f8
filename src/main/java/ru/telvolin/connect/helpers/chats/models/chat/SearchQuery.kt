/*
 * Tracks the search text, the focused adapter position and one hit, which is either in a message
 * or in suggestions, never both, with -1 meaning none.
 */
package ru.telvolin.connect.helpers.chats.models.chat

class SearchQuery(val searchText: StringBuffer, var position: Int) {
    var currentPositionInMessage: Int = -1
    var currentPositionInSuggestions: Int = -1

    /**
     * Selecting a message hit resets the suggestion hit; for example, value 3 leaves suggestions
     * at -1.
     */
    fun setCurrentMessagePosition(value : Int) {
        currentPositionInMessage = value
        currentPositionInSuggestions = -1
    }

    fun setCurrentSuggestionsPosition(value : Int) {
        currentPositionInSuggestions = value
        currentPositionInMessage = -1
    }

    /**
     * Appends rather than replaces, so clear must run first to start a new query.
     */
    fun setQuery(text: String) {
        searchText.append(text)
    }

    fun setFocusedAdapterPosition(pos: Int) {
        position = pos
    }

    fun clear() {
        searchText.setLength(0)
        position = -1
        currentPositionInMessage = -1
        currentPositionInSuggestions = -1
    }
}
