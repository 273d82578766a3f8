/*
 * Room access to chatsmuted rows keyed by chat_id: insert-or-replace, delete by chat, and a lookup
 * that returns null when the chat has no row.
 */
package ru.telvolin.connect.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.telvolin.connect.database.entity.ChatsMuted

@Dao
interface ChatsMutedDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun add(info: ChatsMuted): Long

    @Query("DELETE FROM chatsmuted WHERE chat_id = :chatId")
    fun delete(chatId: Long): Int

    @Query("SELECT * FROM chatsmuted WHERE chat_id = :chatId")
    fun get(chatId: Long): ChatsMuted?
}
