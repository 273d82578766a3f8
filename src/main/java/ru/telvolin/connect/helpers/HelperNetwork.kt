/*
 * Builds a network callback that reacts to a network becoming available or being lost in the same
 * way: it tells Engine the network state changed, then runs its confident-receive update with the
 * given context.
 */
package ru.telvolin.connect.helpers

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import ru.telvolin.connect.engine.Engine

/**
 * Вспомогательный класс для работы с сетью.
 */
object HelperNetwork {

    /**
     * [ConnectivityManager.NetworkCallback] для отслеживания состояния сети.
     */
	fun getConnectivityManagerNetworkCallback(context: Context): ConnectivityManager.NetworkCallback {
        return object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                connectionStatusUpdate()
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                connectionStatusUpdate()
            }

            private fun connectionStatusUpdate() {
                // False is passed for both events, so the callback itself never decides whether
                // the device is online.
                Engine.networkStateChanged(false)
                Engine.networkStateChangedUpdateConfidentReceive(context)
            }
        }
    }
}
