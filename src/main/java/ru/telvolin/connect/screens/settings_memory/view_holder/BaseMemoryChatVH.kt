/*
 * Serves as the common base for settings-memory view holders, so an adapter can bind any
 * SettingsMemoryEntity row through one call.
 */
package ru.telvolin.connect.screens.settings_memory.view_holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.telvolin.connect.screens.settings_memory.entity.SettingsMemoryEntity

abstract class BaseMemoryChatVH(itemView: View): RecyclerView.ViewHolder(itemView) {

    abstract fun bind(model: SettingsMemoryEntity)
}
