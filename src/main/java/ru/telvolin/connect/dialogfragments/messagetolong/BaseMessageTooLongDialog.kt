package ru.telvolin.connect.dialogfragments.messagetolong

import android.content.DialogInterface
import android.widget.TextView

import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BaseDialogFragment

/**
 * Subclasses supply a layout with send and cancel TextViews; each button runs its callback, if
 * set, and then dismisses the dialog. The back key and a tap outside run onCancel too.
 */
abstract class BaseMessageTooLongDialog : BaseDialogFragment() {

    var onSend: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

    override fun onViewPrepare() {
        requireView().findViewById<TextView>(R.id.send).setOnClickListener {
            onSend?.invoke()
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        onCancel?.invoke()
        super.onCancel(dialog)
    }

}
