/*
 * Displays a paged chat message list in a RecyclerView with sticky headers and a position-based
 * multi-select. Each message's view type ordinal picks a layout and holder in onCreateViewHolder.
 * onBindViewHolder then passes the holder the message, the one after it, the current mode and its
 * selection flag. Every holder shares timePositionMap, and voice holders send playback actions
 * through voiceMangerBridge to voiceSmsManager and receive that manager's observable for their
 * file. Selection is stored by adapter position, so changing mode clears it, and
 * updateSelectedItemsOnMessageReceived must shift it when a message arrives.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.adapter

import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import java.util.HashMap
import java.util.LinkedList

import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.models.message.VoiceMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.view_holder.HeaderDateVHStream
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.view_holder.TextMessageVHStream
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.view_holder.VoiceMessageVHStream
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.view_holder.base.BaseMessageVHStream
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType
import ru.telvolin.connect.screens.sms_chat_detailed.manager.VoiceSmsManager
import ru.telvolin.connect.utils.getDateWithoutTime

class ChatDetailedAdapterStream(
    private val onOutItemErrorClick: (View, MotionEvent, AMessage) -> Unit,
    private val onSendIndicatorClick: (View, MotionEvent, AMessage) -> Unit,
    private val onClickableContentClick: (String, ClickableContentTypeStream) -> Unit,
    private val voiceSmsManager: VoiceSmsManager
) : PagedListAdapter<AMessage, RecyclerView.ViewHolder>(DiffUtilItemCallback()), StickyRecyclerHeadersAdapter<HeaderDateVHStream> {

    /**
     * One map instance is handed to every view holder created below, so they all read and write
     * the same entries.
     */
    val timePositionMap = HashMap<String, String>()

    var mode: ChatDetailedModeStream = ChatDetailedModeStream.DEFAULT
        set(value) {
            field = value
            // Selection is cleared and every row is rebound, since each bind receives the mode.
            selectedItems.clear()
            notifyDataSetChanged()
        }

    /**
     * Keys are adapter positions, and the whole array is reassigned when positions shift.
     */
    var selectedItems = SparseBooleanArray()

    init {
        // Stable ids come from messageId in getItemId, so ids must be unique across the list.
        setHasStableIds(true)
    }

    fun setItems(items: PagedList<AMessage>) {
        submitList(items)
    }

    fun getItemByPosition(position: Int): AMessage? {
        // Positions at or past itemCount yield null instead of throwing.
        return if (position < itemCount) super.getItem(position) else null
    }

    /**
     * Returns the messages at the selected positions.
     */
    fun getSelectedItems(): List<AMessage> =
        LinkedList<AMessage>().apply {
            for (i in 0 until selectedItems.size()) {
                val key = selectedItems.keyAt(i)
                // Keys stored as false are skipped, the result follows ascending position order,
                // and a null item at a selected position throws.
                if (selectedItems[key]) add(super.getItem(key)!!)
            }
        }

    fun findMessagePositionById(messageId: Long): Int {
        return currentList?.let {
            for (i in 0 until it.size) {
                // Linear scan that returns -1 when no list has been submitted or no message
                // matches.
                if (getItemByPosition(i)!!.messageId == messageId) return i
            }

            -1
        } ?: -1
    }

    // A newly received message shifts every selected position by one
    fun updateSelectedItemsOnMessageReceived() {
        val size = selectedItems.size()
        val updated = SparseBooleanArray()
        for (i in 0 until size) {
            val key = selectedItems.keyAt(i)
            // Example: selection {0, 3} becomes {1, 4}, which matches one message inserted at
            // position 0, so call this once per inserted message.
            updated.put(key + 1, selectedItems[key])
        }
        selectedItems = updated
    }

    override fun getHeaderId(position: Int): Long {
        // Consecutive rows with the same getDateWithoutTime value share one sticky header.
        return super.getItem(position)!!.getDateWithoutTime()
    }


    override fun getItemViewType(position: Int): Int {
        // The ordinal is turned back into a ChatDetailedViewType by fromInt in onCreateViewHolder.
        return super.getItem(position)!!.getViewType().ordinal
    }

    override fun getItemId(position: Int): Long {
        return super.getItem(position)!!.messageId
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val chatDetailedViewType = ChatDetailedViewType.fromInt(viewType)
        val view = LayoutInflater.from(parent.context)
            .inflate(chatDetailedViewType.layoutRes, parent, false)
        return when (chatDetailedViewType) {
            // Incoming text holders get no error or send-indicator callbacks; only outgoing ones
            // do.
            ChatDetailedViewType.INCOMING_TEXT -> TextMessageVHStream(
                view, timePositionMap, onClickableContentClick
            )
            ChatDetailedViewType.OUTCOMING_TEXT -> TextMessageVHStream(
                view, timePositionMap, onClickableContentClick,
                onOutItemErrorClick, onSendIndicatorClick
            )

            // Voice holders get voiceMangerBridge, so their playback actions reach
            // voiceSmsManager.offer.
            ChatDetailedViewType.INCOMING_VOICE -> VoiceMessageVHStream(
                view, timePositionMap, ::voiceMangerBridge
            )
            ChatDetailedViewType.OUTCOMING_VOICE -> VoiceMessageVHStream(
                view, timePositionMap, ::voiceMangerBridge,
                onOutItemErrorClick)
            else -> TODO("not implemented")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions that are unselected or absent read as false.
        val isSelected = selectedItems.get(position)

        val message = super.getItem(position)!!
        // The following message is null for the last row, and holders receive it alongside the
        // message itself.
        val nextMessage = if (position + 1 < itemCount)
            super.getItem(position + 1)
        else null

        (holder as BaseMessageVHStream<AMessage>).bindViewHolder(message, nextMessage, mode, isSelected)

        if (message is VoiceMessageModel && holder is VoiceMessageVHStream) {
            // The holder receives the manager's observable keyed by this message's voice file
            // path.
            holder.setAudioEvent(
                voiceSmsManager.getObservable(message.voiceFilepath))
        }
    }

    private fun voiceMangerBridge(action: VoiceSmsManager.MediaAction) {
        voiceSmsManager.offer(action)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderDateVHStream {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_chat_header, parent, false)
        return HeaderDateVHStream(view)
    }

    override fun onBindHeaderViewHolder(holder: HeaderDateVHStream, position: Int) {
        // The header is bound from the whole message at this position, not only from its header
        // id.
        holder.bind(super.getItem(position)!!)
    }
}
