/*
 * Turns repository rows into chat-list models and serves message search results for one chat.
 * loadFilterResultOrDefault returns LiveData holding either the repository's last-message query or
 * a pattern search run on a worker thread. helperSimpleMap and helperFilterMap each take pairs of
 * a chat with its unread count and its message list. For each pair they repair chat info, may
 * refresh the subject, look up the contact by msisdn and build a ChatModel. The filter variant
 * keeps only chats whose name or first message matches the query through checkFilter.
 */
package ru.telvolin.connect.helpers.chats

import android.util.Pair

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.quadevan.androidcontacts.contactgetter.entity.ContactData

import java.util.LinkedList

import org.json.JSONObject

import ru.tormevex.utils.resources.UtilResources
import ru.tormevex.utils.text.UtilText
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.GroupChatTypeEnum
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.database.entity.bot_message_info.BotMessage
import ru.telvolin.connect.database.model.ChatWithUnreadMessageCount
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.viewmodels.BaseViewModel

abstract class BaseChatsViewModel : BaseViewModel() {
    val repository: MessengerRepository = MessengerRepository.get()

    /**
     * A null or blank query returns the repository's LiveData directly. Any other query gets a
     * fresh MutableLiveData that the worker thread fills once, with the term wrapped in percent
     * signs, so "hi" is searched as "%hi%".
     */
    fun loadFilterResultOrDefault(chatId: Long, searchQuery: String?): LiveData<List<Message>> {
        if (UtilText.isBlank(searchQuery)) return repository.getLDLastMessage(chatId)

        val data = MutableLiveData<List<Message>>()
        runOnWorkerThread {
            // Fall back to the last message when the pattern matches nothing
            val messages = repository.getMessageByPattern(chatId, "%$searchQuery%")
                .takeUnless { it.isNullOrEmpty() } ?: repository.getLastMessage(chatId)
            // postValue is used because this runs off the main thread. A null result from both
            // lookups is posted as an empty list, so observers never receive null.
            data.postValue(messages ?: emptyList())
        }
        return data
    }

    /**
     * Returns true when at least one message has a status other than INVISIBLE. An empty list
     * gives false.
     */
    fun filterEmptyMessages(messageList: List<AMessage>): Boolean {
        return messageList.any {
            it.status != SmsStatusEnum.INVISIBLE
        }
    }

    /**
     * Builds one ChatModel per pair, in input order, with no filtering. The first element of each
     * message list is taken as the last message, so the caller must supply the lists in that
     * order.
     */
    fun helperSimpleMap(pairs: List<Pair<ChatWithUnreadMessageCount, List<Message>>>): List<ChatModel> {
        val data = LinkedList<ChatModel>()
        for (pair in pairs) {
            val chatWithUnreadMessageCount = pair.first
            val messageList = pair.second

            var messageText: String? = null
            var lastMessage: AMessage? = null

            // The safe call yields null when chatInfo is missing or setIcon returns null. In that
            // case a new ONE_TO_ONE ChatInfo replaces it and the icon is set again, and this is
            // retried once more.
            if (chatWithUnreadMessageCount.chatInfo?.setIcon(chatWithUnreadMessageCount.chatIcon) == null) {
                chatWithUnreadMessageCount.chatInfo = ChatInfo.createChatInfo().also {
                    it.chat_type = GroupChatTypeEnum.ONE_TO_ONE
                }
                if (chatWithUnreadMessageCount.chatInfo?.setIcon(chatWithUnreadMessageCount.chatIcon) == null) {
                    chatWithUnreadMessageCount.chatInfo = ChatInfo.createChatInfo().also {
                        it.chat_type = GroupChatTypeEnum.ONE_TO_ONE
                    }
                    chatWithUnreadMessageCount.chatInfo?.setIcon(chatWithUnreadMessageCount.chatIcon)
                }
            }

            // When subject_auto_complete is set, the subject update goes through
            // HelperChat.runInNewThreadAndWait before mapping continues.
            if (chatWithUnreadMessageCount.chatInfo?.subject_auto_complete == true) {
                HelperChat.runInNewThreadAndWait {
                    MessengerRepository.get().updateChatSubject(chatWithUnreadMessageCount.chatInfo)
                }
            }

            // Yields null when no contact matches the msisdn. That null is passed into the
            // ChatModel as is.
            val contactData: ContactData? = ContactManager.findByMsisdn(chatWithUnreadMessageCount.chat.msisdn)

            // A one-to-one chat whose contact has an avatar gets its chat icon cleared to null.
            if (contactData != null &&
                    chatWithUnreadMessageCount.chatInfo?.chat_type == GroupChatTypeEnum.ONE_TO_ONE &&
                    ContactManager.hasAvatar(App.getContext(), contactData)
            ) {

                chatWithUnreadMessageCount.chatInfo?.setIcon(null)
            }

            if (messageList.isNotEmpty()) {
                val rawMessage = messageList[0]
                lastMessage = rawMessage
                // Content is expected to be JSON with a "message" object that maps to BotMessage.
                // Plain text content, a missing key or a Gson failure all end in the catch, so the
                // preview text stays null.
                try {
                    // Preview text of a bot message: card description, card title, first carousel title or image label
                    val jsonObject = JSONObject(rawMessage.content).getJSONObject("message")
                    val botMessage = Gson().fromJson(jsonObject.toString(), BotMessage::class.java)
                    // Checks run in priority order: a card with both a description and a title
                    // shows the description. With neither, a non-empty carousel shows its first
                    // card's title, which may itself be null.
                    messageText = when {
                        botMessage?.generalPurposeCard?.content?.description != null -> {
                            botMessage.generalPurposeCard?.content?.description
                        }

                        botMessage?.generalPurposeCard?.content?.title != null -> {
                            botMessage.generalPurposeCard?.content?.title
                        }

                        botMessage?.generalPurposeCardCarousel?.content?.isNotEmpty() == true -> {
                            botMessage.generalPurposeCardCarousel?.content?.get(0)?.title
                        }

                        else -> {
                            // The type is lowercased, so "IMAGE/PNG" still counts as an image. A
                            // missing media type becomes an empty string and gives null text.
                            val mediaContentType = botMessage?.generalPurposeCard?.content?.media?.mediaContentType?.lowercase().orEmpty()

                            if (mediaContentType.startsWith("image/")) {
                                UtilResources.getString(R.string.image_message_title)
                            } else {
                                null
                            }
                        }
                    }
                } catch (_: Exception) {
                    messageText = null
                }
            }

            data.add(
                    ChatModel(
                            chatWithUnreadMessageCount.chat.chatId,
                            chatWithUnreadMessageCount.chat.createDate,
                            chatWithUnreadMessageCount.chat.msisdn,
                            chatWithUnreadMessageCount.ourNumber,
                            contactData,
                            lastMessage,
                            chatWithUnreadMessageCount.unreadMessageCount,
                            HelperChat.isChatMuted(chatWithUnreadMessageCount.chat.chatId),
                            chatWithUnreadMessageCount.chat.subject,
                            chatWithUnreadMessageCount.chatInfo,
                            messageText
                    )
            )
        }
        return data
    }

    /**
     * Unlike helperSimpleMap, a null chatInfo is left as is and no bot preview text is computed.
     * The message text argument of ChatModel is omitted.
     */
    fun helperFilterMap(
        searchQuery: String, pairs: List<Pair<ChatWithUnreadMessageCount, List<Message>>>
    ): List<ChatModel> {
        val data = LinkedList<ChatModel>()
        for (pair in pairs) {
            val chatWithUnreadMessageCount = pair.first
            val messageList = pair.second

            chatWithUnreadMessageCount.chatInfo?.setIcon(chatWithUnreadMessageCount.chatIcon)

            if (chatWithUnreadMessageCount.chatInfo?.subject_auto_complete == true) {
                HelperChat.runInNewThreadAndWait {
                    MessengerRepository.get().updateChatSubject(chatWithUnreadMessageCount.chatInfo)
                }
            }

            val contactData = ContactManager.findByMsisdn(chatWithUnreadMessageCount.chat.msisdn)
            // The name is the contact's display name, or the raw msisdn when no contact matches.
            // The non-null assertion throws if the resulting name is null.
            val name = if (contactData == null) chatWithUnreadMessageCount.chat.msisdn else ContactManager.getDisplayName(
                contactData
            )
            var filter = checkFilter(searchQuery, name!!)
            var lastMessage: AMessage? = null
            if (messageList.isNotEmpty()) {
                val rawMessage = messageList[0]
                lastMessage = rawMessage

                val content = rawMessage.content
                // The raw message content is matched as stored, JSON included. The assertion
                // throws on null content.
                if (checkFilter(searchQuery, content!!)) {
                    filter = true
                }
            }

            val chat = ChatModel(
                chatWithUnreadMessageCount.chat.chatId,
                chatWithUnreadMessageCount.chat.createDate,
                chatWithUnreadMessageCount.chat.msisdn,
                chatWithUnreadMessageCount.ourNumber,
                contactData,
                lastMessage,
                chatWithUnreadMessageCount.unreadMessageCount,
                HelperChat.isChatMuted(chatWithUnreadMessageCount.chat.chatId),
                chatWithUnreadMessageCount.chat.subject,
                chatWithUnreadMessageCount.chatInfo
            )

            // A chat is kept when either its name or its last message content matched.
            if (filter) data.add(chat)
        }
        return data
    }

    /**
     * An empty query reduces the pattern to two wildcards, so it matches every string.
     */
    fun checkFilter(what: String, where: String): Boolean {
        // Case-insensitive substring test: the query is regex-escaped, so "a.b" matches only a
        // literal dot, and "Ann" matches "Joanna"; the wildcards cross line breaks.
        return Regex("(.*)${Regex.escape(what.lowercase())}(.*)", RegexOption.DOT_MATCHES_ALL).matches(where.lowercase())
    }
}
