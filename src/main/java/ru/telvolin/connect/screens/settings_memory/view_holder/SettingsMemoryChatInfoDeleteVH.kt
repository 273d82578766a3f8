/*
 * Binds a row that shows a chat's total stored size as formatted text. A tap on its container is
 * passed to the callback together with the holder's adapter position.
 */
package ru.telvolin.connect.screens.settings_memory.view_holder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.HelperMediaContent
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatEntity
import ru.telvolin.connect.screens.settings_memory.entity.SettingsMemoryEntity

class SettingsMemoryChatInfoDeleteVH(
    itemView: View,
    val onItemClick: ((model: SettingMemoryChatEntity, position: Int) -> Unit))
    : BaseMemoryChatVH(itemView) {

    override fun bind(model: SettingsMemoryEntity) {
        // Models that are not a SettingMemoryChatEntity are ignored, so the row keeps its earlier
        // text and listener.
        if (model is SettingMemoryChatEntity){

            itemView.apply {
                findViewById<TextView>(R.id.tv_memory).text = HelperMediaContent.formatFileSize(model.byteSize)
                findViewById<LinearLayout>(R.id.container).setOnClickListener {
                    // adapterPosition is read when the tap happens, not at bind time. It can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    onItemClick.invoke(model, adapterPosition)
                }
            }
        }
    }

    companion object {
        @JvmField
        val LAYOUT_RES = R.layout.item_settings_memory_chat_media_delete
    }

}
