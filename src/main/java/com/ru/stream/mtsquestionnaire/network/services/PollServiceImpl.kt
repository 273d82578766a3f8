/*
 * Fetches a poll by building a PollRequest, sending its POST through a new NetworkService that
 * uses the caller's timeout, and passing the parsed PollResponse to action.
 */
package com.ru.stream.mtsquestionnaire.network.services

import com.ru.stream.mtsquestionnaire.data_models.AppData
import com.ru.stream.mtsquestionnaire.network.common.ResponseParser
import com.ru.stream.mtsquestionnaire.network.requests.PollRequest
import com.ru.stream.mtsquestionnaire.network.responses.PollResponse

internal class PollServiceImpl(val httpsSupport: HttpsSupport) : PollService {
    override fun getPoll(
        appData: AppData,
        events: List<String>,
        requestTimeout: Long,
        action: (PollResponse) -> Unit
    ) {
        val request = PollRequest(appData, events)
        // A new NetworkService and ResponseParser are built on every call, so no state is shared
        // between calls.
        NetworkService(httpsSupport, requestTimeout).execute(request.makePostRequest()) { rawResponse ->
            action(ResponseParser().parseResponse(rawResponse, PollResponse::class.java))
        }
    }
}
