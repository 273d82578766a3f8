/*
 * Shows chats in a RecyclerView from a private ChatModel list, binding each row to a ChatItemVH
 * inflated from item_chat_rv and handing that holder the click, long-click, icon and swipe-menu
 * callbacks. Binding combines the chat with the current ChatsMode, its selection flag and its
 * composing statuses. Drag reordering swaps rows in place via onItemMove, and onDragMoved relays
 * moves to the optional callback.
 */
package ru.telvolin.connect.screens.sms_chat.adapter

import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

import ru.telvolin.connect.R
import ru.telvolin.connect.database.ChatComposingDestinationEnum
import ru.telvolin.connect.helpers.HelperComposingStatuses
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.helpers.chats.models.composing.ComposingModel
import ru.telvolin.connect.screens.sms_chat.rv.AdapterType
import ru.telvolin.connect.screens.sms_chat.rv.ChatsRV
import ru.telvolin.connect.screens.sms_chat.view_holder.ChatItemVH
import ru.telvolin.connect.screens.sms_chat.view_holder.SwipeMenuButtons
import ru.telvolin.connect.utils.draganddrop.ItemTouchHelperAdapter

class ChatsAdapter(
    var adapterType : AdapterType,

    private val onItemClickAction: (position: Int) -> Unit,

    private val onItemLongClickAction: (position: Int) -> Unit,

    private val onItemIconClickAction: (position: Int) -> Unit,

    private val onSwipeOptionsClickAction: (swipeMenuButtons: SwipeMenuButtons,
                                            position: Int) -> Unit,

    private val onDragMoved: ((ChatModel, Int, Int) -> Unit)?,

    private val chatsRV: ChatsRV? = null,

): RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter {

    /**
     * Stable ids come from ChatModel.id in getItemId, so ids must be unique within the list for
     * rows to be tracked across moves and refreshes.
     */
    init {
        setHasStableIds(true)
    }

    private val itemsList = ArrayList<ChatModel>()

    /**
     * Maps a chat id to its composing statuses; replacing the whole map redraws every row, but
     * edits inside the existing map do not notify the adapter.
     */
    var chatComposingStatusMap = ConcurrentHashMap<Long, MutableList<ComposingModel>>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Keyed by adapter position rather than chat id; a position with no entry reads as false, and
     * setting mode clears it.
     */
    val selectedItems: SparseBooleanArray = SparseBooleanArray()

    var mode : ChatsMode = ChatsMode.DEFAULT
        set(value) {
            field = value
            selectedItems.clear()
            notifyDataSetChanged()
        }

    /**
     * Exposes the live backing list, not a copy, so changes made through it skip adapter
     * notifications.
     */
    val items
        get() = itemsList

    /**
     * Copies the given list's elements, so later changes to the argument do not reach the adapter.
     */
    fun setItems(items: MutableList<ChatModel>) {
        itemsList.clear()
        itemsList.addAll(items)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): ChatModel {
        return itemsList[position]
    }

    /**
     * Keeps only positions still marked true, in ascending key order: selections at 4 and 1 return
     * the chats at 1 then 4.
     */
    fun getSelectedItems(): List<ChatModel> {
        val items: MutableList<ChatModel> = LinkedList<ChatModel>()
        for (i in 0 until selectedItems.size()) {
            if (selectedItems.get(selectedItems.keyAt(i))) {
                items.add(getItem(selectedItems.keyAt(i)))
            }
        }
        return items
    }

    /**
     * Only DEFAULT's ordinal is recognised; any other view type throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            ChatViewType.DEFAULT.ordinal -> {
                val inflater = LayoutInflater.from(parent.context)
                val viewItem = inflater.inflate(R.layout.item_chat_rv, parent, false)
                return ChatItemVH(
                    this, viewItem, onItemClickAction, onItemLongClickAction,
                    onItemIconClickAction, onSwipeOptionsClickAction)
            }

            else -> throw IllegalArgumentException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val selected: Boolean = selectedItems[position]
        val chatModel: ChatModel = itemsList[position]
        // A chat with a conversation_id counts as a group for composing status, while a null
        // chatInfo or id means peer-to-peer.
        val composingDestintationEnum = when (chatModel.chatInfo?.conversation_id) {
            null -> ChatComposingDestinationEnum.P2P
            else -> ChatComposingDestinationEnum.GROUP
        }
        // Chats missing from the map get a single idle status built from their msisdn, or an empty
        // string when it is null.
        val composingModelList = if (chatComposingStatusMap.containsKey(chatModel.id)) {
            chatComposingStatusMap[chatModel.id]!!
        } else {
            mutableListOf(HelperComposingStatuses.getIdleComposingModel(composingDestintationEnum, chatModel.msisdn ?: ""))
        }
        (holder as ChatItemVH).bindViewHolder(chatModel, mode, selected, composingModelList)
    }

    override fun getItemCount(): Int {
        return itemsList.size
    }

    /**
     * Every row maps to DEFAULT's ordinal, the one type onCreateViewHolder accepts.
     */
    override fun getItemViewType(position: Int): Int {
        when (itemsList[position]) {
            is ChatModel -> return ChatViewType.DEFAULT.ordinal
            else -> throw IllegalArgumentException()
        }
    }

    override fun getItemId(position: Int): Long {
        return itemsList[position].id
    }

    /**
     * Moves the row by adjacent swaps, keeping the order of rows between: moving 1 to 3 turns
     * A,B,C,D into A,C,D,B, and the move is always accepted.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        if (fromPosition < toPosition) {
            for (i in fromPosition..toPosition - 1) {
                Collections.swap(itemsList, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(itemsList, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    /**
     * Forwards only when a callback was given and does not change itemsList.
     */
    fun onDragMoved(item: ChatModel, fromPosition: Int, toPosition: Int) {
        onDragMoved?.invoke(item, fromPosition, toPosition)
    }

    /**
     * Dismissing a row leaves the list untouched.
     */
    override fun onItemDismiss(position: Int) {
    }

    /**
     * Calls showLottieAnimation each time a ChatItemVH is attached to the window, before the base
     * class handles the attach.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if(holder is ChatItemVH) {
            holder.showLottieAnimation()
        }
        super.onViewAttachedToWindow(holder)
    }
}
