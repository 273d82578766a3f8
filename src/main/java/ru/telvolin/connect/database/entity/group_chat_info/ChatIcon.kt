/*
 * Stores a chat avatar in Room as either an image (original and display path) or a named drawable
 * resource with a color string, keyed by the pair id and chat_id. The chat_id must match a
 * ConferenceInfo val_id and fromMsisdn a User url, and deleting or re-keying either parent
 * cascades to this row. The setters keep the two modes apart: setting an image path clears the
 * drawable, and setting a drawable blanks both paths. Companion factories build placeholder icons
 * whose color and drawable are drawn at random from string-array resources.
 */
package ru.telvolin.connect.database.entity.group_chat_info

import ru.telvolin.connect.database.entity.User
import androidx.core.util.ObjectsCompat
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import com.google.gson.annotations.SerializedName
import kotlin.random.Random
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App

/**
 * Because chat_id is a foreign key, a row built with chat_id -1 can be inserted only while a
 * ConferenceInfo row with val_id -1 exists; a null fromMsisdn is not checked against User by
 * SQLite.
 */
@Entity(
    tableName = ChatIcon.TABLE_NAME,
    primaryKeys = ["id", "chat_id"],
    foreignKeys = [
        ForeignKey(
            entity = ConferenceInfo::class,
            parentColumns = [ConferenceInfo.COLUMN_VAl_ID],
            childColumns = ["chat_id"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE,
        ),
        ForeignKey(entity = User::class,
            parentColumns = ["url"],
            childColumns = ["fromMsisdn"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("fromMsisdn")]
)
class ChatIcon(

    @ColumnInfo(name = "id")
    var val_id: Long = 0,

    @ColumnInfo(name = "chat_id")
    var chat_id: Long = 0,

    @SerializedName(value = "from")
    @ColumnInfo(name = "fromMsisdn")
    var fromMsisdn: String? = null,

    @ColumnInfo(name = COLUMN_ORIGIN_ICON_PATH)
    var icon_path_origin: String,

    @ColumnInfo(name = COLUMN_ICON_PATH)
    var icon_path: String,

    @ColumnInfo(name = COLUMN_DRAWABLE_PATH)
    var drawable_path: Int? = null,

    @ColumnInfo(name = COLUMN_ICON_COLOR)
    var icon_color: Int? = null,

    @ColumnInfo(name = COLUMN_DRAWABLE)
    var drawable: String? = null,

    @ColumnInfo(name = COLUMN_COLOR)
    var color: String? = null,
) {

    /**
     * Switches to image mode; icon_path_origin, color and drawable_path keep their values, so the
     * original path is set separately through setOriginIconPath.
     */
    fun setIconPath(icon: String) {
        icon_path = icon
        drawable = null
    }

    fun setOriginIconPath(icon: String) {
        icon_path_origin = icon
    }

    /**
     * Switches to drawable mode; the paths become empty strings rather than null because both
     * properties are non-null.
     */
    fun setDrawablePath(icon: String?) {
        drawable = icon
        icon_path = ""
        icon_path_origin = ""
    }

    /**
     * Only the key pair counts, so two icons with the same id and chat_id are equal even with
     * different paths, drawable or color; hashCode uses the same pair.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as ChatIcon
        if (val_id != that.val_id) return false
        return chat_id == that.chat_id
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hash(val_id, chat_id)
    }


    companion object {

        const val TABLE_NAME = "chat_icons"

        const val COLUMN_ORIGIN_ICON_PATH = "origin_icon_path"

        const val COLUMN_ICON_PATH = "icon_path"

        /**
         * The Int drawable_path property is stored in the column named "drawable", while
         * COLUMN_DRAWABLE maps the String drawable property to "drawable_path".
         */
        const val COLUMN_DRAWABLE_PATH = "drawable"

        const val COLUMN_ICON_COLOR = "icon_color"

        const val COLUMN_DRAWABLE = "drawable_path"

        const val COLUMN_COLOR = "color"

        /**
         * val_id stays 0 and drawable stays null, so the result is in image mode with the given
         * paths.
         */
        fun createDefault(
           chat_id:Long,
           icon_path_origin: String,
           icon_path: String,
           color: String? = null
        ): ChatIcon{
            return ChatIcon(
                chat_id = chat_id,
                icon_path_origin = icon_path_origin,
                icon_path = icon_path,
                color = color
            )
        }

        fun createDefault(
            chat_id:Long,
        ): ChatIcon{
            return ChatIcon(
                chat_id = chat_id,
                icon_path_origin = "",
                icon_path = "",
                color = getRandomDrawableColor()
            )
        }

        fun createDefaultWithEmodzi(
            chat_id: Long
        ): ChatIcon{
            return ChatIcon(
                chat_id = chat_id,
                icon_path_origin = "",
                icon_path = "",
                drawable = getRandomIcon(),
                color = getRandomDrawableColor()
            )
        }

        /**
         * Keys the placeholder by a user msisdn instead of a chat, with chat_id set to -1.
         */
        fun createDefaultWithEmodzi(
            msisdn: String
        ): ChatIcon{
            return ChatIcon(
                chat_id = -1,
                icon_path_origin = "",
                icon_path = "",
                fromMsisdn = msisdn,
                drawable = getRandomIcon(),
                color = getRandomDrawableColor()
            )
        }

        fun createDefaultForEmptyChat(): ChatIcon{
            return ChatIcon(
                chat_id = -1,
                icon_path_origin = "",
                icon_path = "",
                color = getRandomDrawableColor()
            )
        }

        /**
         * Picks an index in [0, size): with eight colors Random.nextInt returns 0 to 7, and an
         * empty array makes nextInt throw IllegalArgumentException. The array is read from
         * resources twice, once for the element and once for the size.
         */
        fun getRandomDrawableColor(): String{
            return App.getContext().resources.getStringArray(R.array.avatar_icons_colors)
                .get(Random.nextInt(0, App.getContext().resources.getStringArray(R.array.avatar_icons_colors).size))
        }

        fun getRandomIcon(): String{
            return App.getContext().resources.getStringArray(R.array.avatar_icons)
                .get(Random.nextInt(0, App.getContext().resources.getStringArray(R.array.avatar_icons).size))
        }
    }

}
