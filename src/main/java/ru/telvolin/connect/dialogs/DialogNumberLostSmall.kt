/*
 * Shows a non-dimmed, full-height dialog that offers a next action or a close action for a lost
 * number. Callers create it, may chain setNextButtonText and setCloseButtonText to relabel the two
 * buttons, then call show. Back cancellation, a tap on the root view and the close button all go
 * through close, which runs onCloseAction before dismissing. The next button instead runs
 * onNextButtonAction and dismisses directly.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Button
import androidx.annotation.StringRes
import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.R

class DialogNumberLostSmall(
    val activity: Activity,
    val onNextButtonAction: () -> Unit,
    val onCloseAction: () -> Unit
) : ADialog() {

    private var dialog: Dialog

    private var screenWidth = 0

    init {
        // Inflated here rather than passed by layout id so the root view is at hand for the tap
        // listener set below.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_number_lost_small, null)
        dialog = createDialog(activity, view, false)
        dialog.setOnCancelListener {
            close()
        }
        // Taps on the root view close the dialog; taps on the buttons are handled by the buttons'
        // own listeners.
        view.setOnClickListener {
            close()
        }
        configDialog()
        findViews()
        initButtons()
    }

    /**
     * Both overloads return this so calls can be chained before show.
     */
    fun setNextButtonText(@StringRes strId: Int): DialogNumberLostSmall {
        return setNextButtonText(dialog.context.getString(strId))
    }

    fun setNextButtonText(text: String): DialogNumberLostSmall {
        dialog.findViewById<Button>(R.id.virtual_button_refresh_list).text = text
        return this
    }

    fun setCloseButtonText(text: String): DialogNumberLostSmall {
        dialog.findViewById<Button>(R.id.virtual_button_no_refresh_list).text = text
        return this
    }

    private fun configDialog() {
        dialog.window?.apply {
            // Removes the dim so the content behind stays visible; the ?. skips all sizing when
            // there is no window.
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val layoutParams = attributes
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = layoutParams
        }
    }

    private fun findViews() {
        screenWidth = UtilDisplay.getAppScreenWidth(activity)
    }

    private fun initButtons() {
        dialog.findViewById<Button>(R.id.virtual_button_refresh_list).setOnClickListener {
            onNextButtonAction()
            // dismiss does not fire the cancel listener, so onCloseAction is not run on this path.
            dialog.dismiss()
        }
        dialog.findViewById<Button>(R.id.virtual_button_no_refresh_list).setOnClickListener {
            close()
        }
    }

    private fun close() {
        onCloseAction()
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
    }
}
