/*
 * Keeps an in-memory list of pinned chats with their sort positions and stores each one as a JSON
 * string in the "pins" preferences under "key". PinnedChatsManagerStream uses the same string set.
 * saveToSp keeps the entries that parse as numbers, which are that object's ids, and rewrites the
 * rest from the current list. init must run first to load saved entries, and every add or delete
 * rewrites the whole set.
 */
package ru.telvolin.connect.utils.pin

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import ru.telvolin.connect.application.App
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel

object PinnedChatsManager {
    private val pinnedItems: MutableList<PinnedItem> = mutableListOf()
    private val spID = "pins"
    private val spKEY = "key"

    /**
     * No check is made for an existing id, so the same id can be appended twice; identical JSON
     * strings still collapse into one entry in the stored set.
     */
    fun addItem(item: PinnedItem){
        pinnedItems.add(item)
        saveToSp()
    }

    /**
     * Removes only the first item with this id, and saves even when nothing matched.
     */
    fun deleteItem(id: Long){
        pinnedItems.firstOrNull { it.id == id }?.let {
            pinnedItems.remove(it)
        }
        saveToSp()
    }

    fun saveToSp(){
        val gSon = Gson()
        // Starts from the stored numeric entries so the other manager's ids survive; old JSON
        // entries are dropped and rebuilt from pinnedItems.
        setOf<String>().toMutableSet().run {
            App.getContext()
                .getSharedPreferences(spID, Context.MODE_PRIVATE)
                .getStringSet(spKEY, setOf<String>())
                ?.filterTo(this) { it.toLongOrNull() != null }
            pinnedItems.forEach {
                add(gSon.toJson(it))
            }
            App.getContext()
                .getSharedPreferences(spID, Context.MODE_PRIVATE)
                .edit()
                .putStringSet(spKEY, this)
                .apply()
        }
    }

    fun get(id: Long) = pinnedItems.firstOrNull { it.id == id }

    fun contains(id: Long)
        = pinnedItems.any { it.id == id }

    /**
     * Sorts pinnedItems in place by sortingId, then returns a new list with pinned chats first and
     * the others in their former order, leaving the passed list empty. Example: pins (id 7, sort
     * 2) and (id 3, sort 1) with chats 1, 3, 5, 7 give 3, 7, 1, 5. If either list is empty, the
     * same list comes back untouched.
     */
    fun sortBySortID(collection: MutableList<ChatModel>): List<ChatModel> {
        if (collection.isEmpty() || pinnedItems.isEmpty()) {
            return collection
        }
        if((pinnedItems.size > 1)) pinnedItems.sortBy { it.sortingId }
        mutableListOf<ChatModel>().let {
            // pinned chats go first, in their sorting order
            pinnedItems.forEach { p ->
                collection.firstOrNull{ chat -> chat.id == p.id }?.let { chat ->
                    it.add(chat)
                    collection.remove(chat)
                }
            }
            it.addAll(collection)
            collection.clear()
            return it
        }
    }

    /**
     * Adds to what is already in memory, so a second call loads every entry again; entries that
     * fail to parse are skipped.
     */
    fun init(context: Context) {
        val gSon = Gson()
        context.getSharedPreferences(spID, Context.MODE_PRIVATE)
            ?.getStringSet(spKEY, setOf<String>())
            ?.forEach {
                try{
                    pinnedItems.add(gSon.fromJson(it, PinnedItem::class.java))
                }catch (e:JsonSyntaxException){
                    // malformed entries are skipped
                }
            }
    }

}
