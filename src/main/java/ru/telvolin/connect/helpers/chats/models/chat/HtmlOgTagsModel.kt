/*
 * Holds Open Graph title, description and image file path, any of which may be null.
 */
package ru.telvolin.connect.helpers.chats.models.chat

data class HtmlOgTagsModel (

    val title: String?,
    val description: String?,
    val imageFilepath : String?

)
