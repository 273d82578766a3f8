/*
 * Gathers device, app and account details for an error report and produces the app log as Base64
 * text. Most values are read fresh on each property access from Build or ControllerAuth. The log
 * is packed and encoded separately for each subscription to logDataBase64, on the computation
 * scheduler rather than the caller's thread.
 */
package ru.telvolin.connect.screens.settings.report_error.domain

import android.os.Build
import android.util.Base64
import android.util.Base64OutputStream
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import ru.telvolin.connect.helpers.HelperError
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.settings.report_error.ReportInfoProvider

class ReportInfoProviderImpl : ReportInfoProvider {
    override val appVersion: String get() {
        return "3.3.5"
    }

    override val currentPhoneNumber: String? get() {
        val authProfile = ControllerAuth.getProfile()
        return authProfile?.msisdn
    }

    override val email: String? get() {
        val masterProfile = ControllerAuth.getMasterProfile()
        // Prefers the master profile's user_email and falls back to its email, giving null when
        // there is no profile.
        return masterProfile?.user_email ?: masterProfile?.email
    }

    override val osApiLevel: String get() {
        return Build.VERSION.SDK_INT.toString()
    }

    override val deviceName: String get() {
        return Build.MODEL
    }

    override val logDataBase64: Single<String> get() {
        // fromCallable defers packing until subscription, and map then encodes on that same
        // computation thread.
        return Single
            .fromCallable { packAppLog() }
            .subscribeOn(Schedulers.computation())
            .map { encodeLogFile(it) }
    }

    private fun packAppLog(): File {
        return HelperError.packAppLog(25000)
    }

    private fun encodeLogFile(file: File): String {
        val outputStream = ByteArrayOutputStream()
        // The Base64 stream is closed by use before outputStream is read, which flushes the final
        // padded block. DEFAULT flags also insert line breaks into the text.
        Base64OutputStream(outputStream, Base64.DEFAULT).use { base64Stream ->
            FileInputStream(file).use { inputStream ->
                inputStream.copyTo(base64Stream)
            }
        }
        return outputStream.toString()
    }
}
