/*
 * Holds a process-wide cache of chatbots, categories and favourites, filled from the server bot
 * list and falling back to the local repository when the request fails. init requests the list
 * with updateSource set, so the parsed result replaces chatbotsList and is written to the DB; then
 * favourite ids are read from shared preferences and each item's isFavourite flag is set. Add,
 * delete and replace keep favouritesId and favourites in step and save the ids as JSON under the
 * key loadFavourites reads. loadFavouritesData resolves ids against chatbotsList, so it finds
 * entries only after chatbotsList is filled.
 */
package ru.telvolin.connect.helpers.chatbots

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.LinkedList
import ru.tormevex.utils.logger.Log
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotInfoResponse
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotListResponse
import ru.telvolin.connect.backend.Data.chatbots.inner_models.Bot
import ru.telvolin.connect.helpers.HelperSp
import ru.telvolin.connect.logic.controllers.ControllerApi

/**
 * Чат-боты
 */
class ChatbotManager {
    companion object {
        private val TAG = ChatbotManager::class.java.simpleName

        /*** Отображаемый список ботов */
        var chatbotsList: List<ChatbotItem>? = null
            /**
             * Assigned only inside this companion: from a fresh server list when updateSource is
             * set, from the DB fallback on error, or from loadDataFromCache.
             */
            private set

        /*** Список категорий */
        var categoriesList: List<ChatbotCategoryItem>? = null
            private set

        /*** Отображаемый список избранных чат-ботов */
        var favourites: ArrayList<ChatbotItem> = arrayListOf()
            private set

        /*** Список избранных чатботов */
        private var favouritesId = LinkedList<String>()

        /**
         * Инициализация чат-ботов
         */
        fun init(callback: ITaskResultEx<List<ChatbotItem>>? = null) {
            apiGetChatbots(object : ITaskResultEx<List<ChatbotItem>> {
                override fun result(result: List<ChatbotItem>?) {
                    // Runs after apiGetChatbots has stored the new chatbotsList, so favourites are
                    // resolved against the fresh list.
                    loadFavourites()
                    result?.forEach {
                        it.isFavourite = isFavourite(it)
                    }
                    // If the response had no list, result is null and the callback receives null
                    // rather than an error.
                    callback?.result(result)
                }

                override fun error(code: String, text: String) {
                    callback?.error(code, text)
                }
            }, updateSource = true)
        }

        /**
         * Требует обновления списка ботов <p>
         * Если загрузка вернула ошибку, список не сбрасываем
         */
        fun apiGetChatbots(
            callback: ITaskResultEx<List<ChatbotItem>>? = null,
            searchText: String = "",
            updateSource: Boolean = false,
        ) {
            // With updateSource false (the default), search results go only to the callback and
            // leave chatbotsList and the DB untouched.
            ControllerApi.chatbotsGetBotList(
                object : ITaskResultEx<ApiDataBotListResponse?> {
                    override fun result(result: ApiDataBotListResponse?) {
                        // A null response or null list gives null here and leaves chatbotsList as
                        // it was.
                        val chatbots = result?.list?.let {
                            parseChatbotsList(it).also { list ->
                                if (updateSource) {
                                    chatbotsList = list
                                    ChatbotRepository.addChatbotsToDb(list)
                                }
                            }
                        }
                        callback?.result(chatbots)
                    }

                    override fun error(errorCode: String, errorText: String) {
                        // Reads the DB off the main thread, then switches to Main for the
                        // callback. Example: offline with 5 cached bots, the callback gets those 5
                        // and never sees the error; with an empty cache the error is passed on.
                        CoroutineScope(Dispatchers.Default).launch {
                            UtilsLog.e(TAG, "Chatbots request error $errorCode, $errorText")
                            val data = ChatbotRepository.getAll()
                            withContext(Dispatchers.Main) {
                                if (data.isNullOrEmpty()) {
                                    callback?.error(errorCode, errorText)
                                } else {
                                    if (updateSource) {
                                        // The fallback data is not written back to the DB, since
                                        // it came from there.
                                        chatbotsList = data
                                    }
                                    callback?.result(data)
                                }
                            }
                        }
                    }
                },
                searchText
            )
        }

        //region Favourites

        /**
         * Загружаем избранное из памяти
         */
        private fun loadFavourites() {
            val curFavourite = try {
                val favourites = HelperSp.getSpCommon().loadString("chatbots_favourite_ids")
                // A missing or empty string yields null, which keeps the current ids.
                if (!TextUtils.isEmpty(favourites)) {
                    Gson().fromJson<Set<String>>(
                        favourites,
                        object : TypeToken<Set<String?>?>() {}.type
                    )
                } else {
                    null
                }
            } catch (e: Exception) {
                Log.e(TAG, "Favourite chatbots loading error", e)
                null
            }

            // An empty set or a parse failure leaves both favouritesId and favourites unchanged.
            if (!curFavourite.isNullOrEmpty()) {
                synchronized(favouritesId) {
                    favouritesId.clear()
                    favouritesId = LinkedList(curFavourite)

                    // Обновляем список данных согласно id
                    loadFavouritesData()
                }
            }
        }

        /**
         * Обновляем список данных согласно id
         */
        fun loadFavouritesData() {
            // Rebuilds favourites in id order, one item per id; ids with no matching bot are
            // skipped, and a null chatbotsList gives an empty list.
            favourites.clear()
            favouritesId.forEach { favouriteId ->
                chatbotsList?.firstOrNull { chatbot -> chatbot.chatbotId == favouriteId }?.let { favourites.add(it) }
            }
        }

        /**
         * Конвертим [Bot] из ответа сервера в новый формат для ui
         */
        internal fun parseChatbotsList(chatbotsListSrc: List<Bot>): List<ChatbotItem> {
            // Every item starts as not favourite; init sets the flag later. Categories get the
            // localized "all" title at index 0, so ["news","games"] becomes [all, news, games] and
            // null becomes [all]. The profile is stored as a JSON string.
            return chatbotsListSrc.map {
                ChatbotItem(
                    it.id,
                    it.name,
                    it.icon_url,
                    false,
                    categories = (it.categories?.toMutableList() ?: mutableListOf()).also { categories ->
                        categories.add(0, App.getContext().getString(R.string.history_tab_title_all))
                    },
                    profile = Gson().toJson(it.profile, ApiDataBotInfoResponse::class.java)
                )
            }.toMutableList()
        }

        /**
         * Проверка чат-бота на избранное
         */
        fun isFavourite(chatbot: ChatbotItem): Boolean {
            synchronized(favouritesId) {
                return favouritesId.any { it == chatbot.chatbotId }
            }
        }

        /**
         * Добавляем чат-бот в избранное
         */
        fun addFavourite(chatbot: ChatbotItem) {
            synchronized(favourites) {
                // A duplicate add is ignored, and preferences are written only when something
                // changes.
                if (!isFavourite(chatbot)) {
                    favouritesId.add(chatbot.chatbotId)
                    favourites.add(chatbot)
                    saveFavourites()
                }
            }
        }

        /**
         * Удаляем чат-бот из избранного
         */
        fun deleteFavourite(chatbot: ChatbotItem) {
            synchronized(favourites) {
                if (isFavourite(chatbot)) {
                    favouritesId.remove(chatbot.chatbotId)
                    // Removal from favourites relies on ChatbotItem equality, while the id list is
                    // matched by chatbotId.
                    favourites.remove(chatbot)
                    saveFavourites()
                }
            }
        }

        /**
         * Заменяем список избранных чат-ботов
         */
        fun replaceFavouritesList(newList: List<ChatbotItem>) {
            synchronized(favourites) {
                // Copies newList, so later changes to it do not reach favourites; the ids are
                // rebuilt in the new order, which becomes the saved order.
                favourites = ArrayList(newList)
                favouritesId.clear()
                favourites.forEach { favouritesId.add(it.chatbotId) }
                saveFavourites()
            }
        }

        /**
         * Сохраняем данные
         */
        private fun saveFavourites() {
            // Saves the ids as a JSON array in list order; loadFavourites reads the same key back.
            HelperSp.getSpCommon().saveString("chatbots_favourite_ids", Gson().toJson(favouritesId))
        }
        //endregion

        /**
         * Сохраняем категории
         */
        fun saveCategories(apiCategories: List<String>?) {
            // Null or empty input gives an empty list, which still receives the "all" entry below.
            categoriesList = if (apiCategories.isNullOrEmpty()) mutableListOf() else apiCategories.map {
                ChatbotCategoryItem(it)
            }.toMutableList()
            // appendCategoryAll inserts into categoriesList itself, so the cached list also starts
            // with "all"; data is a read-only copy for the DB.
            val data = appendCategoryAll(categoriesList as MutableList<ChatbotCategoryItem>)
            // The DB write is launched without waiting, so this method returns before it
            // completes.
            CoroutineScope(Dispatchers.Main).launch {
                ChatbotRepository.addCategoriesToDb(data)
            }
        }

        private fun appendCategoryAll(list : MutableList<ChatbotCategoryItem>): List<ChatbotCategoryItem> {
            list.add(0, ChatbotCategoryItem(App.getContext().getString(R.string.history_tab_title_all)))
            return list.toList()
        }

        /**
         * Загрузить чат-боты из кеша
         */
        fun loadDataFromCache(callback: (List<ChatbotItem>?) -> Unit) {
            // Replaces both cached lists with DB contents, overwriting any server data; the
            // callback runs on Main after both reads finish.
            CoroutineScope(Dispatchers.Main).launch {
                chatbotsList = ChatbotRepository.getAll()
                categoriesList = ChatbotRepository.getAllCategories()
                callback.invoke(chatbotsList)
            }
        }
    }
}
