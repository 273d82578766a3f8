package ru.tormevex.ui.dialogs;

/**
 * onNoButtonClick fires from No or Back in yes/no dialogs; confirm dialogs only call
 * onYesButtonClick.
 */
public interface IDialogMessageListener {
    //Кнопка Да нажата
    void onYesButtonClick();

    //Если все таки есть кнопка Нет
    void onNoButtonClick();
}
