/*
 * Camera-result callback that sends the captured file as an outgoing video: the path goes through
 * the screen's optional compression step, and then SendCompressedVideoCallback posts the message.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.screens.ScreenPhotoCamera
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType

internal class CameraResultHandler(
    private val screen: ScreenChatDetailed
) : (ScreenPhotoCamera.CameraType, String?) -> Unit {
    override fun invoke(cameraType: ScreenPhotoCamera.CameraType, path: String?) {
        // With a null path nothing is compressed or sent.
        if (path == null) return
        screen.compressMediaIfNeeded(
            path,
            ChatDetailedViewType.OUTCOMING_VIDEO,
            MessageDispositionTypeEnum.RENDER,
            SendCompressedVideoCallback(screen, path)
        )
    }
}
