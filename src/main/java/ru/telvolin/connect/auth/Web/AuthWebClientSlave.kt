/*
 * Runs the same WebView login flow as AuthWebClient, but finishes it only when a navigation
 * reaches one of three slave redirect hosts from AuthConfig. shouldOverrideUrlLoading first runs a
 * substring test with isRedirectUrl, then parses the URL and requires an exact host match with
 * isRedirectHost before calling authWebFinish; every other URL is loaded in the same WebView. Page
 * start and finish callbacks switch between the WebView and the progress view, and
 * handleAuthStates classifies each finished page and may cancel through the callback. Errors from
 * onReceivedError are stored and acted on at the next finished page, and after a finish or cancel
 * the page start and finish callbacks are ignored.
 */
package ru.telvolin.connect.auth.Web

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import ru.tormevex.utils.display.UtilDisplay
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.auth.AuthConfig

/**
 * Завершает авторизацию при переходе на один из slave redirect host.
 */
open class AuthWebClientSlave(
    val activity: Activity,
    val webView: WebView,
    val progress: View,
    val callback: AuthWebCallback
) : WebViewClient() {

    private val TAG = AuthWebClientSlave::class.java.simpleName
    /**
     * Status of the page in progress: DEFAULT after each new page start, replaced by
     * onReceivedError or by URL matching, and sent with authWebCancel.
     */
    private var currentAuthState = AuthWebStatus.DEFAULT
    /**
     * Last status acted on, compared only to skip repeats.
     */
    private var lastAuthState = AuthWebStatus.DEFAULT
    /**
     * Guards against a repeated start of the same URL; cleared on cancel.
     */
    private var lastStartedUrl: String? = null
    /**
     * Last WebView error code as text, used as the cancel message; keeps its initial text if no
     * error arrived.
     */
    private var currentErrorCode = "No error code"

    /**
     * Latch set on finish or cancel and never reset in this class; once true, page start and
     * finish do nothing.
     */
    @Volatile
    private var authFinished = false

    init {
        webView.visibility = View.VISIBLE
        progress.visibility = View.GONE
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        UtilsLog.i(TAG, "onPageStarted: $url")
        if (authFinished) return
        // The spinner shows before the duplicate check, so repeated starts also hide the page
        // until onPageFinished.
        webView.visibility = View.GONE
        progress.visibility = View.VISIBLE
        // A repeated URL keeps the current status, so an error recorded for it survives the
        // restart.
        if (lastStartedUrl != null && lastStartedUrl == url) {
            UtilsLog.w(TAG, "onPageStarted: skip duplicate url: $url")
            return
        }
        UtilDisplay.keyboardHide(activity)
        this.currentAuthState = AuthWebStatus.DEFAULT
        this.lastStartedUrl = url
        UtilsLog.i(TAG, "onPageStarted: $url")
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        UtilsLog.i(TAG, "onPageFinished: $url")
        if (authFinished) return
        // data: pages skip status handling and are shown directly.
        if (!url.startsWith("data:")) handleAuthStates(url)
        else {
            progress.visibility = View.GONE
            webView.visibility = View.VISIBLE
        }
        super.onPageFinished(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        UtilsLog.i(TAG, "shouldOverrideUrlLoading: $url")
        // Both checks must pass: for example, a URL that names a slave host only in its query
        // passes isRedirectUrl, but its parsed host differs, so it loads normally.
        if (isRedirectUrl(url)) {
            val host = Uri.parse(url).host
            if (host != null && isRedirectHost(host)) {
                // Latch before the callback so later page start and finish callbacks are ignored.
                authFinished = true
                callback.authWebFinish(url)
                return true
            }
        }
        // Non-matching URLs, including an AUTH_REDIRECT_URL not on a slave host, are loaded
        // explicitly and true is returned, so each navigation passes through this method.
        view.loadUrl(url)
        return true
    }

    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String?,
        failingUrl: String
    ) {
        currentErrorCode = "$errorCode"
        // An error on the back URL leaves the status unchanged, so the finished back URL can still
        // map to CANCEL.
        if (failingUrl.equals(AuthConfig.AUTH_BACK_URL, ignoreCase = true)) {
            UtilsLog.w(TAG, "Redirect to cancel url: $failingUrl")
            return
        }

        var errorType = "UNKNOWN"
        // The labels only feed the log; other codes log as UNKNOWN.
        when (errorCode) {
            WebViewClient.ERROR_TIMEOUT -> errorType = "TIMEOUT"
            WebViewClient.ERROR_HOST_LOOKUP -> errorType = "HOST_LOOKUP"
            WebViewClient.ERROR_CONNECT -> errorType = "CONNECT"
            WebViewClient.ERROR_BAD_URL -> errorType = "BAD_URL"
            500 -> errorType = "500"
            -15 -> errorType = "TOO_MANY_REQUESTS"
        }
        // Marks the page as failed; the next handleAuthStates cancels with it unless the URL
        // matches a pattern or a new page start resets it.
        currentAuthState = AuthWebStatus.SERVICE_UNAVAILABLE
        // The description is added only when it is non-blank.
        val msg = "WebView received error. ErrorType: $errorType; errorCode: $errorCode; Url: $failingUrl" + (if (description.isNullOrEmpty() || description.trim()
                .isEmpty()
        ) "" else "; description: $description")

        UtilsLog.e(TAG, msg, null)
    }

    protected fun handleAuthStates(url: String) {
        // The first match wins, and there is no site-host check here, so only ABORT, NO_USER_TOKEN
        // and CANCEL come from the URL; with no match, the status stays DEFAULT or
        // SERVICE_UNAVAILABLE.
        if (url.lowercase().contains("access_denied")) currentAuthState = AuthWebStatus.ABORT
        else if (url.startsWith(AuthConfig.AUTH_REDIRECT_URL)) {
            currentAuthState = AuthWebStatus.NO_USER_TOKEN
        } else if (url.equals(AuthConfig.AUTH_BACK_URL, ignoreCase = true)) {
            currentAuthState = AuthWebStatus.CANCEL
        }
        // Отрезаем повторяющиеся состояния
        if (currentAuthState != AuthWebStatus.DEFAULT && currentAuthState == lastAuthState) {
            UtilsLog.w(TAG, "Skip duplicate state: $currentAuthState")
            return
        }
        when (currentAuthState) {
            AuthWebStatus.DEFAULT -> {
                progress.visibility = View.GONE
                webView.visibility = View.VISIBLE
            }

            // A finished page on AUTH_REDIRECT_URL keeps the spinner up but does not end the login
            // here.
            AuthWebStatus.NO_USER_TOKEN -> {
                progress.visibility = View.VISIBLE
                webView.visibility = View.GONE
            }

            AuthWebStatus.CANCEL -> {
                cancelAuth()
            }

            AuthWebStatus.ABORT -> {
                UtilsLog.e(TAG, "Auth reset by service access denied. Url: $url" + "Error code: $currentErrorCode", null)
                cancelAuth()
            }

            AuthWebStatus.MTS_SITE -> {
                UtilsLog.e(TAG, "Auth reset by redirect to mts site. Url: $url" + "Error code: $currentErrorCode", null)
                cancelAuth()
            }

            AuthWebStatus.NET_ERROR -> {
                UtilsLog.e(TAG, "Auth reset by net error. Url: $url" + "Error code: $currentErrorCode", null)
                cancelAuth()
            }

            AuthWebStatus.SERVICE_UNAVAILABLE -> {
                UtilsLog.e(TAG, "Auth reset by service unavailable. Url: $url" + "Error code: $currentErrorCode", null)
                cancelAuth()
            }
            else -> {}
        }
        lastAuthState = currentAuthState
        UtilsLog.i(TAG, "handleAuthStates: $lastAuthState")
    }

    /**
     * Latches before reporting so later page start and finish callbacks do nothing; the message is
     * the recorded error code text.
     */
    protected fun cancelAuth() {
        authFinished = true
        lastStartedUrl = null
        callback.authWebCancel(currentAuthState, currentErrorCode)
    }

    /** Проверка на возможый редирект. */
    private fun isRedirectUrl(url: String) : Boolean {
        // Case-insensitive substring test anywhere in the URL; it only pre-filters before the host
        // is parsed.
        return url.contains(AuthConfig.AUTH_SLAVE_REDIRECT_HOST1, ignoreCase = true) ||
                url.contains(AuthConfig.AUTH_SLAVE_REDIRECT_HOST2, ignoreCase = true) ||
                url.contains(AuthConfig.AUTH_SLAVE_REDIRECT_HOST3, ignoreCase = true)
    }

    /** Проверка host. */
    private fun isRedirectHost(host: String) : Boolean {
        // Exact case-insensitive host comparison, so a subdomain of a slave host does not match.
        return host.equals(AuthConfig.AUTH_SLAVE_REDIRECT_HOST1, ignoreCase = true) ||
                host.equals(AuthConfig.AUTH_SLAVE_REDIRECT_HOST2, ignoreCase = true) ||
                host.equals(AuthConfig.AUTH_SLAVE_REDIRECT_HOST3, ignoreCase = true)
    }
}
