/*
 * Manages the sidebar_userref rows of a chat: inserted singly or as a list, read back as one list
 * and deleted together by chat_id.
 */
package ru.telvolin.connect.database.dao.group_chat_info

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import ru.telvolin.connect.database.entity.group_chat_info.SidebarByRef

@Dao
interface SidebarByRefDao {
    @Insert
    fun add(info: SidebarByRef): Long


    @Insert
    fun add(messages: List<SidebarByRef>): List<Long>


    /**
     * Gives an empty list when the chat has none.
     */
    @Query("SELECT * FROM sidebar_userref WHERE sidebar_userref.chat_id = :chatId")
    fun get(chatId: Long): List<SidebarByRef>


    @Query("DELETE FROM sidebar_userref WHERE sidebar_userref.chat_id = :chatId")
    fun delete(chatId: Long): Int
}
