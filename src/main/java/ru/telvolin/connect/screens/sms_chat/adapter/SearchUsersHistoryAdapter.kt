/*
 * Keeps a copy of contact entries for a search-history RecyclerView and shows each one with the
 * item_favourite_user_new layout through SearchUsersHistoryItemVH. The list can be replaced as a
 * whole, cleared, or lose single rows. Stable ids come from contactId, so entries should have
 * distinct contactIds.
 */
package ru.telvolin.connect.screens.sms_chat.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import ru.telvolin.connect.R
import ru.telvolin.connect.screens.sms_chat.view_holder.SearchUsersHistoryItemVH

class SearchUsersHistoryAdapter(
    private val onItemClickAction: (Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val itemsList: ArrayList<ContactData> = ArrayList()

    init {
        setHasStableIds(true)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<ContactData>) {
        itemsList.clear()
        itemsList.addAll(items)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): ContactData {
        return itemsList[position]
    }

    fun removeItem(position: Int) {
        // The entry is read at position first, so a bad index throws before any change.
        itemsList.remove(itemsList[position])
        notifyItemRemoved(position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeAll() {
        itemsList.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_favourite_user_new, viewGroup, false)
        return SearchUsersHistoryItemVH(itemView, onItemClickAction)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = itemsList[position]
        // The cast holds because onCreateViewHolder builds only SearchUsersHistoryItemVH.
        val itemVH = viewHolder as SearchUsersHistoryItemVH
        // The click callback is passed when the holder is created and again on every bind.
        itemVH.bindViewHolder(item, onItemClickAction)
    }

    override fun getItemCount(): Int {
        return itemsList.size
    }

    override fun getItemId(position: Int): Long {
        // contactId is widened to Long to serve as the stable row id.
        return itemsList[position].contactId.toLong()
    }
}
