package ru.telvolin.connect.screens.sms_chat_detailed.recycler

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * Messages slide in and out as they are added or removed. A changed row (status, upload progress,
 * checkbox) is rebound in its own holder, so it does not blink with a cross-fade.
 */
class ChatRecyclerItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }

    override fun canReuseUpdatedViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ): Boolean = true
}
