/*
 * Forwards a media path and its BaseChatMediaVH.MediaType to the chat screen's image handler; a
 * null path is passed through unchanged.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH

internal class SendImageMessageAction(
    private val receiver: ScreenChatDetailed
) : (String?, BaseChatMediaVH.MediaType) -> Unit {

    override fun invoke(path: String?, mediaType: BaseChatMediaVH.MediaType) {
        receiver.onSendImageMessageAction(path, mediaType)
    }

}
