/*
 * Tells registered listeners when an internet-capable network becomes available. Below Lollipop it
 * uses a connectivity broadcast receiver, and from Lollipop on it uses a network callback. Both
 * paths share one delegate, so every notification runs the same loop over the shared subscriber
 * list. startObserving must run before stopObserving, because the lateinit receiver and callback
 * fields are only set there.
 */
package com.ru.stream.mtsquestionnaire.connections

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import java.util.concurrent.CopyOnWriteArrayList

internal class ConnectionChecker(private val context: Context) : NetworkObserver {
    /**
     * Copy-on-write list, so listeners can be added or removed from other threads while a
     * notification loop is running.
     */
    private val subscribers: MutableList<ObtainNetworkListener> = CopyOnWriteArrayList()
    private lateinit var networkListener: NetworkChangeReceiver
    private lateinit var networkCallback: TnpsNetworkCallback
    private lateinit var request: NetworkRequest
    private val conn = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Calls onObtain on each current listener in order. A listener whose autoRemove flag is set is
     * dropped right after its call, so it hears only one notification.
     */
    private val delegate = object : NotifySubscribers {
        override fun notifySubscribers() {
            // Iterate over a snapshot so auto-removed listeners can be dropped from the list safely
            subscribers.toList().forEach {
                it.onObtain()
                if (it.autoRemove) {
                    subscribers.remove(it)
                }
            }
        }
    }

    override fun startObserving() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            networkListener = NetworkChangeReceiver(delegate)
            context.registerReceiver(networkListener, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        } else {
            networkCallback = TnpsNetworkCallback(delegate)
            request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
            conn.registerNetworkCallback(request, networkCallback)
        }
    }

    override fun stopObserving() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            context.unregisterReceiver(networkListener)
        } else {
            conn.unregisterNetworkCallback(networkCallback)
        }
    }

    override fun addObtainNetworkListener(listener: ObtainNetworkListener) {
        subscribers.add(listener)
    }

    override fun removeObtainNetworkListener(listener: ObtainNetworkListener) {
        subscribers.remove(listener)
    }

}
