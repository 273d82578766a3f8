/*
 * Keeps the latest typing and voice-recording indicators for each chat and builds the text shown
 * for them. updateCurrentStatus is the single entry point: it replaces the entry for the same
 * sender and destination in composingStatusesMap, publishes the map through liveData, and then
 * starts or cancels a 15-second expiry timer. Each expiry timer is a coroutine on the main
 * dispatcher, tracked in scheduleJobs. When it fires, it feeds an idle model back into
 * updateCurrentStatus without scheduling another timer. The remaining functions only read a list
 * of ComposingModel, so they can be called on the per-chat lists held in liveData.
 */
package ru.telvolin.connect.helpers

import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.blocks.BlockChatUserStatus
import ru.telvolin.connect.database.ChatComposingDestinationEnum
import ru.telvolin.connect.helpers.chats.models.composing.ComposingModel
import ru.telvolin.connect.helpers.chats.models.composing.ScheduleComposingModel
import ru.telvolin.connect.helpers.contacts.ContactManager

object HelperComposingStatuses : CoroutineScope {

    /**
     * Coroutines started by launch in this object, and so every expiry timer, run on the Android
     * main thread.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main

    /** Список отложенный операций для статуса индикации "что-то происходит" */
    private val scheduleJobs = CopyOnWriteArrayList<ScheduleComposingModel>()

    /** Текущий статус с того краеу*/
    private val composingStatusesMap = ConcurrentHashMap<Long, MutableList<ComposingModel>>()

    /**
     * Each post hands over the same composingStatusesMap object rather than a snapshot, so
     * observers read the live map and its mutable per-chat lists.
     */
    val liveData = MutableLiveData<ConcurrentHashMap<Long, MutableList<ComposingModel>>>()

    /**
     * Statuses are keyed by chatId, and within a chat by the pair destination plus from. An
     * incoming model replaces any earlier one for that pair and is appended at the end, so the
     * list order reflects update order.
     */
    fun updateCurrentStatus(chatId: Long, incomingModel: ComposingModel, scheduleDelete: Boolean = true) {
        if (composingStatusesMap.containsKey(chatId)) {
            val currentModels = composingStatusesMap[chatId]!!

            // If several entries matched, only the last matching index would be removed. Keeping
            // exactly one entry per pair is what prevents duplicates.
            var foundIndex = -1
            currentModels.forEachIndexed { index, currentModel ->
                if (currentModel.destination == incomingModel.destination && currentModel.from == incomingModel.from) {
                    foundIndex = index
                }
            }

            if (foundIndex != -1) {
                currentModels.removeAt(foundIndex)
            }

            currentModels.add(incomingModel)
            composingStatusesMap[chatId] = currentModels
        } else {
            composingStatusesMap[chatId] = mutableListOf(incomingModel)
        }
        // Publishing happens before the timer bookkeeping, so observers see the new status even if
        // it is about to be scheduled for expiry.
        liveData.postValue(composingStatusesMap)

        // A non-idle status gets a fresh expiry timer. An idle status needs no timer, so any
        // pending one is cancelled.
        if (scheduleDelete) {
            if (!incomingModel.isIdle) {
                scheduleDeleteComposing(chatId, incomingModel)
            } else {
                removeScheduleDeleteComposing(chatId, incomingModel)
            }
        } else {
            // scheduleDelete is false only when the expiry timer itself calls back. This branch
            // then drops that timer's own entry from scheduleJobs.
            removeScheduleDeleteComposing(chatId, incomingModel)
        }
    }

    /**
     * Every matching entry is cancelled and removed.
     */
    private fun removeScheduleDeleteComposing(chatId: Long, incomingModel: ComposingModel) {
        // Matches are collected first and removed afterwards, rather than being removed while
        // iterating scheduleJobs.
        val toDelete = mutableListOf<ScheduleComposingModel>()
        for (model in scheduleJobs) {
            if (model.chatId == chatId && model.composingModel.destination == incomingModel.destination && model.composingModel.from == incomingModel.from) {
                toDelete.add(model)
            }
        }

        toDelete.forEach {
            it.job.cancel()
            scheduleJobs.remove(it)
        }
    }

    private fun scheduleDeleteComposing(chatId: Long, incomingModel: ComposingModel) {
        // Any previous timer for the same chat, sender and destination is cancelled first. For
        // example, typing at 0 s and again at 10 s leaves one timer, and the status turns idle at
        // 25 s rather than 15 s.
        removeScheduleDeleteComposing(chatId, incomingModel)
        val scheduleJob = launch {
            delay(15 * 1000L)
            val idleModel = getIdleComposingModel(incomingModel.destination, incomingModel.from)
            // The timer passes false so that the idle model it stores does not schedule or keep
            // another timer.
            updateCurrentStatus(chatId, idleModel, false)
        }
        scheduleJobs.add(ScheduleComposingModel(chatId, scheduleJob, incomingModel))
    }

    /**
     * Builds a model for the same sender and destination with fixed flags. The expiry timer stores
     * it in place of the expired status.
     */
    fun getIdleComposingModel(destination: ChatComposingDestinationEnum, from: String): ComposingModel {
        return ComposingModel(from, destination, false, false, true)
    }

    /**
     * True only for a list holding exactly one entry whose destination is P2P. An empty list or a
     * list with several senders gives false.
     */
    fun isP2PComposing(composingList: List<ComposingModel>) : Boolean {
        return (composingList.size == 1) && (composingList[0].destination == ChatComposingDestinationEnum.P2P)
    }

    /**
     * Reads only the first entry. Typing takes priority over recording, and an empty list or idle
     * entry gives DEFAULT.
     */
    fun getP2PComposingMode(composingList: List<ComposingModel>) : BlockChatUserStatus.Mode {
        if (composingList.isEmpty()) return BlockChatUserStatus.Mode.DEFAULT
        val composingModel = composingList[0]
        return when {
            composingModel.isTyping -> BlockChatUserStatus.Mode.TYPING
            composingModel.isRecording -> BlockChatUserStatus.Mode.RECORDING_VOICE
            else -> BlockChatUserStatus.Mode.DEFAULT
        }
    }

    fun getComposingText(composingList: List<ComposingModel>) : String {
        val typingNamesList = mutableListOf<String>()
        val recordingNamesList = mutableListOf<String>()

        // Idle entries are skipped. Every other entry goes to the typing names if isTyping is set,
        // and otherwise counts as recording.
        composingList.toMutableList().apply {
            forEach { model ->
                if (!model.isIdle) {
                    var displayedValue = ContactManager.findByMsisdn(model.from)?.let {
                        if (it.compositeName.isNullOrEmpty()) {
                            UtilsFormatMsisdn.formatFullMsisdn(model.from)
                        } else {
                            if (ContactManager.findByMsisdn(model.from)!!.nameData.firstName.isEmpty()) {
                                ContactManager.getMainOrFirstMsisdn(ContactManager.findByMsisdn(model.from)!!, true)
                            } else {
                                ContactManager.findByMsisdn(model.from)!!.nameData.firstName
                            }
                        }
                    }
                    if (displayedValue == null) displayedValue = UtilsFormatMsisdn.formatFullMsisdn(model.from)
                    when {
                        model.isTyping -> typingNamesList.add(displayedValue)
                        else -> recordingNamesList.add(displayedValue)
                    }
                }
            }
        }

        //typing
        val typingNames = StringBuilder()
        typingNamesList.forEach {
            typingNames.append("$it, ")
        }
        // Each name is followed by ", " and the trailing two characters are dropped. For example,
        // A and B give "A, B печатают" with the plural verb. The length check means a single empty
        // name yields no text.
        val typingText = if (typingNames.isNotEmpty() && typingNames.length > 2) {
            val secondHalfString = if (typingNamesList.size == 1) {
                "печатает"
            } else {
                "печатают"
            }
            "${typingNames.dropLast(2)} $secondHalfString"
        } else {
            ""
        }

        //recording
        val recordingNames = StringBuilder(); recordingNamesList.forEach { recordingNames.append("$it, ") }
        val recordingText = if (recordingNames.isNotEmpty() && recordingNames.length > 2) {
            val secondHalfString = if (recordingNamesList.size == 1) {
                "записывает аудио"
            } else {
                "записывают аудио"
            }
            "${recordingNames.dropLast(2)} $secondHalfString"
        } else {
            ""
        }
        // The comma separator appears only when both parts are non-empty. For example, typing A
        // and B plus recording C give "A, B печатают, C записывает аудио".
        val additionalSeparator = if (typingText.isEmpty() || recordingText.isEmpty()) "" else ", "

        // Сначала печатающие, затем записывающие аудио, через запятую
        return "$typingText$additionalSeparator$recordingText"
    }

}
