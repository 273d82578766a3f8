/*
 * Maps each chat message kind to the layout resource that renders it, and uses the enum ordinal as
 * the RecyclerView view type integer.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.adapter

import androidx.annotation.LayoutRes

import ru.telvolin.connect.R

enum class ChatDetailedViewType(@LayoutRes val layoutRes: Int) {
    INCOMING_TEXT(R.layout.item_in_text_message_stream),
    OUTCOMING_TEXT(R.layout.item_out_text_message_stream),
    INCOMING_VOICE(R.layout.item_in_voice_message),
    OUTCOMING_VOICE(R.layout.item_out_voice_message),
    INCOMING_GEO(R.layout.item_in_geo_message),
    OUTCOMING_GEO(R.layout.item_out_geo_message),
    INCOMING_IMAGE(R.layout.item_in_image_message),
    OUTCOMING_IMAGE(R.layout.item_out_image_message),
    INCOMING_VIDEO(R.layout.item_in_video_message),
    OUTCOMING_VIDEO(R.layout.item_out_video_message),
    INCOMING_CONTACT(R.layout.item_in_contact_message),
    OUTCOMING_CONTACT(R.layout.item_out_contact_message),
    INCOMING_FILE(R.layout.item_in_file_message),
    OUTCOMING_FILE(R.layout.item_out_file_message),
    INCOMING_TEXT_LINK(R.layout.item_in_text_link_message),
    OUTCOMING_TEXT_LINK(R.layout.item_out_text_link_message),
    NOTIFY(R.layout.item_notify_message),
    BOT_CARD(R.layout.item_bot_cards);

    companion object {
        /**
         * Looks up by ordinal, so reordering entries changes which layout an int maps to; an int
         * with no matching ordinal, such as 18 or -1, makes first throw NoSuchElementException.
         */
        fun fromInt(value: Int): ChatDetailedViewType = values().first { it.ordinal == value }
    }
}
