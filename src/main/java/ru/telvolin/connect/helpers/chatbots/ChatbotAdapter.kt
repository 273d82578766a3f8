/*
 * Binds a list of ChatbotItem values to item_chatbot rows, and passes the click callback to each
 * new ChatbotVH so that row clicks reach the adapter's owner.
 */
package ru.telvolin.connect.helpers.chatbots

import android.view.LayoutInflater
import android.view.ViewGroup

import ru.telvolin.connect.R
import ru.telvolin.connect.base.recycler.adapter.RecyclerViewAdapter

/**
 * Recycler view adapter for chatbots
 *
 * @param onItemClickAction callback to handle clicks on items
 */
class ChatbotAdapter(private val onItemClickAction: (Int) -> Unit) : RecyclerViewAdapter<ChatbotItem, ChatbotVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatbotVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chatbot, parent, false)
        return ChatbotVH(view, onItemClickAction)
    }

    override fun onBindViewHolder(viewHolder: ChatbotVH, position: Int) {
        // getItem comes from the RecyclerViewAdapter base, so each row shows the base's list at
        // this position.
        viewHolder.bind(getItem(position))
    }

}
