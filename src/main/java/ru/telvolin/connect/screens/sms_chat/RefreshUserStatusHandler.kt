/*
 * Wraps a ScreenChat as a no-argument function whose call runs its refreshUserStatus.
 */
package ru.telvolin.connect.screens.sms_chat

class RefreshUserStatusHandler(val screenChat: ScreenChat) : () -> Unit {
    override fun invoke() {
        screenChat.refreshUserStatus()
    }
}
