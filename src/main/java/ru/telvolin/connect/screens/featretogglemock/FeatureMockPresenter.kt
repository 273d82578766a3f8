/*
 * Keeps feature status overrides in shared preferences. init reads the USE_MOCKED_FEATURES flag,
 * sets the switch and, when on, builds one triple per FeatureToggle.Feature: its name, its
 * statuses as strings, and the index of the stored status. A spinner choice is saved under the
 * feature name; toggling the switch saves the flag and either rebuilds the list or clears it.
 */
package ru.telvolin.connect.screens.featretogglemock

import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.BaseMvpPresenter
import ru.telvolin.connect.utils.ProfileHelper
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle

class FeatureMockPresenter(val view: FeatureMockView) : BaseMvpPresenter<FeatureMockProvider>() {

    private var currentProfile: AuthProfile? = null
    val masterProfile by lazy { ControllerAuth.getMasterProfile() }
    private val sp by lazy { provider.utilsProvider.sharedPreferences }

    override fun onViewReady() {
        super.onViewReady()
        init()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        currentProfile?.let {
            it.getMsisdnClear()?.let { msisdnClear -> ProfileHelper.removeListener(msisdnClear) }
        }
    }

    fun onStatusChange(feature: String, status: String) {
        // Key is the feature name, value the status string as shown in the spinner.
        sp.put(feature, status)
        view.showConfirm()
    }

    fun onUseMockedFeatures(isEnable: Boolean) {
        sp.put("USE_MOCKED_FEATURES", isEnable)
        // Turning off only empties the list; saved statuses stay in preferences.
        if (isEnable) init() else view.initList(emptyList())
    }

    private fun init() {
        val isEnable = sp.getBoolean("USE_MOCKED_FEATURES", false)
        view.initSwitcher(isEnable)

        if (isEnable) {
            val list = mutableListOf<Triple<String, List<String>, Int>>()
            FeatureToggle.Feature.values().forEach { feature ->
                val statuses = feature.statuses.map { it.toString() }
                // Stored value defaults to DISABLED's name, but statuses use toString(); with
                // statuses [A, B] and B stored, position is 1, and a value not in the list gives
                // -1.
                val position =
                    statuses.indexOf(sp.getString(feature.name, FeatureToggle.Status.DISABLED.name))
                list.add(Triple(feature.name, statuses, position))
            }
            view.initList(list)
        }
    }
}
