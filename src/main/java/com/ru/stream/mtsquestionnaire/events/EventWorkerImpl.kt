/*
 * Sends queued event strings to the repository in batches and passes any returned poll to action,
 * running its state changes on the handler set by the manager. checkEvents starts a send only when
 * events wait and no moratorium holds. A sent batch is held until the result arrives. A
 * not-connected error puts it back and waits for the network.
 */
package com.ru.stream.mtsquestionnaire.events

import android.os.Handler

import com.ru.stream.mtsquestionnaire.common.TnpsLogger
import com.ru.stream.mtsquestionnaire.connections.NetworkObserver
import com.ru.stream.mtsquestionnaire.connections.ObtainNetworkListener
import com.ru.stream.mtsquestionnaire.data_models.PollToShow
import com.ru.stream.mtsquestionnaire.network.common.NetworkError
import com.ru.stream.mtsquestionnaire.repository.Repository

import java.util.concurrent.TimeUnit

/**
 * Реализация [EventWorker].
 */
internal class EventWorkerImpl(
    private val repository: Repository,
    private val connectionChecker: NetworkObserver,
    private val requestInterval: Long,
    private val requestTimeout: Long,
    internal var action: (PollToShow?) -> Unit = {}
) : EventWorker {

    internal lateinit var handler: Handler


    /**
     * Флаг наложения моратория на отправку событий.
     */
    private var moratorium: Boolean = false

    /**
     * События, переданные из SDK.
     */
    private var sharedEvents: MutableList<String> = mutableListOf()

    /**
     *  События, находящиеся на этапе отправки в [Repository].
     */
    private var dispatchedEvents: List<String> = listOf()

    /**
     * Задача для отложенного снятия моратория и повторной проверки событий.
     */
    private val delayedTask: Runnable = Runnable {
        moratorium = false
        checkEvents()
    }

    /**
     * Слушатель получения сети.
     */
    private val obtainNetworkListener: ObtainNetworkListener = NetworkListener()


    override fun shareEvents(events: List<String>) {
        // The cast keeps the manager's own list, not a copy, so clearing or refilling it here
        // changes the list the manager appends to.
        sharedEvents = events as MutableList
    }

    override fun setHandler(handler: Handler) {
        this.handler = handler
    }

    override fun checkEvents() {
        val conditionToSend = sharedEvents.isNotEmpty() && moratorium.not()
        if (conditionToSend) {
            sendEvents()
        }
    }

    /**
     * Отправить события через репозиторий и ждать результата.
     */
    internal fun sendEvents() {
        // Set first, so later checkEvents calls do nothing until delayedTask clears it.
        moratorium = true

        // Моментальный снимок событий.
        val tmp = mutableListOf<String>()
        sharedEvents.forEach {
            tmp.add(it)
        }
        // The batch goes out sorted with duplicates kept; for example, [b, a, b] is sent as [a, b,
        // b].
        val snapshotShared = tmp.sorted()
        dispatchedEvents = snapshotShared

        sharedEvents.clear()

        TnpsLogger.log(1, TAG, "Try to send events: dispatched -> $dispatchedEvents, in sdk -> $sharedEvents")

        repository.getReadyToShowPoll(dispatchedEvents, requestTimeout) { response ->
            handler.post {
                val error = NetworkError.getErrorBy(response.resultCode)
                // action runs with response.result only when getErrorBy gives null.
                if (handleError(error)) return@post
                with(action) {
                    invoke(response.result)
                }
            }
        }
        // Lifts the moratorium after requestInterval seconds whatever the response; for example,
        // 30 becomes 30000 ms. A not-connected error removes this task.
        handler.postDelayed(delayedTask, TimeUnit.SECONDS.toMillis(requestInterval))
    }

    /**
     * Обрабатывает если произошли ошибки.
     * @return true если ошибка произошла, иначе false.
     */
    internal fun handleError(error: NetworkError?): Boolean {
        return when (error) {
            null -> false
            NetworkError.UNKNOWN,
            NetworkError.UNKNOWNHOST,
            NetworkError.TIMEOUT -> {
                // These errors drop the batch, and its events are not resent.
                dispatchedEvents = listOf()
                true
            }
            NetworkError.NOTCONNECTED -> {
                handleNotConnected()
                true
            }
            else -> true
        }
    }

    private fun handleNotConnected() {
        // The batch returns to the shared list, so it is sent again with any newer events.
        sharedEvents.addAll(dispatchedEvents)
        dispatchedEvents = listOf()
        TnpsLogger.log(
            1,
            TAG,
            "Events returned in sdk: dispatched -> $dispatchedEvents, in sdk -> $sharedEvents"
        )
        // With delayedTask removed the moratorium stays on, so events wait for the network
        // listener.
        this.handler.removeCallbacks(delayedTask)
        connectionChecker.addObtainNetworkListener(obtainNetworkListener)
    }


    private inner class NetworkListener : ObtainNetworkListener {
        override fun onObtain() {
            // Calling sendEvents directly skips checkEvents, so it runs even while the moratorium
            // is set.
            handler.post(::sendEvents)
        }

        override val autoRemove: Boolean
            get() = true
    }
}


private const val TAG = "SDK_EVENT_MANAGER_WORKER"
