/*
 * Reads device identity, cellular and power-save data from Android system services. Brand, model
 * and OS release come from Build, and the device id comes from Settings.Secure. Every telephony
 * read goes through getTelephonyManager, which answers only for slot 0, so other slots give "", 0
 * or null. Signal readings look only at the first allCellInfo entry and only at GSM or WCDMA
 * cells. setGSMListener registers a PhoneStateListener built by setupPhoneStateListener, which
 * forwards cell location, data connection and signal events to a GSMListener.
 */
package ru.zenbeno.lib_utils.device

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.telephony.CellInfoGsm
import android.telephony.CellInfoWcdma
import android.telephony.CellLocation
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import android.telephony.gsm.GsmCellLocation
import java.lang.reflect.Method

object UtilsDevice {
    val deviceName: String
        get() = "${Build.BRAND} ${Build.MODEL}"
    val deviceBrand: String
        get() = Build.BRAND
    val deviceModel: String
        get() = Build.MODEL

    fun getDeviceId(context: Context): String {
        var deviceId: String
        try {
            // A null ANDROID_ID fails Kotlin's non-null check on this assignment and, like any
            // other exception, yields "-".
            deviceId = Settings.Secure.getString( context.contentResolver, Settings.Secure.ANDROID_ID )
        } catch (e: Exception) {
            e.printStackTrace()
            deviceId = "-"    // по идее такого быть не должно если выше хоть что-то прошло
        }
        return deviceId
    }

    val deviceOS: String
        get() = Build.VERSION.RELEASE       // e.g. "4.1.1"

    /**
     * Only slot 0 maps to the default TelephonyManager; the slot number is never passed to the
     * system, so any other slot returns null.
     */
    private fun getTelephonyManager(context: Context, slot: Int): TelephonyManager? {
        return if (slot == 0) {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)
        } else null
    }
    fun getIMEI(context: Context, slot: Int): String {
        // Returns "" when there is no manager or deviceId is null.
        return getTelephonyManager(context, slot)?.deviceId ?: ""
    }

    fun getLac(context: Context, slot: Int): String {
        // Only a GSM cell location carries a LAC; a null or non-GSM location gives "".
        return getTelephonyManager(context, slot)?.let {
            (it.cellLocation as? GsmCellLocation)?.lac?.toString()
        } ?: ""
    }

    /**
     * Works like getLac but returns the cell id.
     */
    fun getCellID(context: Context, slot: Int): String {
        return getTelephonyManager(context, slot)?.let {
            (it.cellLocation as? GsmCellLocation)?.cid?.toString()
        } ?: ""
    }

    /**
     * Reads cellConnectionStatus of the cell at index loc. A null list, a loc at or past the list
     * size, or a non-zero slot gives 0.
     */
    fun getRSSI(context: Context, slot: Int, loc: Int): Int {
        getTelephonyManager(context, slot)?.let {
            it.allCellInfo?.apply {
                if (this.size > loc) {
                    // apply and let are inline, so this return exits getRSSI itself.
                    return this[loc].cellConnectionStatus
                }
            }
        }
        return 0
    }

    /**
     * Only the first reported cell is read: GSM cells from API 17 and WCDMA cells from API 18. Any
     * other cell type, an empty or null list, or an older API gives "".
     */
    fun getDbm(context: Context, slot: Int): String {
        getTelephonyManager(context, slot)?.let { tm ->

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tm.allCellInfo?.let { cellInfoList ->
                    val size = cellInfoList.size
                    if (size > 0) {
                        val cellInfo = cellInfoList[0]
                        if (cellInfo is CellInfoGsm) {
                            val gsm = cellInfo
                            val cellIdentity = gsm.cellIdentity
                            val cellSignalStrength = gsm.cellSignalStrength

                            return cellSignalStrength.dbm.toString()
                        }
                        if (cellInfo is CellInfoWcdma && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            val wcdma = cellInfo
                            val cellIdentity = wcdma.cellIdentity
                            val cellSignalStrength = wcdma.cellSignalStrength

                            return cellSignalStrength.dbm.toString()
                        }
                    }
                }
            }
        }
        return ""
    }
// Если версия Android позволяет дергать это
    fun getAsu(context: Context, slot: Int): String {
        // Follows the same first-cell, cell-type and API rules as getDbm, but returns asuLevel as
        // text.
        getTelephonyManager(context, slot)?.let { tm ->

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tm.allCellInfo?.let { cellInfoList ->
                    val size = cellInfoList.size
                    if (size > 0) {
                        val cellInfo = cellInfoList[0]
                        if (cellInfo is CellInfoGsm) {
                            val gsm = cellInfo
                            val cellIdentity = gsm.cellIdentity
                            val cellSignalStrength = gsm.cellSignalStrength
                            return cellSignalStrength.asuLevel.toString()
                        }
                        if (cellInfo is CellInfoWcdma && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            val wcdma = cellInfo
                            val cellIdentity = wcdma.cellIdentity
                            val cellSignalStrength = wcdma.cellSignalStrength
                            return cellSignalStrength.asuLevel.toString()
                        }
                    }
                }
            }
        }
        return ""
    }

    /**
     * Returns the registered listener so the caller can later pass it to listen with LISTEN_NONE.
     * Returns null, with nothing registered, when slot is not 0.
     */
    fun setGSMListener(context: Context, slot: Int, listener: GSMListener): PhoneStateListener? {
        return getTelephonyManager(context, slot)?.let {
            val phoneListener = setupPhoneStateListener(listener)
            // each listen() call replaces the events of this listener, so all of them are passed at once
            it.listen(
                phoneListener,
                PhoneStateListener.LISTEN_CELL_LOCATION or
                    PhoneStateListener.LISTEN_DATA_CONNECTION_STATE or
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
            )
            phoneListener
        }
    }

    /**
     * With a null listener the returned object receives events but drops them.
     */
    fun setupPhoneStateListener(listener: GSMListener?): PhoneStateListener {
        return object : PhoneStateListener() {

            override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
                listener?.setGSMSignalStrength(signalStrength)
            }

            /**
             * Only the network type is forwarded; the connection state argument is ignored.
             */
            override fun onDataConnectionStateChanged(state: Int, networkType: Int) {
                listener?.setGSMNetworkType(networkType)
            }

            override fun onCellLocationChanged(location: CellLocation) {
                listener?.setGSMCellLocation(location)
            }
        }
    }

    interface GSMListener {
        fun setGSMSignalStrength(signalStrength: SignalStrength)
        fun setGSMCellLocation(location: CellLocation)
        fun setGSMNetworkType(networkType: Int)
    }

    // Распечатать содержимое TelephonyManager - что работает на конкретном...
    fun printTelephonyManagerMethodNamesForThisDevice(context: Context) {
        // Prints each public method of the runtime TelephonyManager class, inherited ones
        // included, together with its declaring class.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val telephonyManagerClass: Class<*>
        var ourTelephonyMethodNames: Array<Method>

        try {
            telephonyManagerClass = Class.forName(telephonyManager.javaClass.name)
            ourTelephonyMethodNames = telephonyManagerClass.methods

            for (i in ourTelephonyMethodNames.indices) {
                println("\n" + ourTelephonyMethodNames[i] + " declared by " + ourTelephonyMethodNames[i].declaringClass)
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }

    }

    fun isPowerSaveMode(context: Context): Boolean {
        try {
            // A missing service or one that is not a PowerManager is turned into an exception, so
            // the catch returns false.
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
                ?: throw NullPointerException()
            // isPowerSaveMode exists only from API 21, so earlier versions report false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return powerManager.isPowerSaveMode

            } else {
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
