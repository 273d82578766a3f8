/*
 * Passes the picked file path to the screen's sendGifMessageNewChat.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

class ImageFilePickedAction(private val screen: ScreenChatDetailed) : (String) -> Unit {
    override fun invoke(filePath: String) {
        screen.sendGifMessageNewChat(filePath)
    }
}
