/*
 * Shows a dialog whose single action button runs an optional callback from the caller and then
 * closes the dialog. initAndShow creates the instance, stores the callback and shows the dialog
 * under a fixed tag.
 */
package ru.telvolin.connect.dialogfragments.permissionsisblocked

import android.widget.TextView
import androidx.fragment.app.FragmentManager
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BaseDialogFragment

class PermissionsIsBlockedDialog : BaseDialogFragment() {
  override val layout = R.layout.permission_is_blocked_dialog_layout
  var positiveAction: (() -> Unit)? = null


  override fun onViewPrepare() {
    requireView().findViewById<TextView>(R.id.action_main).setOnClickListener {
      // The callback runs before dismiss. A null callback just closes the dialog.
      positiveAction?.invoke()
      dismiss()
    }
  }

  companion object {
    private const val KEY = "PermissionsIsBlockedDialog"

    fun getInstance() = PermissionsIsBlockedDialog()

    fun initAndShow(
      fragmentManager: FragmentManager,
      positiveAction: (() -> Unit)?
    ): PermissionsIsBlockedDialog {
      val dialog = getInstance()
      // The callback is assigned before showing, so the click handler can see it.
      dialog.positiveAction = positiveAction
      dialog.safeShow(fragmentManager, KEY)
      return dialog
    }
  }
}
