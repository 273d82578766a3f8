/*
 * Bottom-anchored dialog that asks for access to contacts. The constructor builds the dialog from
 * a layout, positions it and wires the buttons, so show only displays what init already prepared.
 * The allow button records an event through Event, asks HelperPermissions to request read and
 * write contacts permission, and closes. The later button just closes.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button

import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.R
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.HelperPermissions

/**
 * Диалог запроса доступа к контактам
 */
class DialogContactPermission(
    val activity: Activity,
    val onPermissionAllowAction: (() -> Unit)? = null
) : ADialog() {

    private val dialog: Dialog
    private var screenWidth = 0

    init {
        dialog = createDialog(activity, R.layout.dialog_contact_permission, false)
        configDialog()
        findViews()
        initButtons()
    }

    private fun configDialog() {
        // Content height with bottom gravity keeps the dialog against the lower edge instead of
        // filling the screen.
        val params = dialog.window!!.attributes
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM
        dialog.window!!.attributes = params
    }

    private fun findViews() {
        screenWidth = UtilDisplay.getAppScreenWidth(activity)
    }

    private fun initButtons() {
        dialog.findViewById<Button>(R.id.contact_permission_dialog_allow_button).setOnClickListener {
            Event.vntKontAllowContactsPermission(activity)
            HelperPermissions.requestReadWriteContactsPermission(activity)
            close()
        }
        dialog.findViewById<Button>(R.id.contact_permission_dialog_later_button).setOnClickListener {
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
