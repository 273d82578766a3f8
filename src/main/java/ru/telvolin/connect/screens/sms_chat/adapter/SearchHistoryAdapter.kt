/*
 * Holds a copy of search-history entries for a RecyclerView and shows each one through
 * SearchHistoryItemVH, which gets the row-click and swipe-menu callbacks. The list can be replaced
 * as a whole, cleared, or lose one row at a time. Stable ids come from each model's id, so
 * RecyclerView expects those ids to be unique within the list.
 */
package ru.telvolin.connect.screens.sms_chat.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.models.chat.SearchHistoryModel
import ru.telvolin.connect.screens.sms_chat.view_holder.SearchHistoryItemVH
import ru.telvolin.connect.screens.sms_chat.view_holder.SwipeMenuButtons

class SearchHistoryAdapter(
    private val onItemClickAction: (Int) -> Unit,
    private val onSwipeOptionsClickAction: (SwipeMenuButtons, Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * setItems copies the elements into this list, so later changes to the caller's list do not
     * show here.
     */
    private val itemsList: ArrayList<SearchHistoryModel> = ArrayList()

    init {
        setHasStableIds(true)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<SearchHistoryModel>) {
        itemsList.clear()
        itemsList.addAll(items)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): SearchHistoryModel {
        return itemsList[position]
    }

    fun removeItem(position: Int) {
        // The entry is read at position first, so an out-of-range position throws before anything
        // is removed or notified.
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
            .inflate(R.layout.item_search_history_rv, viewGroup, false)
        return SearchHistoryItemVH(itemView, onItemClickAction, onSwipeOptionsClickAction)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = itemsList[position]
        // The cast holds because onCreateViewHolder builds only SearchHistoryItemVH.
        val itemVH = viewHolder as SearchHistoryItemVH
        itemVH.bindViewHolder(item)
    }

    override fun getItemCount(): Int {
        return itemsList.size
    }

    override fun getItemId(position: Int): Long {
        // The model's id is widened to Long, and RecyclerView uses it to match rows across
        // notifyDataSetChanged.
        return itemsList[position].id.toLong()
    }
}
