/*
 * Tells the user that a setting is turned off and offers either to open the profile screen or to
 * close. The dialog window stretches to full height. The main action dismisses the dialog first
 * and then shows ProfileFragment through Navigation.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.R
import ru.telvolin.connect.screens.profile.ProfileFragment

class DialogRcsSettingDisabled(val activity: Activity): ADialog() {
    private val dialog: Dialog = createDialog(activity, R.layout.dialog_rcs_setting_disabled, true)

    private var screenWidth: Int = 0

    init {
        configDialog()
        initButtons()
    }

    private fun configDialog() {
        val window: Window = dialog.window!!
        val layoutParams = window.attributes
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes = layoutParams
        screenWidth = UtilDisplay.getAppScreenWidth(activity)
    }

    private fun initButtons() {
        dialog.findViewById<TextView>(R.id.action_main).setOnClickListener {
            close()
            Navigation.showScreen(ProfileFragment.getInstance())
        }

        // The close icon only dismisses the dialog and starts no navigation.
        dialog.findViewById<ImageView>(R.id.close).setOnClickListener {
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
