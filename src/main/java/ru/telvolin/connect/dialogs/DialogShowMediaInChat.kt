/*
 * Shows a small undimmed popup with two message actions, placed at a given screen point. The init
 * block builds the window, positions it from posX and posY, then wires the clicks, so both
 * coordinates must be set before construction. The two callback fields can be set at any time
 * before a tap. Each tap runs its callback, if any, and then dismisses the dialog.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.cardview.widget.CardView
import android.widget.TextView
import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.R

/**
 *
 * Диалог действий с сообщением в чате
 *
 */
class DialogShowMediaInChat(
    val activity: Activity,
    var posX: Int,
    var posY: Int,
) : ADialog() {

    /**
     * Both handlers are optional: if one is still null when its view is tapped, that tap only
     * closes the dialog.
     */
    var onDeleteMessage: (() -> Unit)? = null
    var onShowMessage: (() -> Unit)? = null

    // ==================================================
    //region Поля

    /**
     * Окно
     */
    private var dialog: Dialog

    //endregion


    // ==================================================
    //region Инициализация окна

    init {
        // Инициализация диалога
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_show_media_in_chat, null)
        // The layout is inflated with no parent, and this same root view gets the close-on-tap
        // listener below.
        dialog = ADialog.createDialog(activity, view, false)

        // Инициализируем окно
        this.configDialog()

        // Инициализируем кнопки
        this.initButtons()

        // A tap on the root that no child handles closes the dialog without calling either
        // callback.
        view.setOnClickListener { close() }
    }

    private fun configDialog() {
        val window = dialog.window
        if (window != null) {
            // Clearing the dim flag leaves the screen behind the popup at full brightness.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val layoutParams: WindowManager.LayoutParams = window.attributes
            // Размер по содержимому, позиция относительно центра экрана
            layoutParams.run {
                height = WindowManager.LayoutParams.WRAP_CONTENT
                width = WindowManager.LayoutParams.WRAP_CONTENT
                // The offsets are counted from the screen centre: for posX 900 on a display 1080
                // wide, x = 900 - 540 = 360.
                x = posX - UtilDisplay.getDisplayWidth(activity) / 2
                y = posY - UtilDisplay.getDisplayHeight(activity) / 2
            }
            window.attributes = layoutParams
        }
    }

    private fun initButtons() {
        // The callback runs first and then the dialog closes, so the handler still runs while the
        // dialog is showing.
        dialog.findViewById<CardView>(R.id.container).setOnClickListener{
            // Закрываем диалог
            onShowMessage?.invoke()
            close()
        }
        // Same order as the container: run the delete handler, then dismiss.
        dialog.findViewById<TextView>(R.id.delete_chat).setOnClickListener {
            onDeleteMessage?.invoke()
            close()
        }
    }

    //endregion

    // ==================================================
    //region Закрытие диалога

    private fun close() {
        // Скрываем окно
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
    }

    //endregion

}
