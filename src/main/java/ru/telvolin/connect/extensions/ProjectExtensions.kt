/*
 * Picks a display file name, a list-preview icon and a subtitle for a chat message. The icon and
 * subtitle helpers run the same ordered checks: message type first, then a case-insensitive "card"
 * match on the MIME type, then the content category from UtilFile.getFileContentType compared with
 * lowercased enum names. Unmatched cases fall back to the file name or the document icon, so the
 * two branch orders should change together.
 */
package ru.telvolin.connect.extensions

import android.content.Context
import java.util.Locale
import ru.tormevex.utils.io.UtilFile
import ru.telvolin.connect.R
import ru.telvolin.connect.database.MessageContentTypeEnum
import ru.telvolin.connect.database.MessageTypeEnum
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.utils.getAudioFileName

/**
 * A non-null contentTitle wins; otherwise the text after the last slash of content is used.
 * Content with no slash yields the fallback literal rather than itself, e.g. "a/b/report.pdf"
 * gives "report.pdf" but "report.pdf" gives the fallback.
 */
fun AMessage.getFileName(): String {
    return if (contentTitle != null) {
        contentTitle ?: "Файл"
    } else {
        content.substringAfterLast("/", "Файл")
    }
}

fun AMessage.getTypeImage(): Int? {
    return when {
        type == MessageTypeEnum.GEOPUSH -> {
            R.drawable.ic_icons_x_location
        }
        type == MessageTypeEnum.MESSAGE -> {
            null
        }
        // This check comes before the category branches, so a MIME type such as "text/vcard" gets
        // the contact icon whatever category it maps to.
        mimeType?.contains("card", true) == true -> {
            R.drawable.ic_icons_x_contact
        }
        UtilFile.getFileContentType(mimeType) == MessageContentTypeEnum.VIDEO.toString().lowercase(Locale.ROOT) -> {
            R.drawable.ic_icons_x_video
        }
        UtilFile.getFileContentType(mimeType) == MessageContentTypeEnum.AUDIO.toString().lowercase(Locale.ROOT) -> {
            if (UtilFile.isVoiceMessage(mimeType)) R.drawable.ic_icons_x_rec_mini else R.drawable.ic_icons_x_music
        }
        UtilFile.getFileContentType(mimeType) == MessageContentTypeEnum.IMAGE.toString().lowercase(Locale.ROOT) -> {
            R.drawable.ic_icons_x_camera
        }
        UtilFile.getFileContentType(mimeType) == MessageContentTypeEnum.FILE.toString().lowercase(Locale.ROOT) -> {
            R.drawable.ic_icons_x_doc
        }
        // Plain text gets no icon, like an ordinary MESSAGE.
        UtilFile.getFileContentType(mimeType) == MessageContentTypeEnum.TEXT.toString().lowercase(Locale.ROOT) -> {
            null
        }
        else -> {
            R.drawable.ic_icons_x_doc
        }
    }
}

/**
 * This follows the branch order of getTypeImage plus a NOTIFY_BECAME_RCS_CAPABLE branch; the TEXT
 * category has no branch here and falls through to the file name.
 */
fun AMessage.getSubTitle(context: Context): String {
    return when {
        type == MessageTypeEnum.GEOPUSH -> {
            context.getString(R.string.geo_message_title)
        }
        type == MessageTypeEnum.MESSAGE -> {
            content.trim() ?: ""
        }
        type == MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE -> {
            content ?: ""
        }
        mimeType?.contains("card", true) == true -> {
            context.getString(R.string.contact_message_title)
        }
        UtilFile.getFileContentType(mimeType) == MessageContentTypeEnum.VIDEO.toString().lowercase(Locale.ROOT) -> {
            context.getString(R.string.video_record_message_title)
        }
        UtilFile.getFileContentType(mimeType) == MessageContentTypeEnum.AUDIO.toString().lowercase(Locale.ROOT) -> {
            // Only voice recordings get a per-file label from getAudioFileName.
            if (UtilFile.isVoiceMessage(mimeType)) getAudioFileName(content, context) else context.getString(R.string.audio_file_message_title)
        }
        UtilFile.getFileContentType(mimeType) == MessageContentTypeEnum.IMAGE.toString().lowercase(Locale.ROOT) -> {
            context.getString(R.string.image_record_message_title)
        }
        UtilFile.getFileContentType(mimeType) == MessageContentTypeEnum.FILE.toString().lowercase(Locale.ROOT) -> {
            this.getFileName()
        }
        else -> {
            this.getFileName()
        }
    }
}
