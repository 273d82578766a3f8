/*
 * Stores, per msisdn, a boolean flag meaning that applying redirect settings failed. The flags
 * live in an SpSection whose name joins the master profile's msisdn and vn_redirect_settings with
 * an underscore. Readers return false, and writers do nothing, when there is no master profile, no
 * active msisdn or no profile msisdn. onMasterProfileUpdate refreshes the flags from the master
 * profile and its slaves. The other methods read, set or reset them for one profile or for any of
 * them.
 */
package ru.telvolin.connect.helpers.vn

import android.text.TextUtils

import ru.tormevex.utils.sp.SpSection
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.helpers.HelperSp
import ru.telvolin.connect.logic.controllers.ControllerAuth

object HelperVnRedirect {
    private const val SP_SECTION_NAME_SUFFIX = "vn_redirect_settings"
    private const val REDIRECT_SETTINGS_APPLY_ERROR = "redirect_settings_apply_error"

    /**
     * For a master msisdn X the name is X_vn_redirect_settings. The name is null without a master
     * profile or msisdn.
     */
    fun getSpSectionName(): String? {
        return ControllerAuth.getMasterProfile()?.msisdn?.let {
            TextUtils.join("_", listOf(it, SP_SECTION_NAME_SUFFIX))
        }
    }

    /**
     * Because the section is named after the master, all flags, including those of slaves, share
     * this one section.
     */
    fun getSpSection(): SpSection? {
        val spSectionName = getSpSectionName()
        if (spSectionName == null) {
            return null
        }

        return HelperSp.getSpSection(spSectionName)
    }

    fun setRedirectSettingsApplyErrorStatus(msisdn: String, status: Boolean) {
        getSpSection()?.saveBoolean(
            createRedirectSettingsApplyErrorStatusSpKey(msisdn),
            status,
        )
    }

    fun getRedirectSettingsApplyErrorStatus(msisdn: String): Boolean {
        // A null section gives false through the elvis operator.
        return getSpSection()?.loadBoolean(
            createRedirectSettingsApplyErrorStatusSpKey(msisdn),
        )  ?: false
    }

    fun getActiveProfileRedirectSettingsApplyErrorStatus(): Boolean {
        // The active profile is the one returned by ControllerAuth.getMsisdn, which need not be
        // the master.
        val activeProfileMsisdn = ControllerAuth.getMsisdn() ?: return false

        return getRedirectSettingsApplyErrorStatus(
            msisdn = activeProfileMsisdn,
        )
    }

    fun getProfileRedirectSettingsApplyErrorStatus(msisdn: String?): Boolean {
        return if (msisdn == null) {
            false
        } else {
            getRedirectSettingsApplyErrorStatus(
                msisdn = msisdn,
            )
        }
    }

    /**
     * Non-virtual profiles report false without reading storage. This holds even if
     * setProfileRedirectSettingsApplyErrorStatus, which does not check isVirtual, saved a flag for
     * them.
     */
    fun getProfileRedirectSettingsApplyErrorStatus(profile: AuthProfile): Boolean {
        return if (!profile.isVirtual()) {
            false
        } else {
            getProfileRedirectSettingsApplyErrorStatus(
                msisdn = profile.msisdn,
            )
        }
    }

    fun getAnyProfileRedirectSettingsApplyErrorStatus(): Boolean {
        val masterProfile = ControllerAuth.getMasterProfile()!!

        // Returns as soon as the master's flag is set. It then checks slaves in list order and
        // returns at the first flagged one.
        if (ControllerAuth.getMasterProfile()?.msisdn?.let { getRedirectSettingsApplyErrorStatus(it) } == true) {
            return true
        }

        masterProfile.getSlaves()?.forEach { slaveProfile ->
            val msisdn = slaveProfile.msisdn
            // Slaves with a null msisdn are skipped.
            if (msisdn !== null && getRedirectSettingsApplyErrorStatus(msisdn)) {
                return true
            }
        }

        return false
    }

    fun setActiveProfileRedirectSettingsApplyErrorStatus(status: Boolean) {
        val activeProfileMsisdn = ControllerAuth.getMsisdn() ?: return

        setRedirectSettingsApplyErrorStatus(
            msisdn = activeProfileMsisdn,
            status = status,
        )
    }

    fun setProfileRedirectSettingsApplyErrorStatus(profile: AuthProfile, status: Boolean) {
        // A profile without an msisdn is ignored.
        val activeProfileMsisdn = profile.msisdn ?: return

        setRedirectSettingsApplyErrorStatus(
            msisdn = activeProfileMsisdn,
            status = status,
        )
    }

    /**
     * Resetting writes false rather than removing the key, so the key stays present afterwards.
     */
    fun resetActiveProfileRedirectSettingsApplyErrorStatus() {
        setActiveProfileRedirectSettingsApplyErrorStatus(status = false)
    }

    fun resetProfileRedirectSettingsApplyErrorStatus(profile: AuthProfile) {
        setProfileRedirectSettingsApplyErrorStatus(
            profile = profile,
            status = false,
        )
    }

    /**
     * For msisdn X the key is X_redirect_settings_apply_error.
     */
    private fun createRedirectSettingsApplyErrorStatusSpKey(msisdn: String) = TextUtils.join("_", listOf(msisdn, REDIRECT_SETTINGS_APPLY_ERROR))

    /**
     * Only profiles with redirection == true and a non-blank msisdn are touched. A
     * redirection_status other than the two handled values, including null, leaves the stored flag
     * unchanged.
     */
    fun onMasterProfileUpdate(masterProfile: AuthProfile?) {
        masterProfile?.let {
            if (it.redirection == true) {
                val masterProfileMsisdn = it.msisdn

                if (masterProfileMsisdn != null && masterProfileMsisdn.isNotBlank()) {
                    // ACTIVE снимает ошибку применения настроек, ERROR выставляет её, ACTIVATING статус не меняет
                    when (masterProfile.redirection_status) {
                        "ACTIVE" -> setRedirectSettingsApplyErrorStatus(
                            msisdn = masterProfileMsisdn,
                            status = false,
                        )
                        "ERROR" -> setRedirectSettingsApplyErrorStatus(
                            msisdn = masterProfileMsisdn,
                            status = true,
                        )
                    }
                }
            }
        }

        // Slaves are processed even when the master has redirection off. return@forEach skips only
        // the current slave when its msisdn is null.
        masterProfile?.getSlaves()?.forEach { slaveProfile ->
            if (slaveProfile.redirection == true) {
                val slaveProfileMsisdn = slaveProfile.msisdn ?: return@forEach

                if (slaveProfileMsisdn.isNotBlank()) {
                    // ACTIVE снимает ошибку применения настроек, ERROR выставляет её, ACTIVATING статус не меняет
                    when (slaveProfile.redirection_status) {
                        "ACTIVE" -> setRedirectSettingsApplyErrorStatus(
                            msisdn = slaveProfileMsisdn,
                            status = false,
                        )
                        "ERROR" -> setRedirectSettingsApplyErrorStatus(
                            msisdn = slaveProfileMsisdn,
                            status = true,
                        )
                    }
                }
            }
        }
    }
}
