/*
 * Collects device details into a SharedData wrapper around DeviceSpecifics: model name, OS,
 * network operator, app version and the remaining charge time. It reads the battery and telephony
 * system services from the given context on each call.
 */
package ru.telvolin.connect.helpers

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.telephony.TelephonyManager
import ru.tormevex.utils.app.BaseApp
import ru.tormevex.utils.device.UtilDevice
import ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.data.DeviceSpecifics
import ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.data.SharedData

object HelperDevice {

    fun getDeviceInfo(context: Context): SharedData {
        val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val tMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // computeChargeTimeRemaining exists only from Android P. Older versions use 0, which the
        // next line turns into -1.
        val chargeTimeMs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            bm.computeChargeTimeRemaining()
        } else 0L

        // Converts milliseconds to whole seconds, for example 5,400,000 ms becomes 5400. Zero or
        // negative values, meaning unknown, are reported as -1.
        val chargeTimeSeconds = if (chargeTimeMs > 0) (chargeTimeMs / 1000).toInt() else -1

        val data = SharedData(
            DeviceSpecifics(
                Build.MODEL.replace(" ", ""),
                UtilDevice.getDeviceOS(),
                tMgr.networkOperatorName,
                BaseApp.getAppVersion(),
                chargeTimeSeconds
            )
        )

        return data
    }
}
