/*
 * No-argument callback that, when invoked, passes the fixed string "link" and its content to
 * UtilClipboard.saveText.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.tormevex.utils.clipboard.UtilClipboard

class CopyLinkAction(private val content: String) : () -> Unit {

    override fun invoke() {
        UtilClipboard.saveText("link", content)
    }

}
