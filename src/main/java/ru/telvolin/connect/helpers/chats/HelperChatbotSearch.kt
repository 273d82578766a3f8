/*
 * Keeps the chatbot search history in a LiveData list and mirrors it to shared preferences as a
 * set of JSON strings keyed by the current msisdn. load fills the list. While the value is still
 * null, addItem only posts an empty list, remove changes nothing and contains returns false. Every
 * change posts a copy sorted by sortingId, newest first.
 */
package ru.telvolin.connect.helpers.chats

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import ru.telvolin.connect.application.App
import ru.telvolin.connect.helpers.chats.models.chat.SearchHistoryModel
import ru.telvolin.connect.logic.controllers.ControllerAuth

object HelperChatbotSearch {

    const val SECTION_CHATBOT_SEARCH_QUERY_HISTORY = "section_chatbot_search_query_history"

    private val mSearchHistoryLiveData = MutableLiveData<MutableList<SearchHistoryModel>>()
    /**
     * Exposes the same MutableLiveData object, so callers can post to it as well.
     */
    val searchHistoryLiveData: MutableLiveData<MutableList<SearchHistoryModel>> = mSearchHistoryLiveData

    fun addItem(query: String) {
        val list = mSearchHistoryLiveData.value
        list?.let {
            // The posted list is sorted newest first, so index 0 holds the highest ids. If the
            // head has id 7 and sortingId 7, the new entry gets 8 and 8.
            val sortingId = if (it.isNotEmpty()) it[0].sortingId + 1 else 1
            val id = if (it.isNotEmpty()) it[0].id + 1 else 1
            it.add(SearchHistoryModel(id, sortingId, query))
            // saveToSp reads the same list instance mutated above, so the new entry is written
            // before the sorted copy is posted.
            saveToSp()
        }
        mSearchHistoryLiveData.postValue(sort(list))
    }

    fun remove(id: Int) {
        val list = mSearchHistoryLiveData.value
        list?.firstOrNull { it.id == id }?.let {
            list.remove(it)
        }
        mSearchHistoryLiveData.postValue(sort(list))
        saveToSp()
    }

    fun removeAll() {
        // Clearing in place empties the current value at once, so saveToSp writes an empty set
        // even though the posted list arrives later.
        mSearchHistoryLiveData.value?.clear()
        mSearchHistoryLiveData.postValue(mutableListOf())
        saveToSp()
    }

    fun contains(query: String): Boolean {
        // Surrounding whitespace is ignored on both sides.
        return mSearchHistoryLiveData.value?.firstOrNull { it.query.trim() == query.trim() } != null
    }

    private fun saveToSp() {
        val gson = Gson()
        val data = mutableSetOf<String>()
        mSearchHistoryLiveData.value?.forEach {
            // A set loses order, which is why load sorts by sortingId.
            data.add(gson.toJson(it))
        }
        // Each msisdn gets its own key, so the histories of different numbers stay apart.
        App.getContext().getSharedPreferences(SECTION_CHATBOT_SEARCH_QUERY_HISTORY, Context.MODE_PRIVATE)
                .edit().putStringSet(ControllerAuth.getMsisdn(), data).apply()
    }

    fun load() {
        val gson = Gson()
        val sp = App.getContext().getSharedPreferences(SECTION_CHATBOT_SEARCH_QUERY_HISTORY, Context.MODE_PRIVATE)
        val items = mutableListOf<SearchHistoryModel>()
        if (sp != null) {
            // A missing key yields the empty default. Entries that fail to parse are logged and
            // skipped.
            sp.getStringSet(ControllerAuth.getMsisdn(), mutableSetOf())?.forEach {
                try {
                    items.add(gson.fromJson(it, SearchHistoryModel::class.java))
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
            }
            mSearchHistoryLiveData.postValue(sort(items))
        }
    }

    private fun sort(items: MutableList<SearchHistoryModel>?): MutableList<SearchHistoryModel> {
        // Returns a new list and leaves the input as it is. null gives an empty list.
        return items?.sortedByDescending { it.sortingId }?.toMutableList() ?: mutableListOf()
    }
}
