/*
 * Room access to chatinfo, whose rows share the id of their chat. It covers insert-or-replace,
 * delete, lookups by id, conversation id or name, and single-column updates. The enum-typed
 * updates pass their values through Room type converters.
 */
package ru.telvolin.connect.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.telvolin.connect.database.GroupChatEntryTypeEnum
import ru.telvolin.connect.database.GroupChatTypeEnum
import ru.telvolin.connect.database.entity.ChatInfo

@Dao
interface ChatInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun add(info: ChatInfo): Long

    @Query("DELETE FROM chatinfo WHERE id = :chatId")
    fun delete(chatId: Long): Int

    @Query("SELECT * FROM chatinfo WHERE id = :chatId")
    fun getChat(chatId: Long): ChatInfo

    /**
     * Matches with LIKE, so the caller may include % or _ wildcards, and ASCII letter case is
     * ignored. When several rows match, ORDER BY id DESC LIMIT 1 returns the one with the highest
     * id.
     */
    @Query("SELECT * FROM chatinfo WHERE ownerUserId = :ownerUserId AND conversation_id LIKE :conversation_id ORDER BY id DESC limit 1")
    fun getChat(ownerUserId: Long, conversation_id: String): ChatInfo

    /**
     * Same highest-id single match as the conversation lookup, applied to the name column.
     */
    @Query("SELECT * FROM chatinfo WHERE ownerUserId = :ownerUserId AND name LIKE :name ORDER BY id DESC limit 1")
    fun getChatByName(ownerUserId: Long, name: String): ChatInfo
    @Query("UPDATE chatinfo SET name = :subject WHERE id = :chatId")
    fun updateSubject(chatId: Long, subject: String)

    /**
     * Stores a GroupChatTypeEnum in the isPrivateGroup column as whatever value its converter
     * produces.
     */
    @Query("UPDATE chatinfo SET isPrivateGroup = :chatType WHERE id = :chatId")
    fun updateGroupType(chatId: Long, chatType: GroupChatTypeEnum)

    @Query("UPDATE chatinfo SET isAutoCompleteSubject = :autoComplete WHERE id = :chatId")
    fun updateAutoCompleteSubject(chatId: Long, autoComplete: Boolean)


    /**
     * Returns every LIKE match in ascending id order, the reverse of the single pick in
     * getChatByName.
     */
    @Query("SELECT * FROM chatinfo WHERE ownerUserId = :ownerUserId AND name LIKE :name ORDER BY id ASC")
    fun getChatLikeName(ownerUserId: Long, name: String): List<ChatInfo>

    @Query("UPDATE chatinfo SET invite_msisdn = :invitedNumber WHERE id = :chatId")
    fun updateInvitedMemberNumber(chatId: Long, invitedNumber: String)

    @Query("UPDATE chatinfo SET entryType = :type WHERE id = :chatId")
    fun updateEntryType(chatId: Long, type: GroupChatEntryTypeEnum)
}
