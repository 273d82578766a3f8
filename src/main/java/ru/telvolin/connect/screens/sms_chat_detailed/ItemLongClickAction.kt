/*
 * Function object that forwards a long click on a message item to the chat screen, passing along
 * its view, message and adapter position.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import android.view.View
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

internal class ItemLongClickAction(
    private val receiver: ScreenChatDetailed
) : (View, AMessage, Int) -> Unit {

    override fun invoke(view: View, message: AMessage, position: Int) {
        receiver.onItemLongClick(view, message, position)
    }

}
