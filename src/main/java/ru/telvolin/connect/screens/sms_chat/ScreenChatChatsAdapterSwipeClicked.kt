/*
 * Forwards which swipe menu button was clicked, and the row position, unchanged to the screen's
 * onSwipeChatClicked handler.
 */
package ru.telvolin.connect.screens.sms_chat

import ru.telvolin.connect.screens.sms_chat.view_holder.SwipeMenuButtons

internal class ScreenChatChatsAdapterSwipeClicked(
    private val screen: ScreenChat
) : (SwipeMenuButtons, Int) -> Unit {
    override fun invoke(menuButton: SwipeMenuButtons, position: Int) {
        screen.onSwipeChatClicked(menuButton, position)
    }
}
