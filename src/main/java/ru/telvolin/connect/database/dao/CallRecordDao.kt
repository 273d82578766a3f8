/*
 * Room access to the callrecord table: insert-or-replace, deletion by row or of everything,
 * lookups, and in-place updates of the call_ended and callrecord columns. Every method is a
 * blocking, non-suspend call.
 */
package ru.telvolin.connect.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.telvolin.connect.database.entity.CallRecord

@Dao
interface CallRecordDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun add(callRecord: CallRecord): Long

    @Delete
    fun delete(callRecord: CallRecord)

    /**
     * Returns how many rows were removed, 0 when no row has this id.
     */
    @Query("DELETE FROM callrecord WHERE _id = :callRecordId")
    fun delete(callRecordId: Long): Int

    @Query("DELETE FROM callrecord")
    fun deleteAll(): Int

    @Query("SELECT * FROM callrecord WHERE _id = :callRecordId")
    fun getCallRecord(callRecordId: Long): CallRecord

    @Query("SELECT * FROM callrecord")
    fun getAll(): List<CallRecord>

    /**
     * Counts distinct record names among calls where the number was caller or recipient, keeping
     * names that match record_% in LIKE. The underscore matches any single character, so a name
     * like recordX1 also counts; repeated names count once.
     */
    @Query("SELECT count(callRecord) FROM (SELECT DISTINCT callrecord FROM callrecord WHERE (call_caller = :interlocutorMsisdn) OR (call_recipient = :interlocutorMsisdn)) WHERE callrecord LIKE 'record_%'")
    fun getCountForInterlocutor(interlocutorMsisdn: String): Int?

    @Query("UPDATE callrecord SET call_ended = :duration WHERE _id = :callRecordId")
    fun updateDuration(callRecordId: Long, duration: Long)

    /**
     * Rewrites the callrecord column, the same column getCountForInterlocutor checks against the
     * record_ pattern.
     */
    @Query("UPDATE callrecord SET callrecord = :name WHERE _id = :callRecordId")
    fun updateName(callRecordId: Long, name: String)
}
