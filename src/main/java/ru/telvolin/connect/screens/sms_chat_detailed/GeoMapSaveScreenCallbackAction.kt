/*
 * Forwards the position and saved path from the geo map save screen callback to the chat screen.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

internal class GeoMapSaveScreenCallbackAction(
    private val receiver: ScreenChatDetailed
) : (Int, String) -> Unit {

    override fun invoke(position: Int, path: String) {
        receiver.onGeoMapSaveScreenCallback(position, path)
    }

}
