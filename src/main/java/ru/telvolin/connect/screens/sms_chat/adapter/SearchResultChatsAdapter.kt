/*
 * Shows chat search results as one mixed list of contact and message section headers, contacts and
 * messages. Each row's layout and view holder are chosen from the model's itemType.
 * getItemViewType turns that type into its enum ordinal, and onCreateViewHolder compares against
 * the same ordinals, so the two methods must stay in step. Items are stored in the
 * RecyclerViewAdapter base and read through getItem and getItems. The click callbacks are vars,
 * but each view holder gets the value they hold when it is created.
 */
package ru.telvolin.connect.screens.sms_chat.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.telvolin.connect.R
import ru.telvolin.connect.base.recycler.adapter.RecyclerViewAdapter
import ru.telvolin.connect.helpers.chats.models.chat.SearchResultChatsModel
import ru.telvolin.connect.screens.sms_chat.view_holder.BaseSearchResultVH
import ru.telvolin.connect.screens.sms_chat.view_holder.SearchResultContactItemVH
import ru.telvolin.connect.screens.sms_chat.view_holder.SearchResultHeaderItemVH
import ru.telvolin.connect.screens.sms_chat.view_holder.SearchResultMessageItemVH

class SearchResultChatsAdapter(
    var onContactItemClick: (model: SearchResultChatsModel) -> Unit,
    var onMessageClick: (model: SearchResultChatsModel) -> Unit,
) : RecyclerViewAdapter<SearchResultChatsModel, BaseSearchResultVH>() {

    override fun onBindViewHolder(viewHolder: BaseSearchResultVH, position: Int) {
        viewHolder.bind(getItem(position))
    }

    override fun getItemViewType(position: Int): Int {
        // This when has no else branch, so it compiles only while it covers every Type constant.
        // For example, a Message item returns Type.Message.ordinal.
        return when (getItems()[position].itemType) {
            BaseSearchResultVH.Type.HeaderContact -> BaseSearchResultVH.Type.HeaderContact.ordinal
            BaseSearchResultVH.Type.Contact -> BaseSearchResultVH.Type.Contact.ordinal
            BaseSearchResultVH.Type.HeaderMessage -> BaseSearchResultVH.Type.HeaderMessage.ordinal
            BaseSearchResultVH.Type.Message -> BaseSearchResultVH.Type.Message.ordinal
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseSearchResultVH {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        if (viewType == BaseSearchResultVH.Type.Contact.ordinal) {
            val view =
                layoutInflater.inflate(R.layout.item_chats_search_result_contact, viewGroup, false)
            return SearchResultContactItemVH(
                view,
                onContactItemClick
            )
        } else if (viewType == BaseSearchResultVH.Type.Message.ordinal) {
            // Message results reuse the content_chats_foreground layout.
            val view = layoutInflater.inflate(R.layout.content_chats_foreground, viewGroup, false)
            return SearchResultMessageItemVH(view, onMessageClick)
        } else {
            val view =
                layoutInflater.inflate(R.layout.item_chats_search_result_captions, viewGroup, false)
            return SearchResultHeaderItemVH(view)
        }
    }
}
