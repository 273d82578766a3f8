/*
 * Holds a users-table row made of a numeric id and an msisdn string, along with the table and
 * column names. Equality requires the exact same class and matching userId and msisdn, and hashing
 * uses the same two fields. createDefaultUser sets userId to 0.
 */
package ru.telvolin.connect.database.entity

import androidx.core.util.ObjectsCompat

class User constructor(
    val userId: Long = 0,

    val msisdn: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other == null || javaClass != other.javaClass) {
            return false
        }

        val user = other as User

        return userId == user.userId
            && ObjectsCompat.equals(msisdn, user.msisdn)
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hash(
            userId,
            msisdn
        )
    }

    companion object {
        const val TABLE_NAME: String = "users"

        const val COLUMN_ID: String = "user_id"

        const val COLUMN_MSISDN: String = "msisdn"

        fun createDefaultUser(msisdn: String): User {
            return User(
                userId = 0L,
                msisdn = msisdn
            )
        }
    }
}
