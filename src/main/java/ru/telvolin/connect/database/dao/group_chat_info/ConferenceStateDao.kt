/*
 * Holds group participant status per chat in group_participant_status, with chat_id as the
 * selector of every query.
 */
package ru.telvolin.connect.database.dao.group_chat_info

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceState

@Dao
interface ConferenceStateDao {
    @Insert
    fun add(info: ConferenceState): Long


    @Query("SELECT * FROM group_participant_status WHERE group_participant_status.chat_id = :chatId")
    fun get(chatId: Long): ConferenceState


    @Query("DELETE FROM group_participant_status WHERE group_participant_status.chat_id = :chatId")
    fun delete(chatId: Long) : Int


    /**
     * Changes only the user count column, leaving the rest of the row as stored; with no row for
     * chatId nothing is written.
     */
    @Query("UPDATE group_participant_status SET group_participant_status_user_count = :userCount WHERE group_participant_status.chat_id = :chatId")
    fun updateUserCount(chatId: Long, userCount: Int)
}
