/*
 * Adapts a ScreenChat to a (SwipeMenuButtons, Int) function that passes the pressed button and
 * position straight to onSearchHistorySwipe.
 */
package ru.telvolin.connect.screens.sms_chat

import ru.telvolin.connect.screens.sms_chat.view_holder.SwipeMenuButtons

class SearchHistorySwipeHandler(val screenChat: ScreenChat) : (SwipeMenuButtons, Int) -> Unit {

    override fun invoke(swipeMenuButton: SwipeMenuButtons, position: Int) {
        screenChat.onSearchHistorySwipe(swipeMenuButton, position)
    }
}
