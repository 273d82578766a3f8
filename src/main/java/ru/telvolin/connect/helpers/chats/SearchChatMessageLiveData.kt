/*
 * Runs a text search over one chat's messages and publishes one result row per match. findData
 * resolves the signed-in user's id on a background thread and posts a MessageQuery.
 * messageLiveData switches to loadData for each query. loadData copies the query into the shared
 * chatId, searchQuery and timestamp fields. It then loads matching messages from
 * MessengerRepository on another thread, and mapData expands each message into one
 * SearchResultEntity per suggestion hit and per occurrence of the text. mapData reads searchQuery,
 * so it depends on loadData having set that field first.
 */
package ru.telvolin.connect.helpers.chats

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import java.util.Date
import java.util.Locale
import ru.tormevex.utils.livedata.LiveDataWrappers
import ru.telvolin.connect.database.AppDatabase
import ru.telvolin.connect.helpers.chats.MessagesViewModel.MessageQuery
import ru.telvolin.connect.helpers.chats.models.chat.SearchChatMessageModel
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.sms_chat_detailed.entity.SearchResultEntity
import ru.telvolin.connect.utils.isContentContainsIndex
import ru.telvolin.connect.utils.isMessageContentContainsIndex
import ru.telvolin.connect.utils.repeatOfSearchContaints
import ru.telvolin.connect.viewmodels.BaseViewModel

/**
 * Exposes search results as LiveData, driven by queries passed to findData.
 */
class SearchChatMessageLiveData : BaseViewModel() {

    val repository: MessengerRepository = MessengerRepository.get()
    var timestamp: Long = -1
    set(value) {
        field = value
    }
    var chatId: Long = -1
    set(value) {
        field = value
    }
    /**
     * Assigned only in loadData. Reading it in mapData before any query has loaded throws.
     */
    lateinit var searchQuery: String
    /**
     * Called once each time the repository delivers a list, before mapData expands it.
     */
    var searchEndCallback: () -> Unit = {}

    /**
     * Holds the latest query. It is written with postValue because findData runs off the main
     * thread.
     */
    private val mSearchQueryLiveData = MutableLiveData<MessageQuery>()
    private var currentQueryMsg: SearchChatMessageModel? = null
    val lastQueryParam: SearchChatMessageModel?
        get() = currentQueryMsg

    /**
     * Because of switchMap, a new query drops the source of the previous one, so late results from
     * an older search are not emitted.
     */
    val messageLiveData: LiveData<List<SearchResultEntity>> =
        LiveDataWrappers.everyTimeObserveMe(Transformations.switchMap(mSearchQueryLiveData) {  loadData(it) })


    /**
     * Builds a result stream for one query: the repository load, then the callback, then mapData,
     * then sorting.
     */
    fun loadData(message: MessageQuery?): LiveData<List<SearchResultEntity>> {
        // The cast expects initMessage to be a SearchChatMessageModel, as findData supplies.
        val model = message?.initMessage as SearchChatMessageModel
        currentQueryMsg = model
        this.chatId = model.chatId
        this.searchQuery = model.searchText
        this.timestamp = model.timestamp
        val messages = Transformations.switchMap(loadContactsAndChats(chatId, searchQuery, timestamp)) {
            MediatorLiveData<List<SearchResultEntity>>().run {
                value = it
                searchEndCallback.invoke()
                Transformations.map(this) { list -> mapData(list) }
            }
        }
        // Sorting runs after mapData, so each per-occurrence entry is ordered, not only each
        // message.
        return LiveDataWrappers.sort(messages, SearchChatsMessageLiveDataComparator(), true)
    }

    /**
     * Expands the loaded messages into one result entry per match. With an empty query, each
     * message appears once at index 0.
     */
    fun mapData(items: List<SearchResultEntity>?): List<SearchResultEntity> {
        val nList = ArrayList<SearchResultEntity>()
        if (items != null) {
            for(e in items) {
                nList.add(e)
                // Bot messages are searched through bot_message, so it is loaded here before
                // matching.
                if(e.msg.is_bot_messaging!!){
                    HelperChat.runInNewThreadAndWait {
                        e.msg.bot_message = HelperChat.getBotMessage(AppDatabase.get()!!, e.msg)
                    }

                }
            }
        }

        val filteredList = ArrayList<SearchResultEntity>()

        nList.forEach { searchEntity ->
            if (this.searchQuery.isNotEmpty()) {
                // Each suggestion that contains the query adds its own entry, with the position
                // reported by isContentContainsIndex.
                if(searchEntity.haveSuggestions) {
                    searchEntity.msg.suggestions?.forEachIndexed { index, suggestion ->
                        val suggestionPosition = suggestion.isContentContainsIndex(this.searchQuery, index)
                        if (suggestionPosition >= 0) {
                            val newEntity = SearchResultEntity(searchEntity.msg)
                            newEntity.suggestionsPosition = suggestionPosition
                            filteredList.add(newEntity)
                        }
                    }
                }
                // Counts occurrences without regard to case. For example, the content "AbAB" with
                // the query "ab" shrinks to "" after removal, giving (4 - 0) / 2 = 2.
                val contentCountOfSearch: Int = if(searchEntity.msg.is_bot_messaging!! && searchEntity.msg.bot_message!=null) {
                    searchEntity.msg.bot_message!!.repeatOfSearchContaints(this.searchQuery)
                } else {
                    (searchEntity.msg.content.length - searchEntity.msg.content.lowercase(Locale.getDefault()).replace(this.searchQuery.lowercase(Locale.getDefault()), "").length) / this.searchQuery.length
                }
                // Adds one entry per occurrence, so a message with two hits appears twice with
                // indexes 0 and 1.
                for (index in 0 until contentCountOfSearch) {
                    if(searchEntity.msg.is_bot_messaging!!) {
                        searchEntity.msg.bot_message?.apply {
                            filteredList.add(SearchResultEntity(searchEntity.msg, this.isMessageContentContainsIndex(this@SearchChatMessageLiveData.searchQuery, index)))
                        } ?: kotlin.run {
                            filteredList.add(
                                SearchResultEntity(
                                    searchEntity.msg, index
                                )
                            )
                        }
                    } else {
                        filteredList.add(
                            SearchResultEntity(
                                searchEntity.msg, index
                            )
                        )
                    }
                }
            } else {
                // иногда нужно показать все сообщения чата по выбранной дате, без какого либо совпадения
                filteredList.add(SearchResultEntity(searchEntity.msg, 0))
            }
        }

        return filteredList
    }

    /**
     * Returns an empty MutableLiveData at once. It is filled later by postValue from a background
     * thread.
     */
    private fun loadContactsAndChats(chatID: Long, searchQuery: String, timestamp: Long): LiveData<List<SearchResultEntity>> {
        return MutableLiveData<List<SearchResultEntity>>().apply {
            HelperChat.runInNewThread {
                // A timestamp of zero or less searches the whole chat. Otherwise the range starts
                // at the start of that day, and the range ends 24 hours later. The
                // query is wrapped in % wildcards.
                val sourceList = if (timestamp <= 0) {
                    repository.getMessagesInitial(chatID, "%$searchQuery%").toMutableList()

                } else {
                    Date(timestamp).apply {
                        hours = 0
                        minutes = 0
                        seconds = 0
                        // Drops the milliseconds so that start falls exactly on midnight.
                        time -= time % 1000
                    }.run {
                        val start = time
                        // Date is lenient, so hour 24 rolls over to midnight of the next day. For
                        // example, a timestamp at 15:30:12.345 gives a range of 00:00:00.000 that
                        // day to 00:00:00.000 the next day.
                        hours = 24
                        val end = time
                        repository.getMessagesInitial(chatID, "%$searchQuery%", start, end).toMutableList()
                    }
                }
                postValue(sourceList)
            }
        }
    }

    /**
     * Starts a search. If searchMessage is null, chatId is null and no query is posted.
     */
    fun findData(searchMessage: SearchChatMessageModel?) {

        HelperChat.runInNewThread{
            val chatId = searchMessage?.chatId
            // The user id is looked up by the msisdn from ControllerAuth and stored on the model
            // before the query is published.
            val authId = repository.getUserId(ControllerAuth.getMsisdn())
            searchMessage?.setAuthUserId(authId)
            chatId?.let { oldChatId -> mSearchQueryLiveData.postValue(MessageQuery(oldChatId, searchMessage)) }
        }
    }




}
