/*
 * Lets the base notification mapper handle a mixed list of chats and call-history entries. Chats
 * with a displayed message date and missed calls with a date pass the filter. Each item yields its
 * date and an element model, and chats also get a description pulled from bot message JSON. Any
 * other input type throws in all three methods.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.messages.mapper

import com.google.gson.Gson
import java.util.Date
import org.json.JSONObject
import ru.telvolin.connect.database.entity.bot_message_info.BotMessage
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.helpers.history.CallHistoryModel
import ru.telvolin.connect.screens.notifications.tab_fragments.base.BaseNotifyModelMapper
import ru.telvolin.connect.screens.notifications.tab_fragments.base.element.ElementModelInterface
import ru.telvolin.connect.screens.notifications.tab_fragments.calls.model.CallModel
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageModel
import ru.telvolin.connect.utils.chatDateToDate

object NotificationsModelMapper: BaseNotifyModelMapper<Any>() {

    /**
     * Calls of any other type, or without a date, are dropped.
     */
    override fun getFilterPredicate(item: Any): Boolean {
        return if (item is ChatModel) {
            (item.displayMessageDate != null)
        } else if (item is CallHistoryModel) {
            ((item.callDate != null) && (item.callType == CallHistoryModel.CallType.MISSED))
        } else {
            throw Exception("wrong input model = $item")
        }
    }

    override fun getDate(item: Any): Date {
        return if (item is ChatModel) {
            item.chatDateToDate()
        } else if (item is CallHistoryModel) {
            item.callDate
        } else {
            throw Exception("wrong input model = $item")
        }
    }

    override fun getElementModel(item: Any): ElementModelInterface {
        val elementModel: ElementModelInterface = if(item is ChatModel) {
            var strDescription: String? = null

            try {
                // Invalid JSON or a missing "message" key throws and ends in the catch below with
                // no description.
                val strJson = Gson().fromJson(
                    JSONObject(item.displayMessage?.content ?: "")
                        .getJSONObject("message").toString(), BotMessage::class.java
                )

                // A card description wins; otherwise the first carousel card's title is used, so a
                // carousel of three cards yields the first card's title.
                if (strJson.generalPurposeCard?.content?.description != null) {
                    strDescription = strJson.generalPurposeCard?.content?.description
                } else {
                    val list = strJson.generalPurposeCardCarousel?.content
                    if (!list.isNullOrEmpty()) strDescription = strJson.generalPurposeCardCarousel?.content?.get(0)?.title
                }
            } catch (e: Exception) {
                // Malformed or non-bot message content: no description
                strDescription = null
            }

            // Every chat becomes a MessageModel, with the description left null when no bot text
            // was found.
            MessageModel(item,
                description = strDescription,
            )
        } else if (item is CallHistoryModel) {
            CallModel(item)
        } else {
            throw Exception("wrong input model = $item")
        }
        return elementModel
    }

}
