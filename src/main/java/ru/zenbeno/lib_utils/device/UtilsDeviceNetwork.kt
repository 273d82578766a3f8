package ru.zenbeno.lib_utils.device

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager

@Suppress("unused", "DEPRECATION")
object UtilsDeviceNetwork {

    private fun getNetworkInfo(context: Context?): NetworkInfo? {
        val conn = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return conn?.activeNetworkInfo
    }

    fun isConnected(context: Context?): Boolean {
        return getNetworkInfo(context)?.isConnected == true
    }

    /**
     * Like isConnected, but from API 23 the network must also be validated (internet actually reached).
     */
    fun checkInternet(context: Context?): Boolean {
        if (!isConnected(context)) return false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        val conn = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = conn.getNetworkCapabilities(conn.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    fun isConnectedWifi(context: Context?): Boolean {
        val info = getNetworkInfo(context)
        return info?.isConnected == true && info.type == ConnectivityManager.TYPE_WIFI
    }

    /**
     * Wi-Fi, Ethernet and 3G or faster mobile networks count as fast.
     */
    fun isConnectedFast(context: Context?): Boolean {
        val info = getNetworkInfo(context)
        if (info?.isConnected != true) return false
        return when (info.type) {
            ConnectivityManager.TYPE_MOBILE -> mobileClass(info.subtype) != "2G"
            else -> true
        }
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G" or "-" when there is no connection or the class is unknown.
     */
    fun getNetworkClass(context: Context?): String {
        val info = getNetworkInfo(context)
        if (info?.isConnected != true) return "-"
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> "WIFI"
            ConnectivityManager.TYPE_MOBILE -> mobileClass(info.subtype)
            else -> "-"
        }
    }

    /**
     * The connection's type name, e.g. "WIFI", or for mobile networks its subtype, e.g. "LTE"; "-" when offline.
     */
    fun getNetworkName(context: Context?): String {
        val info = getNetworkInfo(context)
        if (info?.isConnected != true) return "-"
        return if (info.type == ConnectivityManager.TYPE_MOBILE) info.subtypeName else info.typeName
    }

    private fun mobileClass(subtype: Int): String = when (subtype) {
        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
        TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> "2G"
        TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
        TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
        TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
        TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "3G"
        TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> "4G"
        TelephonyManager.NETWORK_TYPE_NR -> "5G"
        else -> "-"
    }
}
