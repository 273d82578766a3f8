/*
 * Builds message view holders for the base notification adapter from item_notify_msg, handing each
 * two position callbacks.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.messages.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.telvolin.connect.R
import ru.telvolin.connect.screens.notifications.tab_fragments.base.BaseNotifyAdapter
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.view_holder.MessageVH

class MessagesAdapter (
    private val onItemClickAction: (
        position: Int,
    ) -> Unit,
    private val onItemIconClickAction: (
        position: Int,
    ) -> Unit,
): BaseNotifyAdapter<MessageVH>() {

    override fun onCreateElementViewHolder(inflater: LayoutInflater, viewGroup: ViewGroup): MessageVH {
        val itemView = inflater.inflate(R.layout.item_notify_msg, viewGroup, false)
        // Both callbacks share one function type, so swapping their order would still compile but
        // send taps to the wrong handler.
        return MessageVH(itemView, onItemClickAction, onItemIconClickAction)
    }

}
