/*
 * Shows a date header row in the SMS chat list: bind looks up chat_header_tv and fills it with the
 * text getSmsHeader builds from the message and the view's context.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.view_holder

import android.view.View
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.utils.getSmsHeader

/**
 * sms chat header ViewHolder.
 * @param view view to hold.
 */
class HeaderDateVHStream(
    view: View
) : RecyclerView.ViewHolder(view) {

    companion object {
        @JvmField
        @LayoutRes
        val LAYOUT_RES = R.layout.item_chat_header
    }

    /**
     * binds [item] to view holder.
     */
    fun bind(item: AMessage) {
        // The TextView is looked up again on every bind instead of being kept in a field.
        itemView.findViewById<TextView>(R.id.chat_header_tv).text = item.getSmsHeader(itemView.context)
    }

}
