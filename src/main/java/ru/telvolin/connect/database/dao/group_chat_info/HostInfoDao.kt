/*
 * Adds, reads and deletes a chat's host information in public_group_host_info, using chat_id as
 * the only selector; delete returns the number of removed rows.
 */
package ru.telvolin.connect.database.dao.group_chat_info

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import ru.telvolin.connect.database.entity.group_chat_info.HostInfo

@Dao
interface HostInfoDao {
    @Insert
    fun add(info: HostInfo): Long


    @Query("SELECT * FROM public_group_host_info WHERE public_group_host_info.chat_id = :chatId")
    fun get(chatId: Long): HostInfo


    @Query("DELETE FROM public_group_host_info WHERE public_group_host_info.chat_id = :chatId")
    fun delete(chatId: Long) : Int
}
