/*
 * Lets paging compute list updates: messages with equal messageId count as the same row, and full
 * equality decides whether that row is rebound.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.adapter

import androidx.recyclerview.widget.DiffUtil

import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

internal class DiffUtilItemCallback : DiffUtil.ItemCallback<AMessage>() {
    override fun areItemsTheSame(oldItem: AMessage, newItem: AMessage): Boolean {
        return oldItem.messageId == newItem.messageId
    }

    override fun areContentsTheSame(oldItem: AMessage, newItem: AMessage): Boolean {
        return oldItem == newItem
    }
}
