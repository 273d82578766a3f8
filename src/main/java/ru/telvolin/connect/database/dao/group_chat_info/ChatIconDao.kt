/*
 * Stores and edits per-chat icon rows in chats_info, each reachable either by chat_id or by
 * chat_msisdn.
 */
package ru.telvolin.connect.database.dao.group_chat_info

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon

@Dao
interface ChatIconDao {
    @Insert
    fun add(info: ChatIcon): Long


    @Query("SELECT * FROM chats_info WHERE chats_info.chat_id in (:chatId)")
    fun get(chatId: Long): ChatIcon?


    @Query("SELECT * FROM chats_info WHERE chats_info.chat_msisdn in (:msisdn)")
    fun get(msisdn: String): ChatIcon?


    @Query(
        "UPDATE chats_info SET " +
                "chat_name_drawable = :drawable, " + "chat_icon_url = :icon_url, " + "chat_icon_path_origin = :icon_path_origin, " + "drawable_background_color = :color" + " WHERE chat_id = :chatId"
    )
    /**
     * Overwrites all four icon columns at once for the matching chat_id; leaving color out writes
     * NULL into drawable_background_color rather than keeping the stored value, and an unknown
     * chatId changes no row.
     */
    fun updateChatIcon(chatId: Long, drawable: String, icon_path_origin: String, icon_url: String, color: String? = null)


    @Query(
        "UPDATE chats_info SET " +
                "chat_name_drawable = :drawable, " + "chat_icon_url = :icon_url, " + "chat_icon_path_origin = :icon_path_origin, " + "drawable_background_color = :color" + " WHERE chat_msisdn = :msisdn"
    )
    fun updateChatIcon(msisdn: String, drawable: String, icon_path_origin: String, icon_url: String, color: Int? = null)


    /**
     * Returns the count of rows removed, 0 when the chat had no icon row.
     */
    @Query("DELETE FROM chats_info WHERE chats_info.chat_id in (:chatId)")
    fun delete(chatId: Long) : Int
}
