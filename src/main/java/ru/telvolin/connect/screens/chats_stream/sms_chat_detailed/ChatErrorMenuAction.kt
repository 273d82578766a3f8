/*
 * Menu handler for a message that failed to send, picking by menu item id between copying its
 * text, retrying it after a location check, and deleting it.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import ru.tormevex.utils.clipboard.UtilClipboard
import ru.telvolin.connect.helpers.chats.models.message.TextMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

internal class ChatErrorMenuAction(private val stream: ScreenChatDetailedStream) :
    Lambda<Unit>(2), Function2<Int, Any?, Unit> {
    override fun invoke(id: Int, item: Any?) {
        when (id) {
            // Only text messages can be copied; the as? cast makes this do nothing for other
            // types, and the message id is passed along with the content.
            com.mts.talker.R.id.copy -> (item as? TextMessageModel)?.let { data ->
                UtilClipboard.saveText(data.messageId.toString(), data.content)
            }
            // Retry is not run here directly; it is handed to ensureLocationAvailability as a
            // ChatErrorRepeatAction that carries the raw item.
            ru.telvolin.connect.R.id.repeat -> stream.ensureLocationAvailability(ChatErrorRepeatAction(item, stream))
            // Any AMessage subtype can be deleted by id; a non-message item and any unmatched id
            // leave the when without effect.
            ru.telvolin.connect.R.id.delete_message -> (item as? AMessage)?.let {
                stream.viewModel.removeMessage(it.messageId)
            }
        }
    }
}
