/*
 * Lists EntityColoredEmodzi choices in one of two looks, icons or colours, chosen by adapterType.
 * Every row is a ColoredEmodziVH built with that type and the click callback.
 */
package ru.telvolin.connect.screens.groups_of_users.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.IBindViewHolder
import ru.telvolin.connect.screens.groups_of_users.entity.EntityColoredEmodzi
import ru.telvolin.connect.screens.groups_of_users.view_holder.ColoredEmodziVH

class ColoredEmodziAdapter(var adapterType  :AdapterType,
                           var clickItem:((Int)->Unit)
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    enum class AdapterType {
        ICONS,
        COLORS;

        companion object {
            /**
             * Maps an ordinal back to a value: 0 gives ICONS, 1 gives COLORS, and null or any
             * other number gives null.
             */
            fun valueOf(id: Int?) = values().firstOrNull { id != null && it.ordinal == id }
        }
    }
    private val itemsList = ArrayList<EntityColoredEmodzi>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // There is one view type, and the layout is chosen when a holder is created, so a later
        // change to adapterType affects only holders created after it.
        return ColoredEmodziVH(LayoutInflater.from(parent.context).inflate(getAdapterLayout(), parent, false), adapterType, clickItem)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as IBindViewHolder<EntityColoredEmodzi>).bindTo(itemsList[position])
    }

    fun setItems(items: List<EntityColoredEmodzi>) {
        // The caller's list is copied into the adapter's own list, so later changes to the
        // caller's list do not show here.
        itemsList.clear()
        itemsList.addAll(items)
        notifyDataSetChanged()
    }

    fun getItem(position: Int)  = itemsList[position]

    fun removeItem(position: Int) {
        itemsList.remove(itemsList[position])
        notifyItemRemoved(position)
    }

    fun removeAll() {
        itemsList.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = itemsList.size

    private fun getAdapterLayout() = if(adapterType == AdapterType.ICONS) R.layout.item_colored_emodz_rv else R.layout.item_colored_color_rv
}
