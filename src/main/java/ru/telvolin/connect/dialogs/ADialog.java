package ru.telvolin.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import ru.tormevex.utils.task.ITaskComplete;

/**
 * Диалог
 */
public abstract class ADialog {

    /**
     * Создание диалога
     *
     * @param contex     контекст
     * @param idRes      идентификатор разметки
     * @param onCancelEnable запретить закрытие диалога тапом мимо
     * @return диалог
     */
    protected static Dialog createDialog(@NonNull Context contex, int idRes, boolean onCancelEnable) {
        // The view is inflated without a parent, so the layout root's layout_* attributes are not
        // applied. Width is set on the window instead.
        View view = LayoutInflater.from(contex).inflate(idRes, null);
        return createDialog(contex, view, onCancelEnable);
    }

    /**
     * Создание диалога
     *
     * @param contex     контекст
     * @param view       разметка
     * @param onCancelEnable запретить закрытие диалога тапом мимо
     * @return диалог
     */
    protected static Dialog createDialog(@NonNull Context contex, View view, boolean onCancelEnable) {
        Dialog dialog = new Dialog(contex);
        // This must come before setContentView, because window features cannot be requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // The flag is inverted: true keeps the dialog open on a tap outside, false lets such a tap
        // cancel it.
        dialog.setCanceledOnTouchOutside(!onCancelEnable);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(layoutParams);
        // A transparent window background means only the layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return dialog;
    }

    /**
     * Назначение обработки нажатий "назад"
     *
     * @param dialog  диалог
     * @param cancel  обработчик закрытия
     * @param isClose закрывать ли диалог
     */
    protected static void setBackHandler(Dialog dialog, ITaskComplete cancel, boolean isClose) {
        // Every back key event is consumed, so with isClose false the dialog stays open and only
        // cancel runs. Other keys return false and keep their default handling.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false;
            if (cancel != null) cancel.complete();
            if (isClose) dialog.dismiss();
            return true;
        });
    }

}
