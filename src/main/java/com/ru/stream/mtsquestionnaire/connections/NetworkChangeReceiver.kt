/*
 * Handles connectivity broadcasts on pre-Lollipop devices, logging each step with the current
 * thread. It notifies subscribers only when the active network reports it is connected.
 */
package com.ru.stream.mtsquestionnaire.connections

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import com.ru.stream.mtsquestionnaire.common.TnpsLogger

internal class NetworkChangeReceiver(private val delegate: NotifySubscribers) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        TnpsLogger.log(
            1, "SDK_NETWORK_LISTENER", "broadcast receive" + " " +
                    "$context ${Thread.currentThread()}"
        )
        // A null context or a failed cast leaves the manager null, which gives null network info
        // and the early return below.
        val connMag = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo = connMag?.activeNetworkInfo
        TnpsLogger.log(
            1, "SDK_NETWORK_LISTENER", "NetworkInfo -> $networkInfo," +
                    " type -> ${networkInfo?.typeName} ${Thread.currentThread()}"
        )
        // No active network means the device is offline, so nothing is notified.
        if (networkInfo == null) {
            TnpsLogger.log(1, "SDK_NETWORK_LISTENER", "Lost connection ${Thread.currentThread()}")
            return
        }
        var isOnline = networkInfo.isConnected
        TnpsLogger.log(
            1, "SDK_NETWORK_LISTENER",
            "isConnectedOrConnecting = $isOnline ${Thread.currentThread()}"
        )
        if (isOnline) {
            delegate.notifySubscribers()
        }
    }
}
