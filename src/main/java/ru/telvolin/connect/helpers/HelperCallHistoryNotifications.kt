/*
 * Records, per phone number, when call-history notifications were last visited. The records live
 * in a storage section whose name comes from the master profile's msisdn, so each master account
 * keeps its own set. Without a master profile there is no section: saves do nothing and reads
 * return an empty map.
 */
package ru.telvolin.connect.helpers

import org.threeten.bp.LocalDateTime
import ru.tormevex.utils.sp.SpSection
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.utils.toEpochMilli
import ru.telvolin.connect.utils.toLocalDateTime

object HelperCallHistoryNotifications {
    private const val SP_NAME_SUFFIX = "calls_notifications_visit_date"

    private fun getSpSection(): SpSection? {
        val secName = getSpName() ?: return null
        return HelperSp.getSpSection(secName)
    }

    private fun getSpName(): String? {
        val masterProfileMsisdn = ControllerAuth.getMasterProfile()?.msisdn ?: return null
        return "${masterProfileMsisdn}_${SP_NAME_SUFFIX}"
    }

    fun saveVisitDate(msisdn: String, date: LocalDateTime) {
        // Stored as epoch milliseconds under the msisdn key; getVisitDates converts the value
        // back.
        val timeInMillis = date.toEpochMilli()
        getSpSection()?.saveLong(msisdn, timeInMillis)
    }

    fun getVisitDate(msisdn: String): LocalDateTime? {
        return getVisitDates()[msisdn]
    }

    fun getVisitDates(): Map<String, LocalDateTime> {
        return getSpSection()?.sp?.all?.mapNotNull {
            val msisdn = it.key
            // Entries whose value is not a Long are dropped instead of failing the cast.
            val time = it.value as? Long
            time?.let { msisdn to time.toLocalDateTime() }
        }?.toMap() ?: mapOf()
    }

    fun saveVisitDateNow() {
        val masterProfileData = ControllerAuth.getMasterProfile() ?: return
        val msisdnList = mutableListOf<String>()
        masterProfileData.msisdn?.let { msisdnList.add(it) }
        masterProfileData.getSlaves()?.forEach {
            it.msisdn?.let { msisdn -> msisdnList.add(msisdn) }
        }
        // One timestamp is shared by the master number and every slave number that has an msisdn.
        val time = LocalDateTime.now()
        msisdnList.forEach { saveVisitDate(it, time) }
    }

    /**
     * Returns null when there is no current msisdn, and Unit once the save has been attempted.
     */
    fun saveActiveProfileVisitDateNow(): Unit? {
        val msisdn = ControllerAuth.getMsisdn() ?: return null
        val time = LocalDateTime.now()
        saveVisitDate(msisdn, time)
        return Unit
    }
}
