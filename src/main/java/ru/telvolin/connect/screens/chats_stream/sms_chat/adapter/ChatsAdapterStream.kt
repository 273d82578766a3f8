/*
 * Supplies chat rows to a RecyclerView through an AsyncListDiffer and keeps a position-keyed
 * multi-select set beside it. setItems hands a list to the differ. When the differ publishes the
 * new list, its listener moves selections from the old positions to the new ones by matching chat
 * ids. Assigning mode empties the selection and rebinds every row. Every row uses a single view
 * holder type, inflated from item_chat_rv_stream and given the three click callbacks.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat.adapter

import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import java.util.LinkedList
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.screens.sms_chat.chats_stream.view_holder.ChatItemVHStream
import ru.telvolin.connect.screens.sms_chat.chats_stream.view_holder.SwipeMenuButtonsStream

class ChatsAdapterStream(
    private val onItemClickAction: (position: Int) -> Unit,
    private val onItemIconClickAction: (position: Int) -> Unit,
    private val onSwipeOptionsClickAction: (
        swipeMenuButtons: SwipeMenuButtonsStream,
        adapterPosition: Int
    ) -> Unit

): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val differ: AsyncListDiffer<ChatModel> = AsyncListDiffer(this, DiffUtilItemCallbackStream())
    /**
     * Any assignment, even of the current value, clears the selection and rebinds all rows, so
     * rows show the new mode without a list change.
     */
    var mode: ChatsModeStream = ChatsModeStream.DEFAULT
        set(value) {
            field = value
            // reset selected items
            selectedItems.clear()
            notifyDataSetChanged()
        }
    /**
     * Keys are positions in differ.currentList, and missing keys read as false; getSelectedItems
     * skips entries stored as false.
     */
    val selectedItems: SparseBooleanArray = SparseBooleanArray()

    init {
        // getItemId supplies ChatModel.id as the stable id, so ids should be unique within a list.
        setHasStableIds(true)
        differ.addListListener { previousList, currentList -> remapSelectedItems(previousList, currentList) }
    }

    /**
     * Selection is carried by id. Example: with previous ids [5, 7] and position 1 selected, id 7
     * is kept; with current ids [9, 5, 7], position 2 becomes selected. Keys past the old list's
     * size are dropped, and ids missing from the new list lose their selection.
     */
    private fun remapSelectedItems(previousList: List<ChatModel>, currentList: List<ChatModel>) {
        val selectedIds: Set<Long> = (0 until selectedItems.size())
            .filter { selectedItems.valueAt(it) && selectedItems.keyAt(it) < previousList.size }
            .map { previousList[selectedItems.keyAt(it)].id }
            .toSet()
        selectedItems.clear()
        currentList.forEachIndexed { position, item ->
            if (item.id in selectedIds) selectedItems.put(position, true)
        }
    }

    fun setItems(items: List<ChatModel>) {
        differ.submitList(items)
    }

    /**
     * Chats come back in ascending position order, because SparseBooleanArray keeps its keys
     * sorted.
     */
    fun getSelectedItems(): List<ChatModel> {
        val items: MutableList<ChatModel> = LinkedList()
        for (i in 0 until selectedItems.size()) {
            if (selectedItems[selectedItems.keyAt(i)]) {
                val item: ChatModel = getItem(selectedItems.keyAt(i))
                items.add(item)
            }
        }
        return items
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ChatViewTypeStream.DEFAULT.ordinal) {
            val view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_chat_rv_stream, viewGroup, false)
            return ChatItemVHStream(
                view,
                onItemClickAction,
                onItemIconClickAction,
                onSwipeOptionsClickAction
            )
        }
        // getItemViewType only yields DEFAULT's ordinal, so any other view type throws.
        throw IllegalArgumentException()
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val isSelected: Boolean = selectedItems[position]
        val item: ChatModel = differ.currentList[position]
        (viewHolder as ChatItemVHStream).bindViewHolder(item, mode, isSelected)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun getItemViewType(position: Int): Int {
        val item: ChatModel? = differ.currentList[position]
        if (item is ChatModel) {
            return ChatViewTypeStream.DEFAULT.ordinal
        } else {
            throw IllegalArgumentException()
        }
    }

    override fun getItemId(position: Int): Long {
        return differ.currentList[position].id
    }
    fun getItem(position: Int): ChatModel {
        return differ.currentList[position]
    }

}
