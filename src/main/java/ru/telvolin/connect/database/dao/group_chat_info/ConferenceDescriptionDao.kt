/*
 * Keeps conference descriptions in chat_conference_description, added, read and removed by
 * chat_id.
 */
package ru.telvolin.connect.database.dao.group_chat_info

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceDescription

@Dao
interface ConferenceDescriptionDao {
    @Insert
    fun add(info: ConferenceDescription): Long


    /**
     * Returns null when no description exists for chatId; with several matching rows Room maps
     * only the first.
     */
    @Query("SELECT * FROM chat_conference_description WHERE chat_conference_description.chat_id = :chatId")
    fun get(chatId: Long): ConferenceDescription?


    /**
     * Returns the number of rows deleted. 0 means no description row existed for chatId.
     */
    @Query("DELETE FROM chat_conference_description WHERE chat_conference_description.chat_id = :chatId")
    fun delete(chatId: Long) : Int
}
