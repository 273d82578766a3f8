/*
 * Shows chatbot categories as toggle buttons, with at most one selected. Clicks go to the owner
 * through onItemClickAction, and the owner reports the choice back through pickCategory, which
 * stores it and redraws every row.
 */
package ru.telvolin.connect.helpers.chatbots

import android.view.LayoutInflater
import android.view.ViewGroup

import ru.telvolin.connect.base.recycler.adapter.RecyclerViewAdapter

/**
 * RecyclerView adapter for the chatbot categories. Allows to choose one category
 *
 * @param onItemClickAction callback on the item click
 */
class ChatbotCategoriesAdapter(private val onItemClickAction: (Int, Boolean) -> Unit) :
        RecyclerViewAdapter<ChatbotCategoryItem, ChatbotCategoryVH>() {

    private var checkedCategory: ChatbotCategoryItem? = null

    var clickable: Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatbotCategoryVH {
        val view = LayoutInflater.from(parent.context).inflate(ChatbotCategoryVH.LAYOUT_RES, parent, false)
        return ChatbotCategoryVH(view, onItemClickAction)
    }

    override fun onBindViewHolder(viewHolder: ChatbotCategoryVH, position: Int) {
        // Every row gets the current selection and the clickable flag. Setting clickable does not
        // notify the adapter, so the change shows only after the rows are rebound.
        viewHolder.bind(getItem(position), checkedCategory, clickable)
    }

    fun pickCategory(chatbotCategoryItem: ChatbotCategoryItem, checked: Boolean) {
        if (checked) {
            checkedCategory = chatbotCategoryItem
            // A full rebind lets each row compare itself against the new selection, so the
            // previously checked toggle is cleared.
            notifyDataSetChanged()
        } else {
            // An uncheck is treated as checking the same item, so a click never clears the
            // selection and the last picked category stays selected.
            pickCategory(chatbotCategoryItem, true)
        }
    }

    fun getCurrentCategory() = this.checkedCategory
}
