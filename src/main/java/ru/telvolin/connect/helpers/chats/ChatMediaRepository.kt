/*
 * Wraps the chat media DAO for one conversation, chosen either by chat ID or by owner user and
 * number. A non-negative chatID selects the ID-based queries. Otherwise ownerUser and msisdn are
 * used, so the constructor chosen decides which lookup every getter runs. Each getter wraps the
 * search text in % wildcards and passes the deleted flag as 1 or 0. Results are null when the
 * database instance is unavailable.
 */
package ru.telvolin.connect.helpers.chats

import ru.telvolin.connect.database.AppDatabase
import ru.telvolin.connect.database.entity.ChatMedia

class ChatMediaRepository {
    /**
     * May be null; every call then does nothing or returns null.
     */
    private val mAppDatabase: AppDatabase? = AppDatabase.get()

    /**
     * Stays -1 unless set, which routes the getters to the owner-and-number queries.
     */
    var chatID: Long = -1

    var ownerUser: Long = -1

    var msisdn: String = String()

    constructor() : super()

    constructor(chatID: Long) {
        this.chatID        = chatID
    }

    constructor(ownerUser: Long, msisdn: String) {
        this.ownerUser        = ownerUser
        this.msisdn           = msisdn
    }

    fun addMedia(media: ChatMedia) {
        mAppDatabase?.chatMediaDao()?.add(media)
    }

    fun addMedia(medias: List<ChatMedia>) {
        mAppDatabase?.chatMediaDao()?.add(medias)
    }

    fun getMedias(searchText: String?, deletedNeed: Boolean = true): List<ChatMedia>? {
        return when(chatID >= 0) {
            // A null search text becomes "%%", and "cat" becomes "%cat%".
            true -> mAppDatabase?.chatMediaDao()?.getMedias(chatID, "%"+(searchText ?: "")+"%", if (deletedNeed) 1 else 0)
            else -> mAppDatabase?.chatMediaDao()?.getMedias(ownerUser, msisdn, "%"+(searchText ?: "")+"%", if (deletedNeed) 1 else 0)
        }
    }

    fun getLinks(searchText: String?, deletedNeed: Boolean = true): List<ChatMedia>? {
        return when(chatID >= 0) {
            true -> mAppDatabase?.chatMediaDao()?.getLinks(chatID, "%"+(searchText ?: "")+"%", if (deletedNeed) 1 else 0)
            else -> mAppDatabase?.chatMediaDao()?.getLinks(ownerUser, msisdn, "%"+(searchText ?: "")+"%", if (deletedNeed) 1 else 0)
        }
    }

    fun getFiles(searchText: String?, deletedNeed: Boolean = true): List<ChatMedia>? {
        return when(chatID >= 0) {
            true -> mAppDatabase?.chatMediaDao()?.getFiles(chatID, "%"+(searchText ?: "")+"%", if (deletedNeed) 1 else 0)
            else -> mAppDatabase?.chatMediaDao()?.getFiles(ownerUser, msisdn, "%"+(searchText ?: "")+"%", if (deletedNeed) 1 else 0)
        }
    }

    fun getAudio(searchText: String?, deletedNeed: Boolean = true): List<ChatMedia>? {
        return when(chatID >= 0) {
            true -> mAppDatabase?.chatMediaDao()?.getAudio(chatID, "%"+(searchText ?: "")+"%", if (deletedNeed) 1 else 0)
            else -> mAppDatabase?.chatMediaDao()?.getAudio(ownerUser, msisdn, "%"+(searchText ?: "")+"%", if (deletedNeed) 1 else 0)
        }
    }

    fun getMedia(messageId: Long): ChatMedia? {
        return mAppDatabase?.chatMediaDao()?.getMedia(messageId)
    }
}
