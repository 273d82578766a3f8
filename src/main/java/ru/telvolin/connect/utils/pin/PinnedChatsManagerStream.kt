/*
 * Keeps a set of pinned numeric ids and stores them as decimal strings in the same "pins"
 * preference set as PinnedChatsManager's JSON entries. init must run before addItem or deleteItem,
 * because saving uses the context it stores.
 */
package ru.telvolin.connect.utils.pin

import android.content.Context

object PinnedChatsManagerStream {
    private val pinnedItems: MutableSet<Long> = mutableSetOf()
    private val spID = "pins"
    private val spKEY = "key"
    /**
     * Only init sets this, and reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    fun addItem(item: Long){
        pinnedItems.add(item)
        saveToSp()
    }

    fun deleteItem(item: Long){
        pinnedItems.remove(item)
        saveToSp()
    }

    private fun saveToSp(){
        // Keeps the non-numeric entries, which belong to PinnedChatsManager, and then adds every
        // id from the set.
        setOf<String>().toMutableSet().run {
            context
                .getSharedPreferences(spID, Context.MODE_PRIVATE)
                .getStringSet(spKEY, setOf<String>())
                ?.filterTo(this) { it.toLongOrNull() == null }
            pinnedItems.forEach {
                add(it.toString())
            }
            context
                .getSharedPreferences(spID, Context.MODE_PRIVATE)
                .edit()
                .putStringSet(spKEY, this)
                .apply()
        }
    }

    /**
     * Declared as an operator so callers can write id in PinnedChatsManagerStream.
     */
    operator fun contains(item: Long)
        = item in pinnedItems

    fun init(context: Context) {
        this.context = context
        context.getSharedPreferences(spID, Context.MODE_PRIVATE)
            ?.getStringSet(spKEY, setOf<String>())
            ?.forEach {
                // A non-numeric stored entry is not a pinned id and is skipped.
                it.toLongOrNull()?.let { id -> pinnedItems.add(id) }
            }
    }
}
