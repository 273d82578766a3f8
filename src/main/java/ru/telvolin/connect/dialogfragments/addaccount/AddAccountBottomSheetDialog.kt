/*
 * A bottom sheet that offers two ways to add a number and a cancel button. Tapping the add option
 * closes the sheet and starts ControllerAuth.addSlave, whose callback goes back one screen whether
 * the flow is cancelled or completed. Tapping the virtual option closes the sheet, records a
 * metrics event and opens ScreenPromo. initAndShow is the entry point, and it avoids stacking a
 * second copy of the sheet.
 */
package ru.telvolin.connect.dialogfragments.addaccount

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import ru.tormevex.navigation.Navigation
import ru.telvolin.connect.R
import ru.telvolin.connect.auth.AuthCallback
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase
import ru.telvolin.connect.helpers.HelperMetrica
import ru.telvolin.connect.helpers.virt.HelperVirt
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.virt.ScreenPromo

class AddAccountBottomSheetDialog : BottomSheetDialogBase() {

    override val layout: Int = R.layout.add_account_bottomsheet_layout

    companion object {
        val KEY = "AddAccountBottomSheetDialog"

        fun getInstance(): AddAccountBottomSheetDialog {
            return AddAccountBottomSheetDialog()
        }

        /**
         * The sheet is shown only when no fragment tagged KEY is already in this manager, so
         * repeated calls while it is open do nothing.
         */
        fun initAndShow(fragmentManager: FragmentManager) {
            val dialog = getInstance()
            if (!dialog.isAdded && fragmentManager.findFragmentByTag(KEY) == null) {
                dialog.show(fragmentManager, KEY)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The sheet is dismissed before addSlave starts, and both cancel and complete call
        // Navigation.backScreen, so either outcome returns to the previous screen.
        this.view!!.findViewById<View>(R.id.add_number).setOnClickListener {
            dialog?.dismiss()
            ControllerAuth.addSlave(object : AuthCallback {
                override fun cancel() {
                    Navigation.backScreen()
                }

                override fun complete() {
                    Navigation.backScreen()
                }
            })
        }
        this.view!!.findViewById<View>(R.id.virt_number).setOnClickListener {
            dialog?.dismiss()
            // The click is recorded with the current value from HelperVirt.getVirtualDesc before
            // the promo screen is pushed.
            HelperMetrica.sendVirtualDescClick(HelperVirt.getVirtualDesc())
            Navigation.showScreen(ScreenPromo())
        }
        this.view!!.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
    }
}
