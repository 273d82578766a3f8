/*
 * Publishes the current network as LiveData and to its own listeners. init builds a request for
 * cellular and Wi-Fi transports and registers a system network callback. onActive registers again,
 * and each registration first drops the previous callback. The callback posts the network when it
 * becomes available and null when it is lost. On a capability change, it resolves an auth host
 * name on the active network: success posts the network, and a lookup failure posts null.
 * isNetworkAvaliable checks the active network's transports directly and does not use the LiveData
 * value.
 */
package ru.telvolin.connect.helpers

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.lifecycle.LiveData
import java.net.MalformedURLException
import java.net.URL
import java.net.UnknownHostException
import ru.tormevex.utils.format.UtilFormatLink
import ru.tormevex.utils.io.models.ConcurrentArrayList
import ru.tormevex.utils.task.ITaskResult
import ru.telvolin.connect.application.App
import ru.telvolin.connect.auth.AuthConfig

object NetworkLiveData : LiveData<Network>() {

    /**
     * This stays null until init. While it is null, getDetails does nothing, so onActive before
     * init registers no callback.
     */
    private var networkRequest: NetworkRequest? = null
    private val listeners = ConcurrentArrayList<ITaskResult<Network?>>()
    /**
     * Keeping the registered callback lets the next getDetails unregister it. Without that, every
     * onActive would add another callback, and each event would reach listeners several times.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun onActive() {
        super.onActive()
        getDetails()
    }

    fun init() {
        networkRequest = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build()
        getDetails()
    }

    private fun getDetails() {
        networkRequest?.let {
            val manager =
                App.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val networkWatcherCallback: ConnectivityManager.NetworkCallback =
                object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        postValue(network)
                        notifyNetworkChange(network)
                    }

                    override fun onLost(network: Network) {
                        postValue(null)
                        notifyNetworkChange(null)
                    }

                    override fun onCapabilitiesChanged(
                        network: Network,
                        networkCapabilities: NetworkCapabilities
                    ) {
                        super.onCapabilitiesChanged(network, networkCapabilities)
                        // activeNetwork needs API 23. Below that, capability changes post nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                val activeNetwork: Network? = manager.activeNetwork
                                // A name lookup on the active network is used as a reachability
                                // probe for the auth host. The host is taken from a URL after
                                // adding an https prefix if it is missing. What gets posted is the
                                // callback's network, not activeNetwork.
                                activeNetwork?.getByName(
                                    URL(
                                        UtilFormatLink.addHttpsPrefixIfNotExists(
                                            AuthConfig.AUTH_SLAVE_REDIRECT_HOST3
                                        )
                                    ).host
                                )
                                postValue(network)
                                notifyNetworkChange(network)
                            } catch (e: UnknownHostException) {
                                postValue(null)
                                notifyNetworkChange(null)
                            } catch (e1: MalformedURLException) {
                                e1.printStackTrace()
                            }
                        }
                    }
                }

            networkCallback?.let { previous -> manager.unregisterNetworkCallback(previous) }
            networkCallback = networkWatcherCallback
            // On API 24 and later, the default-network callback follows the system default
            // network. The transport filter in networkRequest then takes effect only on older
            // versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                manager.registerDefaultNetworkCallback(networkWatcherCallback)
            } else {
                manager.registerNetworkCallback(networkRequest!!, networkWatcherCallback)
            }
        }
    }

    fun subscribe(listener: ITaskResult<Network?>) {
        listeners.add(listener)
    }

    fun unsubscribe(listener: ITaskResult<Network?>?) {
        // A null listener is ignored.
        listener?.let {
            listeners.remove(listener)
        }
    }

    private fun notifyNetworkChange(network: Network?) {
        for (listener in listeners)
            listener.result(network)
    }

    fun isNetworkAvaliable(): Boolean {
        val manager = App.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var status = false

        // No active network, or no capabilities for it, returns false at once. For example, a
        // network with only the Wi-Fi transport gives true, while one carrying none of the four
        // listed transports gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = manager.activeNetwork ?: return false
            val actNw = manager.getNetworkCapabilities(network) ?: return false

            status = when {
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
                else -> false
            }
        } else {
            // Before API 23 the older NetworkInfo.isConnected is used, and status stays false when
            // there is no active network info.
            manager.activeNetworkInfo?.let { status = it.isConnected }
        }

        return status
    }

}
