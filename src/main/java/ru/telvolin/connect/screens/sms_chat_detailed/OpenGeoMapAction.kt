/*
 * Action that asks the screen to open the geo map.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

internal class OpenGeoMapAction(
    private val screen: ScreenChatDetailed
) : () -> Unit {
    override fun invoke() {
        screen.openGeoMap()
    }
}
