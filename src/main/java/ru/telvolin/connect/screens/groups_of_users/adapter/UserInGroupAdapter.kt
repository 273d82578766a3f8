/*
 * Backs the group editing list, which mixes member rows, caption rows and an add-member button
 * row. getItemViewType turns each entity's entityType into an EditGroupTypes ordinal,
 * onCreateViewHolder picks the holder and layout from that ordinal, and onBindViewHolder hands the
 * entity to the holder through IBindViewHolder. Member holders receive both the item-click and
 * swipe-option callbacks, the button holder only the item click, and captions neither.
 */
package ru.telvolin.connect.screens.groups_of_users.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.IBindViewHolder
import ru.telvolin.connect.screens.group_edit_member.adapter.EditGroupTypes
import ru.telvolin.connect.screens.groups_of_users.entity.EditGroupEntity
import ru.telvolin.connect.screens.groups_of_users.view_holder.EditGroupAddAdminBtnVH
import ru.telvolin.connect.screens.groups_of_users.view_holder.EditGroupCaptionVH
import ru.telvolin.connect.screens.groups_of_users.view_holder.EditGroupVH

class UserInGroupAdapter(
    private val onItemClickAction: ((Int)->Unit),
    private val onSwipeOptionsClickAction : ((EditGroupVH.SwipeMenuButtons, Int)->Unit)
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val itemsList = ArrayList<EditGroupEntity>()

    /**
     * The whole list is replaced and fully redrawn.
     */
    fun setItems(items: List<EditGroupEntity>) {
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

    /**
     * Any entityType other than MEMBER or CAPTION gets the BTN_ADD_MEMBER ordinal.
     */
    override fun getItemViewType(position: Int): Int = when {
        itemsList[position].entityType == EditGroupTypes.MEMBER -> EditGroupTypes.MEMBER.ordinal
        itemsList[position].entityType == EditGroupTypes.CAPTION -> EditGroupTypes.CAPTION.ordinal
        else -> EditGroupTypes.BTN_ADD_MEMBER.ordinal
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder
            = when(viewType) {
        // ADMIN and MEMBER ordinals share the member layout and holder, and viewType is passed on
        // to the holder.
        EditGroupTypes.MEMBER.ordinal, EditGroupTypes.ADMIN.ordinal -> {
            EditGroupVH(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_group_member_rv, viewGroup, false),viewType, onItemClickAction, onSwipeOptionsClickAction)
        }
        EditGroupTypes.CAPTION.ordinal -> {
            EditGroupCaptionVH(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_group_caption_rv, viewGroup, false),viewType)
        }
        else -> {
            EditGroupAddAdminBtnVH(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_group_add_member, viewGroup, false),viewType,
                onItemClickAction)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = (viewHolder as IBindViewHolder<EditGroupEntity>)
        holder.bindTo(itemsList[position])
    }

    override fun getItemCount(): Int {
        return itemsList.size
    }

    override fun getItemId(position: Int): Long =
        if(itemsList[position].entityType == EditGroupTypes.MEMBER)itemsList[position].contact!!.getContactId().toLong() else 0
}
