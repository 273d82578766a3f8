package ru.telvolin.connect.screens.favourite_chatbots_order

import ru.telvolin.connect.helpers.chatbots.ChatbotItem

/** Интерфейс экрана для настройки избранных чатботов (добавление/удаление/перемещение) */
interface FavouritesChatBotesOrderView {

    /** Вывод на экран текущего списка избранных чатботов */
    fun showFavouritesUsers(chatBots: MutableList<ChatbotItem>)

    /** Удаление пользователя из списка избранных */
    fun deleteItem(itemIndex: Int)
}
