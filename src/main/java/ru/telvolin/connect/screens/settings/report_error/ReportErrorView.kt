/*
 * Defines what the presenter drives on screen: per-field state and text setters, the upload
 * progress and result, and the no-connection dialog.
 */
package ru.telvolin.connect.screens.settings.report_error

import ru.telvolin.connect.screens.settings.report_error.model.ReportErrorResult

interface ReportErrorView {

    /**
     * Ready always has non-null text and is the only state onReportClick accepts. Error may hold
     * null input.
     */
    sealed class TextState {
        abstract val text: String?
        data class Ready(override val text: String) : TextState()
        data class Error(override val text: String?) : TextState()
    }

    fun setPhoneNumberState(state: TextState)
    fun setPhoneNumberText(text: String)
    fun setEmailState(state: TextState)
    fun setEmailText(text: String)
    fun setCommentState(state: TextState)
    fun setCommentText(text: String)
    fun setButtonSendEnabled(enabled: Boolean)
    fun setUploadingProgress(isInProgress: Boolean)
    fun setUploadingResult(result: ReportErrorResult)
    fun showNoConnectionDialog()
}
