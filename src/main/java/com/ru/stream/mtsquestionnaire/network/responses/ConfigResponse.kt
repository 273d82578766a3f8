/*
 * Typed response for the configuration call, whose payload Gson reads from the "config" key.
 */
package com.ru.stream.mtsquestionnaire.network.responses

import com.google.gson.annotations.SerializedName
import com.ru.stream.mtsquestionnaire.data_models.Config

internal class ConfigResponse : SDKResponse<Config>() {
    /**
     * The field target places the annotation on the backing field, which Gson reads.
     */
    @field:SerializedName("config")
    override var result: Config? = null
}
