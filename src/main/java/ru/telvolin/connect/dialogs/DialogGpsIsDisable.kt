/*
 * Shows a full-height dialog with a close button and a button that opens the system
 * location-source settings screen. The dialog is built when the object is constructed, its views
 * are bound and then its listeners are attached. Callers only call show().
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import ru.telvolin.connect.R

class DialogGpsIsDisable(val activity: Activity) : ADialog() {

    private var dialog: Dialog = createDialog(
        activity,
        R.layout.dialog_gps_disable,
        false
    )

    private lateinit var buttonClose: View
    private lateinit var buttonEnable: View

    init {
        configDialog()
        findViews()
        initButtons()
    }

    private fun configDialog() {
        val layoutParams = dialog.window!!.attributes
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes = layoutParams
    }

    private fun findViews() {
        buttonClose = dialog.findViewById(com.mts.talker.R.id.btn_close)
        buttonEnable = dialog.findViewById(R.id.btn_on)
    }

    private fun initButtons() {
        buttonClose.setOnClickListener { close() }
        // Starts the settings activity from the owning Activity and then dismisses. This class has
        // no code that learns whether location was switched on.
        buttonEnable.setOnClickListener {
            activity.startActivity(
                Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS
                )
            )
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
