package ru.telvolin.connect.dialogfragments.messagetolong

import android.widget.TextView

import ru.telvolin.connect.R

class RcsMessageTooLongDialog : BaseMessageTooLongDialog() {
    override val layout: Int = R.layout.message_rcs_to_long_layout

    // Only the send button is wired here; it acts as a cancel
    override fun onViewPrepare() {
        requireView().findViewById<TextView>(R.id.send).setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
    }

    companion object {
        val KEY = "RcsMessageTooLongDialog"
        fun getInstance() = RcsMessageTooLongDialog()
    }
}
