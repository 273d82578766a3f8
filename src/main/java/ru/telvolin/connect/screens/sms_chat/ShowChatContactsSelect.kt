package ru.telvolin.connect.screens.sms_chat

import ru.tormevex.navigation.Navigation
import ru.telvolin.connect.screens.sms_chat_select.ScreenChatContactsSelect

// функции для использования в ScreenChat
internal fun showChatContactsSelect() {
    Navigation.showScreen(
        ScreenChatContactsSelect.getInstance(
            false,
        )
    )
}
