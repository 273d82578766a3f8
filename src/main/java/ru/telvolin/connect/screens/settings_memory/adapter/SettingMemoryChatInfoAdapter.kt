/*
 * Maps memory-settings rows to three row kinds and builds a matching view holder for each.
 * getItemViewType sorts each entity by its concrete class and media type into 0, 1 or -1, and
 * onCreateViewHolder turns that code into a layout and holder class. onBindViewHolder then hands
 * the item at that position to the holder's bind. The click callback goes only to the delete and
 * info holders.
 */
package ru.telvolin.connect.screens.settings_memory.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.telvolin.connect.R
import ru.telvolin.connect.base.recycler.adapter.RecyclerViewAdapter
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatEntity
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatInfoEntity
import ru.telvolin.connect.screens.settings_memory.entity.SettingsMemoryEntity
import ru.telvolin.connect.screens.settings_memory.view_holder.BaseMemoryChatVH
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryChatInfoCaptionVH
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryChatInfoDeleteVH
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryChatInfoVH

/**
 * onItemClick receives the tapped entity and an Int whose meaning is set by the holders that call
 * it.
 */
class SettingMemoryChatInfoAdapter(
    val onItemClick: ((entity: SettingsMemoryEntity, type: Int) -> Unit)
) : RecyclerViewAdapter<SettingsMemoryEntity, BaseMemoryChatVH>() {
    /**
     * The subclass check must come before the SettingMemoryChatEntity check, because every
     * SettingMemoryChatInfoEntity is also a SettingMemoryChatEntity. If the order were swapped,
     * every info row would get -1 and use the delete layout. For example, an info entity with
     * CAPTION gives 0, an info entity with another media type gives 1, and a plain chat entity
     * gives -1.
     */
    override fun getItemViewType(position: Int): Int = getItems()[position].let {
        when {
            it is SettingMemoryChatInfoEntity -> {
                val type = when (it.mediaType) {
                    BaseChatMediaVH.MediaType.CAPTION -> 0
                    else -> 1
                }
                return@let type
            }
            // Any other SettingsMemoryEntity falls to 1 and is shown as an info row.
            it is SettingMemoryChatEntity -> -1
            else -> 1
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): BaseMemoryChatVH {
        val inflater = LayoutInflater.from(viewGroup.context)
        // The codes must match getItemViewType: 0 gives a caption holder with no callback, -1
        // gives a delete holder, and any other code gives an info holder.
        return when (viewType) {
            0 -> SettingsMemoryChatInfoCaptionVH(
                inflater.inflate(
                    R.layout.item_chats_search_result_captions,
                    viewGroup,
                    false
                )
            )
            -1 -> SettingsMemoryChatInfoDeleteVH(
                inflater.inflate(
                    R.layout.item_settings_memory_chat_media_delete,
                    viewGroup,
                    false
                ),
                onItemClick
            )
            else -> SettingsMemoryChatInfoVH(
                inflater.inflate(
                    R.layout.item_settings_memory_chat_info,
                    viewGroup,
                    false
                ),
                onItemClick
            )
        }
    }

    override fun onBindViewHolder(viewHolder: BaseMemoryChatVH, position: Int) {
        viewHolder.bind(getItem(position))
    }
}
