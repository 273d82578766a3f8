/*
 * Fetches the SDK configuration, and only starts a new fetch when none has been received or is in
 * progress. It tracks this in a three-valued state. A request checks the state on the handler and
 * starts a repository fetch only when the state is NOTRECEIVED. A successful response is passed to
 * action on the handler. Errors either reset the state for the next request or, when offline,
 * register a listener that requests again once the network is available.
 */
package com.ru.stream.mtsquestionnaire.config

import android.os.Handler
import com.ru.stream.mtsquestionnaire.common.TnpsLogger
import com.ru.stream.mtsquestionnaire.connections.NetworkObserver
import com.ru.stream.mtsquestionnaire.connections.ObtainNetworkListener
import com.ru.stream.mtsquestionnaire.data_models.Config
import com.ru.stream.mtsquestionnaire.network.common.NetworkError
import com.ru.stream.mtsquestionnaire.repository.Repository

internal class ConfigManagerImpl(
    private val connectionChecker: NetworkObserver,
    private val repository: Repository,
    private var handler: Handler,
    var action: (Config) -> Unit
    ) : ConfigManager {
    /**
     * Starts as NOTRECEIVED so the first requestConfig triggers a fetch.
     */
    private var state = State.NOTRECEIVED

    override fun requestConfig() {
        handler.post {
            TnpsLogger.log(1, "SDK_CONFIG_MANAGER", "Request config: currentState -> $state")
            when (state) {
                State.NOTRECEIVED -> { fetchConfig() }
                // When the config is already received or a fetch is in progress, repeated requests
                // are ignored.
                State.RECEIVED -> { }
                State.INPROGRESS -> { }
            }
        }
    }

    private fun fetchConfig() {
        state = State.INPROGRESS
        repository.getConfig {
            TnpsLogger.log(1, "SDK_CONFIG_MANAGER", "Repo response -> ${it.result}; ${it.resultCode}")
            val error = NetworkError.getErrorBy(it.resultCode)
            if (handleError(error)) {
                // On any error the action is not called, and the state stays as handleError left
                // it.
                return@getConfig
            }
            handler.post {
                // RECEIVED is set before action runs, so later requests do nothing.
                state = State.RECEIVED
                action(it.result!!)
            }
        }
    }

    private val obtainNetworkListener: ObtainNetworkListener = object: ObtainNetworkListener {
        override fun onObtain() {
            handler.post {
                // The state is reset so the re-posted request passes the NOTRECEIVED check.
                state = State.NOTRECEIVED
                requestConfig()
            }
        }
        override val autoRemove: Boolean = true
    }

    internal fun handleError(error: NetworkError?) : Boolean {
        if (error == null) return false

        when(error) {
            NetworkError.NOTCONNECTED -> {
                // The state stays INPROGRESS here, so requests are ignored until this listener
                // resets it.
                connectionChecker.addObtainNetworkListener(obtainNetworkListener)
            }

            NetworkError.TIMEOUT,
            NetworkError.UNKNOWN,
            NetworkError.UNKNOWNHOST -> {
                state = State.NOTRECEIVED
            }

            else -> { }
        }
        // Any non-null error, including those in the else branch, counts as handled, so the caller
        // skips the result.
        return true
    }
}
