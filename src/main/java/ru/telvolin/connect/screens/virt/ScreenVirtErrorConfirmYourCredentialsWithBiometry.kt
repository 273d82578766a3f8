/*
 * Shows an error screen that asks the user to confirm their credentials with biometry. The main
 * button replaces it with a BiometryFragment built from this screen's name and the bundle. The
 * side button opens the contacts stream, and the back icon pops the navigation stack. A system
 * back press instead rebuilds ScreenVirtOrdersDetails from the same bundle. Because of this, the
 * caller must assign bundle before the user can tap the main button or press back.
 */
package ru.telvolin.connect.screens.virt

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import ru.tormevex.navigation.AScreen
import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.telvolin.connect.R
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetTariffResponse
import ru.telvolin.connect.backend.Data.virt.ApiVirtualCategory
import ru.telvolin.connect.backend.Data.virt.ApiVirtualRegion
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.biometry.BiometryFragment
import ru.telvolin.connect.screens.contacts_stream.ScreenContactsStream

class ScreenVirtErrorConfirmYourCredentialsWithBiometry : ABaseScreen() {
    /**
     * Holds the order details under the ScreenVirtOrdersDetails keys. It is read by the main
     * button and by onActivityBack, so reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bundle: Bundle

    var errorText: String? = null

    override fun init() {
        initViews()
        Event.openScreen(
            "/virtualnyi_nomer/podtverdit_vashi_dannye",
            "virtualnumber",
            requireContext()
        )
    }

    private fun initViews() {
        getView()!!.findViewById<TextView>(R.id.action_main).setOnClickListener {
            // REPLACE swaps this screen for the biometry fragment. It receives the companion name
            // and the whole bundle.
            Navigation.showScreen(
                BiometryFragment.getInstance(
                    name,
                    bundle
                ) as AScreen, ScreenShowMode.REPLACE
            )

            Event.verificationClick(requireContext())
        }

        getView()!!.findViewById<TextView>(R.id.action_side).setOnClickListener {
            Navigation.showScreen(ScreenContactsStream() as AScreen)
        }

        getView()!!.findViewById<ImageView>(R.id.back).setOnClickListener {
            Navigation.backScreen()
        }
    }

    /**
     * Rebuilds the order details screen from the bundle instead of popping back. Region, category
     * and tariff are cast to non-null types, so a missing key throws. The msisdn, reservation
     * period and reserve number may come back null. Returning true marks the back press as
     * handled.
     */
    override fun onActivityBack(): Boolean {
        val screenVirtOrdersDetails = ScreenVirtOrdersDetails()
        screenVirtOrdersDetails.region =
            bundle.getSerializable(ScreenVirtOrdersDetails.KEY_REGION) as ApiVirtualRegion
        screenVirtOrdersDetails.category =
            bundle.getSerializable(ScreenVirtOrdersDetails.KEY_CATEGORY) as ApiVirtualCategory
        screenVirtOrdersDetails.msisdn =
            bundle.getString(ScreenVirtOrdersDetails.KEY_MSISDN)
        screenVirtOrdersDetails.tariff =
            bundle.getSerializable(
                ScreenVirtOrdersDetails.KEY_TARIFF
            ) as ApiDataVirtualGetTariffResponse
        screenVirtOrdersDetails.reservationPeriod =
            bundle.getString(ScreenVirtOrdersDetails.KEY_RESERVATION_PERIOD)
        screenVirtOrdersDetails.reserveNumber =
            bundle.getString(ScreenVirtOrdersDetails.KEY_RESERVE_NUMBER)
        Navigation.showScreen(
            screenVirtOrdersDetails as AScreen,
            ScreenShowMode.REPLACE
        )
        return true
    }

    override fun getScreenLayoutId(): Int
        = R.layout.screen_virt_error_confirm_your_credentials_biometry

    companion object {
        /**
         * A computed getter that returns the same constant string on every access.
         */
        val name: String
            get() = "CREDENTIALS_ERROR_BIOMETRY"
    }
}
