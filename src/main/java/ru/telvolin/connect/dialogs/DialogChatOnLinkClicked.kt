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
class DialogChatOnLinkClicked(
    val activity: Activity,
    val onOpenListener: () -> Unit,
    val onCopyListener: () -> Unit
) : ADialog() {

    private var dialog: Dialog = createDialog(activity, R.layout.dialog_chat_on_link_clicked, false)

    private var screenWidth = 0

    /**
     * The property initializer for dialog runs before this block, so the view lookups in
     * initButtons find inflated views.
     */
    init {
        configDialog()
        findViews()
        initButtons()
    }

    private fun configDialog() {
        // Full height with bottom gravity anchors the three options to the bottom of the screen.
        dialog.window!!.attributes = dialog.window!!.attributes.apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.BOTTOM
        }
    }

    private fun findViews() {
        screenWidth = UtilDisplay.getAppScreenWidth(activity)
    }

    private fun initButtons() {
        // Open and copy each call their listener, then dismiss. Cancel dismisses without calling
        // either listener.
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
