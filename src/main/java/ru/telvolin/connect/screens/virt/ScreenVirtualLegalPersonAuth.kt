/*
 * Offers a legal-person user the choice to log in under another number so they can finish
 * reserving a virtual number. initMsisdns filters the master profile's slaves into authList. If
 * the list is not empty, the recycler shows those numbers. If it is empty, the layout is rewired
 * to a no-numbers variant. Choosing a number or tapping the main button saves the reservation into
 * HelperReserveNumberData, logs out and opens password auth. The screen must be created through
 * newInstance so that screenVirtContractData is set before openAuth runs.
 */
package ru.telvolin.connect.screens.virt

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.tormevex.navigation.AScreen
import ru.tormevex.navigation.Navigation
import ru.telvolin.connect.R
import ru.telvolin.connect.activities.ActivityMain
import ru.telvolin.connect.auth.AuthCallback
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetTariffResponse
import ru.telvolin.connect.backend.Data.virt.ApiVirtualCategory
import ru.telvolin.connect.backend.Data.virt.ApiVirtualRegion
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.blocks.BlockVirtualProgressLoader
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.HelperReserveNumberData
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.ScreenAuth
import ru.telvolin.connect.screens.virt.adapters.ChooseNumberForLoginAdapter

class ScreenVirtualLegalPersonAuth : ABaseScreen() {
    private var navigationBar: BlockNavigationBar? = null

    private lateinit var virtualButtonLegalPersonLater: View
    private lateinit var virtualButtonLegalPerson: View
    private lateinit var virtualButtonLegalPersonLater2: View
    private lateinit var virtualRecyclerNumbersLegalPerson: RecyclerView
    /**
     * Holds the qualifying slave profiles. initMsisdns clears it before refilling, so calling init
     * again does not duplicate entries.
     */
    private val authList = ArrayList<AuthProfile>()
    private var virtualBlockProgressLoader: BlockVirtualProgressLoader? = null
    /**
     * Only newInstance assigns this. A screen built any other way throws in saveNumberData.
     */
    private lateinit var screenVirtContractData: ScreenVirtContractData

    /**
     * initViews must run before initButtons, because initButtons attaches listeners to the views
     * looked up there.
     */
    override fun init() {
        initViews()
        initButtons()
        initBlockProgressLoader()
    }

    private fun initNavbar() {
        navigationBar = BlockNavigationBar(
            view.findViewById(R.id.block_navigation_bar),
            activity.getString(R.string.buying_virt_number)
        )
        navigationBar!!.setTitlesToCenter()
        navigationBar!!.setBackCallback(null)
    }

    private fun initViews() {
        virtualButtonLegalPersonLater = view.findViewById(R.id.action_side)
        virtualButtonLegalPersonLater2 = view.findViewById(R.id.action_side2)
        virtualButtonLegalPerson = view.findViewById(R.id.action_main)
        virtualRecyclerNumbersLegalPerson = view.findViewById(R.id.numbers_list)
    }

    private fun initButtons() {
        val authProfile = ControllerAuth.getMasterProfile()

        // authList must be filled before the emptiness check below decides which layout to show.
        initMsisdns(authProfile)

        // Decided on the filtered authList. With slaves present but none qualifying, the
        // without_numbers layout is shown.
        if (authList.isNotEmpty()) {
            initRecyclerView()
        } else {
            // No other numbers to choose: pin the label right above the main button
            val constraintSet = ConstraintSet()
            // Clones the root's current constraints, links the label's bottom to the main button's
            // top with zero margin, then applies the result back to the root.
            constraintSet.clone(getView()!!.findViewById<ConstraintLayout>(R.id.root))
            constraintSet.connect(
                getView()!!.findViewById<ConstraintLayout>(R.id.label_wrappre).id,
                ConstraintSet.BOTTOM,
                getView()!!.findViewById<TextView>(R.id.action_main).id,
                ConstraintSet.TOP,
                0
            )
            constraintSet.applyTo(getView()!!.findViewById<ConstraintLayout>(R.id.root))
            getView()!!.findViewById<Group>(R.id.without_numbers).visibility = View.VISIBLE
            getView()!!.findViewById<Group>(R.id.with_numbers).visibility = View.GONE
        }

        virtualButtonLegalPerson.setOnClickListener {
            Event.vnTapAuthButton(requireContext())
            openAuth()
        }

        // Each of the two layout groups has its own "later" button. Both go back, but they log
        // different analytics events.
        virtualButtonLegalPersonLater.setOnClickListener {
            Event.vnTapLaterButton(requireContext())
            Navigation.backScreen()
        }

        virtualButtonLegalPersonLater2.setOnClickListener {
            Event.vnChooseNumberForAuthTapLaterButton(requireContext())
            Navigation.backScreen()
        }
    }

    private fun initBlockProgressLoader() {
        virtualBlockProgressLoader =
            BlockVirtualProgressLoader(view.findViewById(R.id.virtual_legal_person_loading_view))
    }

    private fun initRecyclerView() {
        // Repeats the caller's emptiness check, so calling this with an empty list leaves the
        // recycler untouched.
        if (!authList.isEmpty()) {
            virtualRecyclerNumbersLegalPerson.setVisible(true)
            virtualRecyclerNumbersLegalPerson.layoutManager = LinearLayoutManager(context)
            // A null value from the adapter stands for the add-number action. It is still stored
            // into ActivityMain.choosedReloginNumber, which overwrites any earlier choice, before
            // auth opens.
            virtualRecyclerNumbersLegalPerson.adapter =
                ChooseNumberForLoginAdapter(authList) { choosedReloginNumber: String? ->
                    if (choosedReloginNumber == null) {
                        Event.clickVnAddNumber(requireContext())
                    }
                    ActivityMain.choosedReloginNumber = choosedReloginNumber
                    openAuth()
                }
        }
    }

    /**
     * Keeps slaves whose virtual-number option is set and whose msisdn is non-empty. For example,
     * with three slaves where one has the option off, one has an msisdn of "" and one qualifies,
     * authList ends with a single entry.
     */
    private fun initMsisdns(authProfile: AuthProfile?) {
        authList.clear()
        if (authProfile != null && authProfile.getSlaves() != null) {
            for (profile in authProfile.getSlaves()!!) {
                if (profile.isOptAddVirtualNumber() && profile.msisdn != null && profile.msisdn!!.isNotEmpty()) {
                    authList.add(profile)
                }
            }
        }
    }

    /**
     * The order is: save the reservation data, then log out, then show ScreenAuth with the default
     * show mode.
     */
    private fun openAuth() {
        saveNumberData()
        ControllerAuth.logout()
        (Navigation.showScreen(
            ScreenAuth().apply {
                setAuthType("AUTH_PASSWORD")
                setCallback(object : AuthCallback {
                    // Cancel switches the activity to no-auth mode and complete switches it to
                    // auth mode. Both casts throw ClassCastException if the hosting activity is
                    // not ActivityMain.
                    override fun cancel() {
                        (this@ScreenVirtualLegalPersonAuth.activity as ActivityMain).initNoAuthMode()
                    }

                    override fun complete() {
                        (this@ScreenVirtualLegalPersonAuth.activity as ActivityMain).initAuthMode()
                    }
                })
            } as AScreen
        ))
    }

    private fun saveNumberData() {
        // Marks the stored data as actual, then writes the category, the region, and the reserved
        // msisdn together with its reserve number and reservation period.
        HelperReserveNumberData.setDataActual(true)
        HelperReserveNumberData.saveCategoryInfo(screenVirtContractData.category)
        HelperReserveNumberData.saveRegionInfo(screenVirtContractData.region)
        HelperReserveNumberData.saveReservedMsisdn(
            screenVirtContractData.msisdn,
            screenVirtContractData.reserveNumber,
            screenVirtContractData.reservationPeriod
        )
    }

    /**
     * Pops the stack, unlike the biometry error screen, which rebuilds the order details.
     */
    override fun onActivityBack(): Boolean {
        Navigation.backScreen()
        return true
    }

    override fun getScreenLayoutId(): Int
        = R.layout.screen_virtual_legal_person_auth

    /**
     * tariff is not a constructor parameter and must be assigned separately before it is read.
     * saveNumberData does not read it.
     */
    class ScreenVirtContractData(
        var region: ApiVirtualRegion,
        var category: ApiVirtualCategory,
        var msisdn: String,
        var reserveNumber: String,
        var reservationPeriod: String
    ) {

        lateinit var tariff: ApiDataVirtualGetTariffResponse
    }

    companion object {
        /**
         * The factory that attaches the contract data, which saveNumberData later depends on.
         */
        fun newInstance(screenVirtContractData: ScreenVirtContractData): ScreenVirtualLegalPersonAuth {
            val screenVirtualLegalPersonAuth = ScreenVirtualLegalPersonAuth()
            screenVirtualLegalPersonAuth.screenVirtContractData = screenVirtContractData
            return screenVirtualLegalPersonAuth
        }
    }
}
