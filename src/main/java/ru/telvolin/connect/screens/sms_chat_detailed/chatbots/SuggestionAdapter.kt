/*
 * Shows a chat bot message's suggestions as a list of buttons, using one of two layouts chosen by
 * adapterType. Each button's text comes from the suggestion's action, or else its reply, and goes
 * through ColoredSearchText so that search matches are highlighted only inside the message at
 * messageAdapterPosition. A click hands the suggestion at the holder's current position to
 * suggestionCallback.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.chatbots

import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import ru.telvolin.connect.R
import ru.telvolin.connect.base.recycler.adapter.RecyclerViewAdapter
import ru.telvolin.connect.database.entity.bot_message_info.Suggestion
import ru.telvolin.connect.helpers.chats.models.chat.SearchQuery
import ru.telvolin.connect.screens.sms_chat_detailed.entity.ColoredSearchText
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.base.BaseMessageVH

/**
 * Adapter that displays chat bot suggestion buttons
 */
class SuggestionAdapter(

        var adapterType: AdapterType,
        val searchQuery: SearchQuery?,
        val messageAdapterPosition: Int,
        val suggestionCallback: ((suggestion: Suggestion) -> Unit)? = null,
        val notificatedItemCallback: ((Int) -> Unit)?
) : RecyclerViewAdapter<Suggestion, SuggestionAdapter.ViewHolder>() {

    enum class AdapterType {
        STROKED,
        RAISER;

        companion object {
            /**
             * Matches by ordinal, so 0 gives STROKED and 1 gives RAISER; null or any other number
             * gives null.
             */
            fun valueOf(id: Int?) = values().find {
                it.ordinal == id
            }
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (adapterType) {
        AdapterType.RAISER -> ViewHolder(inflate(parent, R.layout.item_suggestion))
        AdapterType.STROKED -> ViewHolder(inflate(parent, R.layout.item_suggestion_big))
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val suggestion = getItems()[position]
        // The action's text wins over the reply's, and an empty string is used when neither
        // exists; an action whose displayText is null yields null, which becomes an empty string
        // below.
        var displayText = if(suggestion.action != null)
                                suggestion.action?.displayText
                            else if(suggestion.reply != null)
                                suggestion.reply?.displayText
                            else
                                ""
        ColoredSearchText(searchQuery, messageAdapterPosition)
            .color(
                holder.suggestionButton,
                SpannableStringBuilder(displayText ?: "")
            )
        var params: ViewGroup.MarginLayoutParams = holder.btnContainer.layoutParams as ViewGroup.MarginLayoutParams
        when (adapterType) {
            AdapterType.STROKED -> {
                // Only the first stroked suggestion is shifted to the message content edge
                val defaultLeftMargin = holder.defaultLeftMargin ?: params.leftMargin.also { holder.defaultLeftMargin = it }
                if (position == 0) {
                    // setMargins also sets the top, right and bottom margins to zero.
                    params.setMargins(BaseMessageVH.ContentMarginLeft, 0, 0, 0)
                } else {
                    params.leftMargin = defaultLeftMargin
                }
            }
            else -> {

            }
        }
        // Assigning the params back makes the view lay itself out again with the new margins.
        holder.btnContainer.layoutParams = params
        holder.btnContainer.invalidate()
    }

    /**
     * This is an inner class so that the click listener can reach suggestionCallback and getItem
     * of the adapter.
     */
    open inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var btnContainer: View
        var suggestionButton: Button
        var defaultLeftMargin: Int? = null

        init {
            btnContainer = itemView.findViewById(R.id.btn_container)
            suggestionButton = itemView.findViewById(R.id.button_suggestion) as Button
            suggestionButton.setOnClickListener {
                // The position is read at click time, so a moved item still maps to the right
                // suggestion, and clicks during removal (NO_POSITION) are ignored.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    suggestionCallback?.invoke(getItem(position))
                }
            }

        }
    }
}
