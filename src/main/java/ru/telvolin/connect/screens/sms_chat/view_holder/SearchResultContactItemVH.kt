/*
 * Binds one contact or chat row in chat search results. A click reports the bound model, the pin
 * and reorder icons are hidden, and the unread counter appears only for a non-zero count. The
 * caption is the sender contact when chatInfo is null, otherwise the chat name.
 */
package ru.telvolin.connect.screens.sms_chat.view_holder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import ru.telvolin.connect.R
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.helpers.chats.models.chat.SearchResultChatsModel
import ru.telvolin.connect.utils.show

class SearchResultContactItemVH(
    itemView: View,
    var onItemClick: (SearchResultChatsModel) -> Unit
): BaseSearchResultVH(itemView) {

    companion object {
        @LayoutRes
        const val LAYOUT_RES = R.layout.item_chats_search_result_contact
    }

    /**
     * Looked up once when the holder is built and reused on every bind.
     */
    private val captionText = itemView.findViewById<TextView>(com.mts.talker.R.id.title_tv)

    override fun bind(model: SearchResultChatsModel) {
        with(itemView) {
            setOnClickListener { onItemClick(model) }
            // Runs on each bind so a recycled row never keeps its pin or reorder icons visible.
            hideContent()

            // With count 0 both the counter and its wrapper are hidden; with count 4 the text
            // reads 4 and both are shown.
            findViewById<TextView>(R.id.counter_tv)?.text = model.count.toString()
            findViewById<TextView>(R.id.counter_tv)?.show(model.count != 0)
            findViewById<FrameLayout>(R.id.unread_counter_wrapper).show(model.count != 0)

            if (model.chatInfo == null) {
                captionText.text = getSenderContact(model)
            } else {
                // Requires chatName whenever chatInfo is set; otherwise the !! throws.
                captionText.text = model.chatName!!
            }
        }
    }

    fun hideContent() {
        with(itemView) {
            findViewById<ImageView>(R.id.reorder_image).setVisible(false)
            findViewById<ImageView>(R.id.pin_image).setVisible(false)
        }
    }

}
