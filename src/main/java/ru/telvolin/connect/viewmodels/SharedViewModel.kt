package ru.telvolin.connect.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import ru.tormevex.utils.sp.SpSection
import ru.telvolin.connect.database.AppDatabase
import ru.telvolin.connect.helpers.HelperMissedCalls
import ru.telvolin.connect.helpers.chats.MessengerRepository
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.livedata.base.DbSourceObserverLiveData
import ru.telvolin.connect.logic.livedata.base.SpDbSourceObserverLiveData
import ru.telvolin.connect.logic.livedata.base.SpSourceObserverLiveData

/**
 * Counters shared by the screens with badges: missed calls and unread messages of the active
 * profile, and new events per account (missed calls plus unread messages, by MSISDN).
 */
class SharedViewModel : ViewModel() {

    @JvmField
    val activeProfileMissedCallsCountLd = MissedCallsCountLiveData()

    @JvmField
    val activeProfileUnreadMessagesCountLd = UnreadMessagesCountLiveData(AppDatabase.get()!!)

    @JvmField
    val totalNewNotificationsCountLiveData = AccountsNotificationsCountLiveData(AppDatabase.get()!!)

    /**
     * Unread incoming messages of the chat set by setChatId (the open chat).
     */
    @JvmField
    val totalUnreadMessagesInCurrentChat = UnreadMessagesInChatCountLiveData(AppDatabase.get()!!)

    /**
     * True while any account has a missed call or an unread message.
     */
    @JvmField
    val hasNotificationEventsLd: LiveData<Boolean> =
        Transformations.map(totalNewNotificationsCountLiveData) { counts -> counts?.values?.any { it > 0 } == true }

    override fun onCleared() {
        activeProfileMissedCallsCountLd.shutdown()
        activeProfileUnreadMessagesCountLd.shutdown()
        totalNewNotificationsCountLiveData.shutdown()
        totalUnreadMessagesInCurrentChat.shutdown()
        super.onCleared()
    }

    class MissedCallsCountLiveData : SpSourceObserverLiveData<Long>(HelperMissedCalls.getSpName()) {
        override fun getData(sp: SpSection?, spKey: String?, changedKey: String?): Long =
            HelperMissedCalls.getActiveProfileMissedCalls()
    }

    class UnreadMessagesCountLiveData(database: AppDatabase) : DbSourceObserverLiveData<Int>(database) {
        override fun getData(): Int {
            val msisdn = ControllerAuth.getMsisdn() ?: return 0
            val repository = MessengerRepository.get()
            return repository.getTotalUnreadMessagesCount(repository.getUserId(msisdn)) ?: 0
        }

        override fun observableTables(): Array<String> = arrayOf(MESSAGES_TABLE, CHATS_TABLE)
    }

    class UnreadMessagesInChatCountLiveData(database: AppDatabase) : DbSourceObserverLiveData<Int>(database) {
        @Volatile
        private var chatId = -1L

        fun setChatId(chatId: Long): UnreadMessagesInChatCountLiveData {
            this.chatId = chatId
            invalidateData()
            return this
        }

        override fun getData(): Int = MessengerRepository.get().getTotalUnreadMessageCountInChat(chatId) ?: 0

        override fun observableTables(): Array<String> = arrayOf(MESSAGES_TABLE)
    }

    class AccountsNotificationsCountLiveData(database: AppDatabase) :
        SpDbSourceObserverLiveData<Map<String, Int>>(HelperMissedCalls.getSpName(), database) {

        override fun getData(sp: SpSection?, spKey: String?, changedKey: String?): Map<String, Int> {
            val master = ControllerAuth.getMasterProfile() ?: return emptyMap()
            val repository = MessengerRepository.get()
            val msisdns = listOfNotNull(master.msisdn) + master.getSlaves().orEmpty().mapNotNull { it.msisdn }
            return msisdns.associateWith { msisdn ->
                val unread = repository.getTotalUnreadMessagesCount(repository.getUserId(msisdn)) ?: 0
                HelperMissedCalls.getMissedCallsCount(msisdn).toInt() + unread
            }
        }

        override fun observableTables(): Array<String> = arrayOf(MESSAGES_TABLE, CHATS_TABLE)
    }

    companion object {
        private const val MESSAGES_TABLE = "sms_messages"
        private const val CHATS_TABLE = "sms_chats"
    }
}
