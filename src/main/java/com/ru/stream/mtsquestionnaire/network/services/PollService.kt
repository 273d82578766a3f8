/*
 * Contract for fetching a poll for the given app data and events, with the result handed to a
 * callback.
 */
package com.ru.stream.mtsquestionnaire.network.services

import com.ru.stream.mtsquestionnaire.data_models.AppData
import com.ru.stream.mtsquestionnaire.network.responses.PollResponse

internal interface PollService {
    fun getPoll(appData: AppData, events: List<String>, requestTimeout: Long, action: (PollResponse) -> Unit)
}
