/*
 * On the UI thread, sets the attach dialog's photo to the given path as a file Uri and adds that
 * photo to its list.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import android.net.Uri

import java.io.File

internal class ShowAttachPhotoAction(
    private val screen: ScreenChatDetailed,
    private val path: String
) : Function0<Unit> {
    override fun invoke() {
        screen.runOnUiThread {
            screen.dialogChatAttach!!.photoPath = Uri.fromFile(File(path))
            screen.dialogChatAttach!!.addPhotoInList()
        }
    }
}
