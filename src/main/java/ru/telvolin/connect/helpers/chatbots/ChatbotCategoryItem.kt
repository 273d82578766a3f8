package ru.telvolin.connect.helpers.chatbots

/**
 * A chatbot category; the name is its identity (the chatbot_category table's key).
 *
 * @property name category name
 */
data class ChatbotCategoryItem(
        val name: String
)
