/*
 * Shows checkbox items in a dialog list, and the `type` field picks one of two item layouts. Every
 * holder is the same SettingsMemoryCheckboxDialogVH and gets the same callback, so only the
 * inflated layout differs.
 */
package ru.telvolin.connect.screens.settings_memory.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.tormevex.utils.io.models.EntityCheckedModel
import ru.telvolin.connect.R
import ru.telvolin.connect.base.recycler.adapter.RecyclerViewAdapter
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH

class SettingsMemoryCheckboxDialogAdapter(
    var type: DialogType,
    val onItemClick: ((entity: EntityCheckedModel, type: Int) -> Unit)
) : RecyclerViewAdapter<EntityCheckedModel, SettingsMemoryCheckboxDialogVH>() {

    enum class DialogType {
        DEFAULT, //item_settings_memory_checkbox_transporent_bg
        CLEARED_ALL_MEDIA; //item_settings_memory_checkbox_grey_round_2
        companion object {
            /**
             * The lookup matches by ordinal, so 0 gives DEFAULT and 1 gives CLEARED_ALL_MEDIA.
             * Null or any other number, such as 2, gives null instead of throwing.
             */
            fun valueOf(id: Int?) = DialogType.values().firstOrNull { it.ordinal == id }
        }
    }


    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): SettingsMemoryCheckboxDialogVH {
        val inflater = LayoutInflater.from(viewGroup.context)
        // Only CLEARED_ALL_MEDIA uses the grey rounded layout, and DEFAULT falls to the
        // transparent-background layout.
        return when (type) {
            DialogType.CLEARED_ALL_MEDIA -> SettingsMemoryCheckboxDialogVH(
                inflater.inflate(
                    R.layout.item_settings_memory_checkbox_grey_round_2,
                    viewGroup,
                    false
                ),
                onItemClick
            )
            else -> SettingsMemoryCheckboxDialogVH(
                inflater.inflate(
                    R.layout.item_settings_memory_checkbox_transporent_bg,
                    viewGroup,
                    false
                ),
                onItemClick
            )
        }
    }

    override fun onBindViewHolder(viewHolder: SettingsMemoryCheckboxDialogVH, position: Int) {
        viewHolder.bind(getItem(position))
    }
}
