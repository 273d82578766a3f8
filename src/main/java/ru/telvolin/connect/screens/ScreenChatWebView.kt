/*
 * Shows a web page inside a screen. createWebScreen builds an instance whose WebEvents hands back
 * the given URL unchanged, supplies no cookies, never treats a URL as terminal and goes back a
 * screen on any error. init runs a fixed sequence: find views, set initial visibility, reset
 * cookies, configure the web view, attach a ChatWebClient, then ask webEvents for the start URL,
 * which returns through onUrl. The system back press, the nav-bar back button and the client's
 * redirect callback all go through cancel, which stops the client and reports an error to
 * webEvents.
 */
package ru.telvolin.connect.screens

import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.widget.ProgressBar
import android.widget.TextView

import ru.tormevex.views.widgets.CustomWebView
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.helpers.web.ChatWebClient
import ru.telvolin.connect.helpers.web.OnStartUrlComplete
import ru.telvolin.connect.helpers.web.WebEvents

class ScreenChatWebView : ABaseScreen(), OnStartUrlComplete {

    companion object Builder {

        fun createWebScreen(title: String?, url: String): ScreenChatWebView {
            val screen = ScreenChatWebView()
            screen.title = title
            screen.link = url
            screen.webEvents = object : WebEvents {
                override val cookies: HashMap<String, String>? get() { return null }
                override fun loadStartUrl(callback: OnStartUrlComplete) {
                    // Answers synchronously with the URL captured at build time, so loading starts
                    // inside init.
                    callback.onUrl(url)
                }
                override fun checkTermUrl(url: String?): Boolean { return false }
                override fun finishWithUrl(url: String?) { }
                override fun finishWithError(code: String?, text: String?) {
                    // The code and text are ignored; any error just returns to the previous
                    // screen.
                    screen.backScreen()
                }
            }
            return screen
        }
    }

    var title: String? = null
    var webEvents: WebEvents? = null

    /**
     * Must be assigned before init, because setupWebClient reads it; otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var link: String

    var progress: ProgressBar? = null
    var webView: CustomWebView? = null
    var tvStatus: TextView? = null
    protected var webClient: ChatWebClient? = null

    override fun getScreenLayoutId(): Int { return ru.telvolin.connect.R.layout.screen_webview }

    /**
     * The order matters: setupWebClient dereferences the views found by findViews, and startUrl
     * needs the client already attached to the web view.
     */
    override fun init() {
        findViews()
        initViews()
        initCookie()
        initWebView()
        setupWebClient()
        startUrl()
    }

    override fun onActivityBack(): Boolean {
        // Leaving the screen is left to webEvents.finishWithError, which calls backScreen in the
        // builder's case.
        cancel()
        return true
    }

    protected fun findViews() {
        progress = findView(ru.tormevex.ui.R.id.progress)
        webView = findView(ru.telvolin.connect.R.id.webview)
        tvStatus = findView(com.mts.talker.R.id.status)
    }

    protected fun initViews() {
        // A null title shows as an empty string.
        BlockNavigationBar(findViewNavBar(), title ?: "").setBackCallback { cancel() }
        progress?.visibility = View.VISIBLE
        webView?.visibility = View.GONE
        tvStatus?.text = null
        tvStatus?.visibility = View.GONE
    }

    protected fun initCookie() {
        try {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // Existing cookies are wiped before the webEvents ones are applied, so with the
            // builder's null map the store ends up empty; exceptions are printed and swallowed so
            // setup continues.
            cookieManager.removeAllCookie()
            webEvents?.cookies?.let { cookies ->
                if (cookies.isNotEmpty())
                    for (item in cookies) {
                        // The map key is used as the cookie URL and the value as the cookie
                        // string.
                        cookieManager.setCookie(item.key, item.value)
                    }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected fun initWebView() {
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.builtInZoomControls = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView?.settings?.allowUniversalAccessFromFileURLs = false
            webView?.settings?.allowFileAccessFromFileURLs = false
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView?.someInitsForWebViewLess_4_2(webView)
        }
    }

    protected fun setupWebClient() {
        // The !! operators throw if findViews did not resolve the web view or the progress bar.
        webClient = ChatWebClient(link, activity, webView!!, progress!!, webEvents)
        webView?.webViewClient = webClient ?: return
        // A redirect reported by the client ends the screen just like a back press.
        webClient?.redirectCallback = { cancel() }
    }

    fun cancel(code: String? = null, text: String? = null) {
        webClient?.finishWebView()
        webEvents?.finishWithError(code, text)
    }

    protected fun startUrl() {
        // Throws if the screen was not built through createWebScreen or given webEvents by hand.
        webEvents!!.loadStartUrl(this)
    }

    override fun onUrl(url: String) {
        // Posted to the UI thread so a WebEvents implementation may call onUrl from any thread.
        runOnUiThread {
            webView?.loadUrl(url)
        }
    }
}
