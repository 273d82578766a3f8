/*
 * Shows a poll page in a web view and reports its outcome to an ITaskResultEx<String> callback.
 * create wires a WebEvents that loads the given URL directly, treats any URL containing the close
 * fragment as terminal, passes a final URL to callback.result and errors to callback.error. init
 * sets up the views and cookies and configures the web view, including a JavaScript bridge named
 * "client". It then attaches a WebClient, which receives the same webEvents, and starts loading. A
 * page script can also end the session by calling close() on the bridge, which cancels with a null
 * code and text.
 */
package ru.telvolin.connect.screens

import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.widget.ProgressBar
import android.widget.TextView

import ru.tormevex.navigation.AScreen
import ru.tormevex.views.widgets.CustomWebView
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.helpers.web.OnStartUrlComplete
import ru.telvolin.connect.helpers.web.WebClient
import ru.telvolin.connect.helpers.web.WebEvents

class ScreenPollWebView : AScreen(), OnStartUrlComplete {

    companion object Builder {
        private const val JS_INSTANCE_NAME = "client"
        private const val TERMINATE_URL = "/index.html#/close"
        private val LAYOUT = ru.telvolin.connect.R.layout.screen_poll_webview

        fun create(url: String, callback: ITaskResultEx<String>): ScreenPollWebView {
            val screen = ScreenPollWebView()
            screen.webEvents = object : WebEvents {
                override val cookies: HashMap<String, String>? get() { return null }
                override fun loadStartUrl(callback: OnStartUrlComplete) {
                    // Calls onUrl on the screen directly; startUrl passes the screen itself as the
                    // callback, so the result is the same.
                    screen.onUrl(url)
                }
                override fun checkTermUrl(url: String?): Boolean {
                    return !url.isNullOrEmpty() && url.contains(TERMINATE_URL)
                }
                // The callback receives the URL exactly as WebClient passes it, which may be null.
                override fun finishWithUrl(url: String?) { callback.result(url) }
                override fun finishWithError(code: String?, text: String?) { callback.error(code, text) }
            }
            return screen
        }
    }

    private var webEvents: WebEvents? = null

    /**
     * Each view is looked up on first access, which happens in initViews, and is cached
     * afterwards.
     */
    private val progress: ProgressBar by lazy { findView(ru.tormevex.ui.R.id.progress) }
    private val webView: CustomWebView by lazy { findView(ru.telvolin.connect.R.id.webview) }
    private val tvStatus: TextView by lazy { findView(com.mts.talker.R.id.status) }

    private var webClient: WebClient? = null

    override fun getScreenLayoutId(): Int { return LAYOUT }

    override fun onActivityBack(): Boolean {
        // Unlike cancel, this does not call finishWithError, so a back press reports neither a
        // result nor an error to the callback.
        webClient?.finishWebView()
        return super.onActivityBack()
    }

    /**
     * Views must be ready before the client is built, and the client must be attached before
     * startUrl triggers loading.
     */
    override fun init() {
        initViews()
        initCookie()
        initWebView()
        setupWebClient()
        startUrl()
    }

    private fun initViews() {
        progress.visibility = View.VISIBLE
        webView.visibility = View.GONE
        tvStatus.text = null
        tvStatus.visibility = View.GONE
    }

    private fun initCookie() {
        try {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // Existing cookies are cleared first, and the builder supplies none, so the page
            // starts with an empty cookie store.
            cookieManager.removeAllCookie()
            webEvents?.cookies?.let { cookies ->
                if (cookies.isNotEmpty())
                    for (item in cookies) {
                        cookieManager.setCookie(item.key, item.value)
                    }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initWebView() {
        webView.settings?.javaScriptEnabled = true
        webView.settings?.builtInZoomControls = true
        // Page scripts reach JsInterface as window.client; on API 17 and above only methods marked
        // @JavascriptInterface are callable.
        webView.addJavascriptInterface(JsInterface(), JS_INSTANCE_NAME)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File-URL cross-access is turned off where these settings exist (API 16+).
            webView.settings?.allowUniversalAccessFromFileURLs = false
            webView.settings?.allowFileAccessFromFileURLs = false
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.someInitsForWebViewLess_4_2(webView)
        }
    }

    private fun onJsCloseEvent() {
        // JavascriptInterface methods are invoked off the main thread, so the callback is posted to
        // the UI thread. The callback leaves the screen, as it does for the terminate URL.
        runOnUiThread {
            cancel()
        }
    }

    private fun setupWebClient() {
        // WebClient gets webEvents, so it can use checkTermUrl and the finish methods during
        // navigation.
        webClient = WebClient(activity, webView, progress, webEvents)
        webView.webViewClient = webClient ?: return
    }

    private fun cancel(code: String? = null, text: String? = null) {
        // Reports finishWithError, which forwards to callback.error with the given code and text,
        // null by default.
        webClient?.finishWebView()
        webEvents?.finishWithError(code, text)
    }

    private fun startUrl() {
        // Throws if the screen was not built through create.
        webEvents!!.loadStartUrl(this)
    }

    override fun onUrl(url: String) {
        // The UI-thread post lets onUrl be called from any thread.
        runOnUiThread {
            webView.loadUrl(url)
        }
    }

    // Bridge exposed to page scripts; close() leaves the screen
    inner class JsInterface {
        /**
         * Without this annotation, the method would be hidden from page scripts on API 17 and
         * above.
         */
        @JavascriptInterface
        fun close() {
            onJsCloseEvent()
        }
    }
}
