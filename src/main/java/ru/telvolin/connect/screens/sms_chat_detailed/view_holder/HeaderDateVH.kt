/*
 * Binds a chat list row that shows one header string into chat_header_tv; getSmsHeader builds that
 * string from the message and the row's context.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.view_holder

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.utils.getSmsHeader

class HeaderDateVH(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        @Suppress("MagicNumber")
        @LayoutRes
        @JvmField
        val LAYOUT_RES: Int = R.layout.item_chat_header
    }

    fun bind(item: AMessage) {
        // The TextView is looked up again on every bind rather than cached in a field.
        itemView.findViewById<TextView>(R.id.chat_header_tv).text = item.getSmsHeader(itemView.context)
    }
}
