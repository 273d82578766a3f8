/*
 * Keeps one Auth store holding a master profile with optional slave profiles, and exposes getters
 * that read a named profile (by instance id or msisdn) or fall back to the current one when no
 * argument is given. Login runs in an AuthComponent built from a start URL carrying a random state
 * and an optional login hint. The resulting JSON goes through onAuth, which fills defaults on new
 * profiles, carries local fields into updated ones and clears stored preferences of removed ones.
 * changeProfile switches the current profile, saves, notifies profile-change listeners and reloads
 * settings, while logout tears down the API, the profiles and the engine and then notifies
 * Callback listeners on the UI thread.
 */
package ru.telvolin.connect.logic.controllers

import android.app.Activity
import android.os.Handler
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.appsflyer.AppsFlyerLib

import java.util.UUID

import kotlin.Unit

import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.logger.Log
import ru.tormevex.views.widgets.CustomWebView
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.telvolin.connect.R
import ru.telvolin.connect.activities.ActivityMain
import ru.telvolin.connect.application.App
import ru.telvolin.connect.application.mtsquestionnaire.MtsQuestionnaire
import ru.telvolin.connect.auth.Auth
import ru.telvolin.connect.auth.AuthCallback
import ru.telvolin.connect.auth.AuthComponent
import ru.telvolin.connect.auth.AuthComponentSlave
import ru.telvolin.connect.auth.AuthConfig
import ru.telvolin.connect.auth.AuthUpdateListener
import ru.telvolin.connect.auth.AuthWalkFunc
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.backend.Data.virt.ApiVirtualRegion
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.engine.EngineController
import ru.telvolin.connect.helpers.HelperMustUpdate
import ru.telvolin.connect.helpers.HelperNotifications
import ru.telvolin.connect.helpers.HelperSettings
import ru.telvolin.connect.helpers.HelperSp
import ru.telvolin.connect.screens.ScreenAuthAddSlave
import ru.telvolin.connect.screens.ScreenAuthRemoveSlave
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH.SettingsType
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle

object ControllerAuth {
    /**
     * Single store shared by every method here; all profile reads and writes go through it.
     */
    private val auth = Auth()
    private const val REGION_MOSCOW = 77

    /**
     * Told about logout through onLogoutEvent; entries stay in this singleton until removeCallback
     * is called, so a registrant that never removes itself stays referenced.
     */
    private val callbacks = mutableListOf<Callback>()
    /**
     * Notified by dispatchOnProfileChanged only when the current profile changes to a different
     * instance id.
     */
    private val profileChangeListeners = mutableListOf<OnProfileChangeListener>()

    fun addCallback(callback: Callback) {
        callbacks.add(callback)
    }

    fun removeCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    /*
        Public getters with multi-profile support
    */

    fun isAuth(): Boolean { return auth.isAuth() }
    /**
     * Throws NullPointerException when Auth has no WS API value.
     */
    fun getWSApi(): String { return auth.getWSApi()!! }
    /**
     * True only when a master exists and has at least one slave; a null master or null slave list
     * gives false because isNullOrEmpty treats null as empty.
     */
    fun isMultiAccount() = !auth.getMasterProfile()?.getSlaves().isNullOrEmpty()

    val masterInstance get() = auth.getMasterInstance()
    val masterToken get() = auth.getMasterToken()
    fun getMasterProfile () = auth.getMasterProfile()
    fun getAddSlaveUrl () = auth.getAddSlaveUrl()

    fun getMasterEmail() = auth.getMasterEmail()
    fun getMasterChangeEmailUrl() = auth.getMasterChangeEmailUrl()

    @JvmOverloads
    fun getInstance(instanceId: String? = null): String? {
        return if (instanceId != null) auth.getProfile(instanceId)?.instance_id else auth.getInstance()
    }

    @JvmOverloads
    fun getToken(instanceId: String? = null): String? {
        return if (instanceId != null) auth.getProfile(instanceId)?.access_token else auth.getToken()
    }

    @JvmOverloads
    fun getProfile(instanceId: String? = null): AuthProfile? {
        return if (instanceId != null) auth.getProfile(instanceId) else auth.getCurrentProfile()
    }

    @JvmOverloads
    fun getProfileByMsisdn(msisdn: String? = null): AuthProfile? {
        // Same fallback as the other getters, but the lookup key is the msisdn instead of the
        // instance id.
        return if (msisdn != null) auth.getProfileByMsisdn(msisdn) else auth.getCurrentProfile()
    }

    @JvmOverloads
    fun getName(instanceId: String? = null): String? {
        return if (instanceId != null) auth.getProfile(instanceId)?.getName() else auth.getName()
    }

    @JvmOverloads
    fun getMsisdn(instanceId: String? = null): String? {
        return if (instanceId != null) auth.getProfile(instanceId)?.msisdn else auth.getMsisdn()
    }

    @JvmOverloads
    fun getMsisdnClear(instanceId: String? = null): String? {
        return if (instanceId != null) auth.getProfile(instanceId)?.getMsisdnClear() else auth.getMsisdnClear()
    }

    @JvmOverloads
    fun getMsisdnFormatted(instanceId: String? = null): String? {
        return if (instanceId != null) auth.getProfile(instanceId)?.getMsisdnFormatted() else auth.getMsisdnFormatted()
    }

    @JvmOverloads
    fun isVirtual(instanceId: String? = null): Boolean {
        // A missing profile for the given id yields false rather than an error.
        return if (instanceId != null) auth.getProfile(instanceId)?.isVirtual() ?: false else auth.isVirtual()
    }

    @JvmOverloads
    fun isSupportSms(instanceId: String? = null): Boolean {
        return if (instanceId != null) auth.getProfile(instanceId)?.isSupportSms() ?: false else auth.isSupportSms()
    }

    fun getMasterRegion(): ApiVirtualRegion {
        // Returns a fixed region object; the stored region id is read separately through
        // getMasterRegionId.
        return ApiVirtualRegion("MOSCOW", "Москва и область")
    }

    fun getREGION_MOSCOW() = REGION_MOSCOW

    fun getMasterRegionId() = auth.getRegionId()

    /**
     * True only when the BUY_VIRTUAL_NUMBER toggle reports ENABLED.
     */
    fun isOptAddVirtualNumber() =
        FeatureToggle.getStatus(
            FeatureToggle.Feature.BUY_VIRTUAL_NUMBER,
            true
        ) == FeatureToggle.Status.ENABLED


    // The profile flag is read, but RCS is always reported as disabled
    fun isRcsEnable(): Boolean {
        getProfile()?.use_rcs
        return false
    }

    fun isRcsFeatureEnable(): Boolean {
        return FeatureToggle.getStatus(FeatureToggle.Feature.USE_RCS) == FeatureToggle.Status.ENABLED
    }


    /*
        Public functions for auth work
    */

    fun setMasterProfile(json: String) {
        auth.setMasterProfile(json)
    }

    fun save() {
        auth.save()
    }

    /**
     * Visits the master first, then each slave in list order; with no master nothing is visited.
     */
    fun forAll(func: AuthWalkFunc) {
        if (auth.getMasterProfile() != null) {
            func.iterate(auth.getMasterProfile()!!)

            if (auth.getMasterProfile()?.getSlaves() != null) {
                for (slave in auth.getMasterProfile()!!.getSlaves()!!)
                    func.iterate(slave)
            }
        }
    }

    /**
     * Visits slaves only, never the master; no master or no slave list means no calls.
     */
    fun forSlaves(func: AuthWalkFunc) {
        if (auth.getMasterProfile() != null) {
            auth.getMasterProfile()?.getSlaves()?.forEach {
                func.iterate(it)
            }
        }
    }

    /*
        Public getters and functions for old-to-new profile migration
    */

    fun hasOldProfile() = auth.hasOldProfile()

    fun migrate(callback: ITaskCompleteEx) {
        auth.migrate(callback)
    }

    fun deleteOldProfile() {
        auth.removeOldProfile()
    }

    /*
        Main auth
    */

    fun startLogin(activity: Activity, webView: CustomWebView, progress: View, status: TextView, authType: String,
                   callback: AuthCallback): AuthComponent {
        // Only the exact string "AUTH_STD" selects the standard URL; any other authType, including
        // an unknown one, uses the password URL.
        var startUrl = if (authType == "AUTH_STD") AuthConfig.AUTH_URL else AuthConfig.AUTH_URL_WITH_PASSWORD

        // Each call appends a fresh random UUID as the state, so two login attempts never share a
        // state value.
        startUrl += "&state=${UUID.randomUUID()}"

        // A pending relogin number is added once as a login hint with formatting and country code
        // removed, then cleared so the next login starts without a hint; null or empty means no
        // hint.
        if (ActivityMain.choosedReloginNumber != null && ActivityMain.choosedReloginNumber!!.isNotEmpty()) {
            startUrl += AuthConfig.LOGIN_HINT + UtilFormatMsisdn.clearFormattingAndRemoveCountryCode(ActivityMain.choosedReloginNumber, true, true)
            ActivityMain.choosedReloginNumber = null
        }

        return AuthComponent(activity, startUrl, webView, progress, status, callback)
    }

    fun abortLogin(authComponent: AuthComponent) {
        authComponent.abort()
    }

    fun startAuth(activity: Activity) {
        ControllerApi.update()

        // Engine start is posted to the handler of the calling thread's Looper, so it runs after
        // ControllerApi.update returns and after the current message; Handler() without arguments
        // needs that thread to have a Looper.
        Handler().post {
            initEngine(activity)
        }
    }

    fun onAuth(jsonProfiles: String, onUpdateProfile: (() -> Unit)? = null) {
        // Auth calls back into this listener while merging the JSON, and the returned flag tells
        // whether anything changed.
        val updated = auth.updateMasterProfile(jsonProfiles, object : AuthUpdateListener {
            override fun onNewProfile(profile: AuthProfile) {
                // New profiles take the subscriber value as nickname and get defaults only for
                // fields left null, so any value already present is kept.
                profile.nickname = profile.subscriber

                if (profile.incoming == null) {
                    profile.incoming = true
                }
                if (profile.wifi_only == null) {
                    profile.wifi_only = true
                }
                if (profile.call_record_storage_time == null) {
                    profile.call_record_storage_time = SettingsType.ALWAYS
                }
                if (profile.media_storage_clear_time == null) {
                    profile.media_storage_clear_time = SettingsType.ALWAYS
                }
                if (profile.incoming_message_enable == null) {
                    profile.incoming_message_enable = false
                }
                if (profile.autoload_photo_message == null) {
                    profile.autoload_photo_message = SettingsType.WIFI_CELLULAR
                }
                if (profile.autoload_video_message == null) {
                    profile.autoload_video_message = SettingsType.WIFI
                }
                if (profile.autoload_file_message == null) {
                    profile.autoload_file_message = SettingsType.NEVER
                }
                if (profile.send_read_message_report == null) {
                    profile.send_read_message_report = SettingsType.CONTACT
                }
                if (profile.new_chats_who_write_me == null) {
                    profile.new_chats_who_write_me = SettingsType.ALL
                }
                if (profile.send_sms_when_rcs_off == null) {
                    profile.send_sms_when_rcs_off = SettingsType.REVOKE_USER_SEND
                }
                if (profile.show_notifications == null) {
                    profile.show_notifications = true
                }
                if (profile.compress_media_enable == null) {
                    profile.compress_media_enable = false
                }
                if (profile.auto_apply_invite_group == null) {
                    profile.auto_apply_invite_group = false
                }
                if (profile.critical_bot_list == null) {
                    profile.critical_bot_list = mutableListOf()
                }
                if (profile.upload_url == null) {
                    profile.upload_url = "https://upload.example/rcs/upload"
                }
            }

            override fun onUpdateProfile(profileOld: AuthProfile, profileNew: AuthProfile) {
                // Local fields (selection, nickname, email, number type) are copied from the old
                // profile so a server refresh does not reset them.
                profileNew.selected = profileOld.selected
                profileNew.nickname = profileOld.nickname
                profileNew.user_email = profileOld.user_email
                profileNew.msisdnType = profileOld.msisdnType
            }

            override fun onRemoveProfile(profile: AuthProfile) {
                // Stored preferences keyed by the removed profile's msisdn are cleared.
                HelperSp.clearSpProfile(profile.msisdn)
            }
        }, onUpdateProfile)

        // The engine re-registers only when the merge reported a change.
        if (updated) {
            Engine.refreshRegister()
        }
    }

    fun changeProfile(instance_id: String) {
        // The old profile is captured before switching so listeners can compare ids.
        val oldProfile = getProfile()
        auth.changeCurrentProfile(instance_id)
        // Saved before listeners run and before settings load, so both see the new selection
        // already persisted.
        save()

        dispatchOnProfileChanged(oldProfile, getProfile())

        // Profile settings are loaded before general settings.
        HelperSettings.loadProfileSettings(App.getContext())
        HelperSettings.loadSettings(App.getContext())
    }

    private fun dispatchOnProfileChanged(oldProfile: AuthProfile?, profile: AuthProfile?) {
        // No master means no notification. Example: switching from profile A to A, or to an id for
        // which getProfile returns null, notifies nobody.
        val masterProfile = getMasterProfile() ?: return

        if (profile != null && oldProfile?.instance_id != profile.instance_id) {
            for (listener in profileChangeListeners) {
                listener.onProfileChanged(masterProfile, oldProfile, profile)
            }
        }
    }

    fun registerOnProfileChangeListener(listener: OnProfileChangeListener) {
        profileChangeListeners.add(listener)
    }

    fun unregisterOnProfileChangeListener(listener: OnProfileChangeListener) {
        profileChangeListeners.remove(listener)
    }

    fun logout() {
        Log.i(javaClass.simpleName, "*****LOGOUT*****")

        // API deactivation, questionnaire reset and profile clearing happen only when logged in;
        // the UI cleanup below still runs whenever an activity exists.
        if (isAuth()) {
            ControllerApi.deactivate()
            ActivityMain.isReloginDialog = false
            MtsQuestionnaire.resetMainAndSlaveMsisdns()
            auth.logoutAll()
        }

        val activity = App.getActivity()

        activity?.let {
            try {
                // The UI teardown runs on the UI thread; an exception there is printed and
                // swallowed, which skips the remaining steps of the block without crashing.
                activity.runOnUiThread {
                    try {
                        HelperNotifications.resetMissedCallsAndHideNotification()
                        Engine.logout()
                        AppsFlyerLib.getInstance().setCustomerUserId(null)
                        // Logout callbacks fire after the engine logout and before ActivityMain
                        // switches to no-auth mode.
                        callbacks.forEach { it.onLogoutEvent() }
                        (ActivityMain.getInstance() as ActivityMain).initNoAuthMode()
                        Toast.makeText(App.getInstance(), R.string.auth_logout, Toast.LENGTH_LONG).show()
                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun addSlave(listener: AuthCallback) {
        val addSlave = ScreenAuthAddSlave()
        // Wraps the listener and forwards both results unchanged.
        addSlave.setCallback(object : AuthCallback {
            override fun complete() {
                listener.complete()
            }

            override fun cancel() {
                listener.cancel()
            }
        })

        Navigation.showScreen(addSlave)
    }

    fun startWebSlave(activity: Activity, startUrl: String?, webView: CustomWebView, progress: View, status: TextView,
                      callback: AuthCallback, addAccount: Boolean? = null, unlinkInstanceId: String? = null): AuthComponentSlave {
        // A null start URL is passed on as an empty string.
        return AuthComponentSlave(activity, startUrl ?: "", webView, progress, status, callback, addAccount, unlinkInstanceId)
    }

    fun abortWebSlave(authComponent: AuthComponentSlave) {
        authComponent.abort()
    }

    fun logout(instanceId: String, listener: AuthCallback) {
        if (isAuth()) {
            // Only the master's instance id is treated as the current profile here; any other id
            // is handled as a slave.
            val isCurrentProfile = instanceId == auth.getMasterInstance()

            if (isCurrentProfile) {
                // The network is marked unreachable before the full logout, and the listener then
                // gets cancel, not complete.
                EngineController.instance().setNetworkReachable(false)
                logout()
                listener.cancel()
            }
            else {
                val slaveProfile = auth.getSlaveProfile(instanceId)
                slaveProfile?.let {
                    // The remove screen opens only for a known slave with a non-empty unlink URL;
                    // in other cases the listener receives no call.
                    if (!slaveProfile.unlink_url.isNullOrEmpty()) {
                        val removeScreen = ScreenAuthRemoveSlave()
                        removeScreen.setStartUrl(slaveProfile.unlink_url)
                        removeScreen.setInstanceId(slaveProfile.instance_id)
                        removeScreen.setCallback(object : AuthCallback {
                            override fun complete() {
                                listener.complete()
                            }

                            override fun cancel() {
                                listener.cancel()
                            }
                        })

                        Navigation.showScreen(removeScreen)
                    }
                }
            }
        }
    }

    interface Callback {
        /**
         * Empty default body, so implementers override it only if they need the event.
         */
        fun onLogoutEvent() {}
    }


    fun initEngine(activity: Activity) {
        // The engine starts only when logged in and no mandatory update is pending; if a call is
        // already active, its screen is opened afterwards.
        if (isAuth() && !HelperMustUpdate.hasMustUpdate()) {
            Engine.startService(activity)
            Engine.networkStateChanged(true)
            if (Engine.hasActiveCurrentCall()) Engine.openScreenCurrentCall(App.getInstance())
        }
    }

}
