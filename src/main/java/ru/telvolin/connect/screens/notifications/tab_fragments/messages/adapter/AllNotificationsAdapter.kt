/*
 * Supplies the base notification adapter with view holders for the combined list, each inflated
 * from notif_item and given the callback that receives the tapped item's position.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.messages.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.telvolin.connect.R
import ru.telvolin.connect.screens.notifications.tab_fragments.all_notifications.view_holder.NotificationVH
import ru.telvolin.connect.screens.notifications.tab_fragments.base.BaseNotifyAdapter

class AllNotificationsAdapter (
    private val onItemClickAction: (
        position: Int,
    ) -> Unit,
): BaseNotifyAdapter<NotificationVH>() {

    override fun onCreateElementViewHolder(inflater: LayoutInflater, viewGroup: ViewGroup): NotificationVH {
        // The parent is passed without attaching, so the layout's params resolve against it.
        val itemView = inflater.inflate(R.layout.notif_item, viewGroup, false)
        return NotificationVH(itemView, onItemClickAction)
    }

}
