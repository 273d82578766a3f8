package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.R

/**
 * Диалог потерянного виртуального номера
 */
class DialogVirtualNumberLost(
    val activity: Activity,
    val onUpdateButtonAction: () -> Unit,
    val onCloseAction: () -> Unit
) : ADialog() {

    // ==================================================
    //region Поля

    // ширина экрана
    private var screenWidth = 0

    /**
     * Окно
     */
    private var dialog: Dialog

    //endregion

    // ==================================================
    //region Инициализация окна
    init {
        // Инициализация диалога
        dialog = createDialog(activity, R.layout.dialog_virtual_number_lost, false)

        // Инициализируем окно
        this.configDialog()

        // Найдем все ui
        this.findViews()

        // Инициализируем обработчики
        this.initButtons()
    }

    /**
     * Настраиваем окно
     */
    private fun configDialog() {

        // Цвет фона
        dialog.window!!.setBackgroundDrawableResource(R.color.custom_color_swamp_88)

        // Достаем лэйаут параметры окна
        var lp: WindowManager.LayoutParams = dialog.window!!.attributes

        // Задаем высоту
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Full height, anchored at the bottom of the screen.
        lp.gravity = Gravity.BOTTOM

        // Сохраняем изменения
        dialog.window!!.attributes = lp

        // Обработчик закрытия диалога
        dialog.setOnDismissListener {
            // Runs on every dismissal, including the "no" button and back, except the refresh
            // path.
            onCloseAction()
        }
    }

    /**
     * Ищем виджеты
     */
    private fun findViews() {
        // Ширина экрана
        screenWidth = UtilDisplay.getAppScreenWidth(activity)
    }

    /**
     * Настраиваем кнопки
     */
    private fun initButtons() {
        // Обновить список
        dialog.findViewById<Button>(R.id.virtual_button_refresh_list).setOnClickListener {
            onUpdateButtonAction()
            // The dismiss listener is cleared before close() so that onCloseAction does not also
            // run after a refresh, and this must stay before close().
            dialog.setOnDismissListener( null )
            close();
        }

        // This goes through the dismiss listener, so onCloseAction runs.
        dialog.findViewById<Button>(R.id.virtual_button_no_refresh_list).setOnClickListener {
            close();
        }
    }
    //endregion

    // ==================================================
    //region Закрытие диалога

    /**
     * Закрыть диалог
     */
    private fun close() {
        // Скрываем окно
        dialog.dismiss()
    }

    fun show(){
        dialog.show()
    }

    //endregion
}
