/*
 * Row holder for a section heading: bind writes the caption model's name into the header text, and
 * showSeparator toggles the separator view.
 */
package ru.telvolin.connect.screens.contacts_information.view_holder

import android.view.View
import android.widget.TextView

import ru.telvolin.connect.R
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.helpers.contacts_information.models.CaptionChatMaterialModel

class CaptionMediaVH(itemView: View) : BaseChatMediaVH(itemView) {

    private fun hideViews() {
        with(itemView) {
        }
    }

    fun bind() {
        with(itemView) {
        }
    }

    override fun bind(model: IBaseChatMaterialsModel) {
        // The adapter builds this holder only for the CAPTION type, and only
        // CaptionChatMaterialModel maps to that type, so the cast holds there; any other model
        // would throw ClassCastException.
        val caption = (model as CaptionChatMaterialModel).name
        itemView.findViewById<TextView>(R.id.captionHeader).text = caption
    }

    override fun showSeparator(showBottomSeparator: Boolean) {
        itemView.findViewById<View>(R.id.separator).setVisible(showBottomSeparator)
    }

    init {
        hideViews()
    }

    companion object {
        const val LAYOUT_RES = R.layout.item_chat_tabs_media_captions
    }
}
