/*
 * Binds a caption row in chat search results by writing the model's content into a caption view
 * found once at construction; it sets no click listener.
 */
package ru.telvolin.connect.screens.sms_chat.view_holder

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.models.chat.SearchResultChatsModel

class SearchResultHeaderItemVH(
    itemView: View
): BaseSearchResultVH(itemView) {

    companion object {
        @LayoutRes
        const val LAYOUT_RES = R.layout.item_chats_search_result_captions
    }

    private val captionText = itemView.findViewById<TextView>(com.mts.talker.R.id.captionHeader)

    override fun bind(model: SearchResultChatsModel) {
        with(itemView) {
            captionText.text = model.content
        }
    }

}
