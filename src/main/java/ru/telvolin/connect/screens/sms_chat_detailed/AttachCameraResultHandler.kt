/*
 * Camera-result callback for the attach flow: it reopens the attach dialog with the captured photo
 * queued for insertion.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.screens.ScreenPhotoCamera

internal class AttachCameraResultHandler(
    private val screen: ScreenChatDetailed
) : (ScreenPhotoCamera.CameraType, String?) -> Unit {
    override fun invoke(cameraType: ScreenPhotoCamera.CameraType, path: String?) {
        // A null path leaves the screen unchanged.
        if (path == null) return
        screen.dialogChatAttach!!.show(
            screen.childFragmentManager,
            ShowAttachPhotoAction(screen, path)
        )
    }
}
