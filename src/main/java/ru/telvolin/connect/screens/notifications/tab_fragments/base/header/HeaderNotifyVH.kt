/*
 * Shows a header row's label. bind looks up tv_header_notification in the item view on every call,
 * so the inflated layout must contain that id; hasSlaveNumber is ignored for headers.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.base.header

import android.view.View
import android.widget.TextView

import ru.telvolin.connect.R
import ru.telvolin.connect.screens.notifications.tab_fragments.base.BaseNotifyVH

class HeaderNotifyVH(itemView: View)
    : BaseNotifyVH<HeaderNotifyModel>(itemView) {

    companion object {
        const val LAYOUT_RES = R.layout.item_notif_header
    }

    override fun bind(model: HeaderNotifyModel, hasSlaveNumber: Boolean) {
        itemView.findViewById<TextView>(R.id.tv_header_notification).text = model.date
    }
}
