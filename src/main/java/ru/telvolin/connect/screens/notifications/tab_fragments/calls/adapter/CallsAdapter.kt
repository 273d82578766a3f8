/*
 * Supplies call rows to the notifications list. Each view holder is a CallVH inflated from
 * item_notify_call and given the two position callbacks from the constructor, while item storage
 * and lookup come from BaseNotifyAdapter.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.calls.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import ru.telvolin.connect.R
import ru.telvolin.connect.screens.notifications.tab_fragments.base.BaseNotifyAdapter
import ru.telvolin.connect.screens.notifications.tab_fragments.calls.view_holder.CallVH

class CallsAdapter(
    private val onItemClickAction: (Int) -> Unit,
    private val onItemInfoClickAction: (Int) -> Unit
) : BaseNotifyAdapter<CallVH>() {

    /**
     * attachToRoot is false so the RecyclerView attaches the inflated row itself.
     */
    override fun onCreateElementViewHolder(inflater: LayoutInflater, viewGroup: ViewGroup) =
        CallVH(
            itemView = inflater.inflate(R.layout.item_notify_call, viewGroup, false),
            onItemClickAction = onItemClickAction,
            onItemInfoClickAction = onItemInfoClickAction
        )
}
