/*
 * Shows a small undimmed popup at a given screen point with a single delete action. Tapping that
 * action calls onDelete and then dismisses the popup, while a tap anywhere else on the inflated
 * layout only dismisses it. The layout is inflated and wrapped in a Dialog inside init before it
 * is positioned and wired, so configDialog and initButtons rely on dialog already being set.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import androidx.cardview.widget.CardView
import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.R

class DialogPopupDelete(val activity: Activity,
                        var posX: Int,
                        var posY: Int): ADialog() {
    private val dialog: Dialog

    /**
     * Set this before the popup is tapped; when it is null, tapping the action still closes the
     * popup.
     */
    var onDelete: (() -> Unit)? = null

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_popup_delete, null)
        dialog = createDialog(activity, view, false)
        configDialog()
        initButtons()
        view.setOnClickListener {
            close()
        }
    }

    private fun configDialog() {
        dialog.window?.let { window ->
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) //Убирает затенение
            val lp = window.attributes
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT
            // Turns a screen point into an offset from the screen centre.
            // E.g. width 1080: posX 300 gives -240, posX 700 gives 160.
            lp.x = posX - UtilDisplay.getDisplayWidth(activity) / 2
            // The vertical axis is centred the same way; posX and posY are read only here, so
            // changing them after construction doesn't move the popup.
            lp.y = posY - UtilDisplay.getDisplayHeight(activity) / 2
            window.attributes = lp
        }
    }

    private fun initButtons() {
        dialog.findViewById<CardView>(R.id.container).setOnClickListener {
            onDelete?.invoke()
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
