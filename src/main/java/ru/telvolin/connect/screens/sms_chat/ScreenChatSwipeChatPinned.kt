package ru.telvolin.connect.screens.sms_chat

import ru.telvolin.connect.screens.sms_chat.view_holder.SwipeMenuButtons

/**
 * Passes the swipe menu button and chat id to the screen.
 */
internal class ScreenChatSwipeChatPinned(private val screen: ScreenChat) : (SwipeMenuButtons, Int) -> Unit {
    override fun invoke(button: SwipeMenuButtons, id: Int) {
        screen.onSwipeChatPinedClicked(button, id)
    }
}
