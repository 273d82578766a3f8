/*
 * Opens the gallery screen with AttachPhotosCallback set, so photos chosen there are sent into
 * this chat.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.screens.group_chats.ScreenGallery

internal class AttachGalleryAction(
    private val screen: ScreenChatDetailed
) : () -> Unit {

    override fun invoke() {
        screen.showScreen(ScreenGallery().setPhotosBackCallback(AttachPhotosCallback(screen)))
    }
}
