/*
 * Passes a message id and the description-update flag on to the screen's search bottom panel
 * update.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

internal class UpdateSearchPanelReference(
    private val receiver: ScreenChatDetailed,
) : (Long, Boolean) -> Unit {
    override fun invoke(messageID: Long, updateSearchDescription: Boolean) {
        receiver.updateSearchBottomPanel(messageID, updateSearchDescription)
    }
}
