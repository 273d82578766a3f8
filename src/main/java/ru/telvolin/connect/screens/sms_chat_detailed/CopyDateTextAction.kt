/*
 * No-argument callback with the same body as CopyDateAction: it passes "date" and its content to
 * UtilClipboard.saveText.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.tormevex.utils.clipboard.UtilClipboard

class CopyDateTextAction(private val content: String) : () -> Unit {

    override fun invoke() {
        UtilClipboard.saveText("date", content)
    }
}
