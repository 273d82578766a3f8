/*
 * Gson model of the application's identity, written as JSON under the annotated key names: id,
 * token, nullable main and slave values, and OS and release versions.
 */
package com.ru.stream.mtsquestionnaire.data_models

import com.google.gson.annotations.SerializedName

data class AppData(
    @SerializedName("app_id")
    var applicationId: String,
    @SerializedName("token")
    var token: String,
    @SerializedName("main")
    var msisdnMain: String?,
    @SerializedName("slave")
    var msisdnSlave: String?,
    @SerializedName("os")
    var operationSystem: String,
    @SerializedName("os_version")
    var operationSystemVersion: String,
    @SerializedName("release_version")
    var releaseVersion: String
)
