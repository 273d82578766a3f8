/*
 * Drives the payment web screen. When the view is ready it picks the profile for the current
 * msisdn, asks ControllerBalance for a balance link and then has the view load it, open it as a
 * deeplink or close. While the page runs, onUrl watches for the return address and reads
 * errorCode: on success it closes and logs an event, and on an error it logs the error and shows a
 * dialog. The fragment sets screenFrom in onCreate, and it is passed on to the success event.
 */
package ru.telvolin.connect.screens.paymentweb

import android.content.Context
import android.net.Uri

import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.balance.ControllerBalance
import ru.telvolin.connect.dialogfragments.alertdialog.AlertDialog
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.BaseMvpPresenter

class PaymentWebPresenter(val view: PaymentWebView) : BaseMvpPresenter<PaymentWebProvider>() {

    private var currentProfile: AuthProfile? = null
    private val masterProfile by lazy { ControllerAuth.getMasterProfile() }
    private val RETURN_LINK = "https://lk.carrier.example"

    private val context: Context by lazy { provider.context }
    var screenFrom: String = ""

    private fun  initCurrentProfile() : AuthProfile? {
        // The master profile is used when it owns the current msisdn; otherwise the slave with
        // that msisdn is looked up, which gives null when there is no msisdn or no master.
        return if (masterProfile?.msisdn == ControllerAuth.getMsisdn()) {
            masterProfile
        } else {
            ControllerAuth.getMsisdn()?.let { masterProfile?.getSlaveByMsisdn(it) }
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        currentProfile = initCurrentProfile()
        // With no matching profile, no link is requested and nothing is loaded.
        currentProfile?.let { cp ->
            ControllerBalance.getBalanceLink(cp.instance_id, { id, type, link ->
                if (type == "payment") view.showWebPage(link)
                else if(type == "deeplink") {
                    // A deeplink is handed to another activity and the screen closes right after;
                    // any other type than payment or deeplink also closes.
                    view.openDeeplink(link)
                    onBack()
                }
                else onBack()
            }
                    , { s, e ->
                view.showToast("Сервис временно недоступен")
                // Any failure shows a fixed toast and closes the screen.
                onBack()
            })
        }
    }

    fun onUrl(url: String) {
        // indexOf returning 0 means the URL starts with the return address; all other pages are
        // ignored.
        if (url.indexOf(RETURN_LINK) == 0) {
            val uri = Uri.parse(url)
            // An errorCode of "0" counts as success. Any other value, for example "5", logs a
            // payment error and shows a dialog whose callback runs onBack, so the screen stays
            // open until then.
            uri.getQueryParameter("errorCode")?.let {
                if(it == "0") {
                    onBack()
                    Event.balanceOplata(context, screenFrom)
                }
                else {
                    Event.vnPayError(context)
                    AlertDialog.initAndShow(
                        provider.fragmentManager,
                        "Оплата не прошла",
                        "Попробуйте еще раз",
                        "Хорошо",
                        null,
                        {onBack() },
                        null,
                        null
                    )
                }
            }?: run {
                // A return URL without errorCode is treated as success.
                onBack()
                Event.balanceOplata(context, screenFrom)
            }


        }
    }
}
