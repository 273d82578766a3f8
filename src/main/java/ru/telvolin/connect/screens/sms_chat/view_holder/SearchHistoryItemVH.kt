/*
 * Shows one saved search query as a RecyclerView row and reports taps and swipe-menu presses to
 * the owner as the row's adapter position. The title text view is both the tap target and the
 * swipable view.
 */
package ru.telvolin.connect.screens.sms_chat.view_holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.IBindViewHolder
import ru.telvolin.connect.helpers.chats.models.chat.SearchHistoryModel

class SearchHistoryItemVH(
    itemView: View,
    onItemClickAction: (position: Int) -> Unit,
    val onSwipeOptionsClickAction: (SwipeMenuButtons, position: Int) -> Unit,
) : RecyclerView.ViewHolder(itemView), IBindViewHolder<SearchHistoryModel> {

    companion object {
        @JvmField
        val LAYOUT_ID = R.layout.item_search_history_rv
    }

    init {
        // Position is read when tapped, not when built, so it stays correct after rows move.
        itemView.findViewById<TextView>(R.id.title_tv).setOnClickListener { onItemClickAction(adapterPosition) }
    }

    fun getSwipableView(): View {
        return itemView.findViewById<TextView>(R.id.title_tv)
    }

    /**
     * Adds the row's position at press time to the chosen menu button.
     */
    fun performOnMenuClick(menuButton: SwipeMenuButtons) {
        onSwipeOptionsClickAction(menuButton, adapterPosition)
    }

    /**
     * Delegates to bindTo, so both entry points set the same text.
     */
    fun bindViewHolder(model: SearchHistoryModel) {
        bindTo(model)
    }

    override fun bindTo(model: SearchHistoryModel) {
        with(itemView) {
            // Set title
            findViewById<TextView>(R.id.title_tv).text = model.query
        }
    }
}
