/*
 * Row for a media content item keyed by contentId, describing a main file and its thumbnail each
 * by URL, content type and size, plus a display height enum and a text description.
 */
package ru.telvolin.connect.database.entity.bot_message_info

import ru.telvolin.connect.database.CardMediaHeightEnum
import ru.telvolin.connect.database.entity.BaseDbRow

/**
 * No explicit no-argument constructor exists; the defaults give contentId 0 and every other field
 * null.
 */
class Media(

    var contentId: Long = 0,

    var mediaUrl: String? = null,

    var mediaContentType: String? = null,

    var mediaFileSize: Int? = null,

    var thumbnailUrl: String? = null,

    var thumbnailContentType: String? = null,

    var thumbnailFileSize: Int? = null,

    var height: CardMediaHeightEnum? = null,

    var contentDescription: String? = null
) : BaseDbRow() {

    companion object {

        const val TABLE_NAME = "bot_messages_content_media"
        const val COLUMN_MEDIA_URL = "media_url"
        const val COLUMN_MEDIA_CONTENT_TYPE = "media_content_type"
        const val COLUMN_MEDIA_FILE_SIZE = "media_file_size"
        const val COLUMN_THUMBNAIL_URL = "thumbnail_url"
        const val COLUMN_THUMBNAIL_CONTENT_TYPE = "thumbnail_content_type"
        const val COLUMN_THUMBNAIL_FILE_SIZE = "thumbnail_file_size"
        const val COLUMN_HEIGHT = "height"
        const val COLUMN_CONTENT_DESCRIPTION = "content_description"
    }
}
