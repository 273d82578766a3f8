/*
 * Wraps a chat as a notification list element, with a mutable divider flag shown by default and an
 * optional description.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.messages.model

import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.screens.notifications.tab_fragments.base.element.ElementModelInterface

data class MessageModel (
    val chatModel: ChatModel,
    override var showDivider: Boolean = true,
    val description: String? = null,
): ElementModelInterface
