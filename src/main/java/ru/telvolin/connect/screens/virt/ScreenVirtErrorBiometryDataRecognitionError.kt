/*
 * Error screen for a failed biometric data recognition during virtual-number ordering. The main
 * button retries by replacing this screen with BiometryFragment, passing the name constant and the
 * caller's bundle. The side button opens ScreenContactsStream, and the top back arrow pops
 * navigation. A system back press instead rebuilds ScreenVirtOrdersDetails from the values saved
 * in the bundle. init logs an open-screen analytics event.
 */
package ru.telvolin.connect.screens.virt

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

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

class ScreenVirtErrorBiometryDataRecognitionError : ABaseScreen() {

    companion object {
        /**
         * Identifier passed to BiometryFragment.getInstance together with the bundle when
         * retrying.
         */
        val name = "CREDENTIALS_ERROR_BIOMETRY"
    }

    /**
     * Must be assigned before the retry button or the system back press is used; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var bundle: Bundle
    private var errorText: String? = null

    fun setErrorText(errorText: String?) {
        this.errorText = errorText
    }

    override fun getScreenLayoutId(): Int {
        return R.layout.screen_virt_error_biometry_data_recognition
    }

    override fun init() {
        initViews()

        // Logged on every init, with the screen path and the virtualnumber group.
        Event.openScreen(
            "/virtualnyi_nomer/oshibka_raspoznavaniya_dannyh",
            "virtualnumber",
            this.activity
        )
    }

    private fun initViews() {
        view.findViewById<TextView>(R.id.action_main).setOnClickListener {
            Navigation.showScreen(
                BiometryFragment.getInstance(name, bundle),
                ScreenShowMode.REPLACE
            )
        }

        view.findViewById<TextView>(R.id.action_side).setOnClickListener {
            Navigation.showScreen(ScreenContactsStream())
        }

        // The top arrow only pops navigation, while the system back press in onActivityBack goes
        // to the order details.
        view.findViewById<ImageView>(R.id.back).setOnClickListener {
            Navigation.backScreen()
        }
    }

    override fun onScreenShow() {
        super.onScreenShow()
    }

    /**
     * The bundle must hold a region, a category and a tariff under these keys, because a missing
     * one gives null and the non-null cast throws; returning true reports the back press as
     * handled.
     */
    override fun onActivityBack(): Boolean {
        Navigation.showScreen(ScreenVirtOrdersDetails().apply {
            region =
                bundle.getSerializable(ScreenVirtOrdersDetails.KEY_REGION) as ApiVirtualRegion
            category =
                bundle.getSerializable(ScreenVirtOrdersDetails.KEY_CATEGORY) as ApiVirtualCategory
            msisdn = bundle.getString(ScreenVirtOrdersDetails.KEY_MSISDN)
            tariff = bundle.getSerializable(ScreenVirtOrdersDetails.KEY_TARIFF)
                    as ApiDataVirtualGetTariffResponse
            reservationPeriod = bundle.getString(ScreenVirtOrdersDetails.KEY_RESERVATION_PERIOD)
            reserveNumber = bundle.getString(ScreenVirtOrdersDetails.KEY_RESERVE_NUMBER)
        },
            ScreenShowMode.REPLACE
        )

        return true
    }
}
