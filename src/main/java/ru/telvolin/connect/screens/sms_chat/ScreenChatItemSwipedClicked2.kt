package ru.telvolin.connect.screens.sms_chat

/**
 * No-argument callback whose invocation has no effect.
 */
internal object ScreenChatItemSwipedClicked2 : () -> Unit {
    override fun invoke() {
    }
}
