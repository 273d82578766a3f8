/*
 * Fetches the configuration by building a ConfigRequest, posting it through a new NetworkService,
 * and passing the parsed ConfigResponse to action.
 */
package com.ru.stream.mtsquestionnaire.network.services

import com.ru.stream.mtsquestionnaire.data_models.AppData
import com.ru.stream.mtsquestionnaire.network.common.ResponseParser
import com.ru.stream.mtsquestionnaire.network.requests.ConfigRequest
import com.ru.stream.mtsquestionnaire.network.responses.ConfigResponse

internal class SettingsServiceImpl (val httpsSupport: HttpsSupport) : SettingsService {
    override fun getConfig(appData: AppData, action: (ConfigResponse) -> Unit) {
        val configRequest = ConfigRequest(appData)

        // No timeout argument is passed here, unlike in the poll service.
        NetworkService(httpsSupport).execute(configRequest.makePostRequest()){rawResponse ->
            action(ResponseParser().parseResponse(rawResponse, ConfigResponse::class.java))
        }
    }
}
