package ru.telvolin.connect.helpers.chatbots

/**
 * Contains basic information about a chatbot
 *
 * @property chatbotId unique identifier
 * @property chatbotName chatbot name
 * @property chatbotAvatarUrl chatbot avatar url
 * @property isFavourite whether the chatbot is marked as favourite
 * @property categories categories the chatbot belongs to
 * @property enableStatus defines whether a chatbot has status
 * @property enableGeo defines whether a chatbot got geoposition
 * @property profile information about the chatbot profile
 */
data class ChatbotItem(
        val chatbotId: String,
        val chatbotName: String,
        val chatbotAvatarUrl: String,
        var isFavourite: Boolean = false,
        var categories: List<String>,
        var enableStatus: Boolean = true,
        var enableGeo: Boolean = true,
        var profile: String? = null
) {
    /**
     * The data class equality and hashCode include the mutable properties, so changing isFavourite
     * or categories changes an item's hash.
     */
    companion object {
        // these properties are used to set db field names to query
        const val TABLE_NAME = "chatbot"
        /**
         * The name of an index on chatbot_id, not of a column.
         */
        const val COLUMN_ID_INDEX = "index_chatbot_chatbot_id"
        const val COLUMN_CHATBOT_ID = "chatbot_id"
        const val COLUMN_NAME = "chatbot_name"
        const val COLUMN_AVATAR_URL = "chatbot_avatar_url"
        const val COLUMN_FAVOURITE = "chatbot_favourite"
        const val COLUMN_CATEGORIES = "chatbot_categories"
        const val COLUMN_SETTING_STATUS = "setting_status"
        const val COLUMN_SETTING_GEO = "setting_geo"
        const val COLUMN_PROFILE = "chatbot_profile"
    }
}
