/*
 * Room data-access interface for the blacklist table. Entries can be inserted singly or in bulk,
 * changed, and removed by row id, number, contact id or owning number, and they can be looked up
 * the same ways. Inserts replace an existing row on a key conflict, so re-adding an entry
 * overwrites it. Most methods are suspend functions; the two getByMsisdn overloads and
 * getContactById are plain calls that run on the caller's thread.
 */
package ru.telvolin.connect.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import ru.telvolin.connect.database.entity.BlackListEntity

@Dao
interface BlackListDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addAll(list: List<BlackListEntity>)

    /**
     * Returns the row id of the inserted or replacing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun add(entity: BlackListEntity): Long

    @Update
    suspend fun update(entity: BlackListEntity)

    @Delete
    suspend fun delete(entity: BlackListEntity)

    @Query("DELETE FROM blacklist WHERE id = :id")
    suspend fun delete(id: Long)

    @Query("DELETE FROM blacklist WHERE msisdn = :msisdn")
    suspend fun deleteByMsisdn(msisdn: String)

    @Query("DELETE FROM blacklist WHERE contactId = :contactId")
    suspend fun deleteByContactId(contactId: Int)

    /**
     * Clears every entry belonging to one owner number, not entries for one blocked number.
     */
    @Query("DELETE FROM blacklist WHERE ownerMsisdn = :ownerMsisdn")
    suspend fun deleteAll(ownerMsisdn: String)

    @Query("SELECT * FROM blacklist WHERE id = :id")
    suspend fun get(id: Long): BlackListEntity

    @Query("SELECT * FROM blacklist WHERE ownerMsisdn = :ownerMsisdn")
    suspend fun getAll(ownerMsisdn: String): List<BlackListEntity>

    /**
     * LIMIT 1 keeps only the first match if a number appears more than once for an owner; null
     * when none matches. The overload below drops the owner and searches all owners.
     */
    @Query("SELECT * FROM blacklist WHERE msisdn = :msisdn AND ownerMsisdn = :ownerMsisdn LIMIT 1")
    fun getByMsisdn(msisdn: String, ownerMsisdn: String): BlackListEntity?

    @Query("SELECT * FROM blacklist WHERE msisdn = :msisdn LIMIT 1")
    fun getByMsisdn(msisdn: String): BlackListEntity?

    @Query("SELECT * FROM blacklist WHERE contactId = :contactId LIMIT 1")
    fun getContactById(contactId: Int): BlackListEntity?

    @Query("SELECT * FROM blacklist WHERE contactId = :contactId LIMIT 1")
    suspend fun getByContactIdSuspend(contactId: Int): BlackListEntity?
}
