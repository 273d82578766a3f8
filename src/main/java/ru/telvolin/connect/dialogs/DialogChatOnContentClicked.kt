package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.R

/**
 * Диалог который вызывается при нажатии на ссылку в сообщении. Даёт воспользоваться 3 вариантами:
 * 1. Открыть ссылку
 * 2. Скопировать ссылку
 * 3. Отмена (действие по умолчанию)
 *
 * @property activity Текущий контекст
 * @property onOpenListener Что будет когда надо открыть ссылку
 * @property onCopyListener Что будет когда надо скопировать ссылку
 *
 */
class DialogChatOnContentClicked(
    val activity: Activity,
    val onOpenListener: () -> Unit,
    val onCopyListener: () -> Unit
) : ADialog() {

    /**
     * Uses the link dialog's layout, so the open, copy and cancel ids below come from that layout.
     */
    private var dialog: Dialog = createDialog(activity, R.layout.dialog_chat_on_link_clicked, false)

    private var screenWidth = 0

    /**
     * dialog is declared above this block, so its initializer has already run when initButtons
     * looks up the views.
     */
    init {
        configDialog()
        findViews()
        initButtons()
    }

    private fun configDialog() {
        // Full height with bottom gravity places the buttons at the bottom of the screen.
        dialog.window!!.attributes = dialog.window!!.attributes.apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.BOTTOM
        }
    }

    private fun findViews() {
        screenWidth = UtilDisplay.getAppScreenWidth(activity)
    }

    private fun initButtons() {
        // Each action listener runs first and the dialog closes afterwards. Only cancel closes
        // without calling either listener.
        dialog.findViewById<TextView>(R.id.open).setOnClickListener {
            onOpenListener.invoke()
            close()
        }

        dialog.findViewById<TextView>(R.id.copy).setOnClickListener {
            onCopyListener.invoke()
            close()
        }

        dialog.findViewById<TextView>(R.id.cancel).setOnClickListener {
            close()
        }
    }

    private fun close() {
        dialog.dismiss()
    }

    /**
     * Показывает диалог
     */
    fun show() {
        dialog.show()
    }
}
