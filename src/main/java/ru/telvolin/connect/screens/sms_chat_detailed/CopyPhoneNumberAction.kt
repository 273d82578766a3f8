/*
 * No-argument callback that, when invoked, passes "phone_number" and its content to
 * UtilClipboard.saveText.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.tormevex.utils.clipboard.UtilClipboard

class CopyPhoneNumberAction(private val content: String) : () -> Unit {
    override fun invoke() {
        UtilClipboard.saveText("phone_number", content)
    }
}
