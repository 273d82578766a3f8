/*
 * Holds the signed-in master profile and its slave profiles, read lazily from the common shared
 * preferences entry "auth_profile_v2", and a current profile chosen from that tree. Nearly every
 * getter calls getMasterProfile first, because that lazy load is also what sets currentProfile.
 * Changes are saved by serializing the whole master tree through setMasterProfile or save, while
 * the selection methods change only memory. The older "auth_profile" entry is read only to migrate
 * through ControllerApi. updateMasterProfile compares fresh JSON with the stored tree and reports
 * new, updated and removed profiles to an AuthUpdateListener before saving it.
 */
package ru.telvolin.connect.auth

import com.yandex.metrica.YandexMetrica
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.auth.Data.AuthProfileOld
import ru.telvolin.connect.helpers.HelperSp
import ru.telvolin.connect.logic.controllers.ControllerApi

/**
 * класс для работы с текущим авторизованным профилем
 */
class Auth {
    private val TAG = javaClass.simpleName

    /**
     * Null means either not loaded yet or logged out, so getMasterProfile reads storage again on
     * every call while it stays null; currentProfile is not volatile.
     */
    @Volatile
    private var masterProfile: AuthProfile? = null
    private var currentProfile: AuthProfile? = null

    fun migrate(callback: ITaskCompleteEx) {
        val oldProfile = getOldProfile()
        // Nothing is migrated when there is no legacy entry or when a v2 profile (or the debug
        // switch) already counts as signed in; otherwise the legacy msisdn and token must be
        // non-null, because !! throws.
        if (oldProfile == null || isAuth())
            callback.complete()
        else ControllerApi.migrate(oldProfile.msisdn!!, oldProfile.accessToken!!, callback)
    }

    fun getOldProfile() : AuthProfileOld? {
        val stringProfile = HelperSp.getSpCommon().loadString("auth_profile")
        return if(stringProfile != null) AuthProfileOld.Builder.fromJson(stringProfile) else null
    }

    fun hasOldProfile() : Boolean {
        // True only when a legacy entry exists and isAuth is false, so it turns false as soon as a
        // v2 profile is stored.
        return getOldProfile() != null && !isAuth()
    }

    fun removeOldProfile() {
        HelperSp.getSpCommon().remove("auth_profile")
    }

    fun getMasterProfile(): AuthProfile? {
        if(masterProfile == null) {
            val stringProfile = HelperSp.getSpCommon().loadString("auth_profile_v2");
            if (stringProfile != null) {
                masterProfile = AuthProfile.Builder.fromJson(stringProfile)
                // If no profile is marked selected, or the selected one is in error, the master
                // becomes current and this is saved at once; for example, a stored selected slave
                // in error makes the master current on the next load.
                currentProfile = masterProfile?.getSelectedProfile()
                if(currentProfile == null || currentProfile!!.isError()) {
                    masterProfile?.selected = true
                    currentProfile = masterProfile
                    save()
                }
            }
        }
        return masterProfile
    }

    fun getSlaveProfile(instance_id: String): AuthProfile? {
        return getMasterProfile()?.getSlave(instance_id)
    }

    fun getSlaveProfileByMsisdn(msisdn: String): AuthProfile? {
        return getMasterProfile()?.getSlaves()?.find { it.msisdn == msisdn }
    }

    fun getCurrentProfile(): AuthProfile? {
        return currentProfile
    }

    fun getProfile(instance_id: String): AuthProfile? {
        getMasterProfile()
        // The first call only makes sure the tree is loaded; the master is returned when its
        // instance_id matches, otherwise the slaves are searched.
        return if(getMasterProfile()?.instance_id == instance_id) getMasterProfile() else getSlaveProfile(instance_id)
    }

    fun getProfileByMsisdn(msisdn: String): AuthProfile? {
        val masterProfile = this.getMasterProfile()
        // The input is cleaned before both comparisons, so stored msisdns match only if they are
        // kept in the same cleaned form.
        val _msisdn = UtilsFormatMsisdn.clearFormatting(msisdn, true)
        return if(masterProfile?.msisdn == _msisdn) masterProfile else getSlaveProfileByMsisdn(_msisdn)
    }

    fun changeCurrentProfile(instance_id: String): AuthProfile? {
        getMasterProfile()
        // If the id is not found, the old current profile stays current and is marked selected
        // again; nothing is saved here, so the flag change is lost unless save() is called.
        currentProfile?.selected = false
        val newProfile = getProfile(instance_id)
        if (newProfile != null) currentProfile = newProfile
        currentProfile?.selected = true

        getMasterProfile()?.let {
            // The analytics user ID is always the master's websso_guid, whichever profile is now
            // current.
            YandexMetrica.setUserProfileID(it.websso_guid)
        }

        return currentProfile
    }

    fun changeCurrentProfile(profile: AuthProfile?): AuthProfile? {
        getMasterProfile()
        currentProfile?.selected = false
        // A null argument keeps the current profile; unlike the id overload, this one does not
        // update the analytics user ID.
        if (profile != null) currentProfile = profile
        currentProfile?.selected = true

        return currentProfile
    }

    fun setMasterProfile(json: String) {
        val newProfile = AuthProfile.Builder.fromJson(json)
        newProfile?.master = true
        newProfile?.selected = true
        // The root is forced to master and selected and every slave to non-master, whatever the
        // JSON says.
        newProfile?.getSlaves()?.let { it.forEach { it.master = false } }
        // Storage is written only when parsing succeeds; if it fails, both fields become null and
        // the next getMasterProfile reloads the old stored entry.
        newProfile?.let { HelperSp.getSpCommon().saveString("auth_profile_v2", it.toJsonString()) }
        masterProfile = newProfile
        currentProfile = masterProfile
    }

    fun setMasterProfile(profile: AuthProfile) {
        HelperSp.getSpCommon().saveString("auth_profile_v2", profile.toJsonString())
        masterProfile = profile

        // The profile is saved as given, then the current profile is picked the same way as on
        // load, without the error check.
        currentProfile = masterProfile?.getSelectedProfile()
        if(currentProfile == null) {
            masterProfile?.selected = true
            currentProfile = masterProfile
            save()
        }
    }

    fun save() {
        // If no profile is loaded or stored, null is passed to saveString.
        HelperSp.getSpCommon().saveString("auth_profile_v2", this.getMasterProfile()?.toJsonString())
    }

    fun logoutAll() {
        getMasterProfile()?.let {
            it.getSlaves()?.let {
                for (slave in it) {
                    // Per-profile preferences are cleared by msisdn for slaves only, before the
                    // tree that lists them is dropped.
                    HelperSp.clearSpProfile(slave.msisdn)
                }
            }
        }
        HelperSp.getSpCommon().remove("auth_profile_v2")
        masterProfile = null
        currentProfile = null
    }

    /**
     * Returns true when something changed: a different master instance, a new master token, or a
     * slave added or removed. Same instance, same token and same slaves give false, yet listeners
     * still get onUpdateProfile and the profile is still saved.
     */
    fun updateMasterProfile(json: String, updateListener: AuthUpdateListener, onUpdateProfile: (() -> Unit)? = null): Boolean {
        val profileOld = getMasterProfile()
        val profile = AuthProfile.Builder.fromJson(json)

        var result = false
        if (profile != null) {
            profile.master = true
            profile.getSlaves()?.forEach { it.master = false }

            if (profileOld == null || !profileOld.instance_id.equals(profile.instance_id)) {
                updateListener.onNewProfile(profile)
                profile.getSlaves()?.forEach { updateListener.onNewProfile(it) }
                result = result || true
            } else {
                // This must run before setMasterProfile below, because isAlreadyUpdated compares
                // against the token still stored.
                result = !isAlreadyUpdated(profile.access_token!!)
                updateListener.onUpdateProfile(profileOld, profile)

                // обновить/добавить слейвов
                profile.getSlaves()?.forEach { newSlave ->
                    val oldSlave = if (newSlave.instance_id.isNullOrEmpty().not())
                        // Slaves are matched by instance_id only; a slave with a null or empty id
                        // is always reported as new.
                        profileOld.getSlaves()?.let { profileOld.getSlave(newSlave.instance_id) }
                    else null
                    oldSlave?.let {
                        updateListener.onUpdateProfile(oldSlave, newSlave)
                    } ?: run {
                        updateListener.onNewProfile(newSlave)
                        result = result || true
                    }
                }
                // удалить слейвов
                profileOld!!.getSlaves()?.forEach { oldSlave ->
                    if (oldSlave.instance_id.isNullOrEmpty().not()) {
                        val newSlave = profile.getSlave(oldSlave.instance_id)
                        if (newSlave == null) {
                            updateListener.onRemoveProfile(oldSlave)
                            result = result || true
                        }
                    }
                }
            }

            // Saves and reselects the current profile from the new tree's selected flags, so the
            // callback runs after storage is updated.
            setMasterProfile(profile)
            onUpdateProfile?.invoke()
        }
        return result
    }

    fun isAuth(): Boolean {
        // The debug switch makes the app count as signed in even when nothing is stored.
        return getMasterProfile() != null || AuthConfig.DEBUG_AUTH_OFF;
    }

    fun isAlreadyUpdated(token: String): Boolean {
        // A null or empty stored token never counts as already updated.
        return (!this.getMasterToken().isNullOrEmpty() && this.getMasterToken().equals(token))
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////
    // region MasterProfile
    fun getWSApi(): String? {
        return this.getMasterProfile()?.wsapi;
    }

    fun getMasterInstance(): String? {
        // The debug placeholders are returned before any load, so storage is not read in that
        // mode.
        if (AuthConfig.DEBUG_AUTH_OFF)
            return "test-no-auth-empty-instance"

        return this.getMasterProfile()?.instance_id
    }

    fun getMasterToken(): String? {
        if (AuthConfig.DEBUG_AUTH_OFF)
            return "test-no-auth-empty-token"
        return getMasterProfile()?.access_token
    }

    fun getAddSlaveUrl(): String? {
        return this.getMasterProfile()?.addslave_url
    }

    fun getMasterEmail(): String? {
        return this.getMasterProfile()?.email
    }

    fun getMasterChangeEmailUrl(): String? {
        return this.getMasterProfile()?.change_email_url
    }

    fun isOptAddVirtualNumber(): Boolean {
        return this.getMasterProfile()?.isOptAddVirtualNumber() ?: false
    }

    fun getRegionId(): Int {
        // Returns -1 when there is no profile or its region is null.
        return this.getMasterProfile()?.region ?: -1
    }

    // endregion MasterProfile
    //////////////////////////////////////////////////////////////////////////////////////////////////
    // region CurrentProfile

    fun getInstance(): String? {
        if (AuthConfig.DEBUG_AUTH_OFF)
            return "test-no-auth-empty-instance"

        // Called only for its side effect of setting currentProfile; the other current-profile
        // getters follow the same pattern.
        this.getMasterProfile()
        return currentProfile?.instance_id
    }

    fun getToken(): String? {
        // Always the master's token, even when a slave is current.
        return getMasterToken()
    }

    fun isActive(): Boolean {
        this.getMasterProfile()
        // False when not signed in; the flag getters below share this default.
        return currentProfile?.isActive() ?: false
    }

    fun isError(): Boolean {
        this.getMasterProfile()
        return currentProfile?.isError() ?: false
    }

    fun isPendign(): Boolean {
        this.getMasterProfile()
        return currentProfile?.isPendign() ?: false
    }

    fun isMaster(): Boolean {
        this.getMasterProfile()
        return currentProfile?.isMaster() ?: false
    }

    fun isSelected(): Boolean {
        this.getMasterProfile()
        return currentProfile?.isSelected() ?: false
    }

    fun inactiveReason(): String? {
        this.getMasterProfile()
        return currentProfile?.inactive_reason
    }

    fun getName(): String? {
        if (AuthConfig.DEBUG_AUTH_OFF)
            return "Не авторизован"

        this.getMasterProfile()
        return currentProfile?.getName()
    }

    fun getMsisdn(): String? {
        if (AuthConfig.DEBUG_AUTH_OFF)
            return "70000000000"

        this.getMasterProfile()
        return currentProfile?.msisdn
    }

    fun getMsisdnFormatted(): String? {
        if (AuthConfig.DEBUG_AUTH_OFF)
            return "70000000000"

        this.getMasterProfile()
        return currentProfile?.getMsisdnFormatted()
    }

    fun getMsisdnClear(): String? {
        if (AuthConfig.DEBUG_AUTH_OFF)
            return "70000000000"

        this.getMasterProfile()
        return currentProfile?.getMsisdnClear()
    }

    fun getMsisdnClearWithPlus(): String? {
        if (AuthConfig.DEBUG_AUTH_OFF)
            return "70000000000"

        this.getMasterProfile()
        return currentProfile?.getMsisdnClearWithPlus()
    }

    fun getUnlinkUrl(): String? {
        this.getMasterProfile()
        return currentProfile?.unlink_url
    }

    fun isVirtual(): Boolean {
        this.getMasterProfile()
        return currentProfile?.isVirtual() ?: false
    }

    fun isSupportSms(): Boolean {
        this.getMasterProfile()
        return currentProfile?.isSupportSms() ?: false
    }
    // endregion CurrentProfile
    //////////////////////////////////////////////////////////////////////////////////////////////////
}
