/*
 * Turns the callback-based error-report upload into an RxJava Single. The report parameters are
 * copied into ReportMessageApiData and passed to ControllerApi.sendErrorReport together with a
 * listener. Whichever listener callback arrives first becomes the result of the returned Single.
 */
package ru.telvolin.connect.screens.settings.report_error.domain

import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.screens.settings.report_error.ControllerReportError
import ru.telvolin.connect.screens.settings.report_error.model.ReportErrorResult
import ru.telvolin.connect.screens.settings.report_error.model.ReportMessageApiData

class ControllerReportErrorImpl : ControllerReportError {
    override fun sentReport(parameters: ControllerReportError.ReportParams): Single<ReportErrorResult> {
        val listenerWrapper = ErrorReportListenerWrapper()

        val reportMessageApiData = ReportMessageApiData(
            email = parameters.email,
            phoneNumber = parameters.phoneNumber,
            appVersion = parameters.appVersion,
            osApiLevel = parameters.osApiLevel,
            deviceName = parameters.deviceName,
            userMessage = parameters.userMessage,
            logFileContent = parameters.logFileContent
        )

        ControllerApi.sendErrorReport(reportMessageApiData, listenerWrapper)

        // The Single is returned after the send has started. The subject is a BehaviorSubject, so
        // a callback that fires before anyone subscribes is still replayed to the subscriber.
        return listenerWrapper.getReportErrorResult()
    }

    private class ErrorReportListenerWrapper : ITaskCompleteEx {
        private val resultSubject = BehaviorSubject.create<ReportErrorResult>()

        override fun complete() {
            resultSubject.onNext(ReportErrorResult.Success)
        }

        /**
         * The code argument is dropped and only the text reaches the caller, so a null text gives
         * Error(null).
         */
        override fun error(code: String?, text: String?) {
            resultSubject.onNext(ReportErrorResult.Error(text))
        }

        fun getReportErrorResult(): Single<ReportErrorResult> {
            // Takes only the first emitted result, so any later callback does not change the
            // Single.
            return resultSubject.firstOrError()
        }
    }
}
