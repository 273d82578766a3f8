/*
 * Room access to chatbot_category: bulk insert-or-replace, clear and read-all, each a suspend
 * call. addAll keeps rows absent from the new list, so replacing the whole set needs deleteAll
 * first.
 */
package ru.telvolin.connect.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.telvolin.connect.helpers.chatbots.ChatbotCategoryItem

@Dao
interface ChatbotCategoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addAll(list: List<ChatbotCategoryItem>)

    @Query("DELETE FROM chatbot_category")
    suspend fun deleteAll()

    @Query("SELECT * FROM chatbot_category")
    suspend fun getAll(): List<ChatbotCategoryItem>

}
