/*
 * Defines the base holder that chat-materials rows extend: bind fills a row from a model and
 * showSeparator toggles its bottom line. It also holds the MediaType enum, whose ordinals serve as
 * the adapter's view types.
 */
package ru.telvolin.connect.screens.contacts_information.view_holder

import android.view.View

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import ru.telvolin.connect.R

abstract class BaseChatMediaVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Ordinals double as view type ids, so reordering the constants changes which holder the
     * adapter builds for a type; title holds a string resource.
     */
    enum class MediaType(@StringRes val title: Int) {
        CAPTION(R.string.dialog_choose_item_caption),
        MEDIA(R.string.dialog_choose_item_photo),
        LINKS(R.string.dialog_choose_item_links),
        FILES(R.string.dialog_choose_item_files),
        AUDIO(R.string.dialog_choose_item_audio),
        TEXT(R.string.dialog_choose_item_text),
        CONTACT(R.string.dialog_choose_item_contacts),
        GEO(R.string.dialog_choose_item_geo),
        GIF(R.string.dialog_choose_item_gif),
        VOICE(R.string.dialog_choose_item_voice),
        CALL_RECORD(R.string.dialog_choose_item_call_record),
        VIDEO(R.string.dialog_choose_item_video),
        STICKERS(R.string.dialog_choose_item_stickers);

        companion object {
            /**
             * Looks a type up by ordinal and returns null for a null or out-of-range id, so 3
             * gives FILES and 13 gives null.
             */
            fun valueOf(id: Int?): MediaType? = values().firstOrNull { it.ordinal == id }
        }
    }

    abstract fun showSeparator(showBottomSeparator: Boolean)

    abstract fun bind(model: IBaseChatMaterialsModel)
}
