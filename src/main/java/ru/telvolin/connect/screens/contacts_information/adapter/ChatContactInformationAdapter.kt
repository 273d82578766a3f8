/*
 * Shows a contact's chat materials as one RecyclerView list of section captions, media tiles and
 * file rows. getItemViewType turns each item into a MediaType ordinal, onCreateViewHolder picks a
 * holder class for that ordinal, and onBindViewHolder binds the item and decides whether its
 * bottom separator shows. Media and file holders get the click and long-click callbacks, and file
 * holders also get a callback that redraws one position.
 */
package ru.telvolin.connect.screens.contacts_information.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ru.telvolin.connect.R
import ru.telvolin.connect.base.recycler.adapter.RecyclerViewAdapter
import ru.telvolin.connect.database.entity.ChatMedia
import ru.telvolin.connect.helpers.contacts_information.models.CaptionChatMaterialModel
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH
import ru.telvolin.connect.screens.contacts_information.view_holder.CaptionMediaVH
import ru.telvolin.connect.screens.contacts_information.view_holder.ChatFilesVH
import ru.telvolin.connect.screens.contacts_information.view_holder.ChatMediaVH
import ru.telvolin.connect.screens.contacts_information.view_holder.IBaseChatMaterialsModel

class ChatContactInformationAdapter(
    val onItemClick: (ChatMedia, Int, View) -> Unit,
    var onLongClick: (ChatMedia, Int, BaseChatMediaVH) -> Unit
) : RecyclerViewAdapter<IBaseChatMaterialsModel, BaseChatMediaVH>() {

    /**
     * Captions all share the CAPTION ordinal, and an item of any other class yields -1, which
     * onCreateViewHolder sends to its file branch.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItems()[position]) {
            is ChatMedia -> item.itemType.ordinal
            is CaptionChatMaterialModel -> BaseChatMediaVH.MediaType.CAPTION.ordinal
            else -> -1
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseChatMediaVH {
        val inflater = LayoutInflater.from(viewGroup.context)
        return when (viewType) {
            // Only these three types get a media tile: they share one layout, and the view type is
            // passed on to the holder.
            BaseChatMediaVH.MediaType.MEDIA.ordinal,
            BaseChatMediaVH.MediaType.GIF.ordinal,
            BaseChatMediaVH.MediaType.VIDEO.ordinal -> {
                ChatMediaVH(
                    inflater.inflate(ChatMediaVH.LAYOUT_RES, viewGroup, false),
                    viewType,
                    onItemClick,
                    onLongClick
                )
            }
            BaseChatMediaVH.MediaType.CAPTION.ordinal -> {
                CaptionMediaVH(inflater.inflate(CaptionMediaVH.LAYOUT_RES, viewGroup, false))
            }
            else -> {
                // Every other ordinal, such as LINKS, FILES, AUDIO or -1, lands here, and the
                // holder gets updateAdapterItems so it can have its own row redrawn.
                ChatFilesVH(
                    inflater.inflate(ChatFilesVH.LAYOUT_RES, viewGroup, false),
                    viewType,
                    onItemClick,
                    onLongClick,
                    ::updateAdapterItems
                )
            }
        }
    }

    override fun onBindViewHolder(viewHolder: BaseChatMediaVH, position: Int) {
        viewHolder.bind(getItem(position))
        viewHolder.showSeparator(true)
        // The separator is on by default and is hidden before a caption or on the last row. For
        // example, with [caption, photo, photo, caption, file] it shows only at positions 1 and 3,
        // because position 0 is hidden by the check below.
        if ((position + 1 < getItems().size && getItem(position + 1) is CaptionChatMaterialModel) ||
            position + 1 == getItems().size
        ) {
            viewHolder.showSeparator(false)
        }
        if (position == 0 && getItem(position) is CaptionChatMaterialModel) {
            viewHolder.showSeparator(false)
        }
    }

    /**
     * Passed to file holders as a callback, so a holder can ask for only its own row to be
     * rebound.
     */
    private fun updateAdapterItems(position: Int) {
        notifyItemChanged(position)
    }
}
