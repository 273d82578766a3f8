/*
 * Shows a bottom sheet where the user picks a call mode: ENABLE, WIFI or DISABLE. initAndShow puts
 * the current mode into arguments as a string and keeps the callback in a field. It then shows the
 * sheet unless a fragment with the same tag is already present. onViewCreated turns on the check
 * icon that matches the stored mode. Each option clears all checks, shows its own, reports the
 * choice through actionListener and then dismisses the sheet.
 */
package ru.telvolin.connect.dialogfragments.callsettingsbottomsheet

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase
import ru.telvolin.connect.screens.profile.ProfileView.CallEnableIndicator

class CallSettingsSheetDialog : BottomSheetDialogBase() {

    override val layout = R.layout.call_settings_bottomsheet_layout
    /**
     * Read lazily from arguments. It holds the indicator's toString() text, or null when no
     * arguments were set.
     */
    val status: String? by lazy {
        arguments?.getString(CALL_STATUS_KEY)
    }

    /**
     * Kept only in this field, not in arguments. An instance rebuilt by the fragment manager
     * therefore has no listener, and its option clicks only move the check icon and dismiss.
     */
    var actionListener: ((CallEnableIndicator) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Compares against toString() because initAndShow stores the indicator as a string. A null
        // or unmatched status leaves the icons as the layout defines them.
        when (status) {
            CallEnableIndicator.ENABLE.toString() -> {
                goneAllIco()
                requireView().findViewById<ImageView>(R.id.enabled_check).visibility = View.VISIBLE
            }
            CallEnableIndicator.WIFI.toString() -> {
                goneAllIco()
                requireView().findViewById<ImageView>(R.id.wifi_check).visibility = View.VISIBLE
            }
            CallEnableIndicator.DISABLE.toString() -> {
                goneAllIco()
                requireView().findViewById<ImageView>(R.id.disable_check).visibility = View.VISIBLE
            }
        }
        // Every option handler runs in the same order: clear the checks, mark its own, notify,
        // then dismiss. The listener is invoked while the sheet is still attached.
        requireView().findViewById<TextView>(R.id.enabled).setOnClickListener {
            goneAllIco()
            requireView().findViewById<ImageView>(R.id.enabled_check).visibility = View.VISIBLE
            actionListener?.invoke(CallEnableIndicator.ENABLE)
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.disable).setOnClickListener {
            goneAllIco()
            requireView().findViewById<ImageView>(R.id.disable_check).visibility = View.VISIBLE
            actionListener?.invoke(CallEnableIndicator.DISABLE)
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.wifi).setOnClickListener {
            goneAllIco()
            requireView().findViewById<ImageView>(R.id.wifi_check).visibility = View.VISIBLE
            actionListener?.invoke(CallEnableIndicator.WIFI)
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Hides all three check icons so that exactly one can be made visible afterwards.
     */
    private fun goneAllIco() {
        requireView().findViewById<ImageView>(R.id.enabled_check).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.disable_check).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.wifi_check).visibility = View.GONE
    }

    companion object {
        /**
         * Tag used both to show the sheet and to detect one that is already shown.
         */
        val KEY: String = "BlockContactDialog"
        val CALL_STATUS_KEY = "CALL_STATUS_KEY"

        fun getInstance() = CallSettingsSheetDialog()

        fun initAndShow(
            fragmentManager: FragmentManager,
            status: CallEnableIndicator,
            actionListener: ((CallEnableIndicator) -> Unit)?
        ) {
            val sheet = getInstance().apply {
                this.actionListener = actionListener
                arguments = Bundle().apply {
                    putString(CALL_STATUS_KEY, status.toString())
                }
            }
            // Showing is skipped when the manager already holds a fragment under KEY, so repeated
            // calls do not stack sheets.
            if (fragmentManager.findFragmentByTag(KEY) == null && !sheet.isAdded) {
                sheet.show(fragmentManager, KEY)
            }
        }
    }
}
