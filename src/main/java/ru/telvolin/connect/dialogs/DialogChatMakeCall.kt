/*
 * Shows a confirmation dialog with the phone number in its title and runs onConfirmListener when
 * confirm is tapped. The init order matters: preparePhone must run before findViews, which formats
 * the title from phoneNumber. Confirm invokes the listener and then dismisses; close only
 * dismisses.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.widget.TextView
import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.R

class DialogChatMakeCall(
    val activity: Activity,
    var phoneNumber: String,
    val onConfirmListener: () -> Unit
) : ADialog() {

    private var dialog: Dialog = createDialog(activity, R.layout.dialog_chat_make_call, false)

    private var screenWidth = 0

    init {
        configDialog()
        preparePhone()
        findViews()
        initButtons()
    }

    private fun configDialog() {
        dialog.window!!.attributes = dialog.window!!.attributes.apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    // Номер без кода страны дополняется префиксом "+7 "
    private fun preparePhone() {
        // Only a 15-character value not starting with "+7" is changed, and it becomes 18
        // characters. A value of any other length, such as 12, is shown as passed.
        if (!phoneNumber.startsWith("+7") && phoneNumber.length == 15) {
            phoneNumber = "+7 $phoneNumber"
        }
    }

    private fun findViews() {
        screenWidth = UtilDisplay.getAppScreenWidth(activity)

        dialog.findViewById<TextView>(R.id.tv_title).text = activity.getString(R.string.popup_alert_make_call, phoneNumber)
    }

    private fun initButtons() {
        dialog.findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            onConfirmListener.invoke()
            close()
        }

        dialog.findViewById<TextView>(R.id.btn_close).setOnClickListener {
            close()
        }
    }

    private fun close() {
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
    }
}
