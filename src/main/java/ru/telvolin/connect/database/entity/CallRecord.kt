/*
 * Maps each call recording to one row of a Room table, keyed by an id the database generates when
 * a row is inserted with id 0.
 */
package ru.telvolin.connect.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = CallRecord.TABLE_NAME
)
data class CallRecord(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_ID)
    val callRecordId: Long = 0,
    @ColumnInfo(name = "call_id")
    val callId: String,
    @ColumnInfo(name = "our_msisdn")
    val ourMsisdn: String,
    @ColumnInfo(name = "msisdn")
    val msisdn: String,
    @ColumnInfo(name = "incoming")
    val incoming: Boolean,
    @ColumnInfo(name = COLUMN_DURATION)
    val duration: Long,
    @ColumnInfo(name = "name")
    val name: String,
    @ColumnInfo(name = COLUMN_FILE_NAME)
    val fileName: String,
    @ColumnInfo(name = "time")
    val time: Long
) {

    /**
     * Only the table name and the id, duration and file name columns have constants, so queries
     * elsewhere can name these columns without repeating the strings.
     */
    companion object {
        const val TABLE_NAME = "call_record"
        const val COLUMN_ID = "call_record_id"
        const val COLUMN_DURATION = "call_record_duration"
        const val COLUMN_FILE_NAME = "call_record_file_name"
    }
}
