/*
 * Delegates network calls to the settings and poll services and local poll storage to the cache
 * manager. appData must be set through setAppData before either network method, since both pass it
 * to the services. Responses reach callers only through the supplied callbacks.
 */
package com.ru.stream.mtsquestionnaire.repository

import com.ru.stream.mtsquestionnaire.cache.CacheManager
import com.ru.stream.mtsquestionnaire.data_models.AppData
import com.ru.stream.mtsquestionnaire.data_models.Poll
import com.ru.stream.mtsquestionnaire.network.common.NetworkError
import com.ru.stream.mtsquestionnaire.network.responses.ConfigResponse
import com.ru.stream.mtsquestionnaire.network.responses.PollResponse
import com.ru.stream.mtsquestionnaire.network.services.PollService
import com.ru.stream.mtsquestionnaire.network.services.SettingsService

internal class RepositoryImpl(
    private val cacheManager: CacheManager,
    private val settingsService: SettingsService,
    private val pollService: PollService
) : Repository {

    /**
     * While null, getConfig and getReadyToShowPoll do nothing and never invoke their callbacks.
     */
    private var appData: AppData? = null

    //AppConfig
    override fun getConfig(action: (result: ConfigResponse) -> Unit) {
        appData?.let { settingsService.getConfig(it) { response -> 
            if (response.result == null) {
                response.resultCode = NetworkError.UNKNOWN.code
            }
            action.invoke(response) }
        }
    }

    //Poll
    override fun getReadyToShowPoll(
        events: List<String>,
        requestTimeout: Long,
        action: (result: PollResponse) -> Unit
    ) {
        appData?.let { pollService.getPoll(it, events, requestTimeout) { response -> action.invoke(response) } }
    }

    //Local
    override fun getPolls(): MutableList<Poll> {
        // The cast lets PollManagerImpl add and remove entries before writing the list back.
        return cacheManager.getPolls() as MutableList<Poll>
    }

    override fun cachePolls(polls: List<Poll>) {
        cacheManager.cachePolls(polls)
    }

    override fun removePolls() {
        cacheManager.removePolls()
    }

    override fun getAppData(): AppData? {
        return appData
    }

    override fun setAppData(appData: AppData?) {
        this.appData = appData
    }

}
