/*
 * Models the outcome of a report send: a singleton success, or an error with an optional server
 * message.
 */
package ru.telvolin.connect.screens.settings.report_error.model

sealed class ReportErrorResult {
    object Success : ReportErrorResult()
    data class Error(
        val serverMessage: String? = null
    ) : ReportErrorResult()

    val isSuccess: Boolean
        get() = this is Success
}
