/*
 * Runs a web login in a WebView and turns its result into an activated account. Construction hides
 * the page behind the progress view, seeds cookies, configures the WebView and loads the start
 * page through an AuthWebClient that reports back to authWebFinish or authWebCancel. A finished
 * URL carrying a non-empty "code" query parameter starts activate(), which gets a push token,
 * sends code and token to the activation API, stores the returned profile and calls
 * callback.complete(). Every failure path goes through authWebCancel, which shows a dialog or
 * toast and calls callback.cancel(). The volatile working flag, cleared by abort(), makes later
 * callbacks that check it do nothing.
 */
package ru.telvolin.connect.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.widget.TextView
import android.widget.Toast
import com.appsflyer.AppsFlyerLib
import ru.tormevex.ui.dialogs.DialogMessage
import ru.tormevex.views.widgets.CustomWebView
import ru.telvolin.connect.R
import ru.telvolin.connect.auth.Web.AuthWebCallback
import ru.telvolin.connect.auth.Web.AuthWebClient
import ru.telvolin.connect.auth.Web.AuthWebStatus
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.ApiDataCoreActivateResponse
import ru.telvolin.connect.helpers.HelperPush
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerAuth

/**
 * Компонент обеспечивает логику авторизации через веб
 *
 * @see ControllerAuth
 * @see AuthWebClient
 *
 * @property activity       Активити, откуда запущен компонент
 * @property startUrl       Стартовый адрес
 * @property webView        Вью, на котором грузим авторизацию
 * @property progress       Виджет для отображения ожидания загрузки веб страницы
 * @property status         Виджет для отображения статуса
 * @property callback       Коллбэк для отлавливания ошибок или закрытия активити после выполнения регистрации
 *
 */
open class AuthComponent(val activity: Activity,
                         val startUrl: String,
                         val webView: CustomWebView,
                         val progress: View,
                         val status: TextView,
                         val callback: AuthCallback,
                         val addAccount: Boolean? = null,
                         val unlinkInstanceId: String? = null): AuthWebCallback {

    private val TAG = AuthComponent::class.java.simpleName

    //== Variables
    protected @Volatile var working = true

    /**
     * The order matters: cookies are in place and the client is attached before the first loadUrl
     * in initLoginPage. Because initLoginPage is open and called from this block, an override runs
     * before the subclass's own property initializers, so it can rely only on constructor
     * parameters.
     */
    init {
        initViews()
        initCookie()
        initWebView()
        initLoginPage()
    }

    //===============================================================================================
    // Init
    //===============================================================================================

    private fun initViews() {
        // The page starts hidden behind the progress view; both views are handed to AuthWebClient
        // in initLoginPage.
        progress.visibility = View.VISIBLE

        webView.visibility = View.GONE

        // Clearing the text as well as hiding it keeps a reused TextView from showing an old
        // status.
        status.text         = null
        status.visibility   = View.GONE
    }

    private fun initCookie() {
        // A null AUTH_COOKIES leaves the existing cookie store untouched; a non-null map wipes all
        // cookies first and then sets each entry, with the key as the URL and the value as the
        // cookie string.
        if(AuthConfig.AUTH_COOKIES != null) {
            try {
                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptCookie(true)
                cookieManager.removeAllCookie()
                for (entry in AuthConfig.AUTH_COOKIES!!.entries) {
                    cookieManager.setCookie(entry.key, entry.value)
                }
            } catch (e: Exception) {
                // A failure is printed and swallowed, so entries after it are skipped but the
                // login page still loads.
                e.printStackTrace()
            }
        }
    }

    private fun initWebView() {
        // JavaScript must be on for the login page to run; zoom controls are only a convenience.
        webView.settings.javaScriptEnabled      = true
        webView.settings.builtInZoomControls    = true

        // On API 16 and above, file-URL access from JavaScript is switched off; the two branches
        // call different CustomWebView setups.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.enablecrossdomain41()
            webView.settings.allowUniversalAccessFromFileURLs   = false
            webView.settings.allowFileAccessFromFileURLs        = false
        } else {
            webView.enablecrossdomain()
        }

        // Only devices below API 17 get this extra WebView setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.someInitsForWebViewLess_4_2(webView)
        }
    }

    protected open fun initLoginPage() {
        // Passing this as the callback routes page outcomes back to authWebFinish and
        // authWebCancel; PDF links are handed to an external viewer through an ACTION_VIEW intent.
        webView.webViewClient = AuthWebClient(activity, webView, progress, this).apply {
            onPdf = {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            }
        }

        // Loaded only after the client is attached, so the first navigation is already seen by
        // AuthWebClient.
        webView.loadUrl(startUrl)
    }

    //===============================================================================================
    // API
    //===============================================================================================

    fun abort() {
        // One-way: nothing sets working back to true, so an aborted component stays inert.
        working = false
    }

    //===============================================================================================
    // WebCallback
    //===============================================================================================

    override fun authWebFinish(url: String) {
        // The views are swapped before the working check, so the progress view shows even after
        // abort().
        webView.visibility  = View.GONE
        progress.visibility = View.VISIBLE

        if(!working) return

        val uri = Uri.parse(url)
        val code = uri.getQueryParameter("code")

        if(code.isNullOrEmpty()) {
            // The dialog and the cancel are posted to the UI thread as a single step.
            activity.runOnUiThread {
                DialogMessage.showConfirmDialog(
                    activity,
                    activity.getString(R.string.immo_mts_unavailable_title),
                    activity.getString(R.string.immo_mts_unavailable_text))

                callback.cancel()
            }
        } else {
            activate(code)
        }
    }

    override fun authWebCancel(status: AuthWebStatus, message: String?) {
        // After abort() no dialog, toast or cancel is produced.
        if(!working) return

        activity.runOnUiThread {
            // ABORT, MTS_SITE, SERVICE_UNAVAILABLE and NET_ERROR all show the same unavailable
            // dialog; any other status shows nothing but still cancels.
            when(status) {
                AuthWebStatus.ABORT -> {
                    DialogMessage.showConfirmDialog(
                        activity,
                        activity.getString(R.string.immo_mts_unavailable_title),
                        activity.getString(R.string.immo_mts_unavailable_text)
                    )
                }
                AuthWebStatus.MTS_SITE -> {
                    DialogMessage.showConfirmDialog(
                        activity,
                        activity.getString(R.string.immo_mts_unavailable_title),
                        activity.getString(R.string.immo_mts_unavailable_text)
                    )
                }
                AuthWebStatus.SERVICE_UNAVAILABLE -> {
                    DialogMessage.showConfirmDialog(
                        activity,
                        activity.getString(R.string.immo_mts_unavailable_title),
                        activity.getString(R.string.immo_mts_unavailable_text)
                    )
                }
                AuthWebStatus.NET_ERROR -> {
                    DialogMessage.showConfirmDialog(
                        activity,
                        activity.getString(R.string.immo_mts_unavailable_title),
                        activity.getString(R.string.immo_mts_unavailable_text)
                    )
                }
                AuthWebStatus.EXT_ABORT -> {
                    // EXT_ABORT shows a long toast with the given message, or a generic text when
                    // the message is null or empty.
                    val toastText = if (message.isNullOrEmpty()) {
                        activity.getString(R.string.error_auth_unavailable)
                    } else {
                        message
                    }
                    Toast.makeText(activity, toastText, Toast.LENGTH_LONG).show()
                }
                // EXT_ABORT_DIALOG uses the same fallback rule but shows a dialog with an error
                // title.
                AuthWebStatus.EXT_ABORT_DIALOG -> {
                    val title = activity.getString(R.string.error_alert_title)
                    val msg = if (message.isNullOrEmpty()) {
                        activity.getString(R.string.error_auth_unavailable)
                    } else {
                        message
                    }
                    DialogMessage.showConfirmDialog(activity, title, msg)
                }
                else -> {}
            }

            // Reached for every status, so callback.cancel() always follows whatever was shown.
            callback.cancel()
        }
    }

    //===============================================================================================
    // Logic
    //===============================================================================================

    private fun activate(code: String) {

        // The activation request is only sent after the push token arrives; if working was cleared
        // meanwhile, the callback does nothing.
        HelperPush.getPushToken { token ->
            if (working) {
                // A missing token cancels as EXT_ABORT with a push-token error, which becomes a
                // toast.
                if (token.isNullOrEmpty()) {
                    val statusText = activity.getString(R.string.error_auth_push_token)
                    authWebCancel(AuthWebStatus.EXT_ABORT, statusText)
                }
                else {
                    ControllerApi.activate(code, token, object : ApiResponseListener {
                        override fun response(response: ApiMessage, request: ApiMessage) {
                            if(response.isOk) {
                                // The cast relies on a successful activation response carrying
                                // ApiDataCoreActivateResponse.
                                val data = response.data as ApiDataCoreActivateResponse

                                // The profile is stored before callback.complete(), so code
                                // reacting to completion already sees it.
                                ControllerAuth.setMasterProfile(data.toJson())

                                activity.runOnUiThread {
                                    // The AppsFlyer customer id is set only when the server sends
                                    // a non-empty value.
                                    data.appsflyer_user_id?.takeIf { it.isNotEmpty() }?.let {
                                        AppsFlyerLib.getInstance().setCustomerUserId(it)
                                    }

                                    // ControllerApi.stop() runs before complete(), on the UI
                                    // thread.
                                    ControllerApi.stop()
                                    callback.complete()
                                }
                            } else {
                                // Defaults: a failure without a structured error becomes a toast
                                // with the generic text.
                                var status = AuthWebStatus.EXT_ABORT
                                var statusText: String? = null

                                // A structured error supplies the text and its type picks the
                                // display: none gives the generic dialog (the text is not shown),
                                // toast gives EXT_ABORT, alert gives EXT_ABORT_DIALOG; no matching
                                // type keeps EXT_ABORT with the server text.
                                if (response.isErrorWithStruct) {
                                    statusText = response.error?.text

                                    when {
                                        response.isTypeNone -> {
                                            status = AuthWebStatus.ABORT
                                        }
                                        response.isTypeToast -> {
                                            status = AuthWebStatus.EXT_ABORT
                                        }
                                        response.isTypeAlert -> {
                                            status = AuthWebStatus.EXT_ABORT_DIALOG
                                        }
                                    }
                                }

                                authWebCancel(status, statusText)
                            }
                        }

                        // A timeout is reported as a generic toast followed by cancel.
                        override fun timeout(request: ApiMessage) {
                            authWebCancel(AuthWebStatus.EXT_ABORT, null)
                        }
                    })
                }
            }
        }
    }
}
