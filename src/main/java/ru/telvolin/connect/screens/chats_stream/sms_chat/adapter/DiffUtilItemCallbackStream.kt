package ru.telvolin.connect.screens.chats_stream.sms_chat.adapter

import androidx.recyclerview.widget.DiffUtil
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel

internal class DiffUtilItemCallbackStream : DiffUtil.ItemCallback<ChatModel>() {
    override fun areItemsTheSame(oldItem: ChatModel, newItem: ChatModel): Boolean {
        // Rows are matched by the chat id, the same value the adapter uses as the stable id.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: ChatModel, newItem: ChatModel): Boolean {
        // ChatModel.equals compares the fields a chat row shows.
        return oldItem == newItem
    }
}
