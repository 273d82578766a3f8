/*
 * Reuses AuthComponent's view, cookie and WebView setup but chooses among three pages and, on
 * finish, refreshes account data instead of activating a code. With addAccount true it loads the
 * add-slave URL. With an unlinkInstanceId that matches a stored profile it loads that profile's
 * unlink_url. Otherwise it loads startUrl, and when a needed URL is missing it cancels. When the
 * page finishes, updateSlaves and then userUpdateInfo run in sequence; only if both succeed are
 * the settings updated and callback.complete() called, and either error logs and cancels with a
 * generic toast.
 */
package ru.telvolin.connect.auth

import android.app.Activity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import ru.tormevex.ui.dialogs.DialogMessage
import ru.tormevex.views.widgets.CustomWebView
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.R
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.auth.Web.AuthWebClientSlave
import ru.telvolin.connect.auth.Web.AuthWebStatus
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerSettings

open class AuthComponentSlave(
    activity: Activity,
    startUrl: String,
    webView: CustomWebView,
    progress: View,
    status: TextView,
    callback: AuthCallback,
    addAccount: Boolean? = null,
    unlinkInstanceId: String? = null,
) : AuthComponent(
    activity, startUrl, webView, progress, status, callback, addAccount, unlinkInstanceId
) {
    //===============================================================================================
    // Init
    //===============================================================================================

    private val TAG = AuthComponentSlave::class.java.simpleName

    /**
     * Runs from the base class init, so this override uses only constructor parameters.
     */
    override fun initLoginPage() {
        // AuthWebClientSlave reports back to this class's authWebFinish and authWebCancel
        // overrides.
        webView.webViewClient = AuthWebClientSlave(activity, webView, progress, this)

        // Compared with true because addAccount is nullable; both null and false fall through to
        // the unlink or start-page choice.
        if (addAccount == true) {
            // A null add-slave URL cancels right away, during construction, and shows the generic
            // toast.
            ControllerAuth.getAddSlaveUrl()?.let {
                webView.loadUrl(it)
            } ?: authWebCancel(AuthWebStatus.EXT_ABORT, null)
        } else {
            // An id with no stored profile is not an error: it falls back to loading startUrl.
            if (unlinkInstanceId != null && ControllerAuth.getProfile(unlinkInstanceId) != null) {
                val profile: AuthProfile = ControllerAuth.getProfile(unlinkInstanceId)!!
                // A profile without an unlink_url cancels with the generic toast instead of
                // loading a page.
                profile.unlink_url?.let {
                    webView.loadUrl(it)
                } ?: authWebCancel(AuthWebStatus.EXT_ABORT, null)
            } else {
                webView.loadUrl(startUrl)
            }
        }
    }

    //===============================================================================================
    // WebCallback
    //===============================================================================================

    override fun authWebFinish(url: String) {
        // The finished URL is ignored; reaching the end of the flow is enough to start the
        // refresh.
        webView.visibility  = View.GONE
        progress.visibility = View.VISIBLE

        if(!working) return

        update()
    }

    //===============================================================================================
    // Callbacks
    //===============================================================================================

    override fun authWebCancel(status: AuthWebStatus, message: String?) {
        // Maps statuses to dialogs and toasts in the same way as the base class, and always ends
        // by calling callback.cancel() on the UI thread.
        if(!working) return

        activity.runOnUiThread {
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
                    val toastText = if (message.isNullOrEmpty()) {
                        activity.getString(R.string.error_auth_unavailable)
                    } else {
                        message
                    }
                    Toast.makeText(activity, toastText, Toast.LENGTH_LONG).show()
                }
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

            callback.cancel()
        }
    }

    //===============================================================================================
    // Logic
    //===============================================================================================

    private fun update() {
        // userUpdateInfo starts only after updateSlaves completes, so the two requests never
        // overlap.
        ControllerApi.updateSlaves(object : ITaskCompleteEx {
            override fun complete() {
                ControllerApi.userUpdateInfo(object : ITaskCompleteEx {
                    override fun complete() {
                        // Set only after both updates succeed, before completion is reported.
                        ControllerSettings.setWifiOnlyLast()

                        // Completion is posted to the UI thread.
                        activity.runOnUiThread {
                            callback.complete()
                        }
                    }

                    override fun error(code: String, text: String) {
                        // The server code and text are only logged; the user sees the generic
                        // toast.
                        UtilsLog.d(TAG, "code: $code, text: $text")
                        authWebCancel(AuthWebStatus.EXT_ABORT, null)
                    }

                })
            }

            // A failure here skips userUpdateInfo entirely.
            override fun error(code: String, text: String) {
                UtilsLog.d(TAG, "code: $code, text: $text")
                authWebCancel(AuthWebStatus.EXT_ABORT, null)
            }
        })
    }
}
