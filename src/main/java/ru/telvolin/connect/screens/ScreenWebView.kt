/*
 * Hosts a web page inside a screen, with a navigation bar and a progress bar, and reports the
 * outcome through a WebEvents object. init prepares the views, clears cookies and sets the ones
 * WebEvents supplies, enables JavaScript, attaches a WebClient and then asks WebEvents for the
 * start URL, which comes back through onUrl. Back presses and the bar's back button both go to
 * cancel, which closes the WebClient and reports an error to WebEvents. The companion builds
 * screens that either open a fixed URL, take a caller's WebEvents, or wait for a URL that starts
 * with a given prefix and pass it to a result callback.
 */
package ru.telvolin.connect.screens

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import ru.tormevex.ui.R
import ru.tormevex.ui.dialogs.DialogMessage
import ru.tormevex.views.widgets.CustomWebView
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.helpers.web.OnStartUrlComplete
import ru.telvolin.connect.helpers.web.WebClient
import ru.telvolin.connect.helpers.web.WebEvents

open class ScreenWebView : ABaseScreen(), OnStartUrlComplete {
    var title: String? = null
    var webView: CustomWebView? = null
    var progress: ProgressBar? = null
    var tvStatus: TextView? = null
    var webEvents: WebEvents? = null
    protected var webClient: WebClient? = null

    /**
     * Order matters: setupWebClient dereferences the views found by findViews, and the client is
     * attached before startUrl so the first load already goes through it.
     */
    override fun init() {
        findViews()
        initViews()
        initCookie()
        initWebView()
        setupWebClient()
        startUrl()
    }

    /**
     * Returning true marks the back press as handled here, so the outcome is reported only through
     * cancel.
     */
    override fun onActivityBack(): Boolean {
        cancel()
        return true
    }

    protected fun findViews() {
        progress = findView(R.id.progress)
        webView = findView(ru.telvolin.connect.R.id.webview)
        tvStatus = findView(com.mts.talker.R.id.status)
    }

    protected fun initViews() {
        // A null or empty title becomes an empty string for the bar.
        BlockNavigationBar(findViewNavBar(), if (title?.isNotEmpty() == true) title else "")
            .setBackCallback {
                cancel()
            }
        // The loader is shown and the web view and status text are hidden before any page loads.
        progress?.visibility = View.VISIBLE
        webView?.visibility = View.GONE
        tvStatus?.text = null
        tvStatus?.visibility = View.GONE
    }

    protected fun initCookie() {
        try {
            val cookieMan = CookieManager.getInstance()
            cookieMan.setAcceptCookie(true)
            // Existing cookies are wiped before the supplied ones are set, so cookies from an
            // earlier session are not sent with the start request.
            cookieMan.removeAllCookie()
            webEvents?.cookies?.also {
                // Each map key is passed as the cookie's URL and each value as the cookie string;
                // a null or empty map leaves the store empty.
                it.takeIf { it.isNotEmpty() }?.forEach { (cookieKey, cookieVal) ->
                    cookieMan.setCookie(
                        cookieKey, cookieVal
                    )
                }
            }
        } catch (e: Exception) {
            // A cookie failure is only logged, and setup continues without cookies.
            e.printStackTrace()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected fun initWebView() {

        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.builtInZoomControls = true

        // fix for android below 4.2
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView?.let { it.someInitsForWebViewLess_4_2(it) }
        }
    }

    protected fun setupWebClient() {
        // Throws if the web view or progress bar was not found, so findViews must run first.
        webClient = WebClient(activity, webView!!, progress!!, webEvents)
        webView?.setWebViewClient(webClient)
    }

    /**
     * Both arguments default to null, so the back paths report an error with no code or text.
     */
    open  fun cancel(code:String?=null, text:String? = null)
    {
        webClient?.finishWebView()
        webEvents?.finishWithError(code, text)
    }

    protected fun startUrl() {
        // Throws unless a builder or caller set webEvents before init.
        webEvents!!.loadStartUrl(this)
    }

    override fun onUrl(url: String) {
        // Loading is posted to the UI thread, so WebEvents may deliver the start URL from any
        // thread.
        runOnUiThread { webView?.loadUrl(url) }
    }

    override fun getScreenLayoutId() = ru.telvolin.connect.R.layout.screen_webview

    companion object Builder {

        fun createWebScreen(title: String?, url: String): ScreenWebView {
            val screen = ScreenWebView()
            screen.title = title
            screen.webEvents = object : WebEvents {

                override fun loadStartUrl(callback: OnStartUrlComplete) {
                    callback.onUrl(url)
                }

                override val cookies: HashMap<String, String>? get() {
                    return null
                }

                override fun checkTermUrl(url: String?): Boolean {
                    return false
                }

                override fun finishWithUrl(url: String?) {
                }

                // For a plain URL screen, an error or cancel just returns to the previous screen.
                override fun finishWithError(code: String?, text: String?) {
                    screen.backScreen()
                }
            }
            return screen
        }

        fun createWebScreen(title: String?, webEvents: WebEvents): ScreenWebView {
            val screen = ScreenWebView()
            screen.title = title
            screen.webEvents = webEvents
            return screen
        }

        fun createWebScreen(
            title: String?,
            url: String,
            termUrl: String,
            callback: ITaskResultEx<String>
        ): ScreenWebView {
            val self = ScreenWebView()
            self.title = title
            self.webEvents = object : WebEvents {

                override fun loadStartUrl(callback: OnStartUrlComplete) {
                    // Loads the URL into this screen directly instead of through the passed
                    // callback.
                    self.onUrl(url)
                }

                override val cookies: HashMap<String, String>? get() {
                    return null
                }

                override fun checkTermUrl(url: String?): Boolean {
                    // A prefix test: with termUrl "X", the URL "X?code=1" matches while null,
                    // empty or "Y" do not.
                    return !url.isNullOrEmpty() && url.startsWith(termUrl)
                }

                override fun finishWithUrl(url: String?) {
                    // The matched URL is handed to the caller's callback as the result.
                    callback.result(url)
                }

                override fun finishWithError(code: String?, text: String?) {
                    callback.error(code, text)
                }
            }

            return self
        }

        fun getQueryParameter(url: String?, param: String): String? {
            // Null or empty input returns null without parsing; a missing parameter also yields
            // null.
            if (url.isNullOrEmpty()) return null
            val parsedUrl = Uri.parse(url)
            return parsedUrl?.getQueryParameter(param)
        }

        fun showError(activity: Activity, state: String?, message: String?) {
            // Four states share one fixed unavailable dialog; the two external abort states show
            // the message, or a default text when it is null or empty, as a toast or a dialog; the
            // other states show nothing.
            when (state) {
                "STATE_ABORT",
                "STATE_EXT_FAIL_URL",
                "STATE_NET_ERROR",
                "STATE_SERVICE_UNAVAILABLE" -> {
                    DialogMessage.showConfirmDialog(
                        activity,
                        activity.getString(ru.telvolin.connect.R.string.immo_mts_unavailable_title),
                        activity.getString(ru.telvolin.connect.R.string.immo_mts_unavailable_text)
                    )
                }

                "STATE_EXT_ABORT" -> {
                    Toast.makeText(
                        activity,
                        message.takeIf { it.isNullOrEmpty() == false }
                            ?: activity.getString(ru.telvolin.connect.R.string.error_auth_unavailable),
                        Toast.LENGTH_LONG
                    ).show()
                }

                "STATE_EXT_ABORT_DIALOG" -> {
                    DialogMessage.showConfirmDialog(
                        activity,
                        activity.getString(ru.telvolin.connect.R.string.error_alert_title),
                        message.takeIf { it.isNullOrEmpty() == false }
                            ?: activity.getString(ru.telvolin.connect.R.string.error_auth_unavailable)
                    )
                }

                "STATE_DEFAULT", "STATE_CANCEL" -> {
                }

                else -> {
                }
            }
        }
    }
}
