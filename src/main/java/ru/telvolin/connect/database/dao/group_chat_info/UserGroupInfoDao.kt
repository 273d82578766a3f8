/*
 * Tracks members of a chat in public_group_user_status, one row per member address, with single or
 * list insert and whole-chat or per-member delete.
 */
package ru.telvolin.connect.database.dao.group_chat_info

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import ru.telvolin.connect.database.entity.group_chat_info.UserGroupInfo

@Dao
interface UserGroupInfoDao {
    @Insert
    fun add(info: UserGroupInfo): Long


    @Insert
    fun add(messages: List<UserGroupInfo>): List<Long>


    @Query("SELECT * FROM public_group_user_status WHERE public_group_user_status.chat_id = :chatId")
    fun get(chatId: Long) : List<UserGroupInfo>


    /**
     * Membership test: LIMIT 1 yields at most one row, so an empty list means phoneNumber is not
     * recorded for chatId.
     */
    @Query("SELECT * FROM public_group_user_status WHERE public_group_user_status.chat_id IN (:chatId) AND group_member_address = :phoneNumber LIMIT 1")
    fun isInGroup(chatId: Long, phoneNumber: String) : List<UserGroupInfo>


    @Query("DELETE FROM public_group_user_status WHERE public_group_user_status.chat_id = :chatId")
    fun delete(chatId: Long) : Int


    /**
     * Returns how many rows were removed, 0 if the address was not a member.
     */
    @Query("DELETE FROM public_group_user_status WHERE public_group_user_status.chat_id = :chatId AND group_member_address = :phoneNumber")
    fun deleteMember(chatId: Long, phoneNumber: String) : Int
}
