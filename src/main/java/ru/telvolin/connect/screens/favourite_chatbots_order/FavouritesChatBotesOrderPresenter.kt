package ru.telvolin.connect.screens.favourite_chatbots_order

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import ru.telvolin.connect.helpers.chatbots.ChatbotItem
import ru.telvolin.connect.helpers.chatbots.ChatbotManager
import ru.telvolin.connect.screens.BaseMvpPresenter
import ru.telvolin.connect.utils.di.BaseFragmentProvider

/** Обработчик нажатий и изменений на экране для настройки избранных чатботов (добавление/удаление/перемещение) */
class FavouritesChatBotesOrderPresenter(val view: FavouritesChatBotesOrderView) : BaseMvpPresenter<BaseFragmentProvider>(){

    override fun onViewReady() {
        super.onViewReady()

        initFavourites()
    }

    /** Вывод на экран текущего списка избранных чатботов */
    fun initFavourites() {
        view.showFavouritesUsers(ChatbotManager.favourites)
    }

    /** Вызывается при перемещении элемента */
    fun onItemsMove(newOrder: List<ChatbotItem>) {
        // Stores the whole list in its given order.
        ChatbotManager.replaceFavouritesList(newOrder)
    }

    /** Вызывается при удалении элемента */
    fun onItemDelete(chatbot: ChatbotItem) {
        // Runs on Dispatchers.Default in a new scope, so this returns before the delete finishes
        // and nothing here refreshes the view.
        CoroutineScope(Dispatchers.Default).launch {
            ChatbotManager.deleteFavourite(chatbot)
        }
    }
}
