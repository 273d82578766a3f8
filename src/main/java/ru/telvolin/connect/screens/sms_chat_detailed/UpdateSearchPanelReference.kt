package ru.telvolin.connect.screens.sms_chat_detailed

/**
 * Adapter passing both arguments unchanged to updateSearchBottomPanel.
 */
internal class UpdateSearchPanelReference(
    private val receiver: ScreenChatDetailed,
) : (Long, Boolean) -> Unit {
    override fun invoke(arg1: Long, arg2: Boolean) {
        receiver.updateSearchBottomPanel(arg1, arg2)
    }
}
