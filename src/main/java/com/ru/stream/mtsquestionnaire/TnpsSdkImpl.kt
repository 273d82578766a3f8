/*
 * Wires the poll SDK together and sends most of its public calls through one background
 * HandlerThread, so the repository and the config, event and poll managers are reached mainly from
 * that thread's queue. The constructor starts the thread and builds the components. start stores
 * the app data and the poll-launch callback, then requests the config. When ConfigManagerImpl
 * delivers a config, an EventWorkerImpl is built from its request interval and registration
 * timeout and handed to the event manager. Non-null polls from that worker go to the poll manager,
 * which launches them through launchPoll.
 */
package com.ru.stream.mtsquestionnaire

import android.content.Context
import android.os.Handler
import android.os.HandlerThread

import com.ru.stream.mtsquestionnaire.cache.CacheManager
import com.ru.stream.mtsquestionnaire.cache.CacheManagerImpl
import com.ru.stream.mtsquestionnaire.common.TnpsLogger
import com.ru.stream.mtsquestionnaire.config.ConfigManager
import com.ru.stream.mtsquestionnaire.config.ConfigManagerImpl
import com.ru.stream.mtsquestionnaire.connections.ConnectionChecker
import com.ru.stream.mtsquestionnaire.connections.NetworkObserver
import com.ru.stream.mtsquestionnaire.data_models.AppData
import com.ru.stream.mtsquestionnaire.events.EventManager
import com.ru.stream.mtsquestionnaire.events.EventManagerImpl
import com.ru.stream.mtsquestionnaire.events.EventWorkerImpl
import com.ru.stream.mtsquestionnaire.network.services.HttpsSupport
import com.ru.stream.mtsquestionnaire.network.services.PollServiceImpl
import com.ru.stream.mtsquestionnaire.network.services.SettingsServiceImpl
import com.ru.stream.mtsquestionnaire.polls.PollManager
import com.ru.stream.mtsquestionnaire.polls.PollManagerImpl
import com.ru.stream.mtsquestionnaire.repository.Repository
import com.ru.stream.mtsquestionnaire.repository.RepositoryImpl

class TnpsSdkImpl(context: Context, logging: Boolean = false) : TnpsSdk {
    /**
     * Posted blocks run one at a time in posting order, so the setup in start finishes before any
     * block posted after it.
     */
    private val sdkThread = HandlerThread(HANDLER_THREAD_NAME)
    internal val connectionChecker: NetworkObserver
    internal var sdkHandler: Handler

    private val cacheManager: CacheManager
    internal val repository: Repository
    internal val pollManager: PollManager
    private val configManager: ConfigManager
    internal val eventManager: EventManager

    /**
     * This is an empty action until start replaces it, so any call made before then does nothing.
     */
    internal var launchPoll: (String) -> Unit = { }

    init {
        TnpsLogger.logging = logging
        // The thread has to be started first, because its looper only exists while the thread is
        // running.
        sdkThread.start()
        sdkHandler = Handler(sdkThread.looper)
        cacheManager = CacheManagerImpl(context)
        val https = HttpsSupport.getSupport(context)
        repository = RepositoryImpl(
            cacheManager = cacheManager,
            settingsService = SettingsServiceImpl(https),
            pollService = PollServiceImpl(https)
        )
        connectionChecker = ConnectionChecker(context)
        pollManager = PollManagerImpl(repository)
        eventManager = EventManagerImpl()
        // Re-posting keeps the worker setup on the SDK thread, whichever thread this callback is
        // invoked from.
        configManager = ConfigManagerImpl(connectionChecker, repository, sdkHandler) { config ->
            sdkHandler.post {
                val eventWorker =
                    EventWorkerImpl(
                        repository,
                        connectionChecker,
                        config.requestInterval,
                        config.eventRegistrationTimeout
                    ) { poll ->
                        TnpsLogger.log(
                            type = 1,
                            tag = "SDK_MAIN",
                            msg = "Transfer poll to pollManager -> $poll"
                        )
                        // A null poll is logged above but is not forwarded.
                        poll ?: return@EventWorkerImpl
                        // launchPoll is read when the poll arrives, so the callback from the most
                        // recent start is the one used.
                        pollManager.registeredPoll(pollToShow = poll, action = launchPoll)
                    }

                TnpsLogger.log(
                    type = 1,
                    tag = "SDK_MAIN",
                    msg = "Received config -> $config"
                )
                // Every delivered config builds a fresh worker and initializes the event manager
                // with it.
                eventManager.initialize(eventWorker)
            }
        }
    }

    override fun setCurrentMsisdnMain(msisdnMain: String?) {
        // This runs on the caller's thread, not the SDK thread, and does nothing while the
        // repository returns no app data.
        repository.getAppData()?.msisdnMain = msisdnMain
    }

    override fun setCurrentMsisdnSlave(msisdnSlave: String?) {
        repository.getAppData()?.msisdnSlave = msisdnSlave
    }

    override fun start(appData: AppData, launchPoll: (String) -> Unit) {
        TnpsLogger.log(1, "SDK_MAIN", "Start initialize sdk")
        sdkHandler.post {
            this.launchPoll = launchPoll
            // The app data is stored before the config request, so that request already finds it
            // in the repository.
            repository.setAppData(appData)
            configManager.requestConfig()
            pollManager.removeExpiredPolls()
        }
    }

    @Synchronized
    override fun registerEvent(eventId: String) {
        sdkHandler.post {
            // On the SDK thread, the config request is queued ahead of the event registration.
            configManager.requestConfig()
            eventManager.registerEvent(eventId)
        }
    }

    override fun showPoll() {
        sdkHandler.post {
            // The poll is shown through the launchPoll value current when this block runs.
            pollManager.showPoll(action = launchPoll)
        }
    }

    override fun resume() {
        sdkHandler.post {
            // Observation starts and stops on the SDK thread, in the same order resume and stop
            // were called.
            connectionChecker.startObserving()
        }
    }

    override fun stop() {
        sdkHandler.post {
            connectionChecker.stopObserving()
        }
    }

    companion object {
        private const val HANDLER_THREAD_NAME = "TNPS_SDK_THREAD"
    }
}
