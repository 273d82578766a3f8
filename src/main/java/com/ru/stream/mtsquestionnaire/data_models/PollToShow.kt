/*
 * Holds one poll chosen for display, which Gson fills from JSON keys such as config_id, url and
 * display_delay.
 */
package com.ru.stream.mtsquestionnaire.data_models

import com.google.gson.annotations.SerializedName

data class PollToShow(
    @SerializedName("config_id")
    var id: String,
    @SerializedName("url")
    var url: String,
    @SerializedName("display_delay")
    var displayDelay: Long,
    @SerializedName("expiration_timeout")
    var expirationTimeout: Long
)
