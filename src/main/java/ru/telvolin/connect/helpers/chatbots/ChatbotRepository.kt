/*
 * Wraps the database's chatbot and chatbot-category DAOs in one shared object, where every
 * accessor returns null instead of acting when the database is null. The two list-replacing
 * methods are fire-and-forget: they launch on the IO dispatcher, delete all stored rows and insert
 * the new list. Chatbot replacement runs under a mutex and first copies each existing row's
 * enableGeo and enableStatus into the incoming item, so local settings survive a refresh.
 */
package ru.telvolin.connect.helpers.chatbots

import android.annotation.SuppressLint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.telvolin.connect.database.AppDatabase
import kotlin.coroutines.CoroutineContext

@SuppressLint("StaticFieldLeak")
object ChatbotRepository : CoroutineScope {

    /**
     * Launched coroutines run on the IO dispatcher with no parent Job, so nothing cancels them as
     * a group.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO

    /**
     * May be null, and then every method here returns null without touching storage.
     */
    private val database = AppDatabase.get()

    /**
     * Lets only one addChatbotsToDb run read, delete and insert at a time.
     */
    private val chatbotsMutex = Mutex()

    suspend fun addChatbot(entity: ChatbotItem): Unit? {
        return database?.chatbotDao()?.add(entity)
    }

    suspend fun addAll(list: List<ChatbotItem>): Unit? {
        return database?.chatbotDao()?.addAll(list)
    }

    suspend fun getAll() : List<ChatbotItem>? {
        return database?.chatbotDao()?.getAll()
    }

    suspend fun updateChatbot(entity: ChatbotItem): Unit? {
        return database?.chatbotDao()?.update(entity)
    }

    suspend fun deleteChatbot(entity: ChatbotItem): Unit? {
        return database?.chatbotDao()?.delete(entity)
    }

    suspend fun deleteAll(): Unit? {
        return database?.chatbotDao()?.deleteAll()
    }

    suspend fun getChatbotById(id: String) : ChatbotItem? {
        return database?.chatbotDao()?.get(id)
    }

    suspend fun addAllCategories(list: List<ChatbotCategoryItem>): Unit? {
        return database?.chatbotCategoryDao()?.addAll(list)
    }

    suspend fun deleteAllCategories() : Unit?{
        return database?.chatbotCategoryDao()?.deleteAll()
    }

    suspend fun getAllCategories() : List<ChatbotCategoryItem>? {
        return database?.chatbotCategoryDao()?.getAll()
    }

    fun addChatbotsToDb(list: List<ChatbotItem>?) {
        launch { chatbotsMutex.withLock {
            // A null or empty list leaves the stored chatbots unchanged rather than clearing them.
            var newList = list ?: return@launch
            if(newList.isEmpty()) {return@launch}

            //если чатбот уже есть в БД, то требуется вернуть из данных для этого чатбота признаки tracking_geo и enable_status
            newList.forEach {
                // One lookup per incoming item, so a list of 20 chatbots makes 20 reads before the
                // replace.
                val fromDb = getChatbotById(it.chatbotId)

                if(fromDb != null){
                    it.enableGeo = fromDb.enableGeo
                    it.enableStatus = fromDb.enableStatus
                }
            }

            //заменяем все записи в БД новым списком
            deleteAll()
            // Runs only after deleteAll, so the table briefly holds no chatbots between the two
            // calls.
            addAll(newList.toList())
        } }
    }

    // ------------------------------------------------------------------------------
    // Categories
    fun addCategoriesToDb(list: List<ChatbotCategoryItem>?) {
        // Runs outside chatbotsMutex, and copies no values from existing rows.
        launch {
            var newList = list ?: return@launch
            if(newList.isEmpty()) {return@launch}

            deleteAllCategories()
            addAllCategories(newList.toList())
        }
    }

    /**
     * Not a suspend function, so the DAO call runs on the caller's thread.
     */
    fun updateSettingStatus(id: String, enable: Boolean): Unit? {
        return database?.chatbotDao()?.updateSettingStatus(id, enable)
    }

    fun updateSettingGeo(id: String, enable: Boolean): Unit? {
        return database?.chatbotDao()?.updateSettingGeo(id, enable)
    }

    fun getChatbotByMsisdn(msisdn: String) : ChatbotItem? {
        return database?.chatbotDao()?.getByMsisdn(msisdn)
    }

}
