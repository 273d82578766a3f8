/*
 * Builds a photo preview screen from the given photos and shows it. The result from that screen is
 * routed back into this chat through SendPhotoPreviewCallback.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.io.models.EntityCheckedModel
import ru.tormevex.utils.io.models.PhonePhoto
import ru.telvolin.connect.database.entity.ChatMedia
import ru.telvolin.connect.screens.group_chats.ScreenSendPhotoPreview

internal class PhotoPreviewAction(
    private val screen: ScreenChatDetailed
) : (List<PhonePhoto>) -> Unit {

    override fun invoke(it: List<PhonePhoto>) {
        // Each photo becomes a ChatMedia whose adapter model starts checked (true) with the item's
        // path; the list is made mutable for the preview screen.
        val result = ScreenSendPhotoPreview()
            .setItems(it.map { photo ->
                ChatMedia.createChatMedia(photo.photoUri).also { item ->
                    item.adapterModel =
                        EntityCheckedModel(true, item.path)
                }
            }.toMutableList())

        result.setPhotosBackCallback(SendPhotoPreviewCallback(screen))
        // Shown through the global Navigation object, unlike the attach actions, which call
        // screen.showScreen.
        Navigation.showScreen(result)
    }
}
