/*
 * An empty callback; invoking it performs no action and changes no state.
 */
package ru.telvolin.connect.screens.sms_chat

internal object ScreenChatItemSwipedDeleteCancel : () -> Unit {
    override fun invoke() {
    }
}
