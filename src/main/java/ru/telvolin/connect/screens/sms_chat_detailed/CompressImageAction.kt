/*
 * Compresses an image at the chosen level and hands the resulting file to a callback on the UI
 * thread.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import android.content.Context

import java.io.File

import ru.telvolin.connect.application.App
import ru.telvolin.connect.dialogs.DialogChatCompressMedia
import ru.telvolin.connect.helpers.HelperChatMedia

internal class CompressImageAction(
    private val screen: ScreenChatDetailed,
    private val filePath: String,
    private val compressValue: DialogChatCompressMedia.Companion.CompressTypeEnum,
    private val callback: (File) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        // Uses the application context when the screen has none.
        val context: Context = screen.context ?: App.getContext()
        val outputFile = HelperChatMedia.compressImage(
            context, filePath, compressValue.compressFactor
        )
        screen.runOnUiThread {
            // If compression returns null, the callback gets the original file, so it always
            // receives a file.
            callback.invoke(outputFile ?: File(filePath))
        }
    }
}
