/*
 * Keeps the chats search history in a plain in-memory list, persisted as a set of JSON strings
 * under the current msisdn in shared preferences. load must be called first. It stores the context
 * that saveToSp needs and the observer that receives the sorted list after additions and
 * removeAll.
 */
package ru.telvolin.connect.helpers.chats

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import ru.telvolin.connect.helpers.chats.models.chat.SearchHistoryModel
import ru.telvolin.connect.logic.controllers.ControllerAuth

object HelperChatsSearch {

    const val SECTION_SEARCH_QUERY_HISTORY = "section_search_query_history"

    /**
     * getItems sorts this list in place and returns it, so callers share the live instance.
     */
    private val items = mutableListOf<SearchHistoryModel>()

    private lateinit var context: Context

    private var observer: (items: List<SearchHistoryModel>) -> Unit = {}

    fun addItem(query: String) {
        // The list is sorted newest first by load or by a notifying save, so the head holds the
        // highest ids.
        val sortingId = if (items.size > 0) items[0].sortingId + 1 else 1
        val id = if (items.size > 0) items[0].id + 1 else 1
        items.add(SearchHistoryModel(id, sortingId, query))
        saveToSp(true)
    }

    /**
     * Stored as given, with no id or sortingId assigned.
     */
    fun addItem(item: SearchHistoryModel) {
        items.add(item)
        saveToSp(true)
    }

    fun remove(id: Int) {
        items.firstOrNull { it.id == id }?.let {
            items.remove(it)
        }
        // Passes false, so the observer is not called after a single removal.
        saveToSp(false)
    }

    fun removeAll() {
        items.clear()
        saveToSp(true)
    }

    fun getItems(): List<SearchHistoryModel> {
        if (items.size > 1) items.sortByDescending { it.sortingId }
        return items
    }

    fun contains(query: String): Boolean {
        // Exact match, with no trimming.
        return items.firstOrNull { it.query == query } != null
    }

    /**
     * context is lateinit and set only by load, so calling this before load throws.
     */
    fun saveToSp(notify: Boolean) {
        val gson = Gson()
        val data = mutableSetOf<String>()
        items.forEach {
            data.add(gson.toJson(it))
        }
        context.getSharedPreferences(SECTION_SEARCH_QUERY_HISTORY, Context.MODE_PRIVATE)
                .edit().putStringSet(ControllerAuth.getMsisdn(), data).apply()
        if (notify) {
            // getItems sorts before the observer runs, which keeps items[0] the newest entry for
            // the next addItem.
            observer.invoke(getItems())
        }
    }

    fun load(context: Context, observer: (items: List<SearchHistoryModel>) -> Unit): List<SearchHistoryModel> {
        this.context = context
        this.observer = observer
        val gson = Gson()
        val sp = context.getSharedPreferences(SECTION_SEARCH_QUERY_HISTORY, Context.MODE_PRIVATE)
        items.clear()
        sp?.getStringSet(ControllerAuth.getMsisdn(), mutableSetOf())?.forEach {
            try {
                // Entries replace the list, which is cleared first. Unparsable ones
                // are dropped.
                items.add(gson.fromJson(it, SearchHistoryModel::class.java))
            } catch (ignore: JsonSyntaxException) {
            }
        }
        return getItems()
    }
}
