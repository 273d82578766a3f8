/*
 * Bottom-anchored sheet for picking how contacts are sorted. Picking an option logs an analytics
 * event, passes the chosen SortContactsType to onSortTypeClicked and closes the sheet. While it is
 * open, the sheet is registered with ControllerAuth so that a logout dismisses it. It unregisters
 * from its own dismiss listener, so every close path removes the callback.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import ru.telvolin.connect.blocks.SortContactsType
import ru.tormevex.utils.task.ITaskResult
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.logic.controllers.ControllerAuth

class DialogSortContact(

    val activity: Activity,
    val sortContactsType: SortContactsType,
    val onSortTypeClicked: ITaskResult<SortContactsType>

) : ADialog() {

    // ==================================================
    // region Поля

    private val dialog: Dialog by lazy {
        // The lazy dialog is first built when configDialog reads its window during init.
        ADialog.createDialog(activity, ru.telvolin.connect.R.layout.block_contact_sort_dialog, false)
    }

    // endregion

    // ==================================================
    // region Инициализация окна

    private val callback = object: ControllerAuth.Callback {

        // Dismissing here also fires the dismiss listener, which removes this callback.
        override fun onLogoutEvent() {
            if(dialog.isShowing)
                dialog.dismiss()
        }
    }

    /**
     * configDialog must run before initButtons, because it is the first access that creates the
     * lazy dialog and registers the logout callback.
     */
    init{
        // Конфигурируем диалог
        this.configDialog()

        // Инициализируем кнопки
        this.initButtons()

    }

    /**
     * Конфигуртрует окно
     */
    private fun configDialog() {

        // Достаем лэйаут параметры окна
        val lp: WindowManager.LayoutParams = dialog.window!!.attributes

        // Задаем высоту
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Together with full height, this anchors the sheet to the bottom edge.
        lp.gravity = Gravity.BOTTOM

        // Сохраняем изменения
        dialog.window!!.attributes = lp

        // Добавляем callback на логаут
        ControllerAuth.addCallback(callback)

        // Because unregistering is done on dismiss, it also covers button taps, logout and any
        // other dismissal.
        dialog.setOnDismissListener {
            ControllerAuth.removeCallback(callback)
        }
    }

    private fun initButtons() {
        // Each option follows the same order: event, then result, then close. The result callback
        // therefore runs before the dialog is dismissed.
        dialog.findViewById<TextView>(ru.telvolin.connect.R.id.tv_sort_by_name).setOnClickListener{
            // Every option logs through vntKontOnSortBySurname, and only the ContactsSortType
            // argument changes.
            Event.vntKontOnSortBySurname(activity, Event.ContactsSortType.NAME)
            onSortTypeClicked.result(SortContactsType.BY_NAME)
            close()
        }

        dialog.findViewById<TextView>(ru.telvolin.connect.R.id.tv_sort_by_surname).setOnClickListener{
            Event.vntKontOnSortBySurname(activity, Event.ContactsSortType.SURNAME)
            onSortTypeClicked.result(SortContactsType.BY_SURNAME)
            close()
        }

        // The calls option sends CALLS_COUNT to the event and BY_CALLS to the callback.
        dialog.findViewById<TextView>(ru.telvolin.connect.R.id.tv_sort_by_calls).setOnClickListener{
            Event.vntKontOnSortBySurname(activity, Event.ContactsSortType.CALLS_COUNT)
            onSortTypeClicked.result(SortContactsType.BY_CALLS)
            close()
        }

        // Cancel logs no event and sends no result.
        dialog.findViewById<TextView>(ru.telvolin.connect.R.id.tv_sort_cancel).setOnClickListener{
            close()
        }
    }

    // endregion

    // ==================================================
    // region Закрытие диалога

    /**
     * Закрыть диалог
     */
    private fun close() {

        // Скрываем
        dialog.dismiss()
    }

    fun show(){
        dialog.show()
    }

    // endregion
}
