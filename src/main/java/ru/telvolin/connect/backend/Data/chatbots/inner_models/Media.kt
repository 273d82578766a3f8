/*
 * Describes a media file and its thumbnail by URL, content type and size; the sizes are Int, while
 * height is kept as a String.
 */
package ru.telvolin.connect.backend.Data.chatbots.inner_models

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class Media(
    val mediaUrl: String,
    val mediaContentType: String,
    val mediaFileSize: Int,
    val thumbnailUrl: String,
    val thumbnailContentType: String,
    val thumbnailFileSize: Int,
    val height: String,
    val contentDescription: String
) : ApiSystemMethodData
