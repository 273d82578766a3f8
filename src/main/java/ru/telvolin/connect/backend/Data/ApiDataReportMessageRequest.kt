/*
 * Defines an error-report request body and a mapping that fills it from ReportMessageApiData. Gson
 * writes the SerializedName keys, not the property names, so email is sent as "mail", osApiLevel
 * as "osVersion" and userMessage as "textContent".
 */
package ru.telvolin.connect.backend.Data

import com.google.gson.annotations.SerializedName

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData
import ru.telvolin.connect.screens.settings.report_error.model.ReportMessageApiData

/**
 * App version, OS level and device name are non-null; the contact fields, message text and log
 * content may be null.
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

/**
 * Copies each field one to one, with no conversion or checks.
 */
fun ReportMessageApiData.toRequestModel(): ApiDataReportMessageRequest =
    ApiDataReportMessageRequest(
        email = this.email,
        phoneNumber = this.phoneNumber,
        appVersion = this.appVersion,
        osApiLevel = this.osApiLevel,
        deviceName = this.deviceName,
        userMessage = this.userMessage,
        logFileContent = this.logFileContent
    )
