/*
 * Lets a ScreenChat act as a callback on a VirtualAccWithUnreadMessageCount item, forwarding it
 * unchanged to onVirtAccountClicked.
 */
package ru.telvolin.connect.screens.sms_chat

import ru.telvolin.connect.screens.sms_chat.virtual_accounts.VirtualAccWithUnreadMessageCount

class VirtAccountClickHandler(val screenChat: ScreenChat) : (VirtualAccWithUnreadMessageCount) -> Unit {
    override fun invoke(virtualAccItem: VirtualAccWithUnreadMessageCount) {
        screenChat.onVirtAccountClicked(virtualAccItem)
    }
}
