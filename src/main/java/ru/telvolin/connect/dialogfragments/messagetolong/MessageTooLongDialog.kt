/*
 * Supplies the base send-and-cancel dialog's layout, and a factory that returns a new dialog on
 * each call.
 */
package ru.telvolin.connect.dialogfragments.messagetolong

import ru.telvolin.connect.R

class MessageTooLongDialog : BaseMessageTooLongDialog() {

    override val layout: Int = R.layout.message_to_long_layout

    companion object {

        val KEY = "MessageTooLongDialog"

        fun getInstance() = MessageTooLongDialog()
    }
}
