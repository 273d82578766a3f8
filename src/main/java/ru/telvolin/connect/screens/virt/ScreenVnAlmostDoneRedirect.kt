/*
 * Shows the details of an offered call redirection and lets the user activate it now or later;
 * either choice leads on to ScreenVirtAlmostDone. Instances are meant to come from create, which
 * copies the order context into private fields. init wires the two buttons and fills the text
 * views from redirection. Activation is sent in the background, and only a failure has an effect:
 * it marks an apply-error status for the number through HelperVnRedirect.
 */
package ru.telvolin.connect.screens.virt

import android.content.Context
import android.view.View
import android.widget.TextView
import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.intent.UtilIntentUrl
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetTariffResponse
import ru.telvolin.connect.backend.Data.virt.ApiVirtualCategory
import ru.telvolin.connect.backend.Data.virt.ApiVirtualRegion
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualFinalizeOrderResponse.Redirection
import ru.telvolin.connect.backend.Data.virt.contract.Payment
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.HelperReserveContract
import ru.telvolin.connect.helpers.vn.HelperVnRedirect
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.screens.ABaseScreen

class ScreenVnAlmostDoneRedirect : ABaseScreen() {
    override fun getScreenLayoutId() = LAYOUT

    /**
     * These fields are filled only by create; an instance built with the plain constructor keeps
     * them all null.
     */
    private var region: ApiVirtualRegion? = null
    private var category: ApiVirtualCategory? = null
    private var msisdn: String? = null
    private var tariff: ApiDataVirtualGetTariffResponse? = null
    private var orderId: String? = null
    private var payment: Payment? = null
    private var redirection: Redirection? = null

    /**
     * The lazy lookups resolve each view on first access, so they must not be touched before the
     * layout is inflated.
     */
    private val vnRedirectNameTv: TextView by lazy { findView(R.id.vn_redirect_name_tv) as TextView }
    private val vnRedirectInfoTv: TextView by lazy { findView(R.id.vn_redirect_info_tv) as TextView }
    private val vnRedirectConditionTv: TextView by lazy { findView(R.id.vn_redirect_condition_tv) as TextView }
    private val vnRedirectDestinationTv: TextView by lazy { findView(R.id.vn_redirect_destination_tv) as TextView }
    private val vnRedirectPriceTv: TextView by lazy { findView(R.id.vn_redirect_price_tv) as TextView }
    private val vnRedirectActivateBtn: View by lazy { findView(com.mts.talker.R.id.action_main) }
    private val vnRedirectActivateLaterBtn: View by lazy { findView(com.mts.talker.R.id.action_side) }

    override fun init() {
        initButtons()
        setupRedirectData()
    }

    private fun initButtons() {
        // The activation request is started but not awaited: the next screen is shown at once, and
        // the request's outcome is handled by its own callback.
        vnRedirectActivateBtn.setOnClickListener { view ->
            Event.vnClickAddRedirect(requireContext())
            redirectionActivateAsync()
            showAlmostDone()
        }
        vnRedirectActivateLaterBtn.setOnClickListener { view ->
            Event.vnAlmostEverythingReadyTapLater(requireContext())
            showAlmostDone()
        }
    }

    private fun setupRedirectData() {
        // With a null redirection no view text is set, so the layout's own text stays.
        redirection?.let { redirection ->
            vnRedirectNameTv.text = redirection.name
            vnRedirectInfoTv.text = redirection.info
            vnRedirectConditionTv.text = redirection.condition
            vnRedirectDestinationTv.text = redirection.msisdn?.let { UtilsFormatMsisdn.formatFullMsisdn(it) }
            // The price reads value, currency sign and unit of measure. For example, value "5",
            // units "RUB" and unitOfMeasure "min" give "5 ₽/min". Any other units give no sign, as
            // in "5 /min". A null price sets the text to null.
            vnRedirectPriceTv.text = redirection.price?.let { price ->
                val priceValue = price.value ?: ""
                val priceUnits = price.units?.let { priceUnits ->
                    if (priceUnits == "RUB") "₽" else ""
                } ?: ""

                val unitOfMeasure = redirection.unitOfMeasure ?: ""
                "$priceValue $priceUnits/$unitOfMeasure"
            }
        }
    }

    private fun redirectionActivateAsync() {
        // A null or empty msisdn or orderId ends the method with no request and no error status.
        val msisdn = this.msisdn?.takeIf { it.isNotEmpty() } ?: return
        val orderId = this.orderId?.takeIf { it.isNotEmpty() } ?: return

        ControllerApi.virtualRedirectionActivate(msisdn, orderId, object : ITaskCompleteEx {
            override fun complete() {}

            // The error callback switches to the UI thread before recording the failed status
            // against this msisdn.
            override fun error(code: String?, text: String?) {
                runOnUiThread {
                    HelperVnRedirect.setRedirectSettingsApplyErrorStatus(msisdn, true)
                }
            }
        })
    }

    private fun onLinkClick(url: String, context: Context) {
        UtilIntentUrl.openUrl(url)
    }

    /**
     * The next screen takes its orderId from HelperReserveContract.loadPurchaseId(), not from this
     * screen's orderId field, while region, category, msisdn, tariff and payment are passed on as
     * they are.
     */
    private fun showAlmostDone() {
        val done = ScreenVirtAlmostDone().apply {
            region = this@ScreenVnAlmostDoneRedirect.region
            category = this@ScreenVnAlmostDoneRedirect.category
            msisdn = this@ScreenVnAlmostDoneRedirect.msisdn
            tariff = this@ScreenVnAlmostDoneRedirect.tariff
            orderId = HelperReserveContract.loadPurchaseId()
            setPaymentInfo(this@ScreenVnAlmostDoneRedirect.payment)
        }
        Navigation.showScreen(done, ScreenShowMode.REPLACE)
    }

    companion object {
        @JvmField
        val LAYOUT = R.layout.screen_virtual_almost_done_redirect

        /**
         * redirection is the only non-null parameter, since setupRedirectData has nothing to show
         * without it.
         */
        fun create(
            region: ApiVirtualRegion?,
            category: ApiVirtualCategory?,
            msisdn: String?,
            tariff: ApiDataVirtualGetTariffResponse?,
            orderId: String?,
            payment: Payment?,
            redirection: Redirection,
        ) = ScreenVnAlmostDoneRedirect().apply {
            this.region = region
            this.category = category
            this.msisdn = msisdn
            this.tariff = tariff
            this.orderId = orderId
            this.payment = payment
            this.redirection = redirection
        }
    }
}
