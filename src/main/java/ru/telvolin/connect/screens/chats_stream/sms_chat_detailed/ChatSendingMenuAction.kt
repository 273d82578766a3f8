/*
 * Menu handler for a message that is still being sent, where only the copy item has an effect.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import ru.tormevex.utils.clipboard.UtilClipboard
import ru.telvolin.connect.helpers.chats.models.message.TextMessageModel

/**
 * Declared as an object because it keeps no state, so one instance serves every menu.
 */
internal object ChatSendingMenuAction : Lambda<Unit>(2), Function2<Int, Any?, Unit> {
    override fun invoke(id: Int, item: Any?) {
        when (id) {
            // Copies a text message's content with its id; non-text items and every other id are
            // ignored.
            com.mts.talker.R.id.copy -> (item as? TextMessageModel)?.let { data ->
                UtilClipboard.saveText(data.messageId.toString(), data.content)
            }
        }
    }
}
