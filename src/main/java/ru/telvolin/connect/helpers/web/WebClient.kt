package ru.telvolin.connect.helpers.web

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import ru.tormevex.utils.display.UtilDisplay
import ru.zenbeno.lib_utils.logs.UtilsLog

/**
 * Вспомогательный класс для работы с WebView
 *
 *
 * Данный класс следит за процессом загрузки страниц веба
 * Загрузка страниц не всегда бывает успешной, в данном классе происходит перехват ошибочных ситуаций и их обработка
 * Данный класс используется для обработки специальных ссылок, которые изменяют работу веб приложения (Например, ссылка, которая завершает выполнение веб приложения)
 *
 * В конструкторе нужно передать webView, для которого отправляются события
 * finishWebView  Позволяет остановить обработку событий загрузки страниц
 */
open class WebClient(val activity: Activity, val webView: WebView,
                     val progress: View,
                     val webEvents: WebEvents?) : WebViewClient(), OnSpecialRedirect {

    /* ================================================================================= */
    /** Поля и классы в статическом контексте */
    companion object {
        /** Состояние Веба не ошибочное */
        const val STATE_DEFAULT = "STATE_DEFAULT"
        /** Веб перешел на ссылку отмена, работа завершена */
        const val STATE_CANCEL = "STATE_CANCEL"
        /** Веб перешел на ссылку ошибки, работа завершена */
        const val STATE_EXT_FAIL_URL = "STATE_EXT_FAIL_URL"
        const val STATE_EXT_ABORT = "STATE_EXT_ABORT"
        const val STATE_EXT_ABORT_DIALOG = "STATE_EXT_ABORT_DIALOG"
        /** Поизошла сетевая ошибка. Работа завершена*/
        const val STATE_NET_ERROR = "STATE_NET_ERROR"
        /** Поизошла ошибка загрузки страницы. Работа завершена*/
        const val STATE_SERVICE_UNAVAILABLE = "STATE_SERVICE_UNAVAILABLE"
        /** Работа прервана. Работа завершена*/
        const val STATE_ABORT = "STATE_ABORT"

        /** Тэг, который будет использоваться для сообщений в логах */
        private val TAG = WebClient::class.java.simpleName
    }
    /* ================================================================================= */

    /* ================================================================================= */
    /** Поля и классы в глобальном контексте */

    /** Текущий статус обработки веб страницы */
    protected var currentState: String = STATE_DEFAULT
    /** Нужно ли перейти на специальный урл после загрузки страницы */
    @Volatile
    protected var loadSpecial: Boolean = false
    /** Ури специального действия, которое нужно выполнить после окончания загрузки страницы */
    @Volatile
    protected var urlSpecial: String? = null
    /** Код последней ошибки. Выводится в лог*/
    protected var currentErrorCode = "No error code"
    /** Помечает завершение работы веб страницы*/
    @Volatile
    protected var finished: Boolean = false
    /** Последнее обработанное состояние страницы*/
    protected var lastState: String = STATE_DEFAULT
    /** Последнее значение url, который был начат для загрузки страницы. Необходимо для обработки дублирующихся событий */
    protected var lastStartedUrl: String? = null
    /* ================================================================================= */

    init {
        // The progress view stays visible until the first page finishes loading.
        showWebView(false)
    }

    /* ================================================================================= */
    /**
     * Показать WebView или Progress View
     *
     * @param showWeb Показать WebView, если false то будет показан Progress View
     */
    protected fun showWebView(showWeb: Boolean) {
        when (showWeb) {
            true -> {
                webView.visibility = View.VISIBLE
                progress.visibility = View.GONE
            }
            false -> {
                webView.visibility = View.GONE
                progress.visibility = View.VISIBLE
            }
        }
    }
    /* ================================================================================= */

    /* ================================================================================= */
    /** События фрагмента жизненного цикла */

    /**
     * Остановить обработку событий веба
     */
    fun finishWebView() {
        finished = true
    }
    /* ================================================================================= */

    /* ================================================================================= */
    /** События веба */

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        UtilsLog.i(TAG, "onPageStarted: $url")

        // Once finished is set by finishWebView, complete or cancel, page events are ignored so an
        // ended flow never shows the WebView again.
        if (finished) {
            return
        }
        showWebView(false)

        // A repeated start for the same url skips the state reset and keyboard hiding. Because
        // cancel clears lastStartedUrl, a retry of that url is processed in full.
        if(lastStartedUrl != null && lastStartedUrl == url){
            UtilsLog.w(TAG, "onPageStarted: skip duplicate url: $url")
            return
        }

        UtilDisplay.keyboardHide(activity)
        // This drops the state left by the previous page. An error reported after this point stays
        // in effect until the next start.
        currentState = STATE_DEFAULT
        lastStartedUrl = url

        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        UtilsLog.i(TAG, "onPageFinished: $url")

        if (finished) {
            return
        }

        // data: pages never go through fail or cancel handling, but visibility is still updated
        // below.
        if(!url.startsWith("data:")){
            handleState(url = url)
        }

        if (finished) {
            return
        }

        // While a special redirect is pending the WebView stays hidden and the stored url is
        // loaded instead.
        if (loadSpecial) {
            loadSpecialUrl()
        } else {
            showWebView(true)
        }

        super.onPageFinished(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        UtilsLog.i(TAG, "shouldOverrideUrlLoading: $url")

        // Check terminal URLs
        if (webEvents?.checkTermUrl(url) == true) {

            complete(url)
            return true
        }

        // checkSpecialUrls may call redirectTo on this client to queue a url for after this page
        // finishes. The url itself is still loaded below.
        if (webEvents?.checkSpecialUrls(url, this) == true) {
            showWebView(false)
        }

        // The url is loaded here and true is returned, so the WebView does not start a second load
        // of it.
        view.loadUrl(url)
        return true
    }

    @Suppress("OverridingDeprecatedMember")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String) {
        currentErrorCode = "" + errorCode

        // Check Back Url
        if (webEvents?.checkBackUrl(failingUrl) == true) {
            UtilsLog.w(TAG, "Redirect to cancel url: $failingUrl")
            return
        }

        // errorType is used only in the log message.
        val errorType = when (errorCode) {
            ERROR_TOO_MANY_REQUESTS -> "TOO_MANY_REQUESTS"
            ERROR_BAD_URL -> "BAD_URL"
            ERROR_TIMEOUT -> "TIMEOUT"
            ERROR_CONNECT -> "CONNECT"
            ERROR_HOST_LOOKUP -> "HOST_LOOKUP"
            500 -> "500"
            else -> "UNKNOWN"
        }
        // Every other error marks the service as unavailable. The cancel itself happens later, in
        // handleState from onPageFinished.
        currentState = STATE_SERVICE_UNAVAILABLE

        val message = "WebView received error. ErrorType: $errorType; errorCode: $errorCode; Url: $failingUrl"
        val finalMessage =
                if (description?.isNotEmpty() == true && description.trim().isNotEmpty()) "$message; description: $description"
                else message

        UtilsLog.e(TAG, finalMessage, null)
    }
    /* ================================================================================= */

    /* ================================================================================= */
    /** Методы для реализации работы с событиями VEB */

    /**
     * Обработать состояние веб страницы
     *
     * @param url страница веб сервиса, на которой расположен Веб
     */
    protected fun handleState(url: String) {
        // The fail url is checked first, so it wins when a url matches both checks.
        when {
            webEvents?.checkFailUrl(url) == true -> {
                currentState = STATE_EXT_FAIL_URL
            }
            webEvents?.checkBackUrl(url) == true -> {
                currentState = STATE_CANCEL
            }
        }

        //Избегаем дублирующихся завершений
        if (currentState != STATE_DEFAULT && currentState == lastState){
            UtilsLog.w(TAG, "Skip duplicate state: $currentState")
            return
        }

        // STATE_DEFAULT is never skipped as a duplicate, so every normal load shows the WebView.
        when (currentState) {
            STATE_DEFAULT -> showWebView(true)
            STATE_EXT_FAIL_URL -> {
                UtilsLog.e(TAG, "Redirect to fail url. Url: $url" +
                        "Error code: $currentErrorCode", null)
                cancel()
            }
            STATE_SERVICE_UNAVAILABLE -> {
                UtilsLog.e(TAG, "Service unavailable. Url: $url" +
                        "Error code: $currentErrorCode", null)
                cancel()
            }
            STATE_ABORT -> {
                UtilsLog.e(TAG, "Abort. Url: $url" +
                        "Error code: $currentErrorCode", null)
                cancel()
            }
            STATE_CANCEL -> cancel()
            STATE_NET_ERROR -> {
                UtilsLog.e(TAG, "Network error. Url: $url" +
                        "Error code: $currentErrorCode", null)
                cancel()
            }
        }

        // lastState is set after the dispatch, so the same terminal state twice in a row reaches
        // cancel only once.
        lastState = currentState
        UtilsLog.i(TAG, "handleState: $lastState")
    }
    /* ================================================================================= */

    /* ================================================================================= */
    /** Методы специального действия */

    /**
     * Запомнить специальный Url для перехода после загрузки страницы
     *
     * @param url Специальный Url, который нужно запросить
     */
    override fun redirectTo(url: String) {
        // This only stores the url; loading happens in onPageFinished. A second call before then
        // replaces the first url.
        loadSpecial = true
        urlSpecial = url
    }

    /**
     * Перейти на специальный Url
     *  Если данный url имеет значение null перехода на специальный url не будет
     */
    protected fun loadSpecialUrl() {
        // The flag and url are cleared before loading, so the next onPageFinished does not load
        // the same url again.
        loadSpecial = false
        val url = urlSpecial
        urlSpecial = null
        url?.let { webView.loadUrl(it) }
    }
    /* ================================================================================= */

    /* ================================================================================= */
    /**
     * Завершить работу с переданным url
     *
     * @param url       url, на который был произведен переход
     */
    protected fun complete(url: String) {
        // finished is set before posting, so page events that arrive before the callback runs are
        // already ignored.
        finished = true
        activity.runOnUiThread { webEvents?.finishWithUrl(url) }
    }

    /**
     * Вызвать завершение работы с ошибкой
     */
    protected fun cancel() {
        finished = true
        // Clearing this prevents the same url from being skipped as a duplicate if events resume.
        lastStartedUrl = null
        activity.runOnUiThread { webEvents?.finishWithError(currentState, currentErrorCode) }
    }
    /* ================================================================================= */
}
