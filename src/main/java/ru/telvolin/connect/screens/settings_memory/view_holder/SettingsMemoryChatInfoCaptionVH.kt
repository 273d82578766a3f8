/*
 * Binds a caption header row by putting the model's caption into captionHeader. Models of any
 * other entity type leave the view unchanged.
 */
package ru.telvolin.connect.screens.settings_memory.view_holder

import android.view.View
import android.widget.TextView
import ru.telvolin.connect.R
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatInfoEntity
import ru.telvolin.connect.screens.settings_memory.entity.SettingsMemoryEntity

class SettingsMemoryChatInfoCaptionVH(itemView: View): BaseMemoryChatVH(itemView) {

    override fun bind(model: SettingsMemoryEntity) {
        if (model is SettingMemoryChatInfoEntity){
            itemView.findViewById<TextView>(R.id.captionHeader).text = model.caption
        }
    }

    companion object {
        @JvmField
        val LAYOUT_RES = R.layout.item_chats_search_result_captions
    }

}
