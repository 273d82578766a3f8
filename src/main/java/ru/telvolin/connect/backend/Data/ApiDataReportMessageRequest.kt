package ru.telvolin.connect.backend.Data

import com.google.gson.annotations.SerializedName

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Some JSON keys differ from the property names: email is sent as "mail" and osApiLevel as
 * "osVersion". appVersion, osApiLevel and deviceName can never be null.
 */
data class ApiDataReportMessageRequest(
    @SerializedName("mail")
    val email: String?,
    @SerializedName("phone_number")
    val phoneNumber: String?,
    @SerializedName("appVersion")
    val appVersion: String,
    @SerializedName("osVersion")
    val osApiLevel: String,
    @SerializedName("device")
    val deviceName: String,
    @SerializedName("textContent")
    val userMessage: String?,
    @SerializedName("fileContent")
    val logFileContent: String?
) : ApiSystemMethodData
