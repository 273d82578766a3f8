/*
 * Builds the chat search results. findData resolves the user id on a background thread and posts a
 * query. chatsLiveData switches to loadData for each new query. loadData loads the user's chats,
 * fetches each chat's matching messages in parallel and waits until every chat has answered.
 * mapData then turns the kept chats and messages into list rows and appends matching contacts,
 * chats found by name and section headers, and the finished list is sorted with
 * SearchChatsLiveDataComparator. authUserId and searchQuery are overwritten by every loadData call
 * and read later by mapData.
 */
package ru.telvolin.connect.helpers.chats

import android.util.Pair
import androidx.annotation.MainThread
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import java.util.LinkedList
import ru.tormevex.utils.livedata.LiveDataWrappers
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.database.model.ChatWithUnreadMessageCount
import ru.telvolin.connect.helpers.chats.models.chat.SearchChatMessageModel
import ru.telvolin.connect.helpers.chats.models.chat.SearchResultChatsModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.sms_chat.view_holder.BaseSearchResultVH.Type
import ru.telvolin.connect.utils.isGroupChat
import ru.telvolin.connect.utils.isGroupMailing
import ru.telvolin.connect.viewmodels.BaseViewModel

/**
 * LiveData с поиском чатов
 */
class SearchChatsLiveData: BaseViewModel() {
    val repository: MessengerRepository = MessengerRepository.get()
    var authUserId: Long = -1
    /**
     * Set by loadData and read by mapData, so mapData must not run before a query has been loaded,
     * or this lateinit access throws.
     */
    lateinit var searchQuery: String
    /**
     * Called once when the user has no chats, and otherwise after every single chat's message
     * result arrives, so it can fire several times per search and before the full list is
     * published.
     */
    var searchEndCallback: () -> Unit = {}

    /**
     * Written only by findData via postValue; each new value restarts the search through
     * chatsLiveData.
     */
    internal val mSearchQueryLiveData = MutableLiveData<MessagesViewModel.MessageQuery>()
    /**
     * switchMap drops the previous query's LiveData when a new query arrives, so results of an
     * older search stop reaching observers.
     */
    val chatsLiveData: LiveData<List<SearchResultChatsModel>> = LiveDataWrappers.everyTimeObserveMe(Transformations.switchMap<MessagesViewModel.MessageQuery, List<SearchResultChatsModel>>(mSearchQueryLiveData,
            Function<MessagesViewModel.MessageQuery, LiveData<List<SearchResultChatsModel>>> { message -> return@Function loadData(message) }))

    /**
     * Подгрузка чатов
     * @return отсортированный список моделей результатов поиска
     */
    fun loadData(message: MessagesViewModel.MessageQuery?): LiveData<List<SearchResultChatsModel>> {
        // The query's initMessage must be a SearchChatMessageModel; any other value, null
        // included, makes this cast throw.
        val messageSearchModel = message?.initMessage as SearchChatMessageModel

        authUserId = messageSearchModel.authUserId
        searchQuery = messageSearchModel.searchText

        // The whole per-chat search runs again each time the repository emits a new chat list for
        // this user.
        val result = Transformations.switchMap(repository.getChats(authUserId),
            Function<List<ChatWithUnreadMessageCount?>, LiveData<List<SearchResultChatsModel>>> { chats ->
                val chatMessages: MutableMap<ChatWithUnreadMessageCount, List<Message>> = HashMap()
                val liveData = MediatorLiveData<List<Pair<ChatWithUnreadMessageCount, List<Message>>>>()

                // With no chats no source would ever emit, so the empty result is set here
                // directly.
                if (chats.isEmpty()) {
                    liveData.value = emptyList()
                    searchEndCallback()
                }

                for (chat in chats) {
                    val chatId = chat?.chat?.chatId ?: continue

                    // The query is wrapped in % on both sides, e.g. "abc" becomes "%abc%", so
                    // messages containing the text anywhere match.
                    liveData.addSource(loadContactsAndChats(chatId, "%$searchQuery%")) { messages ->
                        chatMessages[chat] = messages as List<Message>
                        // Results arrive per chat in any order, and the list is published only
                        // once every chat has stored its messages: with 3 chats, after the third
                        // arrival. A chat that emits again overwrites its entry and republishes
                        // the list.
                        if (chats.size == chatMessages.size) {
                            val pairs: MutableList<Pair<ChatWithUnreadMessageCount, List<Message>>> = LinkedList()
                            for ((key, value) in chatMessages) {
                                // A chat without any visible message is kept only if it is a group
                                // mailing or group chat whose subject equals the query exactly.
                                if (!filterEmptyMessages(value)) {
                                    val chatInfo = key.chatInfo
                                    if (chatInfo == null || chatInfo.subject != searchQuery || !chatInfo.isGroupMailing() && !chatInfo.isGroupChat()) continue
                                }
                                val pair =
                                    Pair.create(key, value)
                                pairs.add(pair)
                            }
                            liveData.value = pairs
                        }

                        searchEndCallback()
                    }
                }

                // Each published list of pairs is turned into UI rows by mapData.
                Transformations.map(liveData)
                   { mapData(it) }
            })

        return LiveDataWrappers.sort(result, SearchChatsLiveDataComparator(), true)
    }

    /**
     * Пустой список сообщений сообщений не показываем, то есть показываем если есть хотя бы одно видимое сообщение
     * @param value список сообщений
     * @return \c true если в списке есть хотя бы одно видимое сообщение
     */
    fun filterEmptyMessages(value: List<AMessage>): Boolean {
        // An empty list gives false, and so does a list in which every message is INVISIBLE.
        return value.any { it.status != SmsStatusEnum.INVISIBLE }
    }

    /**
     * Загрузка сообщений чата, подходящих под шаблон
     * @param userChatsIDs ИД чата
     * @return List<Message> список сообщений
     */
    fun loadContactsAndChats(userChatsIDs: Long, searchQuery: String): LiveData<List<Message>?> {
        val data = MutableLiveData<List<Message>?>()

        // The query runs off the caller's thread and the value is posted back. A null result
        // becomes an empty list, so the chat still counts toward the completion check in loadData.
        HelperChat.runInNewThread {
            val msgs = repository.getMessageByPattern(userChatsIDs, searchQuery)
            data.postValue(msgs ?: emptyList())
        }

        return data
    }

    /**
     * @param items List<Pair<ChatWithUnreadMessageCount, List<Message>>>
     * @return список моделей для пользовательского интерфейса
     */
    fun mapData(items: List<Pair<ChatWithUnreadMessageCount, List<Message>>>?): List<SearchResultChatsModel> {
        val models: MutableList<SearchResultChatsModel> = LinkedList()

        if (items != null) {
            for (item in items) {
                val chat = item.first
                val messages = item.second

                var chatInfo: ChatInfo? = null
                // Blocks until the chat info has been read on another thread; chatInfo can remain
                // null, and the rows then carry no subject.
                HelperChat.runInNewThreadAndWait {
                    chatInfo = repository.getChatInfo(chat.chat.chatId)
                }

                // чат
                val chatModel = SearchResultChatsModel(
                        chat.chat.chatId,
                        chat.chat.createDate,
                        chat.chat.msisdn,
                        ContactManager.findByMsisdn(chat.chat.msisdn),
                        null,
                        null,
                        chat.unreadMessageCount,
                        Type.Contact,
                        chatInfo?.subject,
                        chatInfo
                )
                // Each chat contributes one Contact row, followed by one Message row per matched
                // message, which carries that message's timestamp and text.
                models.add(chatModel)

                // сообщения
                for (msg in messages) {
                    val messageModel = SearchResultChatsModel(
                            chat.chat.chatId,
                            msg.timestamp,
                            chat.chat.msisdn,
                            ContactManager.findByMsisdn(chat.chat.msisdn),
                            msg.content,
                            msg,
                            chat.unreadMessageCount,
                            Type.Message,
                            chatInfo?.subject,
                            chatInfo
                    )
                    models.add(messageModel)
                }
            }

            // Headers are added only when at least one chat row exists. Their place in the list
            // comes from the comparator, not from insertion order.
            if (models.size > 0) {
                // построение заголовков
                addHeaderContact(models)
                addHeaderMessage(models)
            }
        }

        // поиск контаков, подходящих по шаблону
        val contacts = ContactManager.getContacts()
        // Contacts are matched case-insensitively on the plain query, without the % wildcards used
        // for messages.
        val foundContacts = contacts.filter { contact ->
            ContactManager.getDisplayName(contact).lowercase().contains(searchQuery.lowercase())
        }

        // построение списка контактов
        for (foundContact in foundContacts) {
            val msisdn = ContactManager.getMainOrFirstMsisdn(foundContact, true)
                    ?: continue

            // Contact rows have no chat, so chatId and createDate are -1.
            val model = SearchResultChatsModel(
                    -1,
                    -1,
                    msisdn,
                    ContactManager.findByMsisdn(msisdn),
                    null,
                    null,
                    0,
                    Type.Contact,
                    null,
                    null
            )

            models.add(model)
        }

        // чаты, название которых подходит под поисковый запрос
        var filteredChats: List<ChatInfo> = ArrayList()
        // Blocks while the current user's chats whose name matches the query are read, with the
        // user id resolved from the logged-in msisdn.
        HelperChat.runInNewThreadAndWait {
            filteredChats = repository.getChatsInfoLikeName(repository.getUserId(ControllerAuth.getMsisdn()), searchQuery)
        }

        // построение списка чатов
        for (chat in filteredChats) {
            if (chat.conversation_id.isEmpty())
                continue

            // The subject is placed in the msisdn position, so the row shows the chat name where a
            // phone number would otherwise be.
            val model = SearchResultChatsModel(
                    chat.chat_id,
                    -1,
                    chat.subject,
                    null,
                    null,
                    null,
                    0,
                    Type.Contact,
                    chat.subject,
                    chat
            )

            models.add(model)
        }

        // построение заголовков
        if (foundContacts.size > 0 || filteredChats.size > 0)
            addHeaderContact(models)

        return models
    }

    fun findData(searchMessage: SearchChatMessageModel?) {
        // getUserId is a repository call, so it runs on a background thread. The resolved id is
        // written into the search model before posting, and loadData takes it from there.
        HelperChat.runInNewThread {
            val chatId = searchMessage?.chatId
            val userId = repository.getUserId(ControllerAuth.getMsisdn())
            searchMessage?.authUserId = userId

            // Without a search model or chatId nothing is posted, and no search starts.
            if (chatId == null)
                return@runInNewThread

            mSearchQueryLiveData.postValue(MessagesViewModel.MessageQuery(chatId, searchMessage))
        }
    }

    @MainThread
    private fun addHeaderContact(chatModels: MutableList<SearchResultChatsModel>) {
        // The header carries its caption text in the message-content position and -1 for ids and
        // dates; no second contact header is ever added.
        if (chatModels.none { it.itemType == Type.HeaderContact }) {
            // построение заголовков
            val findHeaderContactModel = SearchResultChatsModel(
                    -1L,
                    -1L,
                    "",
                    null,
                    App.context.getString(R.string.chat_search_contact_caption),
                    null,
                    -1,
                    Type.HeaderContact,
                    null,
                    null
            )
            chatModels.add(findHeaderContactModel)
        }
    }

    @MainThread
    private fun addHeaderMessage(chatModels: MutableList<SearchResultChatsModel>) {
        // Same rule as for the contact header: at most one message header per list.
        if (chatModels.none { it.itemType == Type.HeaderMessage }) {
            // построение заголовков
            val findHeaderMessageModel = SearchResultChatsModel(
                    -1L,
                    -1L,
                    "",
                    null,
                    App.context.getString(R.string.chat_search_message_caption),
                    null,
                    -1,
                    Type.HeaderMessage,
                    null,
                    null
            )
            chatModels.add(findHeaderMessageModel)
        }
    }
}
