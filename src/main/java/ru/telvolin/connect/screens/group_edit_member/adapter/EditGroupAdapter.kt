/*
 * Feeds a RecyclerView with group-edit rows: members, admins and a button row, each bound by its
 * own view holder. setItems fills both the displayed list itemsList and the full copy cashItem.
 * filter rebuilds itemsList from cashItem, so setItems must run before filtering has anything to
 * show. The click callback is handed to every view holder this adapter creates.
 */
package ru.telvolin.connect.screens.group_edit_member.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.IBindViewHolder
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.screens.groups_of_users.entity.EditGroupEntity
import ru.telvolin.connect.screens.groups_of_users.view_holder.EditGroupAddAdminBtnVH
import ru.telvolin.connect.screens.groups_of_users.view_holder.EditGroupVH

class EditGroupAdapter(
    private val onItemClickAction: (Int) -> Unit,
    private val onItemLongClickAction: (Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows currently displayed. Every position-based method reads this list, so after filtering it
     * can be a subset of cashItem.
     */
    private val itemsList: ArrayList<EditGroupEntity> = ArrayList()
    /**
     * Unfiltered copy of the last setItems list and the source that filter narrows from.
     * removeItem and removeAll change it together with itemsList.
     */
    private var cashItem: ArrayList<EditGroupEntity> = ArrayList()

    fun setItems(items: List<EditGroupEntity>) {
        itemsList.clear()
        itemsList.addAll(items)
        // A separate copy, so later clearing or filtering itemsList leaves the full set intact.
        cashItem = ArrayList(itemsList)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): EditGroupEntity {
        return itemsList[position]
    }

    /**
     * Removes the row at this index from both lists and animates only that one row instead of
     * rebinding the whole list.
     */
    fun removeItem(position: Int) {
        itemsList.remove(itemsList[position])
        cashItem.remove(cashItem[position])
        notifyItemRemoved(position)
    }

    fun removeAll() {
        itemsList.clear()
        cashItem.clear()
        notifyDataSetChanged()
    }

    /**
     * A non-empty query narrows the full set in cashItem, while an empty query
     * restores everything from cashItem. A match is a case-insensitive substring of the display
     * name, using the default locale.
     */
    fun filter(str: String) {
        val filtered = if (str.isEmpty()) {
            ArrayList(cashItem)
        } else {
            cashItem.filter {
                // Only member and admin rows are matched against the query, and all other rows
                // pass, so button rows stay visible while searching. These two types must carry a
                // non-null contact, or !! throws. Example: the query "AN" lowercases to "an" and
                // keeps a contact shown as "Anna".
                if (it.entityType == EditGroupTypes.MEMBER || it.entityType == EditGroupTypes.ADMIN) {
                    ContactManager.getDisplayName(it.contact!!).lowercase(Locale.getDefault())
                        .contains(str.lowercase(Locale.getDefault()))
                } else true
            }.toMutableList()
        }
        itemsList.clear()
        itemsList.addAll(filtered)
        notifyDataSetChanged()
    }

    /**
     * Maps each row to a view type by its enum ordinal. MEMBER gives 2 and ADMIN gives 1. Any
     * other entity type, including CAPTION and BTN_ADD_MEMBER, falls through to BTN_ADD_ADMIN's 3.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            getItem(position).entityType == EditGroupTypes.MEMBER -> EditGroupTypes.MEMBER.ordinal
            getItem(position).entityType == EditGroupTypes.ADMIN -> EditGroupTypes.ADMIN.ordinal
            else -> EditGroupTypes.BTN_ADD_ADMIN.ordinal
        }
    }

    /**
     * Ordinals 1 and 2 share the member layout and EditGroupVH, which receives the view type to
     * tell admins from members. Every other type inflates the add button layout. The swipe options
     * callback does nothing.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            EditGroupTypes.MEMBER.ordinal,
            EditGroupTypes.ADMIN.ordinal,
            -> {
                EditGroupVH(
                    LayoutInflater.from(viewGroup.context).inflate(
                        R.layout.item_group_member_rv, viewGroup, false
                    ),
                    itemType = viewType,
                    onItemClickAction = onItemClickAction,
                    onSwipeOptionsClickAction = { _, position -> }
                )
            }
            else -> {
                EditGroupAddAdminBtnVH(
                    LayoutInflater.from(viewGroup.context).inflate(
                        R.layout.item_group_add_member, viewGroup, false
                    ),
                    itemType = viewType,
                    onItemClickAction = onItemClickAction,
                )
            }
        }
    }

    /**
     * Assumes each holder created above implements IBindViewHolder for EditGroupEntity, because
     * the unchecked cast fails otherwise.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as IBindViewHolder<EditGroupEntity>).bindTo(itemsList[position])
    }

    override fun getItemCount(): Int {
        return itemsList.size
    }

    /**
     * Member and admin rows use their contact id, and all other rows share id 0.
     */
    override fun getItemId(position: Int): Long {
        var id: Long = 0
        if (itemsList[position].entityType == EditGroupTypes.MEMBER || itemsList[position].entityType == EditGroupTypes.ADMIN) {
            id = itemsList[position].contact!!.contactId.toLong()
        }
        return id
    }
}
