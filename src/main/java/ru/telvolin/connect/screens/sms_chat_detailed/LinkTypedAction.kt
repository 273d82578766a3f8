/*
 * Forwards the typed flag and the link text to the chat screen's link handler.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

internal class LinkTypedAction(
    private val receiver: ScreenChatDetailed
) : (Boolean, String) -> Unit {

    override fun invoke(isTyped: Boolean, link: String) {
        receiver.onLinkTypedAction(isTyped, link)
    }

}
