/*
 * Closes the attach dialog and opens the photo camera screen; the camera's saved result goes to
 * AttachCameraResultHandler, which reopens the dialog with the photo.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.screens.ScreenPhotoCamera

internal class OpenCameraAction(
    private val screen: ScreenChatDetailed
) : () -> Unit {
    override fun invoke() {
        val screenPhotoCamera = ScreenPhotoCamera().apply {
            onSavedCallback = AttachCameraResultHandler(screen)
        }
        screen.dialogChatAttach!!.close()
        screen.showScreen(screenPhotoCamera)
    }
}
