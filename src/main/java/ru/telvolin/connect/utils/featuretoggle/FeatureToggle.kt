/*
 * Keeps feature statuses and alert texts in memory per msisdn, and pushes status changes to
 * callbacks registered per feature. updateFeatureToggles replaces one number's data from API
 * items, then notifies the subscribers of every feature. Reads resolve the current or master
 * user's msisdn through ControllerAuth and fall back to a default status or resource strings. Any
 * callback that throws while being notified is removed from every feature.
 */
package ru.telvolin.connect.utils.featuretoggle

import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.backend.Data.ApiDataFeature
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.utils.SpController

object FeatureToggle {
    /**
     * Outer key is the msisdn, as cleared by ControllerAuth; the inner map holds each feature's
     * parsed status and alert texts.
     */
    private val featureToggle: MutableMap<String, MutableMap<Feature, FeatureData>> = mutableMapOf()
    private val featureToggleAction: MutableMap<Feature, MutableList<(Feature, Status) -> Unit>> = mutableMapOf()

    private val sharedPreferences by lazy { SpController(App.getContext()) }
    const val USE_MOCKED_FEATURES = "USE_MOCKED_FEATURES"

    var testfun: (() -> Unit)? = null

    fun subscribe(feature: Feature, action: (Feature, Status) -> Unit) {
        if (featureToggleAction[feature] == null) featureToggleAction[feature] = mutableListOf()
        featureToggleAction[feature]?.add(action)
        // A new subscriber immediately gets the current status, but only if the current user has a
        // stored status for this feature.
        notifySubscribers(feature)
    }

    fun unsubscribe(feature: Feature, action: (Feature, Status) -> Unit) {
        featureToggleAction[feature]?.remove(action)
    }

    @JvmOverloads
    fun getStatus(feature: Feature, forMaster: Boolean = false, defaultStatus: Status = Status.DISABLED): Status {
        // A missing user, a missing feature or a null status all yield defaultStatus.
        return getFeaturesForCurrentUser(forMaster)?.get(feature)?.status ?: defaultStatus
    }

    fun getAlert(feature: Feature, forMaster: Boolean = false): Pair<String?, String?> {
        // Resource-string defaults, replaced below by server alert texts when those are non-null;
        // both parts of the result may still be null.
        var title = feature.defaultDisableTitle?.let { App.getContext().getString(it) }
        var text = feature.defaultDisableText?.let { App.getContext().getString(it) }
        val featuresForCurrentUser = getFeaturesForCurrentUser(forMaster)
        featuresForCurrentUser?.get(feature)?.alertTitle?.let { title = it }
        featuresForCurrentUser?.get(feature)?.alertDescription?.let { text = it }
        return Pair(title, text)
    }

    fun clear() {
        featureToggle.clear()
    }

    fun updateFeatureToggles(msisdn: String, features: List<ApiDataFeature>) {
        val savedFeatures = mutableMapOf<Feature, FeatureData>()
        features.forEach { feature ->
            val savedFeature: Feature? = Feature.values().find { it.toString().lowercase() == feature.name }
            if (savedFeature != null) {
                savedFeatures[savedFeature] = FeatureData(
                        status = if (savedFeature == Feature.IDENTITY_VERIFICATION) Status.DISABLED
                        else savedFeature.statuses.firstOrNull { it.toString().lowercase() == feature.status } ?: Status.DISABLED,
                        alertTitle = feature.alert?.title,
                        alertDescription = feature.alert?.description)
            }
        }
        // Replaces the whole map, so features absent from this list fall back to defaults.
        featureToggle[msisdn] = savedFeatures
        // Notifications read the current user's data, which may not be the msisdn just updated.
        Feature.values().forEach { notifySubscribers(it) }
    }

    private fun unsubscribeForAllFeatures(action: (Feature, Status) -> Unit) {
        featureToggleAction.values.forEach { it.remove(action) }
    }

    private fun notifySubscribers(feature: Feature, status: Status? = null) {
        getFeaturesForCurrentUser()?.let { features ->
            val status = status ?: features[feature]?.status
            // Failing callbacks are gathered and removed after the loop so the list being iterated
            // is not modified.
            val featureToggleActionToRemove = mutableListOf<(Feature, Status) -> Unit>()
            featureToggleAction[feature]?.forEach {
                if (status != null) {
                    try {
                        it.invoke(feature, status)
                    } catch (e: Exception) {
                        featureToggleActionToRemove.add(it)
                    }
                }
            }
            featureToggleActionToRemove.forEach { unsubscribeForAllFeatures(it) }
        }
    }

    private fun getFeaturesForCurrentUser(forMaster: Boolean = false): MutableMap<Feature, FeatureData>? =
        when (forMaster) {
            // forMaster reads data under the master instance's msisdn instead of the current one.
            true -> ControllerAuth.getMsisdnClear(ControllerAuth.masterInstance)
            else -> ControllerAuth.getMsisdnClear()
        }.let { featureToggle[it] }

    private fun getFeaturesForUser(msisdn: String): MutableMap<Feature, FeatureData>? = featureToggle[msisdn]

    fun getStatusForUser(msisdn: String, feature: Feature, defaultStatus: Status = Status.DISABLED): Status =
        getFeaturesForUser(msisdn)?.get(feature)?.status ?: defaultStatus

    enum class Status {
        ENABLED,
        DISABLED,
        NOT_ACTIVATED,
        NOT_AVAILABLE, // фича недоступна для пользователя
        ENABLED_WITH_GEO,
    }

    /**
     * statuses lists the server values accepted for this feature; the optional resource ids give
     * getAlert's default title and text.
     */
    enum class Feature(val statuses: Array<Status>, val defaultDisableTitle: Int? = null, val defaultDisableText: Int? = null) {
        CALL_RECORDING(arrayOf(Status.ENABLED, Status.DISABLED, Status.NOT_ACTIVATED)),
        RECORD_PLAYBACK(arrayOf(Status.ENABLED, Status.DISABLED)),
        BUY_VIRTUAL_NUMBER(arrayOf(Status.ENABLED, Status.DISABLED, Status.NOT_AVAILABLE)),
        USE_VIRTUAL_NUMBER(
            arrayOf(Status.ENABLED, Status.DISABLED, Status.ENABLED_WITH_GEO),
            R.string.use_virt_number_disabled_alert_default_title,
            R.string.use_virt_number_disabled_alert_default_text
        ),
        BALANCE(arrayOf(Status.ENABLED, Status.DISABLED)),
        IDENTITY_VERIFICATION(arrayOf(Status.ENABLED, Status.DISABLED)),
        USE_RCS(arrayOf(Status.ENABLED, Status.DISABLED))
    }

    /**
     * status is nullable here, though updateFeatureToggles always stores a non-null one.
     */
    private data class FeatureData(
        val status: Status?,
        val alertTitle: String?,
        val alertDescription: String?
    )
}
