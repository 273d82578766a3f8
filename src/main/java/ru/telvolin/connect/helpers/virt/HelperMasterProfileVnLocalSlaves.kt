/*
 * Keeps a record of msisdn strings in the master profile's SpSection, one entry per order, under
 * the key local_vn_slave_ followed by the order id. Each method first resolves that section
 * through getSpMasterProfile. When there is no master profile or it has no msisdn, methods do
 * nothing or return an empty list. Entries are added and removed by order id, or removed by stored
 * value.
 */
package ru.telvolin.connect.helpers.virt

import ru.tormevex.utils.sp.SpSection
import ru.telvolin.connect.helpers.HelperSp
import ru.telvolin.connect.logic.controllers.ControllerAuth

object HelperMasterProfileVnLocalSlaves {
    private const val LOCAL_VN_SLAVE_PREFIX = "local_vn_slave_"
    private const val LOCAL_VN_SLAVE = "local_vn_slave"

    /**
     * Returns null when there is no master profile or its msisdn is null. Callers treat that as
     * "nothing stored".
     */
    private fun getSpMasterProfile(): SpSection? {
        return ControllerAuth.getMasterProfile()?.msisdn?.let { HelperSp.getSpProfile(it) }
    }

    fun getVnLocalSlavesMsisdns(): List<String> {
        val spMasterProfile = getSpMasterProfile()
        if (spMasterProfile == null) {
            return emptyList()
        }

        // Null values are dropped, and values of other types come back in their toString form. The
        // list follows the map's iteration order and may hold duplicates if several orders share
        // one msisdn.
        return spMasterProfile.sp.all.filterKeys { key ->
            key.startsWith(LOCAL_VN_SLAVE_PREFIX)
        }.values.mapNotNull { it?.toString() }
    }

    fun addVnLocalSlaveMsisdn(orderId: String, msisdn: String) {
        val spMasterProfile = getSpMasterProfile()
        if (spMasterProfile == null) {
            return
        }

        // Saving again for the same order id overwrites the earlier msisdn.
        spMasterProfile.saveString(
            "${LOCAL_VN_SLAVE_PREFIX}${orderId}",
            msisdn,
        )
    }

    fun removeVnLocalSlaveMsisdn(orderId: String) {
        val spMasterProfile = getSpMasterProfile()
        if (spMasterProfile == null) {
            return
        }

        spMasterProfile.remove(
            "${LOCAL_VN_SLAVE_PREFIX}${orderId}",
        )
    }

    fun findAndRemoveVnLocalSlaveMsisdn(msisdn: String) {
        val spMasterProfile = getSpMasterProfile()
        if (spMasterProfile == null) {
            return
        }

        // Values are compared by equality, so only entries whose stored value equals msisdn match.
        // One msisdn may match several orders.
        val targetKeys = spMasterProfile.sp.all.filter { entry ->
            entry.key.startsWith(LOCAL_VN_SLAVE_PREFIX) && entry.value == msisdn
        }.keys

        // Stripping the prefix turns local_vn_slave_42 back into order id 42, which
        // removeVnLocalSlaveMsisdn prefixes again.
        targetKeys.forEach { fullKey ->
            val orderId = fullKey.substring(LOCAL_VN_SLAVE_PREFIX.length)
            removeVnLocalSlaveMsisdn(orderId)
        }
    }

    fun removeVnLocalSlaveMsisdns() {
        val masterProfile = ControllerAuth.getMasterProfile() ?: return
        val msisdns: MutableList<String> = mutableListOf()

        // Collects the master msisdn plus each slave msisdn that is not null, then clears every
        // entry storing any of them. Entries holding other msisdns stay.
        masterProfile.msisdn?.let { msisdns.add(it) }
        masterProfile.getSlaves()?.forEach { slave ->
            slave.msisdn?.let { msisdns.add(it) }
        }

        msisdns.forEach { msisdn ->
            findAndRemoveVnLocalSlaveMsisdn(
                msisdn = msisdn,
            )
        }
    }
}
