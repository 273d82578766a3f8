/*
 * Supplies report inputs: profile phone and email, device details, and logs loaded asynchronously
 * as base64.
 */
package ru.telvolin.connect.screens.settings.report_error

import io.reactivex.Single

interface ReportInfoProvider {
    val logDataBase64: Single<String>

    val currentPhoneNumber: String?
    val email: String?
    val appVersion: String
    val osApiLevel: String
    val deviceName: String
}
