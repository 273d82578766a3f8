/*
 * Builds the poll POST whose body carries a random request_id, the app metadata and the event
 * list.
 */
package com.ru.stream.mtsquestionnaire.network.requests

import com.ru.stream.mtsquestionnaire.data_models.AppData
import java.util.UUID

internal class PollRequest(appData: AppData, events: List<String>) : SDKRequest() {
    override val url: String

    init {
        addProperty("request_id", UUID.randomUUID().toString())
        addProperty("metadata", appData)
        addProperty("events", events)
        // The query string gets its own random UUID, separate from the request_id in the body.
        url = "${RequestUrl.GET_POLL.url}?\$requestId=${UUID.randomUUID()}"
    }
}
