/*
 * Gson model of one poll: its id, its url, and three Long timing values named displayDelay,
 * displayAfter and expireAfter.
 */
package com.ru.stream.mtsquestionnaire.data_models

import com.google.gson.annotations.SerializedName

internal data class Poll(
    @SerializedName("id")
    var id: String,
    @SerializedName("url")
    var url: String,
    @SerializedName("displayDelay")
    var displayDelay: Long,
    @SerializedName("displayAfter")
    var displayAfter: Long,
    @SerializedName("expireAfter")
    var expireAfter: Long
)
