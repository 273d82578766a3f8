/*
 * Finalizes a virtual-number order with the API and then replaces itself with one of two follow-up
 * screens. `create` fills six parameters, and `init` starts finalization only when `orderId` is
 * not blank. On a result, the callback clears the reserve state, stores the msisdn as a local
 * slave under the purchase id and opens either the redirect screen or the plain almost-done
 * screen. On an error it only opens the plain screen. Both callbacks switch to the UI thread and
 * hide the lock dialog if it is showing before navigating.
 */
package ru.telvolin.connect.screens.virt

import android.view.View
import ru.tormevex.navigation.AScreen
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.ui.dialogs.DialogLockScreen
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.R
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetTariffResponse
import ru.telvolin.connect.backend.Data.virt.ApiVirtualCategory
import ru.telvolin.connect.backend.Data.virt.ApiVirtualRegion
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualFinalizeOrderResponse
import ru.telvolin.connect.backend.Data.virt.contract.Payment
import ru.telvolin.connect.blocks.BlockVirtualProgressLoader
import ru.telvolin.connect.helpers.HelperReserveContract
import ru.telvolin.connect.helpers.HelperReserveNumberData
import ru.telvolin.connect.helpers.virt.HelperMasterProfileVnLocalSlaves
import ru.telvolin.connect.logic.controllers.ControllerApi

class ScreenVnStepOrderFinalize: AScreen() {

    companion object {

        const val LAYOUT = R.layout.screen_vn_step_order_finalize

        /**
         * Copies all six values as given, with no checks, so nulls pass straight on to whichever
         * follow-up screen is shown.
         */
        fun create(
            vnRegion: ApiVirtualRegion?, vnCategory: ApiVirtualCategory?, msisdn: String?, tariff: ApiDataVirtualGetTariffResponse?, orderId: String?, payment: Payment?
        ): ScreenVnStepOrderFinalize {
            val res = ScreenVnStepOrderFinalize()
            res.vnRegion = vnRegion
            res.vnCategory = vnCategory
            res.msisdn = msisdn
            res.tariff = tariff
            res.orderId = orderId
            res.payment = payment
            return res
        }
    }

    //region Parameters
    var vnRegion: ApiVirtualRegion? = null
    var vnCategory: ApiVirtualCategory? = null
    var msisdn: String? = null
    var tariff: ApiDataVirtualGetTariffResponse? = null
    var orderId: String? = null
    var payment: Payment? = null

    /**
     * Starts false, becomes true in `orderFinalize` and is never reset here; `backScreen` returns
     * it.
     */
    private var suppressBackScreenEvent: Boolean = false
    //endregion

    //region UI

    private val blockVirtualProgressLoader: BlockVirtualProgressLoader by lazy {
        // Reads the container from `view`, so the first access must come after the screen layout
        // is inflated.
        val blockLoader = BlockVirtualProgressLoader(view.findViewById<View>(R.id.vn_progress_loader_container))
        val text = getString(R.string.virt_legal_person_loading_info_long)
        blockLoader.setWaitText(text)
        return@lazy blockLoader
    }

    /**
     * Returns false before finalization starts and true from the moment the request is sent.
     */
    override fun backScreen(): Boolean {
        return suppressBackScreenEvent
    }

    //endregion

    //region Cycle of life

    override fun init() {
        // A null, empty or whitespace-only id such as "  " returns here, so no request is sent and
        // the screen never navigates away.
        val orderId = orderId?.takeIf { it.isNotBlank() } ?: return
        orderFinalize(orderId)
    }

    //endregion

    //region Functional

    private fun orderFinalize(purchaseId: String) {

        // Set before the request so that back handling already sees true while the call is in
        // flight.
        suppressBackScreenEvent = true

        ControllerApi.virtualFinalizeOrder(purchaseId, object : ITaskResultEx<ApiDataVirtualFinalizeOrderResponse?> {

            override fun result(result: ApiDataVirtualFinalizeOrderResponse?) {
                // The callback may arrive off the main thread, so dialog and navigation work is
                // posted to the UI thread.
                runOnUiThread {

                    if (DialogLockScreen.isShowing()) DialogLockScreen.hide()

                    // Runs for every result, including a null response, before the choice of the
                    // next screen.
                    HelperReserveNumberData.setDataActual(false)
                    HelperReserveContract.savePaymentInProcess(false)
                    HelperReserveContract.savePurchaseId(null)

                    // Сохраняем МСИСДН слейва в список слейвов для приложения
                    msisdn?.takeIf { it.isNotBlank() }?.let {
                        // Uses `purchaseId`, which is the same non-blank `orderId` that `init`
                        // passed in.
                        HelperMasterProfileVnLocalSlaves.addVnLocalSlaveMsisdn(purchaseId, it)
                    }

                    // Если получили редирект, показываем экран с редиректом
                    val redirect = result?.redirection
                    // A null response also reaches this check with a null redirect, so it falls
                    // through to the plain screen.
                    if (redirect != null) {
                        showScreenVnStepAlmostDoneRedirect(redirect)
                        return@runOnUiThread
                    }

                    // Без редиректа показываем обычный экран завершения
                    showScreenVnStepAlmostDone()
                }
            }

            // Unlike `result`, this path leaves the reserve data, payment flag and purchase id
            // untouched and saves no slave msisdn.
            override fun error(code: String?, text: String?) {
                runOnUiThread {

                    if (DialogLockScreen.isShowing()) DialogLockScreen.hide()

                    showScreenVnStepAlmostDone()
                }
            }
        })
    }

    //endregion

    //region Screen navegation

    fun showScreenVnStepAlmostDone() {
        // Hands all current parameters to the new screen through setters and replaces this screen,
        // so it does not stay underneath.
        val screen = ScreenVirtAlmostDone()
        screen.setRegion(vnRegion)
        screen.setCategory(vnCategory)
        screen.setMsisdn(msisdn)
        screen.setTariff(tariff)
        screen.setOrderId(orderId)
        screen.setPaymentInfo(payment)
        showScreen(screen, ScreenShowMode.REPLACE)
    }

    fun showScreenVnStepAlmostDoneRedirect(redirect: ApiDataVirtualFinalizeOrderResponse.Redirection) {
        // Same parameters as the plain path, plus the redirect data from the response.
        val screen = ScreenVnAlmostDoneRedirect.create(vnRegion, vnCategory, msisdn, tariff, orderId, payment, redirect)
        showScreen(screen, ScreenShowMode.REPLACE)
    }

    //endregion

    //region Технические методы

    override fun getScreenLayoutId(): Int {
        return LAYOUT
    }

    //endregion
}
