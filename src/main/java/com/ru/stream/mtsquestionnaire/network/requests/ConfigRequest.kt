/*
 * Builds the configuration POST with a fresh request_id and the app metadata in its JSON body.
 */
package com.ru.stream.mtsquestionnaire.network.requests

import com.ru.stream.mtsquestionnaire.data_models.AppData
import java.util.UUID

internal class ConfigRequest(appData: AppData) : SDKRequest() {
    override val url: String
    /**
     * Runs after SDKRequest has created its body, so addProperty can write into it here.
     */
    init {
        addProperty("request_id", UUID.randomUUID().toString())
        addProperty("metadata", appData)
        url = RequestUrl.GET_CONFIG.url
    }
}
