/*
 * Manages the sidebar_uservalues rows of a chat: inserted singly or as a list, read back as one
 * list and deleted together by chat_id.
 */
package ru.telvolin.connect.database.dao.group_chat_info

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import ru.telvolin.connect.database.entity.group_chat_info.SlidebarByVal

@Dao
interface SlidebarByValDao {
    @Insert
    fun add(info: SlidebarByVal): Long


    @Insert
    fun add(messages: List<SlidebarByVal>): List<Long>


    /**
     * Gives an empty list when the chat has none.
     */
    @Query("SELECT * FROM sidebar_uservalues WHERE sidebar_uservalues.chat_id = :chatId")
    fun get(chatId: Long): List<SlidebarByVal>


    @Query("DELETE FROM sidebar_uservalues WHERE sidebar_uservalues.chat_id = :chatId")
    fun delete(chatId: Long) : Int
}
