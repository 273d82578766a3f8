/*
 * Describes one file or media item attached to a chat message, along with its table and column
 * names and factory overloads that build it. uploadProgress, deleted and adapterModel hold state
 * that no factory sets. equals and hashCode both rest on the same five fields, chat_id, timestamp,
 * messageId, msisdn and path, so the two stay consistent. The shorter factories fill imagePath and
 * fileLink with empty strings. Where a factory is not given the file format or media type, it gets
 * them from HelperMediaContent.
 */
package ru.telvolin.connect.database.entity

import androidx.core.util.ObjectsCompat
import java.util.Date
import ru.tormevex.utils.io.models.EntityCheckedModel
import ru.telvolin.connect.helpers.HelperMediaContent
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH
import ru.telvolin.connect.screens.contacts_information.view_holder.IBaseChatMaterialsModel

open class ChatMedia(

    var messageId: Long = 0,
    var messageUid: String = "",
    val chat_id: Long = 0,
    val userId: Long = 0,
    val msisdn: String,
    var fileName: String,
    val fileFormat: String,
    var path: String,
    var byteSize: Long = 0,
    var itemType: BaseChatMediaVH.MediaType = BaseChatMediaVH.MediaType.FILES,
    var timestamp: Date = Date(),
    var imagePath: String = "",
    var fileLink: String = "",
    var uploadProgress: Int? = null,
    var deleted: Boolean = false
) : IBaseChatMaterialsModel {

    /**
     * Kept out of equals and hashCode, so assigning a checked model never changes how this item
     * compares or hashes.
     */
    var adapterModel: EntityCheckedModel? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Comparing javaClass instead of using is means an instance of a subclass of this open
        // class never equals a plain ChatMedia, even when every field matches.
        if (other == null || javaClass != other.javaClass) return false

        val entity = other as ChatMedia

        return if (chat_id != entity.chat_id) false
        else if (timestamp != entity.timestamp) false
        else if (messageId != entity.messageId) false
        else if (msisdn != entity.msisdn) false
        else path == entity.path
    }

    override fun hashCode(): Int {
        // Hashes exactly the fields that equals checks. messageId, timestamp and path are var, so
        // reassigning any of them changes an instance's hash.
        return ObjectsCompat.hash(chat_id, msisdn, messageId, timestamp, path)
    }

    companion object {
        const val TABLE_NAME = "chat_media_info"

        const val COLUMN_ID = "chat_id"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_MSISDN = "msisdn"
        const val COLUMN_CREATE_DATE = "create_date"
        const val COLUMN_FILE_NAME = "file_name"
        const val COLUMN_FILE_FORMAT = "file_format"
        const val COLUMN_BYTE_SIZE = "byte_size"
        const val COLUMN_PATH = "path"
        const val COLUMN_IMAGE_PATH = "image_path"
        const val COLUMN_ITEM_TYPE = "item_type"
        const val COLUMN_FILE_LINK = "file_link"

        /**
         * Passes every constructor field up to fileLink, so uploadProgress stays null and deleted
         * stays false.
         */
        fun createChatMedia(
            messageId: Long, messageUid: String, chat_id: Long, userId: Long, msisdn: String,
            fileName: String, fileFormat: String, path: String, byteSize: Long,
            itemType: BaseChatMediaVH.MediaType = BaseChatMediaVH.MediaType.FILES,
            timestamp: Date,
            imagePath: String, fileLink: String
        ): ChatMedia {
            return ChatMedia(
                messageId, messageUid, chat_id, userId, msisdn,
                fileName,
                fileFormat, path, byteSize, itemType, timestamp, imagePath, fileLink
            )
        }

        fun createChatMedia(
            messageId: Long, messageUid: String,
            chat_id: Long, userId: Long, msisdn: String,
            fileName: String, fileFormat: String, path: String, byteSize: Long,
            itemType: BaseChatMediaVH.MediaType = BaseChatMediaVH.MediaType.FILES,
            timestamp: Date, imagePath: String
        ): ChatMedia {
            return ChatMedia(
                messageId, messageUid, chat_id, userId, msisdn,
                fileName,
                fileFormat, path, byteSize, itemType, timestamp, imagePath, ""
            )
        }

        /**
         * itemType sits before timestamp, so a positional call must pass itemType here. A call
         * that omits it resolves to the overload below, because Kotlin prefers the candidate that
         * uses no default values.
         */
        fun createChatMedia(
            messageId: Long, messageUid: String,
            chat_id: Long, userId: Long, msisdn: String,
            fileName: String, fileFormat: String, path: String, byteSize: Long,
            itemType: BaseChatMediaVH.MediaType = BaseChatMediaVH.MediaType.FILES,
            timestamp: Date
        ): ChatMedia {
            return ChatMedia(
                messageId, messageUid, chat_id, userId, msisdn,
                fileName,
                fileFormat, path, byteSize, itemType, timestamp, "", ""
            )
        }

        /**
         * The media type is derived from fileFormat by getFormatMediaType instead of defaulting to
         * FILES.
         */
        fun createChatMedia(
            messageId: Long, messageUid: String,
            chat_id: Long, userId: Long, msisdn: String,
            fileName: String, fileFormat: String, path: String, byteSize: Long,
            timestamp: Date
        ): ChatMedia {
            return ChatMedia(
                messageId, messageUid, chat_id, userId, msisdn, fileName, fileFormat,
                path, byteSize,
                HelperMediaContent.getFormatMediaType(fileFormat), timestamp,
                "", ""
            )
        }

        fun createChatMedia(
            messageId: Long, messageUid: String,
            chat_id: Long, userId: Long, msisdn: String,
            fileName: String, path: String, byteSize: Long,
            timestamp: Date
        ): ChatMedia {
            // The format comes from fileName via getFormatFileFrom, which runs twice: once for
            // fileFormat and once as the input for the media type.
            return ChatMedia(
                messageId, messageUid, chat_id, userId, msisdn, fileName,
                HelperMediaContent.getFormatFileFrom(fileName),
                path, byteSize,
                HelperMediaContent.getFormatMediaType(
                    HelperMediaContent.getFormatFileFrom(fileName)
                ), timestamp,
                "", ""
            )
        }

        fun createChatMedia(
            path: String
        ): ChatMedia {
            // Only a path is known here. messageId, chat_id, userId and byteSize become -1 rather
            // than the constructor's 0, messageUid and msisdn are empty, the path doubles as
            // fileName, and timestamp is the current time.
            return ChatMedia(
                -1, "", -1, -1, "", path, HelperMediaContent.getFormatFileFrom(path),
                path, -1,
                HelperMediaContent.getFormatMediaType(
                    HelperMediaContent.getFormatFileFrom(path)
                ), Date(), "", ""
            )
        }
    }
}
