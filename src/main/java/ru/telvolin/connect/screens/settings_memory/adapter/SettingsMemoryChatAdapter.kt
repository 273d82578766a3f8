/*
 * Lists memory-settings chat rows using a single view type. Every row is a SettingsMemoryChatVH
 * bound to the entity at its position.
 */
package ru.telvolin.connect.screens.settings_memory.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.telvolin.connect.R
import ru.telvolin.connect.base.recycler.adapter.RecyclerViewAdapter
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatEntity
import ru.telvolin.connect.screens.settings_memory.view_holder.BaseMemoryChatVH
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryChatVH

class SettingsMemoryChatAdapter(
    val onItemClick: ((entity: SettingMemoryChatEntity) -> Unit)
) : RecyclerViewAdapter<SettingMemoryChatEntity, BaseMemoryChatVH>() {
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): BaseMemoryChatVH {
        val inflater = LayoutInflater.from(viewGroup.context)
        // No view-type branching happens here, so each item must be a SettingMemoryChatEntity that
        // this holder can bind.
        return SettingsMemoryChatVH(
            inflater.inflate(R.layout.item_settings_memory_chat, viewGroup, false),
            onItemClick
        )
    }

    override fun onBindViewHolder(viewHolder: BaseMemoryChatVH, position: Int) {
        viewHolder.bind(getItem(position))
    }
}
