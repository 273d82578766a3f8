/*
 * Lets a ScreenChat act as an Int callback, forwarding the position to onSearchUserHistoryClick.
 */
package ru.telvolin.connect.screens.sms_chat

class SearchUserHistoryClickHandler(val screenChat: ScreenChat) : (Int) -> Unit {
    override fun invoke(position: Int) {
        screenChat.onSearchUserHistoryClick(position)
    }
}
