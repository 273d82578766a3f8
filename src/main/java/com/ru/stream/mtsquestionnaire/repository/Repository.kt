/*
 * Single access point for remote config, poll requests, the locally stored poll list and the app
 * data that the network calls depend on.
 */
package com.ru.stream.mtsquestionnaire.repository

import com.ru.stream.mtsquestionnaire.data_models.AppData
import com.ru.stream.mtsquestionnaire.data_models.Poll
import com.ru.stream.mtsquestionnaire.network.responses.ConfigResponse
import com.ru.stream.mtsquestionnaire.network.responses.PollResponse

internal interface Repository {
    fun getConfig(action: (result: ConfigResponse) -> Unit)
    fun getReadyToShowPoll(
        events: List<String>,
        requestTimeout: Long,
        action: (result: PollResponse) -> Unit
    )
    /**
     * Callers edit the returned list and pass it back through cachePolls to persist changes.
     */
    fun getPolls(): MutableList<Poll>
    fun cachePolls(polls: List<Poll>)
    fun removePolls()
    fun getAppData(): AppData?
    fun setAppData(appData: AppData?)
}
