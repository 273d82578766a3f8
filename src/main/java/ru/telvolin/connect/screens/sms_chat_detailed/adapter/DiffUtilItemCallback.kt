/*
 * Tells DiffUtil to match chat messages by id and to flag changes that are only upload or compress
 * progress.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.adapter

import androidx.recyclerview.widget.DiffUtil

import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

internal class DiffUtilItemCallback : DiffUtil.ItemCallback<AMessage>() {
    override fun areItemsTheSame(oldItem: AMessage, newItem: AMessage): Boolean =
        oldItem.messageId == newItem.messageId

    /**
     * True only when the messages are equal and at least one of the two progress values is
     * unchanged.
     */
    override fun areContentsTheSame(oldItem: AMessage, newItem: AMessage): Boolean =
        oldItem == newItem && oldItem.uploadProgress == newItem.uploadProgress ||
                (oldItem == newItem && oldItem.compressProgress == newItem.compressProgress)

    /**
     * Progress payloads allow a partial rebind; for example, upload going from 40f to 60f gives
     * UPLOAD_PROGRESS, while reaching 100f falls through to the default null payload and a full
     * rebind.
     */
    override fun getChangePayload(oldItem: AMessage, newItem: AMessage): Any? =
        if (oldItem.uploadProgress != newItem.uploadProgress && newItem.uploadProgress != 100f)
            ChatDetailedPayload.UPLOAD_PROGRESS
        else if (oldItem.compressProgress != newItem.compressProgress && newItem.compressProgress != 100f)
            ChatDetailedPayload.COMPRESS_PROGRESS
        else
            super.getChangePayload(oldItem, newItem)
}
