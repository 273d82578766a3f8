/*
 * Adds, reads and deletes the public_group_info row of a chat, always selected by chat_id; delete
 * reports how many rows were removed.
 */
package ru.telvolin.connect.database.dao.group_chat_info

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceInfo

@Dao
interface ConferenceInfoDao {
    @Insert
    fun add(info: ConferenceInfo): Long


    @Query("SELECT * FROM public_group_info WHERE public_group_info.chat_id = :chat_id")
    fun get(chat_id: Long): ConferenceInfo


    @Query("DELETE FROM public_group_info WHERE public_group_info.chat_id = :chat_id")
    fun delete(chat_id: Long) : Int
}
