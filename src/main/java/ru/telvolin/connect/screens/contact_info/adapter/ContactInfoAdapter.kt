/*
 * Feeds ContactInfo rows to a RecyclerView. Each row is inflated from item_contact_info and
 * wrapped in a ContactInfoVH that receives the shared click callback, and binding hands the item
 * at the given position to that holder.
 */
package ru.telvolin.connect.screens.contact_info.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ru.telvolin.connect.R
import ru.telvolin.connect.base.recycler.adapter.RecyclerViewAdapter
import ru.telvolin.connect.screens.contact_info.data.ContactInfo
import ru.telvolin.connect.screens.contact_info.view_holder.ContactInfoVH

class ContactInfoAdapter(private val onItemClickAction: (Int, ContactInfoClickType) -> Unit) :
    RecyclerViewAdapter<ContactInfo, ContactInfoVH>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ContactInfoVH {
        val view: View =
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_contact_info, viewGroup, false)
        // The callback gets the row position and which action icon was tapped.
        return ContactInfoVH(view, onItemClickAction)
    }

    override fun onBindViewHolder(viewHolder: ContactInfoVH, position: Int) {
        val current: ContactInfo = getItem(position)
        viewHolder.bind(current)
    }
}
