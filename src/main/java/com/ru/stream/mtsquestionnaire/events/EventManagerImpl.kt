/*
 * Collects registered event strings on a dedicated background thread and gives that same list to
 * an EventWorker. The worker is asked to check events once at initialization and again after each
 * later event.
 */
package com.ru.stream.mtsquestionnaire.events

import android.os.Handler
import android.os.HandlerThread

import com.ru.stream.mtsquestionnaire.common.TnpsLogger

/**
 * Реализация [EventManager].
 */
internal class EventManagerImpl : EventManager {
    // Обработчик событий
    private val eventThread = HandlerThread("EventThread").apply {
        start()
    }
    private var eventHandler: Handler = Handler(eventThread.looper)
    private val events: MutableList<String> = mutableListOf()
    private var isInitialized: Boolean = false

    private lateinit var eventWorker: EventWorker


    @Synchronized
    override fun initialize(worker: EventWorker) {
        // The worker gets the live list and handler before isInitialized is set, so events
        // registered earlier stay queued and are checked right after.
        eventHandler.post {
            eventWorker = worker
            eventWorker.setHandler(eventHandler)
            eventWorker.shareEvents(events)
            isInitialized = true
            eventWorker.checkEvents()
        }
    }

    @Synchronized
    override fun registerEvent(event: String) {
        eventHandler.post {
            events.add(event)
            TnpsLogger.log(1, TAG, "Added event $event -> $events")
            // Until initialization, events only accumulate, because eventWorker is still unset.
            if (isInitialized) {
                eventWorker.checkEvents()
            }
        }
    }

}

private const val TAG = "SDK_EVENT_MANAGER"
