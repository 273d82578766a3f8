/*
 * Network callback used from Lollipop on. It notifies subscribers each time a matching network
 * becomes available and only logs when one is lost.
 */
package com.ru.stream.mtsquestionnaire.connections

import android.annotation.TargetApi
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build

import com.ru.stream.mtsquestionnaire.common.TnpsLogger

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
internal class TnpsNetworkCallback(private val delegate: NotifySubscribers) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        TnpsLogger.log(1, "SDK_NETWORK_LISTENER", "onAvailable ${Thread.currentThread()}")
        delegate.notifySubscribers()

    }

    /**
     * Losing a network sends no notification, so listeners hear only about availability.
     */
    override fun onLost(network: Network) {
        super.onLost(network)
        TnpsLogger.log(1, "SDK_NETWORK_LISTENER", "onLost ${Thread.currentThread()}")
    }
}
