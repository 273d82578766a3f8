/*
 * Persists one media entry as a Room row that points at two parent rows: an endpoint record and a
 * conference description record. Both links cascade, so deleting a parent deletes its media rows,
 * and changing a parent's key rewrites the stored reference. The companion constants repeat the
 * column names used in the entity annotations, so queries elsewhere can refer to them.
 */
package ru.telvolin.connect.database.entity.group_chat_info

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The two child columns are indexed so that cascading deletes and updates, and lookups by parent,
 * can find matching rows without scanning the whole table.
 */
@Entity(
    tableName = MediaGroupInfo.TABLE_NAME,
    foreignKeys = arrayOf(
        ForeignKey(
            entity = EndpointGroupInfo::class,
            parentColumns = arrayOf(EndpointGroupInfo.COLUMN_VAl_ID),
            childColumns = arrayOf(MediaGroupInfo.COLUMN_END_POINT_ID),
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = ConferenceDescription::class,
            parentColumns = arrayOf(EndpointGroupInfo.COLUMN_VAl_ID),
            childColumns = arrayOf(MediaGroupInfo.COLUMN_CONFERENCE_DESCR_ID),
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        )
    ),
    indices = arrayOf(
        Index(value = arrayOf(MediaGroupInfo.COLUMN_END_POINT_ID)),
        Index(value = arrayOf(MediaGroupInfo.COLUMN_CONFERENCE_DESCR_ID))
    )
)
/**
 * A null val_id on insert lets Room assign the next key. The two link columns are nullable, and
 * the foreign key checks apply only to rows where they hold a value.
 */
class MediaGroupInfo(
    @PrimaryKey(autoGenerate = true)
    var val_id: Long?,
    @ColumnInfo(name = "end_point_id")
    var end_point_id: Long? = null,
    @ColumnInfo(name = "conference_descr_id")
    var conference_descr_id: Long? = null,
    @ColumnInfo(name = "id")
    var id: String? = null,
    @ColumnInfo(name = "name")
    var name: String? = null,
    @ColumnInfo(name = "type")
    var type: String? = null,
    @ColumnInfo(name = "label")
    var label: String? = null,
    @ColumnInfo(name = "src_id")
    var src_id: String? = null,
    @ColumnInfo(name = "status")
    var status: String? = null,
) {
    // These strings must stay identical to the @ColumnInfo names above, or queries built from them
    // will miss the columns.
    companion object {
        const val TABLE_NAME = "chat_media_group_info"

        const val COLUMN_END_POINT_ID = "end_point_id"
        const val COLUMN_CONFERENCE_DESCR_ID = "conference_descr_id"
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_TYPE = "type"
        const val COLUMN_LABEL = "label"
        const val COLUMN_SRC_ID = "src_id"
        const val COLUMN_STATUS = "status"
    }
}
