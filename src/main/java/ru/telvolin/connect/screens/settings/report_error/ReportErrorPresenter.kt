/*
 * Validates three report-form fields (phone, email, comment) and sends an error report when all
 * are valid. Each field's latest TextState lives in a BehaviorSubject, which the input handlers
 * update and push to the view. onViewReady seeds phone and email from the info provider, then
 * replays all three states and texts into the view. onReportClick accepts only Ready states and a
 * live connection, then loads base64 logs, builds the params from the subjects' values and sends
 * them through the controller.
 */
package ru.telvolin.connect.screens.settings.report_error

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.EmptyDisposable
import io.reactivex.subjects.BehaviorSubject
import java.util.regex.Pattern
import ru.zenbeno.lib_utils.device.UtilsDeviceNetwork
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.application.App
import ru.telvolin.connect.screens.BaseMvpPresenter
import ru.telvolin.connect.screens.settings.report_error.model.ReportErrorResult
import ru.telvolin.connect.utils.di.BaseFragmentProvider

private const val LOG_TAG = """ReportErrorPresenter"""
/**
 * Stripped from the front of a valid phone before storing: "+79161234567 " becomes "79161234567".
 */
private const val PHONE_PREFIX_REMOVED = '+'

class ReportErrorPresenter(
    private val view: ReportErrorView,
    private val infoProvider: ReportInfoProvider,
    private val controller: ControllerReportError,
) : BaseMvpPresenter<BaseFragmentProvider>() {

    /**
     * matches() needs the whole string to fit: an optional '+', six or more digits, then trailing
     * whitespace. So "12345" and "12 3456" both fail.
     */
    private val phonePattern: Pattern = Pattern.compile("""\+?\d{6,}\s*""")
    private val emailPattern: Pattern = Pattern.compile("""[^\s]+@[^\s]+\..+""")
    private val phoneNumberState = BehaviorSubject.createDefault<ReportErrorView.TextState>(ReportErrorView.TextState.Ready(""))
    /**
     * Email and comment start as Error, so an untouched field blocks sending.
     */
    private val emailState = BehaviorSubject.createDefault<ReportErrorView.TextState>(ReportErrorView.TextState.Error(""))
    private val commentState = BehaviorSubject.createDefault<ReportErrorView.TextState>(ReportErrorView.TextState.Error(""))

    /**
     * The setter disposes the previous send before storing the new one, so a repeated click
     * cancels an upload still in flight. The empty initial value makes the first dispose a no-op.
     */
    private var sendReportDisposable: Disposable = EmptyDisposable.INSTANCE
        set(value) {
            field.dispose()
            field = value
            addDisposable(value)
        }

    /**
     * Seeding runs on every call, so the phone is reset from the provider each time, and the email
     * too when the provider has one.
     */
    override fun onViewReady() {
        super.onViewReady()
        initWithAuthProfileData()
        phoneNumberState.value?.let { state ->
            view.setPhoneNumberState(state)
            // Null text updates only the state and leaves the field's text as it is.
            state.text?.let { view.setPhoneNumberText(it) }
        }

        emailState.value?.let { state ->
            view.setEmailState(state)
            state.text?.let { view.setEmailText(it) }
        }

        commentState.value?.let { state ->
            view.setCommentState(state)
            state.text?.let { view.setCommentText(it) }
        }
    }

    private fun initWithAuthProfileData() {
        val currentPhoneNumber = infoProvider.currentPhoneNumber
        when {
            // A non-empty profile phone is taken as Ready without the pattern check. Otherwise the
            // field gets "+7" as Error text.
            currentPhoneNumber != null && currentPhoneNumber.isNotEmpty() -> phoneNumberState.onNext(ReportErrorView.TextState.Ready(currentPhoneNumber))
            else -> phoneNumberState.onNext(ReportErrorView.TextState.Error("+7"))
        }
        val email = infoProvider.email
        if (!email.isNullOrEmpty()) {
            emailState.onNext(ReportErrorView.TextState.Ready(email))
        }
    }

    fun onPhoneNumberChanged(number: String?) {
        val state = when {
            // The raw input is kept in the Error state.
            number == null || !phonePattern.matcher(number).matches() -> ReportErrorView.TextState.Error(number)
            else -> {
                // trimStart removes every leading '+', not only the first.
                val text = number.trimEnd().trimStart(PHONE_PREFIX_REMOVED)
                ReportErrorView.TextState.Ready(text)
            }
        }
        phoneNumberState.onNext(state)
        view.setPhoneNumberState(state)
    }

    fun onEmailChanged(email: String?) {
        val state: ReportErrorView.TextState = if (email == null || !emailPattern.matcher(email).matches()) {
            ReportErrorView.TextState.Error(email)
        } else ReportErrorView.TextState.Ready(email.trimEnd())
        emailState.onNext(state)
        view.setEmailState(state)
    }

    fun onCommentChanged(comment: String?) {
        // An empty comment becomes Error(""). A whitespace-only comment counts as Ready.
        val text = comment?.takeIf(String::isNotEmpty)
        val state: ReportErrorView.TextState = if (text != null) ReportErrorView.TextState.Ready(text) else ReportErrorView.TextState.Error(comment)
        commentState.onNext(state)
        view.setCommentState(state)
    }

    /**
     * Checks run in order phone, email, comment, and only the first failure is shown.
     */
    fun onReportClick() {
        if (phoneNumberState.value !is ReportErrorView.TextState.Ready) {
            view.setUploadingResult(ReportErrorResult.Error("Укажите номер в правильной форме"))
            return
        }
        if (emailState.value !is ReportErrorView.TextState.Ready) {
            view.setUploadingResult(ReportErrorResult.Error("Укажите Email в правильной форме"))
            return
        }
        if (commentState.value !is ReportErrorView.TextState.Ready) {
            view.setUploadingResult(ReportErrorResult.Error("Пожалуйста, заполните все поля"))
            return
        }

        val isConnected = UtilsDeviceNetwork.isConnected(App.getContext())
        if (!isConnected) {
            view.showNoConnectionDialog()
            return
        }

        // The first observeOn makes getReportParams read the subjects on the main thread. Errors
        // are logged and replaced with ReportErrorResult.Error(), so the view always gets a
        // result. doFinally hides the progress after success, failure or disposal.
        sendReportDisposable = infoProvider.logDataBase64
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.setUploadingProgress(true) }
            .map(::getReportParams)
            .flatMap { reportParams -> controller.sentReport(reportParams) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable -> UtilsLog.d("$LOG_TAG", throwable.message, throwable) }
            .onErrorReturnItem(ReportErrorResult.Error())
            .doFinally { view.setUploadingProgress(false) }
            .subscribe(view::setUploadingResult)
    }

    /**
     * Values are read when the logs arrive, so edits made after the click are included. The
     * argument order must match ReportParams' positional constructor.
     */
    private fun getReportParams(logsBase64: String): ControllerReportError.ReportParams = ControllerReportError.ReportParams(
        emailState.value?.text,
        phoneNumberState.value?.text,
        infoProvider.appVersion,
        infoProvider.osApiLevel,
        infoProvider.deviceName,
        commentState.value?.text,
        logsBase64,
    )

}
