/*
 * Lets a ScreenChat act as an AuthProfile callback, passing the chosen profile to
 * onSwitchAccountClicked.
 */
package ru.telvolin.connect.screens.sms_chat

import ru.telvolin.connect.auth.Data.AuthProfile

class SwitchAccountClickHandler(val screenChat: ScreenChat) : (AuthProfile) -> Unit {
    override fun invoke(account: AuthProfile) {
        screenChat.onSwitchAccountClicked(account)
    }
}
