/*
 * Binds one chat row of the storage list. The avatar and title come from the attached chat, the
 * size comes from the entity's byteSize, and a tap on the container passes the entity to the
 * callback.
 */
package ru.telvolin.connect.screens.settings_memory.view_holder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.HelperMediaContent
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatEntity
import ru.telvolin.connect.screens.settings_memory.entity.SettingsMemoryEntity
import ru.telvolin.connect.utils.getChatTitle
import ru.telvolin.connect.utils.setChatIcon

class SettingsMemoryChatVH(
    itemView: View,
    val onItemClick: ((model: SettingMemoryChatEntity) -> Unit))
    : BaseMemoryChatVH(itemView) {

    override fun bind(model: SettingsMemoryEntity) {
        if (model is SettingMemoryChatEntity){
            itemView.apply {
                findViewById<RelativeLayout>(R.id.container).setOnClickListener {
                    onItemClick.invoke(model)
                }
                // When chatItem is null, the icon and title are not set at all; only the click
                // handler and the size are updated.
                model.chatItem?.let {chat ->
                    chat.setChatIcon(context,
                        findViewById<CustomAvatarImageView>(R.id.avatar_icon_circle_image_view))
                    findViewById<TextView>(R.id.title_tv).text = chat.getChatTitle()
                }
                // The size is set regardless of whether a chat is attached, formatted by
                // HelperMediaContent from the raw byte count.
                findViewById<TextView>(R.id.tv_memory).text = HelperMediaContent.formatFileSize(model.byteSize)
            }
        }
    }

    companion object {
        @JvmField
        val LAYOUT_RES = R.layout.item_settings_memory_chat
    }

}
