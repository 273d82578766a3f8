/*
 * Holds a chatbot's profile fields as plain strings, plus a list of category names. It is not a
 * data class, so two instances compare by identity.
 */
package ru.telvolin.connect.helpers.chatbots

class ChatbotInfoItem(
        val id: String,
        val name: String,
        val description: String,
        val categories: List<String>,
        val email: String,
        val msisdn: String,
        val iconUrl: String,
        val background_image_url: String,
        val colour: String,
        val website: String,
        val tc_url: String,
        val address: String,
        val provider: String,
        val verification: String,
        val css_template_uri: String,
        val menu: String) {
}
