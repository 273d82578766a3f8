package ru.tormevex.ui;

import ru.tormevex.ui.dialogs.DialogMessageOptions;

public class ImmoUI {
    static DialogMessageOptions dialogIdentificationOptions;
    static DialogMessageOptions dialogMessageOptions;
    /**
     * Параметры для диалогового окна DialogMessage::showConfirm
     *
     * @param options Параметры
     */
    public static void init(DialogMessageOptions options){
        dialogMessageOptions = options;
    }

    /**
     * Текущие параметры для диалогового окна DialogMessage::showConfirm
     *
     * @return Настройки
     */
    public static DialogMessageOptions getDialogMessageOptions() {
        // Fails fast so no dialog is built before init; every DialogMessage builder reads the
        // options through this call.
        if(dialogMessageOptions == null)throw new RuntimeException("DialogMessageOptions is not initialized!");
        return dialogMessageOptions;
    }
}
