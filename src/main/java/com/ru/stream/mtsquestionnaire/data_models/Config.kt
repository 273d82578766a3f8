/*
 * Gson model of server settings: an event registration timeout and a request interval, both Long.
 */
package com.ru.stream.mtsquestionnaire.data_models

import com.google.gson.annotations.SerializedName

internal data class Config(
    @SerializedName("event_registration_timeout")
    var eventRegistrationTimeout: Long,
    @SerializedName("request_interval")
    var requestInterval: Long
)
