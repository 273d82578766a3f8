/*
 * Keeps the state of a number-reservation flow in the preference section SECTION_RESERVE_NUMBER:
 * region, category with price, reserved msisdn, reserve number, period and the reservation start
 * time. Every save method ends by marking the data actual, and setDataActual(false) erases all
 * those keys, so the flag and the stored fields change together. isNumberAlreadyReserved combines
 * the flag, the stored msisdn and an expiry check built on the period and the start time. Whole
 * reservation responses are stored separately as JSON in a section named after the master
 * profile's msisdn, which clearData does not touch.
 */
package ru.telvolin.connect.helpers

import android.text.TextUtils
import ru.tormevex.utils.sp.SpSection
import ru.zenbeno.lib_datatype.json.UtilsJson
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualReserveNumberResponse
import ru.telvolin.connect.backend.Data.virt.ApiVirtualCategory
import ru.telvolin.connect.backend.Data.virt.ApiVirtualPrice
import ru.telvolin.connect.backend.Data.virt.ApiVirtualRegion
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.virt.ScreenVirtualLegalPersonAuth

object HelperReserveNumberData {

    /**
     * createKey joins this after an msisdn to build the per-number JSON key, for example "abc"
     * gives "abc_reserved_number_data".
     */
    private const val RESERVED_NUMBER_DATA_SUFFIX = "reserved_number_data"

    private const val SECTION_RESERVE_NUMBER = "SECTION_RESERVE_NUMBER"

    /**
     * Written true by every save method; writing false also removes all stored fields.
     */
    private const val IS_DATA_ACTUAL = "IS_DATA_ACTUAL"

    private const val REGION_NAME = "REGION_NAME"
    private const val REGION_DESC = "REGION_DESC"

    private const val RESERVED_MSISDN = "RESERVED_MSISDN"
    private const val RESERVE_NUMBER = "RESERVE_NUMBER"
    /**
     * Stored as a string, but isReserveExpired reads it as a whole number of seconds.
     */
    private const val RESERVATION_PERIOD = "RESERVATION_PERIOD"
    /**
     * Epoch milliseconds taken when saveReservedMsisdn runs; this is the base for the expiry
     * check.
     */
    private const val RESERVATION_TIME_START = "RESERVATION_TIME_START"

    private const val CATEGORY_ID = "CATEGORY_ID"
    private const val CATEGORY_DESC = "CATEGORY_DESC"
    private const val CATEGORY_PRICE_VALUE = "CATEGORY_PRICE_VALUE"
    private const val CATEGORY_PRICE_UNITS = "CATEGORY_PRICE_UNITS"

    //region Data flags
    fun setDataActual(actual: Boolean) {
        // The flag is written before clearing, so after a false call the section holds only the
        // flag, set to false.
        HelperSp.getSpSection(SECTION_RESERVE_NUMBER).saveBoolean(IS_DATA_ACTUAL, actual)
        if (!actual) {
            clearData()
        }
    }

    fun isDataActual(): Boolean {
        return if (HelperSp.getSpSection(SECTION_RESERVE_NUMBER).contain(IS_DATA_ACTUAL)) {
            HelperSp.getSpSection(SECTION_RESERVE_NUMBER).loadBoolean(IS_DATA_ACTUAL)
        } else {
            false
        }
    }
    //endregion

    //region Data preparation
    fun getScreenVirtContractData(): ScreenVirtualLegalPersonAuth.ScreenVirtContractData {
        // Absent strings become "" so the contract screen always gets non-null text; region and
        // category come back as objects whose fields may be null.
        return ScreenVirtualLegalPersonAuth.ScreenVirtContractData(
            getRegionInfo(),
            getCategoryInfo(),
            getReservedMsisdn() ?: "",
            getReserveNumber() ?: "",
            getReservationPeriod() ?: ""
        )
    }
    //endregion

    //region Region getter/setter
    fun saveRegionInfo(region: ApiVirtualRegion) {
        HelperSp.getSpSection(SECTION_RESERVE_NUMBER).saveString(REGION_NAME, region.name)
        HelperSp.getSpSection(SECTION_RESERVE_NUMBER).saveString(REGION_DESC, region.desc)
        setDataActual(true)
    }

    fun getRegionInfo(): ApiVirtualRegion {
        // Fields whose keys were never saved stay null instead of getting a default.
        val result = ApiVirtualRegion(null, null)

        if (HelperSp.getSpSection(SECTION_RESERVE_NUMBER).contain(REGION_NAME)) {
            result.name = HelperSp.getSpSection(SECTION_RESERVE_NUMBER).loadString(REGION_NAME)
        }

        if (HelperSp.getSpSection(SECTION_RESERVE_NUMBER).contain(REGION_DESC)) {
            result.desc = HelperSp.getSpSection(SECTION_RESERVE_NUMBER).loadString(REGION_DESC)
        }

        return result
    }
    //endregion

    //region Reserved number getter/setter
    fun saveReservedMsisdn(
        msisdn: String,
        reserveNumber: String,
        reservationPeriod: String
    ) {
        HelperSp.getSpSection(SECTION_RESERVE_NUMBER).saveString(RESERVED_MSISDN, msisdn)
        HelperSp.getSpSection(SECTION_RESERVE_NUMBER).saveString(RESERVE_NUMBER, reserveNumber)
        HelperSp.getSpSection(SECTION_RESERVE_NUMBER)
            .saveString(RESERVATION_PERIOD, reservationPeriod)
        // The start time is refreshed on every call, so saving again restarts the reservation
        // window even for the same msisdn.
        HelperSp.getSpSection(SECTION_RESERVE_NUMBER)
            .saveLong(RESERVATION_TIME_START, System.currentTimeMillis())

        setDataActual(true)
    }

    fun getReservationPeriod(): String? {
        return if (HelperSp.getSpSection(SECTION_RESERVE_NUMBER).contain(RESERVATION_PERIOD)) {
            HelperSp.getSpSection(SECTION_RESERVE_NUMBER).loadString(RESERVATION_PERIOD)
        } else {
            null
        }
    }

    fun getReserveNumber(): String? {
        return if (HelperSp.getSpSection(SECTION_RESERVE_NUMBER).contain(RESERVE_NUMBER)) {
            HelperSp.getSpSection(SECTION_RESERVE_NUMBER).loadString(RESERVE_NUMBER)
        } else {
            null
        }
    }

    fun getReservedMsisdn(): String? {
        return if (HelperSp.getSpSection(SECTION_RESERVE_NUMBER).contain(RESERVED_MSISDN)) {
            HelperSp.getSpSection(SECTION_RESERVE_NUMBER).loadString(RESERVED_MSISDN)
        } else {
            null
        }
    }
    //endregion

    //region Category method getter/setter
    fun getCategoryInfo(): ApiVirtualCategory {
        val result = ApiVirtualCategory(null, null, null)

        if (HelperSp.getSpSection(SECTION_RESERVE_NUMBER).contain(CATEGORY_ID)) {
            result.id = HelperSp.getSpSection(SECTION_RESERVE_NUMBER).loadString(CATEGORY_ID)
        }

        if (HelperSp.getSpSection(SECTION_RESERVE_NUMBER).contain(CATEGORY_DESC)) {
            result.desc = HelperSp.getSpSection(SECTION_RESERVE_NUMBER).loadString(CATEGORY_DESC)
        }

        // Price is read from its own two keys, so it is rebuilt even when id and desc are absent.
        result.price = getPriceInfo()

        return result
    }

    fun saveCategoryInfo(category: ApiVirtualCategory) {
        // Price keys are written from category.price; a null price passes null for both value and
        // units.
        savePriceInfo(category.price)
        HelperSp.getSpSection(SECTION_RESERVE_NUMBER)
            .saveString(CATEGORY_ID, category.id)
        HelperSp.getSpSection(SECTION_RESERVE_NUMBER)
            .saveString(CATEGORY_DESC, category.desc)

        savePriceInfo(category.price)
        setDataActual(true)
    }
    //endregion

    fun isNumberAlreadyReserved(msisdn: String): Boolean {
        // A stored msisdn that matches but whose period has elapsed still yields false.
        return isDataActual() && getReservedMsisdn() == msisdn && !isReserveExpired()
    }

    fun isNumberAlreadyReserved(): Boolean {
        // Same test without a specific number: any stored msisdn that has not expired counts.
        return isDataActual() && getReservedMsisdn() != null && !isReserveExpired()
    }

    private fun isReserveExpired(): Boolean {
        val reserveData =
            HelperSp.getSpSection(SECTION_RESERVE_NUMBER).loadString(RESERVATION_PERIOD)
        // A missing or non-numeric period, such as "30 min", counts as already expired.
        val reserveTime = reserveData?.toLongOrNull() ?: return true

        val numberReserveTime =
            HelperSp.getSpSection(SECTION_RESERVE_NUMBER).loadLong(RESERVATION_TIME_START)
                ?: return true

        // The period is in seconds and the start in milliseconds: a start of 1,000,000 with a
        // period of "900" expires at 1,900,000 ms, and the check is true from that instant on.
        return System.currentTimeMillis() >= (numberReserveTime + reserveTime * 1000)
    }

    private fun savePriceInfo(priceInfo: ApiVirtualPrice?) {
        HelperSp.getSpSection(SECTION_RESERVE_NUMBER)
            .saveString(CATEGORY_PRICE_VALUE, priceInfo?.value)
        HelperSp.getSpSection(SECTION_RESERVE_NUMBER)
            .saveString(CATEGORY_PRICE_UNITS, priceInfo?.units)
        setDataActual(true)
    }

    private fun getPriceInfo(): ApiVirtualPrice {
        val result = ApiVirtualPrice(null, null)

        if (HelperSp.getSpSection(SECTION_RESERVE_NUMBER).contain(CATEGORY_PRICE_VALUE)) {
            result.value = HelperSp.getSpSection(SECTION_RESERVE_NUMBER).loadString(
                CATEGORY_PRICE_VALUE
            )
        }

        if (HelperSp.getSpSection(SECTION_RESERVE_NUMBER).contain(CATEGORY_PRICE_UNITS)) {
            result.units = HelperSp.getSpSection(SECTION_RESERVE_NUMBER).loadString(
                CATEGORY_PRICE_UNITS
            )
        }

        return result
    }

    /**
     * Removes every field key but leaves IS_DATA_ACTUAL and the per-msisdn JSON entries in place.
     */
    private fun clearData() {
        HelperSp.getSpSection(SECTION_RESERVE_NUMBER).remove(REGION_NAME)
        HelperSp.getSpSection(SECTION_RESERVE_NUMBER).remove(REGION_DESC)
        HelperSp.getSpSection(SECTION_RESERVE_NUMBER).remove(RESERVED_MSISDN)
        HelperSp.getSpSection(SECTION_RESERVE_NUMBER).remove(RESERVE_NUMBER)
        HelperSp.getSpSection(SECTION_RESERVE_NUMBER).remove(RESERVATION_PERIOD)
        HelperSp.getSpSection(SECTION_RESERVE_NUMBER).remove(RESERVATION_TIME_START)

        HelperSp.getSpSection(SECTION_RESERVE_NUMBER).remove(CATEGORY_ID)
        HelperSp.getSpSection(SECTION_RESERVE_NUMBER).remove(CATEGORY_DESC)
        HelperSp.getSpSection(SECTION_RESERVE_NUMBER).remove(CATEGORY_PRICE_VALUE)
        HelperSp.getSpSection(SECTION_RESERVE_NUMBER).remove(CATEGORY_PRICE_UNITS)
    }

    //region SharePreferences key and getter
    private fun getSp(): SpSection? {
        // Returns null when there is no master profile or its msisdn is null or blank, which turns
        // the save and load below into no-ops, with the load returning null.
        val profile = ControllerAuth.getMasterProfile()
        return profile?.msisdn?.takeIf { it.isNotBlank() }?.let {
            HelperSp.getSpSection(it)
        }
    }

    private fun createKey(msisdn: String): String {
        return TextUtils.join("_", arrayOf(msisdn, RESERVED_NUMBER_DATA_SUFFIX))
    }
    //endregion

    //region Data getter/setters
    fun saveReservedNumberData(
        msisdn: String,
        data: ApiDataVirtualReserveNumberResponse
    ) {
        val key = createKey(msisdn)
        // The JSON goes into the master profile's own section, so the same msisdn key under
        // another profile is a separate entry.
        getSp()?.let { sp ->
            sp.saveString(key, data.toJson())
        }
    }

    fun getReservedNumberData(msisdn: String): ApiDataVirtualReserveNumberResponse? {
        val key = createKey(msisdn)
        return getSp()?.let { sp ->
            sp.loadString(key)?.let {
                UtilsJson.fromJson(it, ApiDataVirtualReserveNumberResponse::class.java)
            }
        }
    }
    //endregion
}
