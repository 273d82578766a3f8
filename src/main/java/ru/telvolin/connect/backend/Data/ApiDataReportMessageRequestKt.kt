@file:JvmName("ApiDataReportMessageRequestKt")

package ru.telvolin.connect.backend.Data

import ru.telvolin.connect.screens.settings.report_error.model.ReportMessageApiData

/**
 * Named arguments keep each field matched even if the constructor order changes. Any new request
 * field must be added here too.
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
