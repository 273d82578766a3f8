/*
 * Looks up, on a background task, the chat ID between the signed-in user's number and each of a
 * contact's phone numbers, and publishes the results as an insertion-ordered map through a single
 * LiveData. The map is posted once, when the last number has been handled.
 */
package ru.telvolin.connect.screens.contact_info

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber

import ru.telvolin.connect.helpers.chats.MessengerRepository
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.viewmodels.BaseViewModel

class ContactInfoViewModel : BaseViewModel() {
    private val repository = MessengerRepository.get()
    private val chatIdLiveData = MutableLiveData<LinkedHashMap<PhoneNumber, Long>>()

    /**
     * Every call returns the same LiveData, so a later call replaces the map that earlier
     * observers see. A null or empty list posts an empty map.
     */
    fun getChatId(phoneList: List<PhoneNumber>?): LiveData<LinkedHashMap<PhoneNumber, Long>> {
        runInNewThread {
            if (phoneList.isNullOrEmpty()) {
                chatIdLiveData.postValue(linkedMapOf())
                return@runInNewThread
            } else {
                val chatMap = linkedMapOf<PhoneNumber, Long>()
                phoneList.forEach { numberItem ->
                    val myPhoneNumber = ControllerAuth.getMsisdn() ?: run {
                        // Without an own number, this entry is skipped, but the map is still
                        // posted when the last entry is reached.
                        if (phoneList.last() == numberItem) chatIdLiveData.postValue(chatMap)
                        return@forEach
                    }
                    val senderId = repository.getUserId(myPhoneNumber)
                    val receiverId = numberItem.mainData
                    val chat = repository.getChat(senderId, receiverId)

                    chatMap[numberItem] = chat.chatId
                    // The map is published once the last number has been processed
                    if (phoneList.last() == numberItem) {
                        chatIdLiveData.postValue(chatMap)
                    }
                }
            }

        }
        return chatIdLiveData
    }
}
