/*
 * Holds the fields of one error report as handed to ControllerApi.sendErrorReport; the nullable
 * fields may be absent.
 */
package ru.telvolin.connect.screens.settings.report_error.model

data class ReportMessageApiData(
    val email: String?,
    val phoneNumber: String?,
    val appVersion: String,
    val osApiLevel: String,
    val deviceName: String,
    val userMessage: String?,
    val logFileContent: String?,
)
