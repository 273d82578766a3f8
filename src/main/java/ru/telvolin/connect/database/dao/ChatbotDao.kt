/*
 * Room access to chatbots, which holds ChatbotItem rows keyed by a string id: single or bulk
 * insert-or-replace, update, delete and reads. The two settings updates and getByMsisdn are
 * blocking calls; the other methods suspend.
 */
package ru.telvolin.connect.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import ru.telvolin.connect.helpers.chatbots.ChatbotItem

@Dao
interface ChatbotDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addAll(list: List<ChatbotItem>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun add(entity: ChatbotItem)

    /**
     * Changes only settings_status_enable and leaves the rest of the stored item as is;
     * updateSettingGeo does the same for settings_geo.
     */
    @Query("UPDATE chatbots SET settings_status_enable = :enable WHERE id = :id")
    fun updateSettingStatus(id: String, enable: Boolean)

    @Query("UPDATE chatbots SET settings_geo = :enable WHERE id = :id")
    fun updateSettingGeo(id: String, enable: Boolean)

    @Update
    suspend fun update(entity: ChatbotItem)

    @Delete
    suspend fun delete(entity: ChatbotItem)

    @Query("DELETE FROM chatbots")
    suspend fun deleteAll()

    @Query("SELECT * FROM chatbots")
    suspend fun getAll(): List<ChatbotItem>

    @Query("SELECT * FROM chatbots WHERE id = :id")
    suspend fun get(id: String): ChatbotItem

    /**
     * Returns null when no bot has this number; with several matches, the first row read is
     * returned.
     */
    @Query("SELECT * FROM chatbots WHERE msisdn = :msisdn")
    fun getByMsisdn(msisdn: String): ChatbotItem?

}
