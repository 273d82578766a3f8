/*
 * Binds one media category row of a chat's storage details. The row shows the caption, the item
 * count in parentheses, an optional formatted size, and a trash button whose tint shows whether
 * there is anything to delete. StorageType decides whether the size appears. Taps on the trash
 * icon go to the callback together with the holder's adapter position.
 */
package ru.telvolin.connect.screens.settings_memory.view_holder

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import ru.telvolin.connect.R
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.helpers.HelperMediaContent
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatInfoEntity
import ru.telvolin.connect.screens.settings_memory.entity.SettingsMemoryEntity

class SettingsMemoryChatInfoVH(
    itemView: View,
    val onItemClick: ((model: SettingMemoryChatInfoEntity, position: Int) -> Unit))
    : BaseMemoryChatVH(itemView) {

    enum class StorageType(@StringRes val title: Int) {
        LightStorage(R.string.dialog_choose_light_item),
        HeavyStorage(R.string.dialog_choose_heavy_item);

        companion object {
            /**
             * Maps an ordinal to its StorageType: 0 gives LightStorage and 1 gives HeavyStorage,
             * while null or any other number gives null.
             */
            fun valueOf(integer: Int?): StorageType? {
                return values().firstOrNull {
                    it.ordinal == integer
                }
            }
        }
    }

    override fun bind(model: SettingsMemoryEntity) {
        if (model is SettingMemoryChatInfoEntity){

            itemView.apply {
                findViewById<TextView>(R.id.title_tv).text = model.caption
                findViewById<TextView>(R.id.description_tv).text = " (${model.itemCount})"

                // Only HeavyStorage shows the byte size; LightStorage or a null type hides it.
                // Visibility is set in both branches because reused holders would otherwise keep
                // the previous row's state.
                if (model.storageType == StorageType.HeavyStorage){
                    findViewById<TextView>(R.id.tv_memory).setVisible(true)
                    findViewById<TextView>(R.id.tv_memory).text = HelperMediaContent.formatFileSize(model.byteSize)
                } else {
                    findViewById<TextView>(R.id.tv_memory).setVisible(false)
                }

                // For example, an itemCount of 3 tints the icon red, while 0 tints it grey. The
                // click listener is attached either way, so an empty category still reports taps.
                val colorRes = if (model.itemCount > 0) R.color.red else R.color.grey_steel_gradient

                findViewById<ImageView>(R.id.btn_trash).let {
                    ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(ContextCompat.getColor(
                        context,
                        colorRes
                    )))

                    it.setOnClickListener {
                        onItemClick.invoke(model, adapterPosition)
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        val LAYOUT_RES = R.layout.item_settings_memory_chat_info
    }

}
