/*
 * Contract for fetching the configuration, with the parsed result handed to a callback.
 */
package com.ru.stream.mtsquestionnaire.network.services

import com.ru.stream.mtsquestionnaire.data_models.AppData
import com.ru.stream.mtsquestionnaire.network.responses.ConfigResponse

internal interface SettingsService {
    fun getConfig(appData: AppData, action: (ConfigResponse) -> Unit)
}
