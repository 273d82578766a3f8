/*
 * Reads and writes owner contact rows in contacts_owner through Room, addressing each row either
 * by its user_cont_id key or by its user_cont_phone_number value, so callers can move between an
 * id and a phone number with getUserId and getUserMsisdn.
 */
package ru.telvolin.connect.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import ru.telvolin.connect.database.entity.User

@Dao
interface UserDao {

    @Insert
    fun add(user: User): Long


    @Insert
    fun add(vararg users: User): LongArray


    @Insert
    fun add(users: List<User>): List<Long>


    /**
     * Returns null when no row has this number; if several rows share it, Room maps only the first
     * one.
     */
    @Query("SELECT user_cont_id from contacts_owner WHERE contacts_owner.user_cont_phone_number in (:msisdn)")
    fun getUserId(msisdn: String): Long?


    @Query("SELECT * from contacts_owner WHERE contacts_owner.user_cont_id in (:userId)")
    fun get(userId: Long): User?


    @Query("SELECT * from contacts_owner")
    fun get(): List<User>


    @Query("SELECT user_cont_phone_number  from contacts_owner WHERE contacts_owner.user_cont_id in (:userId)")
    fun getUserMsisdn(userId: Long): String?


    @Query("SELECT * from contacts_owner WHERE contacts_owner.user_cont_phone_number in (:msisdn)")
    fun get(msisdn: String): User?


    @Delete
    fun delete(user: User)


    @Query("DELETE from contacts_owner WHERE contacts_owner.user_cont_id in (:userId)")
    fun delete(userId: Long)


    @Delete
    fun delete(vararg users: User)


    @Delete
    fun delete(users: List<User>)


    /**
     * Removes every row carrying this number, not just one.
     */
    @Query("DELETE from contacts_owner WHERE contacts_owner.user_cont_phone_number in (:msisdn)")
    fun delete(msisdn: String)


    @Query("DELETE FROM contacts_owner")
    fun deleteAll(): Int

}
