/*
 * Declares how an error report is sent: callers fill ReportParams and get the outcome as a
 * ReportErrorResult through a Single.
 */
package ru.telvolin.connect.screens.settings.report_error

import io.reactivex.Single
import ru.telvolin.connect.screens.settings.report_error.model.ReportErrorResult

interface ControllerReportError {

    /**
     * Sends the report
     */
    fun sentReport(parameters: ReportParams): Single<ReportErrorResult>

    /**
     * Only appVersion, osApiLevel and deviceName are non-null.
     */
    data class ReportParams(
        val email: String?,
        val phoneNumber: String?,
        val appVersion: String,
        val osApiLevel: String,
        val deviceName: String,
        val userMessage: String?,
        val logFileContent: String?
    )
}
