/*
 * Keeps the name, email and phone category for each msisdn in one shared-preferences section, and
 * copies every save into a profile, then persists it with ControllerAuth.save(). Keys join the
 * msisdn and a field name, so several numbers keep separate values in the same section. saveData
 * writes all three fields and clears the first-login flag. loadData copies the stored values back
 * onto a profile.
 */
package ru.telvolin.connect.helpers

import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.logic.controllers.ControllerAuth

object HelperProfile {

    private const val SECTION_PROFILE = "SECTION_PROFILE"
    private const val NAME = "NAME"
    private const val EMAIL = "EMAIL"
    private const val PHONE_TYPE = "PHONE_TYPE"
    private const val IS_FIRST_LOGIN = "IS_FIRST_LOGIN"

    private val spSection = HelperSp.getSpSection(SECTION_PROFILE)

    /**
     * Сохранить имя переданного msisdn.
     */
    fun saveName(name: String?, profile: AuthProfile) {
        // When the profile has no msisdn, no key can be built, so nothing is stored or saved.
        profile.msisdn?.let {
            spSection.saveString(getFieldNameByMsisdn(it, NAME), name)
            // The copy is found by instance_id. If ControllerAuth has no such profile, only the
            // preferences change, but save() still runs. A null name is stored as given but set on
            // the profile as an empty string.
            ControllerAuth.getProfile(profile.instance_id)?.setName(name ?: "")
            ControllerAuth.save()
        }
    }

    /**
     * Загрузить имя переданного msisdn.
     */
    fun loadName(msisdn: String): String? {
        val fieldName = getFieldNameByMsisdn(msisdn, NAME)
        return if (spSection.contain(fieldName)) {
            spSection.loadString(fieldName)
        } else null
    }

    /**
     * Сохранить email переданного msisdn.
     */
    fun saveEmail(email: String?, profile: AuthProfile) {
        profile.msisdn?.let {
            spSection.saveString(getFieldNameByMsisdn(it, EMAIL), email)
            ControllerAuth.getProfile(profile.instance_id)?.email = email ?: ""
            ControllerAuth.save()
        }
    }

    /**
     * Загрузить email переданного msisdn.
     */
    fun loadEmail(msisdn: String): String? {
        val fieldName = getFieldNameByMsisdn(msisdn, EMAIL)
        return if (spSection.contain(fieldName)) {
            spSection.loadString(fieldName)
        } else null
    }

    /**
     * Сохранить категорию телефона переданного msisdn.
     */
    fun savePhoneType(phoneType: String?, profile: AuthProfile) {
        profile.msisdn?.let {
            spSection.saveString(getFieldNameByMsisdn(it, PHONE_TYPE), phoneType)
            // Unlike name and email, the phone type is set on the passed profile itself, not on
            // the one ControllerAuth returns.
            profile.msisdnType = phoneType
            ControllerAuth.save()
        }
    }

    /**
     * Загрузить категорию телефона переданного msisdn.
     */
    fun loadPhoneType(msisdn: String): String? {
        val fieldName = getFieldNameByMsisdn(msisdn, PHONE_TYPE)
        return if (spSection.contain(fieldName)) {
            spSection.loadString(fieldName)
        } else null
    }

    /**
     * Сохранить данные в профиль.
     */
    fun saveData(name: String?, email: String?, phoneType: String?, profile: AuthProfile) {
        saveName(name, profile)
        saveEmail(email, profile)
        savePhoneType(phoneType, profile)

        // The flag is written only on the first save, and after that it stays false.
        if (isFirstLogin()) {
            spSection.saveBoolean(IS_FIRST_LOGIN, false)
        }
    }

    /**
     * Загрузить данные в профиль.
     */
    fun loadData(masterProfile: AuthProfile) {
        masterProfile.msisdn?.let {
            // A missing name leaves the profile's current name untouched. Email and phone type
            // below are overwritten with null when nothing is stored.
            loadName(it)?.let { name -> masterProfile.setName(name) }
            masterProfile.email = loadEmail(it)
            masterProfile.msisdnType = loadPhoneType(it)
        }
    }

    /**
     * Проверка, что первый вход в приложение.
     */
    fun isFirstLogin(): Boolean {
        // With no stored flag, the app counts as on its first login, so this returns true until
        // saveData runs.
        return if (spSection.contain(IS_FIRST_LOGIN)) {
            spSection.loadBoolean(IS_FIRST_LOGIN)
        } else true
    }

    /**
     * For example, msisdn 123 and NAME give the key 123_NAME.
     */
    private fun getFieldNameByMsisdn(msisdn: String, fieldName: String) = "${msisdn}_$fieldName"
}
